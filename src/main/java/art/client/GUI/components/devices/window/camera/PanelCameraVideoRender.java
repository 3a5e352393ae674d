/*
 * Plays a camera's live stream through vlcj on a heavyweight canvas and lays a see-through overlay
 * window of pan, tilt and zoom buttons over it. The static block runs once per class load: it
 * points JNA at the native VLC library and loads the button icons that the per-panel button fields
 * then pick up. play() first tears down any earlier player with stop(), then builds a new factory,
 * player and Overlay and starts the stream with the camera's RTSP credentials. Pressing an overlay
 * button calls panTiltZoom with start true, and releasing it calls panTiltZoom with start false,
 * which sends the matching command or a stop to the camera's controller. Clicking the canvas shows
 * or hides the overlay, and resizing the panel hides it.
 */
package art.client.GUI.components.devices.window.camera;

import art.client.controllers.ControllerCamera;
import art.client.models.Shared;
import art.library.gui.FlatGUI;
import art.library.gui.flat.FlatDialog;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.information.CameraInformationConnection;
import art.library.utils.ArticImages;
import art.library.utils.resources.Resources;

import com.sun.awt.AWTUtilities;
import com.sun.jna.NativeLibrary;
import com.sun.jna.platform.WindowUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import uk.co.caprica.vlcj.discovery.NativeDiscovery;
import uk.co.caprica.vlcj.player.MediaPlayerFactory;
import uk.co.caprica.vlcj.player.embedded.EmbeddedMediaPlayer;
import uk.co.caprica.vlcj.runtime.x.LibXUtil;

@SuppressWarnings("serial")
public class PanelCameraVideoRender extends JPanel {

    /**
     * Made anew by each play() and released and set to null by stop(), so it is non-null only
     * while a stream is set up; the player below comes from it and must be released first.
     */
    private MediaPlayerFactory mediaPlayerFactory = null;

    /**
     * Icons shared by every panel and filled once by the static block; if any read or transform
     * throws, that icon and every one after it in the block stay null.
     */
    private static BufferedImage imageMoveUp = null;
    private static BufferedImage imageMoveLeft = null;
    private static BufferedImage imageMoveDown = null;
    private static BufferedImage imageMoveRight = null;
    private static BufferedImage imageZoomNear = null;
    private static BufferedImage imageZoomFar = null;
    private static BufferedImage imageHome = null;
    private static BufferedImage image180 = null;

    /**
     * Accent colour used for the icon tint and, with alpha 48 and 128, for the strips and edge
     * lines of the input and preset components.
     */
    private static Color color = new Color(64, 128, 255);

// <editor-fold defaultstate="collapsed" desc="Static">
    static {
        // Locate the native VLC library, either from the "vlc" system property or by discovery
        try {
            // Tells the two checks below whether a search path was set or discovery worked, so
            // discovery runs only when no "vlc" property is given.
            boolean found = false;

            // The runtime MXBean map holds the JVM system properties; any non-null value counts as
            // found and is added as a search path without checking that the directory exists.
            String vlcLib = ManagementFactory.getRuntimeMXBean().getSystemProperties().get("vlc");
            if (vlcLib != null) {
                found = true;
                NativeLibrary.addSearchPath("vlc", vlcLib);
            }

            if (!found) {
                found = new NativeDiscovery().discover();
            }

            // When neither route worked, throwing here jumps to the catch, so the log level
            // default and the LibXUtil call below are skipped.
            if (!found) {
                throw new Exception(Shared.getMessage("Vlc library not found"));
            }

            // Sets a default level only, so a vlcj.log value given on the command line is kept.
            if (System.getProperty("vlcj.log") == null) {
                System.setProperty("vlcj.log", "ERR");
            }

            LibXUtil.initialise();
        }
        catch (Exception e) {
            // The error is printed to standard error and also shown in full, with its stack trace
            // text, in a dialog that has no parent; class loading still finishes.
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            FlatDialog.showDialog(null, Shared.getMessage("Error"), e.getMessage() + "\n\n" + sw.toString(), true, (byte) 0);
        }

        // Each icon is read from the application resources and passed to transformImage with
        // black, the accent colour and 25; one failure ends the block silently and leaves the rest
        // null.
        try {
            imageMoveUp = ArticImages.transformImage(Color.black, color, 25, ImageIO.read(Resources.getResourceURL("data/art.client/icons/48x48/camera-up.png")));
            imageMoveLeft = ArticImages.transformImage(Color.black, color, 25, ImageIO.read(Resources.getResourceURL("data/art.client/icons/48x48/camera-left.png")));
            imageMoveDown = ArticImages.transformImage(Color.black, color, 25, ImageIO.read(Resources.getResourceURL("data/art.client/icons/48x48/camera-down.png")));
            imageMoveRight = ArticImages.transformImage(Color.black, color, 25, ImageIO.read(Resources.getResourceURL("data/art.client/icons/48x48/camera-right.png")));

            imageZoomNear = ArticImages.transformImage(Color.black, color, 25, ImageIO.read(Resources.getResourceURL("data/art.client/icons/32x32/plus.png")));
            imageZoomFar = ArticImages.transformImage(Color.black, color, 25, ImageIO.read(Resources.getResourceURL("data/art.client/icons/32x32/minus.png")));
            imageHome = ArticImages.transformImage(Color.black, color, 25, ImageIO.read(Resources.getResourceURL("data/art.client/icons/32x32/001-homepage.png")));
            image180 = ArticImages.transformImage(Color.black, color, 25, ImageIO.read(Resources.getResourceURL("data/art.client/icons/32x32/002-refresh.png")));
        }
        catch (Exception ex) {
        }

    }
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Variables">
    boolean isMonitor = false;

