/*
 * Edits the line style of one layer at one zoom, held as a fill line and an optional border line
 * inside a GeoComplexLine. reload copies the lines into the input table and the colour canvases
 * while the loading flag is set. After that, each user change runs modified, which writes the
 * inputs back, sets each line's database operation, passes the result to the image listener and
 * the filter listeners, and redraws the preview. The layer name and zoom are fixed at
 * construction, stamped on every line written and shown in the title. The table stays read-only
 * until edit or setEditable turns it on.
 */
package art.client.GUI.components.configurationLayers;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.listener.FilterListener;
import art.client.models.Shared;
import art.library.gui.flat.FlatCanvas;
import art.library.gui.flat.FlatColorPicker;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatPopupMenu;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.colorpicker.model.ColorModel;
import art.library.model.transactions.gis.GeoComplexLine;
import art.library.model.transactions.gis.GeoLine;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Line style of a layer at a zoom: a fill line over an optional border line, with a preview.
 * Every change marks the lines to be created, updated or deleted and hands them to the image listener.
 */
public class PanelConfigurationLayersLayerEdit extends ArticPanel {

    /**
     * Current record; setRecord replaces it as a whole, and modified changes its two lines in
     * place.
     */
    private GeoComplexLine geoComplexLine = null;
    /**
     * Stamped on each written line and used in the key passed to saveGeoComplexLine.
     */
    private String layerName = "";
    private int zoom = 0;
    private ImageListener imageListener = null;
    /**
     * Each one is told of every edit after the image listener, in the order it was added.
     */
    private List<FilterListener> listeners = new ArrayList<>();
    /**
     * Rows are found later by their translated label, so every lookup must use the same
     * Shared.getMessage key as initialise.
     */
    private FlatTableInput table = new FlatTableInput(150);
    /**
     * The canvas background is where the chosen fill colour lives; write reads it back from there.
     */
    private FlatCanvas canvasFill = new FlatCanvas();
    private FlatCanvas canvasBorder = new FlatCanvas();
    private PanelConfigurationLayerPreview preview = new PanelConfigurationLayerPreview();
    /**
     * Set while reload fills the table, because setValue fires the document, action and item
     * listeners, and modified would otherwise write half-loaded values back into the lines.
     */
    private boolean loading = false;

    public PanelConfigurationLayersLayerEdit() {
        // The zoom is passed as text and parsed, so "0" gives zoom 0; a non-numeric string throws
        // NumberFormatException in the constructor.
        this(new GeoComplexLine(), "", "0");
    }

    public PanelConfigurationLayersLayerEdit(GeoLine geoLine) {
        this(new GeoComplexLine(geoLine), geoLine.getLayer(), Integer.toString(geoLine.getZoom()));
    }

