/*
 * Shows one image in a canvas that can be zoomed and dragged, under a toolbar. The toolbar toggles
 * aspect-ratio fitting, resets the view, saves the image to disk and asks a listener to save all
 * images. Each constructor first hands the image to the inner LienzoImagen canvas and then calls
 * initialise, which builds the toolbar, so the button fields are set only once construction
 * finishes. The canvas keeps a scale and a translation measured in image units. A new image, a
 * resize or a reset raises a flag so the next paint refits the image to the panel, and mouse drags
 * and wheel turns change these values before each repaint.
 */
package art.client.GUI.components;

import art.client.models.Shared;
import art.library.gui.FlatGUI;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.FlatToolBar;
import art.library.gui.flat.FlatWindow;
import art.library.utils.common.FileUtils;
import art.library.utils.common.ImageUtils;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class PanelPicture extends FlatPanel {

    /**
     * Read by the canvas only on the first paint after a reset: true fits the whole image with one
     * uniform scale, false stretches it to fill the panel. The toggle button writes it.
     */
    public boolean maintainAspectRatio = true;

    private boolean toolbarVisible = true;
    private boolean saveButtonVisible = true;
    /**
     * Starts false while saveButtonVisible starts true, but initialiseNorth never applies either
     * flag, so both buttons stay visible until the setters are called.
     */
    private boolean saveButtonAllVisible = false;

    private FlatPanel north = new FlatPanel();

    private LienzoImagen lienzoImagen = new LienzoImagen();

    /**
     * Doubles as the ImageIO format name in saveImage, and is overwritten there by the extension
     * of each file that is saved.
     */
    public String defaultImageExtension = "png";

    private FlatToggleButton buttonAspectRatio = null;

    private FlatButton buttonRestore = null;
    private FlatButton buttonSave = null;
    private FlatButton buttonSaveAll = null;

    private FlatWindow window = null;

    private PanelPictureListener panelPictureListener;

    /**
     * Loads the placeholder from a path relative to the working directory. On failure the trace is
     * printed and the canvas keeps a null image, which paints as a blank background.
     */
    public PanelPicture() {
        super();
        try {
            // Resolved against the process's working directory, not the classpath.
            BufferedImage imagen = ImageIO.read(new File("pictos/000.png"));
            lienzoImagen.setImagen(imagen);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initialise();
    }

    public PanelPicture(BufferedImage image, FlatWindow window) {
        super();
        this.window = window;
        lienzoImagen.setImagen(image);
        initialise();
    }

    public PanelPicture(byte[] overviewImage, FlatWindow window) {
        super();
        this.window = window;
        setImage(overviewImage);
        initialise();
    }

    /**
     * Same placeholder as the no-argument constructor, but read through Resources as a bundled
     * resource rather than from the working directory.
     */
    public PanelPicture(FlatWindow window) {
        super();
        this.window = window;
        try {
            BufferedImage imagen = ImageIO.read(Resources.getResourceStream("data/art.client/pictos/000.png"));
            lienzoImagen.setImagen(imagen);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initialise();
    }

    /**
     * Must run after the image is set, because it creates the buttons that the visibility setters
     * and listeners use.
     */
    private void initialise() {
        try {
            setLayout(new BorderLayout());
            add(north, BorderLayout.NORTH);
            add(lienzoImagen, BorderLayout.CENTER);

            initialiseNorth();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isToolbarVisible() {
        return toolbarVisible;
    }

    public void setToolbarVisible(boolean visible) {
        this.toolbarVisible = visible;
        // Hides the whole north panel, which holds the only toolbar; it also turns off dragging in
        // the canvas, which checks this flag.
        north.setVisible(visible);
    }

    public boolean isSaveButtonVisible() {
        return saveButtonVisible;
    }

    /**
     * Works only after initialiseNorth has created buttonSave, which every constructor guarantees.
     */
    public void setSaveButtonVisible(boolean visible) {
        this.saveButtonVisible = visible;
        buttonSave.setVisible(visible);
    }

    public boolean isSaveButtonAllVisible() {
        return saveButtonAllVisible;
    }

    public void setSaveButtonAllVisible(boolean visible) {
        this.saveButtonAllVisible = visible;
        buttonSaveAll.setVisible(visible);
    }

    private void initialiseNorth() {

        FlatToolBar toolbar = new FlatToolBar();
        north.setLayout(new BorderLayout());
        north.add(toolbar, BorderLayout.CENTER);

        buttonAspectRatio = new FlatToggleButton(Shared.getMessage("&Maintain aspect ratio"));
        buttonAspectRatio.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/numbered7.png"));
        buttonAspectRatio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Both toggling and Default Location call reload, which sets first so the next
                // paint refits with the current mode.
                maintainAspectRatio = buttonAspectRatio.isSelected();
                lienzoImagen.reload();
            }
        });
        // Selected to match the initial maintainAspectRatio value of true; setSelected sets the
        // state without running this listener.
        buttonAspectRatio.setSelected(true);

        buttonRestore = new FlatButton(Shared.getMessage("&Default Location"));
        buttonRestore.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/house170.png"));
        buttonRestore.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                lienzoImagen.reload();
            }
        });

        buttonSave = new FlatButton(Shared.getMessage("D&ownload"));
        buttonSave.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/download168.png"));
        buttonSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    List<String> listExtensions = new ArrayList<>();
                    listExtensions.add("jpg");
                    // The chosen file goes through addExtensionIfNoAny with "png", then must pass
                    // isValidExtension for "png"; otherwise the wrong-destination dialog is shown.
                    File destination = FlatGUI.folderOutputSelection(window, new File(System.getProperty("user.home")));
                    destination = FileUtils.addExtensionIfNoAny(destination, "png");
                    if (destination != null && FileUtils.isValidExtension(destination, "png")) {
                        if (destination.exists()) {
                            int answer = FlatDialog.showDialog(
                                    window,
                                    Shared.getMessage("Confirm save"),
                                    destination.getName() + " " + Shared.getMessage("already exists") + "\n" + Shared.getMessage("Do you want to replace it?"),
                                    true,
                                    (byte) 1);

                            // Only answer 0 from the replace dialog writes over the existing file;
                            // any other answer leaves it untouched.
                            if (answer == 0) {
                                saveImage(lienzoImagen.imagen, destination);
                            }

                        } else {
                            saveImage(lienzoImagen.imagen, destination);
                        }
                    } else {
                        FlatDialog.showDialog(window,
                                Shared.getMessage("Wrong destination"),
                                Shared.getMessage("It has not been possible save the file"),
                                true,
                                (byte) 3);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        buttonSaveAll = new FlatButton(Shared.getMessage("S&ave all"));
        buttonSaveAll.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/downloading.png"));
        buttonSaveAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Saving every image is left to the listener set through setListener, which this
                // class does not supply itself.
                panelPictureListener.saveAllImages();
            }
        });

        toolbar.addButtonMenu(buttonAspectRatio);
        toolbar.addButtonSeparator();
        toolbar.addButtonMenu(buttonRestore);
        toolbar.addButtonSeparator();

        toolbar.addButtonMenu(buttonSave);
        toolbar.addButtonMenu(buttonSaveAll);
        toolbar.addButtonSeparator();
    }

    /**
     * An empty array, bytes that fail to decode, or a null array (whose length access throws) all
     * leave the canvas with no image.
     */
    public void setImage(byte[] data) {
        try {
            if (data.length > 0) {
                lienzoImagen.setImagen(ImageUtils.toBufferedImage(data));
            } else {
                lienzoImagen.setImagen(null);
            }
        } catch (Exception ex) {
            lienzoImagen.setImagen(null);
        }
    }

    public void setImage(BufferedImage image) {
        try {
            lienzoImagen.setImagen(image);
        } catch (Exception ex) {
            lienzoImagen.setImagen(null);
        }
    }

    public BufferedImage getImage() {
        return lienzoImagen.getImagen();
    }

    /**
     * Takes the text after the last dot of the file name as the ImageIO format. For "map.jpg" that
     * is "jpg", and the value stays in defaultImageExtension for later calls. A name with no dot,
     * or with its only dot first, keeps the previous format. Returns true unless the write throws
     * IOException.
     */
    private boolean saveImage(BufferedImage bufferedImage, File outputfile) {
        boolean isSaved = false;
        try {
            int i = outputfile.getName().lastIndexOf(".");
            if (i > 0) {
                defaultImageExtension = outputfile.getName().substring(i + 1);
            }
            ImageIO.write(bufferedImage, defaultImageExtension, outputfile);
            isSaved = true;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSaved;
    }

    /**
     * Draws the image with a scale and a translation. Drawing scales first and then translates, so
     * dx and dy are in image pixels. Every pan and zoom is worked out from these four values.
     */
    private class LienzoImagen extends FlatPanel {

        private double scalex = 1;
        private double scaley = 1;

        /**
         * Clamp range for both scale factors in the wheel handler, from 5% up to 100 times.
         */
        private double mins = 0.05;
        private double maxs = 100.0;

        private double dx = 0.0, dy = 0.0;

        private BufferedImage imagen;

        /**
         * Last mouse position in panel pixels; mouseDragged moves it forward after each step so
         * offsets add up without drift.
         */
        private double mousePressedX = 0.0;
        private double mousePressedY = 0.0;

        /**
         * When true, the next paint replaces scale and offsets with a fit computed from the
         * current panel and image sizes, then clears the flag.
         */
        private boolean first = true;

        public LienzoImagen() {
            super();

            events();
            repaint();

        }

        /**
         * Resets zoom and pan as well as replacing the image, so any new image, even the same one,
         * is refitted on the next paint.
         */
        public void setImagen(BufferedImage imagen) {

            this.imagen = null;
            this.imagen = imagen;
            scalex = 1;
            scaley = 1;
            dx = 0;
            dy = 0;

            first = true;

            repaint();
        }

        public BufferedImage getImagen() {
            return imagen;
        }

        public void reload() {

            scalex = 1;
            scaley = 1;
            dx = 0;
            dy = 0;
            first = true;

            repaint();
        }

        private void events() {

            setCursor(FlatGUI.lookDesign.getCursor("cursor.rollover"));
            // Calling setImagen with the current image on every resize resets the view, so the
            // image is refitted to the new size instead of keeping the old zoom.
            addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    setImagen(imagen);
                }
            });

            addMouseListener(new MouseAdapter() {

                public void mousePressed(MouseEvent e) {
                    mousePressedX = e.getX();
                    mousePressedY = e.getY();

                    setCursor(FlatGUI.lookDesign.getCursor("cursor.pressed"));
                }

                public void mouseReleased(MouseEvent e) {

                    setCursor(FlatGUI.lookDesign.getCursor("cursor.rollover"));

                }

            });

            addMouseMotionListener(new MouseMotionListener() {
                @Override
                public void mouseDragged(MouseEvent e) {
                    // Dragging is ignored whenever the toolbar is hidden, so a panel without a
                    // toolbar cannot be panned.
                    if (toolbarVisible == false) {
                        return;
                    }

                    double mouseDraggedX = e.getX();
                    double mouseDraggedY = e.getY();

                    // Dividing the pixel delta by the scale turns it into image units. At scalex
                    // 2, a 40-pixel drag adds 20 to dx.
                    dx = dx + (mouseDraggedX - mousePressedX) / scalex;
                    dy = dy + (mouseDraggedY - mousePressedY) / scaley;
                    mousePressedX = mouseDraggedX;
                    mousePressedY = mouseDraggedY;
                    LienzoImagen.this.repaint();
                }

                @Override
                public void mouseMoved(MouseEvent e) {

                }
            });

            addMouseWheelListener(new MouseWheelListener() {
                @Override
                public void mouseWheelMoved(MouseWheelEvent e) {
                    double increment = e.getWheelRotation();

                    // Works out the cursor position in panel coordinates from its screen position
                    // instead of using the event's own coordinates.
                    Point mousePoint = MouseInfo.getPointerInfo().getLocation();
                    Point panelPoint = getLocationOnScreen();

                    double x = mousePoint.getX() - panelPoint.getX();
                    double y = mousePoint.getY() - panelPoint.getY();

                    Point2D origin = windowToScreen(0, 0);

                    Point2D point = windowToScreen(x, y);

                    double tx = point.getX() - origin.getX();
                    double ty = point.getY() - origin.getY();

                    // Keeps the image point under the cursor fixed. With scalex 2, dx 10 and x
                    // 100: tx is 50 and dx becomes -40. One notch gives s 1.1 and scalex 2.2, and
                    // dx ends at 5.45. Both before and after, 100/scale - dx gives image x 40.
                    dx = dx - tx;
                    dy = dy - ty;

                    // Each positive notch enlarges by 10% and each negative notch shrinks by 10%:
                    // rotation 1 gives s 1.1 and rotation -1 gives 0.9.
                    final float s = 1 + (float) increment / 10;

                    scalex = scalex * s;
                    scaley = scaley * s;

                    if (scalex > maxs) {
                        scalex = maxs;
                    }

                    if (scalex < mins) {
                        scalex = mins;
                    }

                    if (scaley > maxs) {
                        scaley = maxs;
                    }

                    if (scaley < mins) {
                        scaley = mins;
                    }

                    dx = dx + tx / s;
                    dy = dy + ty / s;

                    LienzoImagen.this.repaint();
                }
            });

        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g;
            if (imagen != null) {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DEFAULT);
                g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
                g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_DEFAULT);

                g2.setBackground(Color.white);
                g2.clearRect(0, 0, getWidth(), getHeight());

                if (maintainAspectRatio && first) {

                    // The fit uses the smaller of the two ratios so the whole image shows and is
                    // centred. For an 800x400 panel and a 400x400 image the ratios are 2 and 1, so
                    // the scale is 1, dx is 200 and dy is 0. The margin is divided by the ratio
                    // because translation happens after scaling.
                    double aspectRatioX = (double) getWidth() / imagen.getWidth();
                    double aspectRatioY = (double) getHeight() / imagen.getHeight();

                    double aspectRatio = Math.min(aspectRatioX, aspectRatioY);

                    double w = imagen.getWidth() * aspectRatio;
                    double h = imagen.getHeight() * aspectRatio;

                    dx = (getWidth() - w) / 2.0 / aspectRatio;
                    dy = (getHeight() - h) / 2.0 / aspectRatio;

                    scalex = aspectRatio;
                    scaley = aspectRatio;

                    first = false;

                } else if (!maintainAspectRatio && first) {

                    // Stretch mode scales each axis on its own so the image fills the panel
                    // exactly, with no offset.
                    scalex = (double) getWidth() / imagen.getWidth();
                    scaley = (double) getHeight() / imagen.getHeight();

                    dx = 0;
                    dy = 0;

                    first = false;
                }

                g2.scale(scalex, scaley);

                //translating the final image using the translation values computed using the mouse events
                g2.translate(dx, dy);
                //drawing image at the origin
                g2.drawImage(imagen, 0, 0, null);
                //undoing the scale of the drawing view
                g2.scale(1.0 / scalex, 1.0 / scaley);
                //reverting the translated view 
                g2.translate(-dx, -dy);

            } else {
                g2.setBackground(this.getBackground());
                g2.clearRect(0, 0, this.getWidth(), this.getHeight());
            }

        }

        /**
         * Despite its name, maps panel pixels to image coordinates by undoing the paint transform:
         * divide by the scale, then subtract the offset.
         */
        private Point2D windowToScreen(double x, double y) {

            double wx = x / scalex - dx;
            double wy = y / scaley - dy;

            return new Point2D.Double(wx, wy);
        }
    }

    /**
     * Supplies the handler that the Save all button calls.
     */
    public void setListener(PanelPictureListener panelPictureListener) {
        this.panelPictureListener = panelPictureListener;
    }

}