    /**
     * Set by play() even when play() then returns early; panTiltZoom reads it to find the
     * controller and the identifier, so it is null until the first play().
     */
    private Camera camera = null;

    /**
     * vlcj draws the video into this canvas's native window through the surface made in play().
     */
    private Canvas canvas = null;
    private EmbeddedMediaPlayer mediaPlayer = null;

    /**
     * Time in milliseconds at which the canvas last gained focus, reset to 0 when focus is lost,
     * so 0 means the canvas is not focused.
     */
    private long focused = 0;

    /**
     * Flipped on each canvas click together with the overlay toggle.
     */
    boolean selected = false;
    // </editor-fold>

    public PanelCameraVideoRender() {
        super();

        // The canvas sits in CENTER and so fills the panel, which lets Overlay.paint centre the
        // direction buttons using the panel's own width and height.
        setLayout(new BorderLayout());

        canvas = new Canvas();
        canvas.setBackground(new Color(50, 50, 50));
        add(canvas, BorderLayout.CENTER);
        canvas.requestFocusInWindow();

        canvas.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }
            
            // Before the first play() mediaPlayer is null, so the toggle throws and is swallowed,
            // though selected has already flipped.
            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    selected = !selected;
                    mediaPlayer.enableOverlay(!mediaPlayer.overlayEnabled());
                }
                catch (Exception ex) {
                }
            }
            
            @Override
            public void mouseDragged(MouseEvent e) {
            }

            @Override
            public void mouseMoved(MouseEvent e) {
            }

        });

        // Only records when focus is gained or lost; nothing else in this class reads the value.
        canvas.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                focused = System.currentTimeMillis();
            }

            @Override
            public void focusLost(FocusEvent e) {
                focused = 0;
            }

        });

        // Hides the overlay on every resize, because its buttons were placed for the old size; a
        // click on the canvas shows it again.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (mediaPlayer != null) {
                    mediaPlayer.enableOverlay(false);
                }
            }
        });

    }

    /**
     * Precondition: the panel must already be in a JFrame, since the overlay's owner is made by
     * casting the root. With no connection data the method returns before stop(), so any earlier
     * stream keeps playing while camera, and so later PTZ commands, already point at the new
     * camera.
     */
    public void play(Camera camera, String profile) throws Exception {
        this.camera = camera;
        CameraInformationConnection connection = camera.getDeviceInformation().connection;
        if (connection == null) {
            return;
        }
        // Releases the previous player and factory so that each panel holds at most one pair of
        // native instances.
        stop();

        // Global factory options: dummy interface, no audio, no title overlay, no subtitle file
        // lookup, screensaver left enabled, no snapshot preview, 1000 ms RTSP buffering and clock
        // jitter set to 0.
        String[] VLC_ARGS = new String[]{
            "--intf", "dummy",
            "--no-audio",
            "--no-video-title-show",
            "--no-sub-autodetect-file",
            "--no-disable-screensaver",
            "--no-snapshot-preview",
            "--rtsp-caching=1000",
            "--clock-jitter=0",
            "--no-video-title-show"
        };
        mediaPlayerFactory = new MediaPlayerFactory(VLC_ARGS);

        mediaPlayer = mediaPlayerFactory.newEmbeddedMediaPlayer();

        // Binds the player to the canvas; vlcj needs the canvas's native window here, so the panel
        // must already be on screen.
        mediaPlayer.setVideoSurface(mediaPlayerFactory.newVideoSurface(canvas));

        // A new player has no overlay, so each play() builds a new Overlay around the same button
        // instances; AWT moves a component out of its old parent when it is added to another one.
        if (mediaPlayer.getOverlay() == null) {
            mediaPlayer.setOverlay(new Overlay((JFrame) SwingUtilities.getRoot(this)));
        }

        canvas.requestFocusInWindow();

        // With native mouse and key handling off, clicks reach the canvas listener above, which
        // toggles the overlay.
        mediaPlayer.setEnableMouseInputHandling(false);
        mediaPlayer.setEnableKeyInputHandling(false);
        mediaPlayer.setFullScreen(true);

        // as media options: a libvlc without the RTSP module (Debian's) refuses them as global options
        mediaPlayer.playMedia(profile, ":rtsp-user=" + connection.user, ":rtsp-pwd=" + connection.password);
    }

    /**
     * Can be called when nothing is playing: both null checks skip and the fields are set to null
     * again. The player is stopped, its overlay hidden and the player released before the factory
     * that created it is released.
     */
    public void stop() throws Exception {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.enableOverlay(false);
            mediaPlayer.release();
        }
        if (mediaPlayerFactory != null) {
            mediaPlayerFactory.release();
        }
        mediaPlayer = null;
        mediaPlayerFactory = null;
    }

    /**
     * Does nothing before the first play() or after stop(), since there is no player then.
     */
    public void enableOverlay(boolean value) {
        if (mediaPlayer != null) {
            mediaPlayer.enableOverlay(value);
        }
    }

    /**
     * Calls stop() and then disposes the graphics of the captured frame and flushes it.
     */
    public void destroy() throws Exception {
        // Take the surface contents before stop() releases the player
        BufferedImage image = (mediaPlayer != null) ? mediaPlayer.getVideoSurfaceContents() : null;

        stop();

        // The image is null when no player existed; setting the local to null does not affect
        // anything outside this method.
        if (image != null) {
            image.getGraphics().dispose();
            image.flush();
            image = null;
        }
    }

    /**
     * Instance initialisers run after the static block, so each button gets the icon it loaded, or
     * null; the same buttons are reused by every Overlay this panel creates.
     */
    private CameraActionComponent component_up = new CameraActionComponent(CameraActionComponent.MOVEMENT_UP, imageMoveUp);
    private CameraActionComponent component_left = new CameraActionComponent(CameraActionComponent.MOVEMENT_LEFT, imageMoveLeft);
    private CameraActionComponent component_down = new CameraActionComponent(CameraActionComponent.MOVEMENT_DOWN, imageMoveDown);
    private CameraActionComponent component_right = new CameraActionComponent(CameraActionComponent.MOVEMENT_RIGHT, imageMoveRight);
    private CameraActionComponent component_near = new CameraActionComponent(CameraActionComponent.ZOOM_NEAR, imageZoomNear);
    private CameraActionComponent component_far = new CameraActionComponent(CameraActionComponent.ZOOM_FAR, imageZoomFar);
    private CameraActionComponent component_home = new CameraActionComponent(CameraActionComponent.MOVEMENT_HOME, imageHome);
    private CameraActionComponent component_180 = new CameraActionComponent(CameraActionComponent.MOVEMENT_180, image180);
    private CameraActionInputComponent component_input = new CameraActionInputComponent();
    private PresetComponent component_preset = new PresetComponent();

    /**
     * Non-opaque window owned by the frame that vlcj shows over the video while the overlay is
     * enabled; with a null layout it places its children by hand in paint.
     */
    private class Overlay extends Window {

        public Overlay(JFrame frame) {
            // JNA's alpha-compatible graphics configuration, together with setWindowOpaque(false)
            // below, lets the window's clear pixels show the video underneath.
            super(frame, WindowUtils.getAlphaCompatibleGraphicsConfiguration());

            setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));

            AWTUtilities.setWindowOpaque(this, false);

            setLayout(null);

            // Every child starts at zero size and gets real bounds only on the first paint.
            component_up.setBounds(0, 0, 0, 0);
            component_left.setBounds(0, 0, 0, 0);
            component_down.setBounds(0, 0, 0, 0);
            component_right.setBounds(0, 0, 0, 0);
            component_near.setBounds(0, 0, 0, 0);
            component_far.setBounds(0, 0, 0, 0);
            component_home.setBounds(0, 0, 0, 0);
            component_180.setBounds(0, 0, 0, 0);
            component_input.setBounds(0, 0, 0, 0);
            component_preset.setBounds(0, 0, 0, 0);

            // Only the eight icon buttons are added to the window.
            add(component_up);
            add(component_left);
            add(component_down);
            add(component_right);
            add(component_near);
            add(component_far);
            add(component_home);
            add(component_180);
        }

        /**
         * Places all buttons on every paint. Example: a 640×480 panel gives w2 = 320 and h2 = 240,
         * so up sits at (296,144), left at (224,216), down at (296,288) and right at (368,216), a
         * cross around the centre. The top-right row uses the overlay's own width, so a 640-wide
         * window puts near at x 592, far at 552 and 180 at 504, all at y 16.
         */
        @Override
        public void paint(Graphics g) {
            Graphics2D g2 = (Graphics2D) g;

            // Direction controls are centred on the video panel
            int w2 = PanelCameraVideoRender.this.getWidth() / 2;
            int h2 = PanelCameraVideoRender.this.getHeight() / 2;

            component_up.setBounds(w2 - 24, h2 - 96, 48, 48);
            component_left.setBounds(w2 - 96, h2 - 24, 48, 48);
            component_down.setBounds(w2 - 24, h2 + 48, 48, 48);
            component_right.setBounds(w2 + 48, h2 - 24, 48, 48);

            component_near.setBounds(getWidth() - 48, 16, 32, 32);
            component_far.setBounds(getWidth() - 88, 16, 32, 32);
            component_180.setBounds(getWidth() - 136, 16, 32, 32);
            
            component_far.setBounds(getWidth() - 88, 16, 32, 32);
            component_near.setBounds(getWidth() - 48, 16, 32, 32);

            component_home.setBounds(getWidth() - 48, getHeight() - 48, 32, 32);
            component_input.setBounds(w2 - 50, getHeight() - 48, 100, 32);
            component_preset.setBounds(0, 0, 128, getHeight());

            // Runs after the bounds are set, so the children draw at their new positions during
            // this same pass.
            super.paint(g2);
        }

    }

    /**
     * Button that draws only its icon, half transparent at rest and fully opaque while pressed; a
     * press starts its action through panTiltZoom and a release stops it. Its selected field hides
     * the panel's field of the same name.
     */
    private class CameraActionComponent extends JButton {

        private BufferedImage image = null;
        private boolean selected = false;

        /**
         * Codes that panTiltZoom switches on; any other value sends nothing on press.
         */
        protected static final int MOVEMENT_UP = 1;
        protected static final int MOVEMENT_LEFT = 2;
        protected static final int MOVEMENT_DOWN = 3;
        protected static final int MOVEMENT_RIGHT = 4;
        protected static final int MOVEMENT_HOME = 5;
        protected static final int MOVEMENT_180 = 6;
        protected static final int ZOOM_NEAR = 7;
        protected static final int ZOOM_FAR = 8;

        public CameraActionComponent(int action, BufferedImage image) {
            super();
            this.image = image;
            setOpaque(true);
            addMouseListener(new MouseAdapter() {

                @Override
                public void mousePressed(MouseEvent e) {
                    selected = true;
                    // at once: a quick click's release must not come first (home and 180 would never be sent)
                    panTiltZoom(action, selected);
                }

                // Every release sends stopMove, whatever the action, including home and 180.
                @Override
                public void mouseReleased(MouseEvent e) {
                    selected = false;
                    panTiltZoom(action, selected);
                }

            });
        }

        /**
         * Replaces JButton painting: it clears to transparent and draws the icon unscaled at 0,0,
         * so the 48-pixel icons fill their 48×48 boxes and the 32-pixel ones fill 32×32. Any
         * exception, such as one from a null icon, is swallowed and leaves the button blank.
         */
        @Override
        public void paint(Graphics g) {
            try {
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

                g2.setBackground(new Color(255, 255, 255, 0));
                g2.clearRect(0, 0, getWidth(), getHeight());
                g2.setStroke(new BasicStroke(3f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));

                if (selected) {
                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
                    g2.drawImage(image, 0, 0, null);
                }
                else {
                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
                    g2.drawImage(image, 0, 0, null);
                }
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * Text field whose paint replaces the default one and draws no text: only a tinted strip and
     * an edge line, and only while the panel is wider than 5 pixels.
     */
    private class CameraActionInputComponent extends JTextField {

        private boolean selected = false;

        public CameraActionInputComponent() {
            super();
            setOpaque(true);
            addMouseListener(new MouseAdapter() {

                @Override
                public void mousePressed(MouseEvent e) {
                    selected = true;
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    selected = false;
                }

            });
        }

        @Override
        public void paint(Graphics g) {
            try {
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

                if (PanelCameraVideoRender.this.getWidth() > 5) {
                    g2.setBackground(new Color(255, 255, 255, 0));
                    g2.clearRect(getX(), getY(), getWidth(), getHeight());

                    g2.setStroke(new BasicStroke(3f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
                    g2.setColor(new Color(PanelCameraVideoRender.color.getRed(), PanelCameraVideoRender.color.getGreen(), PanelCameraVideoRender.color.getBlue(), 48));
                    g2.fill(new Rectangle2D.Double(0, 0, 128, getHeight()));
                    g2.setColor(new Color(PanelCameraVideoRender.color.getRed(), PanelCameraVideoRender.color.getGreen(), PanelCameraVideoRender.color.getBlue(), 128));
                    g2.draw(new Line2D.Double(getWidth() - 3, 0, getWidth() - 3, getHeight()));
                }
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * Button that paints a tinted strip 128 pixels wide, matching the width Overlay.paint gives
     * it, with an edge line at width minus 3; below a panel width of 461 nothing is drawn.
     */
    private class PresetComponent extends JButton {

        private boolean selected = false;
        private int x = 0, y = 0;

        public PresetComponent() {
            super();
            setOpaque(true);
            addMouseListener(new MouseAdapter() {

                @Override
                public void mousePressed(MouseEvent e) {
                    selected = true;
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    selected = false;
                }

            });
        }

        @Override
        public void paint(Graphics g) {
            try {
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

                if (PanelCameraVideoRender.this.getWidth() > 460) {
                    g2.setBackground(new Color(255, 255, 255, 0));
                    g2.clearRect(0, 0, getWidth(), getHeight());
                    g2.setStroke(new BasicStroke(3f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
                    g2.setColor(new Color(PanelCameraVideoRender.color.getRed(), PanelCameraVideoRender.color.getGreen(), PanelCameraVideoRender.color.getBlue(), 48));
                    g2.fill(new Rectangle2D.Double(0, 0, 128, getHeight()));
                    g2.setColor(new Color(PanelCameraVideoRender.color.getRed(), PanelCameraVideoRender.color.getGreen(), PanelCameraVideoRender.color.getBlue(), 128));
                    g2.draw(new Line2D.Double(getWidth() - 3, 0, getWidth() - 3, getHeight()));
                }
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * Finds the camera's controller by its server address and port on each call. With start false
     * it sends stopMove whatever the action; otherwise pan, tilt and zoom speeds of ±50 are sent,
     * with up, right and near positive. Before the first play() camera is null, so the exception
     * is only logged at INFO, as is any controller error.
     */
    private void panTiltZoom(int action, boolean start) {
        try {

            ControllerCamera controller = (ControllerCamera) Shared.model.getController(camera.getDeviceInformation().serverAddress, camera.getDeviceInformation().serverPort);
            String cameraIdentifier = camera.getIdentifier();

            if (!start) {
                controller.stopMove(cameraIdentifier);
            }
            else {
                // Home and 180 are one-shot commands; every other case starts a continuous move
                // that runs until the stopMove sent on release.
                switch (action) {
                    case CameraActionComponent.MOVEMENT_UP: {
                        controller.continousMove(cameraIdentifier, 0, 50, 0);
                        break;
                    }
                    case CameraActionComponent.MOVEMENT_LEFT: {
                        controller.continousMove(cameraIdentifier, -50, 0, 0);
                        break;
                    }
                    case CameraActionComponent.MOVEMENT_DOWN: {
                        controller.continousMove(cameraIdentifier, 0, -50, 0);
                        break;
                    }

                    case CameraActionComponent.MOVEMENT_RIGHT: {
                        controller.continousMove(cameraIdentifier, 50, 0, 0);
                        break;
                    }
                    case CameraActionComponent.MOVEMENT_HOME: {
                        controller.setHomePosition(cameraIdentifier);
                        break;
                    }
                    case CameraActionComponent.MOVEMENT_180: {
                        controller.move180(cameraIdentifier);
                        break;
                    }
                    case CameraActionComponent.ZOOM_NEAR: {
                        controller.continousMove(cameraIdentifier, 0, 0, 50);
                        break;
                    }
                    case CameraActionComponent.ZOOM_FAR: {
                        controller.continousMove(cameraIdentifier, 0, 0, -50);
                        break;
                    }
                }
            }
        }
        catch (Exception ex) {
            Logger.getLogger(PanelCameraVideoRender.class.getName()).log(Level.INFO, "", ex);
        }
    }

}