    public PanelConfigurationLayersLayerEdit(GeoComplexLine geoComplexLine, String layerName, String zoom) {
        // The fields are set before initialise because the title label is built from layerName and
        // zoom.
        this.geoComplexLine = geoComplexLine;
        this.layerName = layerName;
        this.zoom = Integer.parseInt(zoom);
        initialise();
        // reload has to run after initialise, since it fills table rows that initialise creates.
        reload();
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    public void addListener(FilterListener listener) {
        listeners.add(listener);
    }

    public void setEditable(boolean editable) {
        table.setEditable(editable);
    }

    /**
     * Only the record changes; layerName, zoom and the title keep the values given at
     * construction.
     */
    public void setRecord(GeoLine geoLine) {
        geoComplexLine = new GeoComplexLine(geoLine);
        reload();
    }

    public void clearRecord() {
        // An empty line for the same layer and zoom, which reload then shows.
        setRecord(new GeoLine(layerName, zoom));
    }

    private void initialise() {
        // The order of these labels sets the index written to lineCap and lineJoin: Butt or Miter
        // give 0, Round gives 1, Square or Bevel give 2.
        String[] caps = {Shared.getMessage("Butt"), Shared.getMessage("Round"), Shared.getMessage("Square")};
        String[] joins = {Shared.getMessage("Miter"), Shared.getMessage("Round"), Shared.getMessage("Bevel")};

        table.addTitle(Shared.getMessage("Fill line"));
        table.addComponent(Shared.getMessage("Fill color"), canvasFill, 22);
        table.addNumericTextField(Shared.getMessage("Fill width"), 1d, 50d, 22);
        table.addComboBox(Shared.getMessage("Line cap"), caps, 22);
        table.addComboBox(Shared.getMessage("Line join"), joins, 22);
        table.addTitle(Shared.getMessage("Border line"));
        table.addCheckBox(Shared.getMessage("Border"), Shared.getMessage("Yes"), Shared.getMessage("No"));
        table.addComponent(Shared.getMessage("Border color"), canvasBorder, 22);
        table.addNumericTextField(Shared.getMessage("Border width"), 1d, 50d, 22);

        canvasFill.addActionListener(e -> pickColor(canvasFill));
        canvasBorder.addActionListener(e -> pickColor(canvasBorder));
        // Untranslated keys, translated in the lookup below so they match the row labels.
        for (String name : new String[]{"Fill width", "Border width"}) {
            ((JTextComponent) table.getComponentValue(Shared.getMessage(name))).getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    modified();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    modified();
                }

                // Text fields report content changes only through insert and remove, so attribute
                // changes are ignored.
                @Override
                public void changedUpdate(DocumentEvent e) {
                }
            });
        }
        ((JComboBox<?>) table.getComponentValue(Shared.getMessage("Line cap"))).addActionListener(e -> modified());
        ((JComboBox<?>) table.getComponentValue(Shared.getMessage("Line join"))).addActionListener(e -> modified());
        ((JCheckBox) table.getComponentValue(Shared.getMessage("Border"))).addItemListener((ItemEvent e) -> modified());
        // Read-only until setEditable or edit(true) is called.
        table.setEditable(false);

        FlatLabel title = new FlatLabel(Shared.getMessage("Layer") + " " + layerName + " - " + Shared.getMessage("Zoom") + " " + zoom);
        title.getLook().horizontalAlignment = SwingConstants.CENTER;
        title.revalidate();
        FlatPanel north = new FlatPanel();
        north.setLayout(new BorderLayout());
        north.setPreferredSize(new Dimension(28, 28));
        north.setRaisedBorder(1, 0, 1, 1);
        north.add(title, BorderLayout.CENTER);

        preview.setPreferredSize(new Dimension(520, 250));
        preview.setDrawable(true);

        setLayout(new BorderLayout());
        setMinimumSize(new Dimension(0, 0));
        add(north, BorderLayout.NORTH);
        add(table.getScrollPane(), BorderLayout.CENTER);
        add(preview, BorderLayout.SOUTH);
    }

    private void pickColor(FlatCanvas canvas) {
        // A disabled canvas does not open the picker.
        if (!canvas.isEnabled()) {
            return;
        }
        FlatColorPicker colorPicker = new FlatColorPicker(false, true);
        colorPicker.addColorListener((ColorModel colorModel) -> {
            // Each colour picked is applied and passed through modified straight away, not when
            // the popup closes.
            canvas.setBackground(colorModel.getColor());
            modified();
        });
        colorPicker.setColor(canvas.getBackground());
        FlatPopupMenu popupColor = new FlatPopupMenu();
        popupColor.setPreferredSize(new Dimension(500 + 64, 248));
        popupColor.add(colorPicker);
        popupColor.show(canvas, 0, canvas.getHeight());
    }

    /**
     * Shows the lines of the record
     */
    @Override
    public void reload() {
        loading = true;
        GeoLine fill = geoComplexLine.getGeoFillLine();
        GeoLine border = geoComplexLine.getGeoBorderLine();
        canvasFill.setBackground(fill.getColorLine());
        table.setValue(Shared.getMessage("Fill width"), fill.getWidth());
        table.setValue(Shared.getMessage("Line cap"), fill.getLineCap());
        table.setValue(Shared.getMessage("Line join"), fill.getLineJoin());
        // The check box follows hasBorder, so a border marked for deletion shows as unchecked.
        table.setValue(Shared.getMessage("Border"), hasBorder());
        canvasBorder.setBackground(border.getColorLine());
        table.setValue(Shared.getMessage("Border width"), border.getWidth());
        loading = false;
        showPreview();
    }

    private boolean hasBorder() {
        GeoLine border = geoComplexLine.getGeoBorderLine();
        // A border counts only while it has a layer and is not marked 'D'; modified empties the
        // layer of an unsaved border instead of marking it.
        return !"".equals(border.getLayer()) && border.getDatabaseOperation() != 'D';
    }

    /**
     * Writes the edited style into the lines and marks what the server has to do with them
     */
    private void modified() {
        if (loading) {
            return;
        }
        GeoLine fill = geoComplexLine.getGeoFillLine();
        GeoLine border = geoComplexLine.getGeoBorderLine();
        write(fill, canvasFill, "Fill width");
        // Example: unchecking the border of a line loaded with id 12 marks it 'D', so it is
        // deleted; for a border with id 0 only the layer is emptied, which drops it from hasBorder
        // and from drawing.
        if ((Boolean) table.getValue(Shared.getMessage("Border"))) {
            write(border, canvasBorder, "Border width");
        } else if (border.getId() != 0) {
            border.setDatabaseOperation('D');
        } else {
            border.setLayer("");
        }
        geoComplexLine.setBorder(hasBorder());
        if (imageListener != null) {
            // The key is the name and zoom joined with no separator, e.g. "roads" and 12 give
            // "roads12".
            imageListener.saveGeoComplexLine(layerName + zoom, geoComplexLine);
            imageListener.refreshImageLayer(getLines());
        }
        for (FilterListener listener : listeners) {
            listener.filter(geoComplexLine);
        }
        showPreview();
    }

    private void write(GeoLine geoLine, FlatCanvas canvas, String widthLabel) {
        geoLine.setLayer(layerName);
        geoLine.setZoom(zoom);
        geoLine.setColorLine(canvas.getBackground());
        try {
            // Text that does not parse, such as an empty field while typing, leaves the previous
            // width in place.
            geoLine.setWidth(Float.parseFloat((String) table.getValue(Shared.getMessage(widthLabel))));
        } catch (NumberFormatException e) {
        }
        // The fill and the border both take cap and join from the same two combo boxes.
        geoLine.lineCap = table.getValueIndex(Shared.getMessage("Line cap"));
        geoLine.lineJoin = table.getValueIndex(Shared.getMessage("Line join"));
        // A line with id 0 has no stored id yet and is marked 'C' for create; any other line is
        // marked 'U' for update.
        geoLine.setDatabaseOperation(geoLine.getId() != 0 ? 'U' : 'C');
    }

    /**
     * Lines to draw, the border under the fill
     */
    private List<GeoLine> getLines() {
        List<GeoLine> lines = new ArrayList<>();
        // The border goes first so it is painted before the fill, and therefore under it.
        if (hasBorder()) {
            lines.add(geoComplexLine.getGeoBorderLine());
        }
        // The fill is left out while its layer is empty; write sets the layer on the first edit.
        if (!"".equals(geoComplexLine.getGeoFillLine().getLayer())) {
            lines.add(geoComplexLine.getGeoFillLine());
        }
        return lines;
    }

    private void showPreview() {
        preview.setlLines(new ArrayList<>(getLines()));
        preview.repaint();
    }

    @Override
    public void grants() {
    }

    @Override
    public void help() {
    }

    @Override
    public void timer() {
    }

    @Override
    public void print() {
    }

    @Override
    public void edit(boolean editable) {
        setEditable(editable);
    }

    @Override
    public void selection() {
    }

    @Override
    public void deselection() {
    }
}
