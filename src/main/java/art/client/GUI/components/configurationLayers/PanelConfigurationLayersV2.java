/*
 * Lets a user pick a map layer and a zoom level, edit how that layer's line is drawn at that zoom,
 * and then save the edits and rebuild the layer style. A combo box holds the layer names and a
 * list on the left holds one ZoomEntry per OSM zoom, each with a preview icon. On the right sits a
 * PanelConfigurationLayersLayerEdit, which reloadPanelLineComponent rebuilds each time a zoom is
 * selected. Line settings come from ControllerTransactions as one or two GeoLine records, where
 * the narrower is the fill and the wider the border, and are cached in mapGeoLines under the layer
 * name joined to the zoom number. The edit panel reports changes through MyImageListener, which
 * updates that cache and the icons, and the save button hands the cache to a background thread
 * that writes each line with retries and, if none failed, asks ControllerGIS to rebuild the
 * layer's styles.
 */
package art.client.GUI.components.configurationLayers;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.externalLayers.PanelExternalLayers;
import art.client.GUI.listener.FilterListener;
import art.client.controllers.ControllerGIS;
import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.library.gui.FlatGUI;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatList;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.table.FlatTableListener;
import art.library.model.transactions.gis.GeoComplexLine;
import art.library.model.transactions.gis.GeoLine;
import art.library.osm.OSM;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSplitPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PanelConfigurationLayersV2 extends ArticPanel {

    /**
     * permission indicates wether the user or group has permissions to gain
     * access to the this article information.
     */
    public boolean hasUserPermission = false;
    /**
     * editable indicates wether the panel is in edit mode.
     */
    private boolean editable = false;
    // GIS vars
    private GeoComplexLine geoComplexLine = null;
    /**
     * Fill line of the current layer and zoom; when two lines are loaded it is the one with the
     * smaller or equal width.
     */
    private GeoLine currentFillGeoLine = null;
    /**
     * Border line, the wider of two loaded lines; null when only a fill line exists.
     */
    private GeoLine currentBorderGeoLine = null;
    // GUI Vars
    private FlatSplitPane split1 = new FlatSplitPane(JSplitPane.HORIZONTAL_SPLIT); //panel between zoom list (west) and edit panel (east)
    private FlatSplitPane split2 = new FlatSplitPane(JSplitPane.VERTICAL_SPLIT);
    private FlatPanel panelEste = null;
    private FlatPanel panelOeste = new FlatPanel();
    private FlatPanel panelSur = new FlatPanel();
    private FlatPanel gridPanel = new FlatPanel();
    private FlatPanel windowPanel = new FlatPanel();
    private FlatList zoomList = null;
    private FlatComboBox comboLayer = new FlatComboBox();
    private PanelConfigurationLayersLayerEdit panelConfigurationLayerEdit = null;

    /**
     * Resolved once when the class loads, from the shared model; every instance uses it to read
     * and write line configurations.
     */
    static ControllerTransactions controller = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
    private FlatButton buttonSend = new FlatButton();
    
    
    /**
     * Cache of line settings per layer and zoom, keyed by the layer name followed directly by the
     * zoom, e.g. "Motorway" and 12 give "Motorway12". It is filled from loaded data and from
     * edits, and it is what sendLayerConfiguration persists; checkDataBaseOperation drops a key
     * after a create or delete.
     */
    private Map<String,GeoComplexLine> mapGeoLines = new HashMap<String,GeoComplexLine>();
    /**
     * Creates a new instance for PanelConfigurationLayersV2.
     */
    public PanelConfigurationLayersV2(ArticWindow window) {
        super(window);
        System.out.println("PanelConfigurationLayersV2()");
        // Seeds the fill line; reloadPanelLineComponent, run from initialise, may overwrite it.
        currentFillGeoLine = new GeoLine();
        initialise();
    }

    /**
     * Creates a new instance for PanelConfigurationLayersV2.
     *
     * @param window is the ar GUI window.
     * @param geoline is the Geoline (Complex or simple) to work with.
     */
    public PanelConfigurationLayersV2(ArticWindow window, GeoLine geoline) {
        super(window);
        System.out.println("PanelConfigurationLayersV2(GeoLine geoline)");
        currentFillGeoLine = geoline;
        // This panel is temporary: reloadPanelLineComponent, run by initialise, always replaces
        // panelConfigurationLayerEdit with one built from the loaded data.
        panelConfigurationLayerEdit = new PanelConfigurationLayersLayerEdit(currentFillGeoLine);
        panelConfigurationLayerEdit.setImageListener(new MyImageListener());
        initialise();
    }

    private void initialise() {
        // Fallback layer names, used when the GeoServer layer list cannot be fetched; the error is
        // printed and these defaults stay.
        Object[] o = {"Motorway", "Primary", "Secondary", "Tertiary", "Trunk"};

        try {
            ((ControllerGIS) Shared.model.getController(ControllerGIS.class.getName())).getGeoServerLayers();
            o = ((ControllerGIS) Shared.model.getController(ControllerGIS.class.getName())).getGeoServerLayers().toArray();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error from GeoServer Rest Services! \n");
        }


        split1.setOneTouchExpandable();
        split1.setDividerLocation(0.2);

        panelEste = new FlatPanel();

        split1.setRightComponent(panelEste);

        split1.setLeftComponent(panelOeste);

        panelEste.setPreferredSize(new Dimension(500, 0));
        panelEste.setLayout(new BorderLayout());

        panelOeste.setPreferredSize(new Dimension(100, 0));
        panelOeste.setLayout(new BorderLayout());

        panelSur.setPreferredSize(new Dimension(0, 200));

        // The model must be set before the zoom entries are built, because each ZoomEntry
        // constructor keys its preview image on the selected layer.
        comboLayer.setModel(new DefaultComboBoxModel(o));
        
        panelSur.setLayout(new BorderLayout());

        comboLayer.setPreferredSize(new Dimension(0, 28));

        windowPanel.setPreferredSize(new Dimension(200, 200));
        windowPanel.setLayout(new BorderLayout());
        windowPanel.add(comboLayer, BorderLayout.NORTH);
        windowPanel.add(split1, BorderLayout.CENTER);

        this.setLayout(new BorderLayout());
        this.add(windowPanel, BorderLayout.CENTER);

        split1.changeDividerSize(0);

        gridPanel.setLayout(new GridLayout(2, 5));
        gridPanel.setPreferredSize(new Dimension(50, 50));

        // A layer change re-runs refreshAllImages, which reloads every zoom for the newly chosen
        // layer.
        comboLayer.addItemListener(new MyComboListener());
        comboLayer.setSelectedItem(0);


        List<ZoomEntry> zooms = new ArrayList<ZoomEntry>();

        // One entry per OSM zoom level, labelled with its scale; if getZoomScale returned 5000,
        // the row would read "1 : 5000".
        for (int zoom : OSM.getlZooms()) {
            zooms.add(new ZoomEntry(Integer.toString(OSM.getZoomScale(zoom)), zoom));
        }

        this.zoomList = new FlatList(zooms.toArray());
        this.zoomList.setCellRenderer(new ZoomCellRenderer());

        panelOeste.add(this.zoomList, BorderLayout.CENTER);

        zoomList.addListSelectionListener(new MyListSelectionListener());

        // Selecting each zoom in turn fires the selection listener, so every zoom is loaded and
        // its icon refreshed. The last entry stays selected, which the reloadPanelLineComponent
        // call below needs.
        refreshAllImages();
        panelSur.add(gridPanel, BorderLayout.CENTER);

        split1.changeDividerSize(16);

        
        // Builds the edit panel for the selected zoom. It must run before the panel is added and
        // given a listener below, because the no-argument constructor leaves
        // panelConfigurationLayerEdit null.
        reloadPanelLineComponent();
        
        panelEste.add(panelConfigurationLayerEdit, BorderLayout.CENTER);

        panelConfigurationLayerEdit.addListener(new MyFilterListener());

        // The save button is not placed in this panel; selection adds it to the window menu when
        // the panel is editable.
        buttonSend = new FlatButton(Shared.getMessage("&Save Configuration"));
        buttonSend.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/disk3.png"));
        buttonSend.setMnemonic('S');
        buttonSend.addActionListener(
                new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        saveConfig();
                    }
                }
        );

    }

    /**
     * Selects every zoom index in order, and each selection change triggers
     * MyListSelectionListener, which reloads that zoom's lines, caches them and redraws its icon.
     * It leaves the last zoom selected and the edit panel showing that zoom.
     */
    public void refreshAllImages() {
                
        for (int i =0; i<zoomList.getModel().getSize();i++){
            zoomList.setSelectedIndex(i);

            panelOeste.repaint();

            zoomList.revalidate();
            zoomList.repaint();
        }
    }

    private void saveConfig() {
        
        // Sending runs on its own thread so the retries and controller calls in
        // sendLayerConfiguration do not block the event thread; each click starts a new thread.
        Thread tSend = new Thread( new MySenderThread() );
        tSend.start();
        
    }

    /**
     * Loads the lines for the selected layer and zoom, sets the fill, border and complex line from
     * them, and rebuilds the edit panel. It needs a selected zoom entry: with none, the cast
     * yields null and getZoomValue throws. Data comes from the cache when the layer-zoom key is
     * present; otherwise it comes from the controller, which also fills the cache.
     */
    public void reloadPanelLineComponent() {
        ZoomEntry currentZoomSelected = (ZoomEntry) zoomList.getSelectedValue();        
        int selectedZoom = currentZoomSelected.getZoomValue();

        // For zoom values of zero or below, loading is skipped and the previous geoComplexLine is
        // reused for the new edit panel.
        if (selectedZoom > 0) {

            List<GeoLine> lGeoLine = new ArrayList<GeoLine>();

            try {

                // Cache miss: query the controller with a GeoLine that carries only the layer and
                // the zoom.
                if ( ! mapGeoLines.containsKey( ( (String)comboLayer.getSelectedItem() )+selectedZoom ) ){
                    
                    GeoLine gl = new GeoLine();
                    gl.setLayer( (String)comboLayer.getSelectedItem() );
                    gl.setZoom(selectedZoom);
                    
                    lGeoLine = controller.getLayerConfigurationByLayerAndZoom(gl);
                    
                    if ( lGeoLine != null ){
                        if (lGeoLine.size() > 0) {
                            // Guardamos el geoComplexLine en mapGeoLines.
                            GeoComplexLine currentGeoComplexLine = new GeoComplexLine();
                                                        
                            // With two records, the second is passed as the first constructor
                            // argument; a single record is paired with an empty GeoLine. An empty
                            // result is not cached, so the next selection of this zoom queries
                            // again.
                            if (lGeoLine.size()>1){
                                currentGeoComplexLine = new GeoComplexLine( lGeoLine.get(1), lGeoLine.get(0) );
                                
                            }else{
                                currentGeoComplexLine = new GeoComplexLine( lGeoLine.get(0), new GeoLine() );
                            }
                            
                            saveGeoComplexLine( ( (String) comboLayer.getSelectedItem() )+selectedZoom , currentGeoComplexLine );
                            System.out.println(":: Guardo capa en cache !!!");
                        }
                        
                        ZoomEntry currentZoomSelected1 = (ZoomEntry) zoomList.getSelectedValue();
                        currentZoomSelected1.refreshImageLayer( lGeoLine );
                        for (GeoLine geoLine : lGeoLine) {
                            // Stored colours come back as an int, so the Color object is rebuilt
                            // for each line.
                            geoLine.setColorLine(new Color(geoLine.getColorLineInt()));
                            System.out.println("Loaded From DDBB :: " + geoLine.toString());
                        }
                    }
                }else{
                    System.out.println("Loaded CACHE :: " );
                    
                    GeoComplexLine gcl = mapGeoLines.get( (((String) comboLayer.getSelectedItem()) + selectedZoom) );
                    // The cached border is used only when its layer is not empty, so a fill-only
                    // entry yields a one-element list; otherwise the border comes first.
                    if (!"".equals(gcl.getGeoBorderLine().getLayer())){
                        lGeoLine.add( gcl.getGeoBorderLine() );
                    }
                    lGeoLine.add(gcl.getGeoFillLine() );

                }
                
                // IMAGE PREVIEW LAYERS.
                if ( lGeoLine != null ){
                    
                    // The preview is regenerated from whichever list was built, cached or loaded,
                    // and set as the selected entry's icon.
                    ConfigurationLayerUtils.savePreviewBufferedImage( ((String) comboLayer.getSelectedItem()) + selectedZoom, lGeoLine); 
                    
                    ZoomEntry currentZoomSelected1 = (ZoomEntry) zoomList.getSelectedValue();
                    currentZoomSelected1.refreshImageLayer( lGeoLine );
                }
                
                zoomList.repaint();
                
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Chooses fill and border by width: with widths 3 and 5 in either order, the width-3
            // line becomes the fill; with equal widths the first record is the fill.
            if (lGeoLine != null) { //No nulo
                if (lGeoLine.size() == 2) {
                    if (lGeoLine.get(0).getWidth() <= lGeoLine.get(1).getWidth()) {

                        this.currentFillGeoLine = lGeoLine.get(0);
                        this.currentBorderGeoLine = lGeoLine.get(1);

                    } else {

                        this.currentFillGeoLine = lGeoLine.get(1);
                        this.currentBorderGeoLine = lGeoLine.get(0);

                    }
                    this.geoComplexLine = new GeoComplexLine(this.currentFillGeoLine, this.currentBorderGeoLine);
                    this.geoComplexLine.setBorder(true);

                } else {
                    // With an empty list get(0) throws, and the catch leaves no fill or border and
                    // an empty complex line.
                    try {
                        this.currentFillGeoLine = lGeoLine.get(0);
                        this.currentBorderGeoLine = null;

                        this.geoComplexLine = new GeoComplexLine(this.currentFillGeoLine);
                        this.geoComplexLine.setBorder(false);
                    } catch (Exception e) {
                        this.currentFillGeoLine = null;
                        this.currentBorderGeoLine = null;

                        this.geoComplexLine = new GeoComplexLine();
                        this.geoComplexLine.setBorder(false);
                    }
                }
            } else {
                // A null list from the controller yields an empty complex line and leaves fill and
                // border as they were.
                this.geoComplexLine = new GeoComplexLine();
            }
        }

        // LOAD the panelConfig seleccionado.
        if (this.panelConfigurationLayerEdit != null) {
            // The old panel is removed before a new one is built; removing a component that is not
            // a child does nothing.
            this.panelEste.remove(this.panelConfigurationLayerEdit);
        }
        System.out.println(" :: Cargando panel con :: " ); 
        System.out.println(""+this.geoComplexLine.toString()); 
        // Each reload builds a fresh edit panel bound to the current complex line, layer name and
        // zoom text, and gives it a new MyImageListener so its edits reach the cache.
        this.panelConfigurationLayerEdit = new PanelConfigurationLayersLayerEdit(this.geoComplexLine, ((String) comboLayer.getSelectedItem()), Integer.toString(selectedZoom));
        this.panelConfigurationLayerEdit.setImageListener(new MyImageListener());
        this.panelEste.add(this.panelConfigurationLayerEdit, BorderLayout.CENTER);
        this.panelEste.revalidate();
        this.panelEste.repaint();
        // The new panel then takes this panel's current edit mode, so switching zoom does not drop
        // edit mode.
        this.panelConfigurationLayerEdit.reload();
        // Activating
        this.panelConfigurationLayerEdit.setEditable(editable);

    }

    @Override
    public void reload() {
        
    }

    @Override
    public void grants() {
        // Sets hasUserPermission from the session permission feature for showing this panel in the
        // GIS manager window.
        if (!Shared.model.currentSession.getPermissionFeature("art.client.GUI.GisManagerWindow", "Show art.client.GUI.components.configurationLayers.PanelConfigurationLayersV2")) {
            hasUserPermission = false;
        } else {
            hasUserPermission = true;
        }
    }

    @Override
    public void print() {
        
    }

    @Override
    public void help() {
        
    }

    @Override
    public void timer() {
        
    }

    @Override
    public void edit(boolean value) {
        // Stores the mode so that later reloads apply it to each new edit panel.
        this.editable = value;

        if (this.editable == false) {
            split1.setDividerLocation(0.2);

        } else {
            // Edit mode widens the divider to 16 before resetting it to 20% of the width; both
            // modes reset the divider position.
            split1.changeDividerSize(16);
            split1.setDividerLocation(0.2);
        }
        // Needs the edit panel to exist, which initialise ensures.
        this.panelConfigurationLayerEdit.setEditable(value);
    }

    @Override
    public void selection() {
        seleccion(buttonSend);
    }

    @Override
    public void deselection() {
        deseleccion(buttonSend);
    }

    public void seleccion(FlatButton... buttons) {

        try {
            // The save button appears in the window menu only while editing; menu errors are
            // ignored.
            if (editable) {
                window.addButtonMenu(buttons);
            }

        } catch (Exception e) {
        }
    }

    public void deseleccion(FlatButton... buttons) {
        // Null or empty input means nothing to remove; a failure is logged at INFO.
        if (buttons != null && buttons.length > 0) {

            try {
                window.removeComponentMenu(buttons);
            } catch (Exception e) {
                Logger.getLogger(PanelExternalLayers.class.getName()).log(Level.INFO, "", e);

            }
        }
    }

    private class MyFilterListener extends FilterListener {
        public void filter(Object object) {
           
        }
    }

    /**
     * One row of the zoom list, holding the scale label, the zoom number and a preview icon. Its
     * icon is keyed on the layer selected in comboLayer at the moment it is built or refreshed, so
     * an entry follows a layer change only after a refresh.
     */
    class ZoomEntry {

        private final String zoomLabel;
        private final int zoomValue;
        private ImageIcon image;

        public ZoomEntry(String zoomLabel, int zoomValue) {
            this.zoomLabel = "1 : " + zoomLabel;
            this.zoomValue = zoomValue;
            
            try {
                // The initial icon comes from an empty line list; on failure the same call is
                // tried once more, and a second failure escapes the constructor.
                this.image = new ImageIcon( ConfigurationLayerUtils.savePreviewBufferedImage( "" + comboLayer.getSelectedItem() + zoomValue, new ArrayList<GeoLine>() ) );
            } catch (Exception e) {
                e.printStackTrace();
                this.image = new ImageIcon( ConfigurationLayerUtils.savePreviewBufferedImage( "" + comboLayer.getSelectedItem() + zoomValue, new ArrayList<GeoLine>() ) );        
            }
            
        }

        public String getZoomLabel() {
            return zoomLabel;
        }

        public int getZoomValue() {
            return zoomValue;
        }

        public ImageIcon getImage() {
            // Built lazily if no icon is set yet.
            if (image == null) {
                image = new ImageIcon( ConfigurationLayerUtils.savePreviewBufferedImage(""+comboLayer.getSelectedItem()+zoomValue, new ArrayList<GeoLine>()) );
            }
            return image;
        }

        public void setImage(ImageIcon image) {
            this.image = image;
        }

        public String toString() {
            return zoomLabel;
        }

        public void refreshImageLayer() {
            // Flushes the old icon's pixel data first, so image must already be set; if rebuilding
            // fails, the icon already set is kept.
            image.getImage().flush();
            try{
                setImage( new ImageIcon( ConfigurationLayerUtils.savePreviewBufferedImage(""+comboLayer.getSelectedItem()+zoomValue, new ArrayList<GeoLine>()) ) );
            } catch (Exception e) {
                System.err.println("imagen no encontrada");
                setImage( getImage() );
            }            
        }
        
        /**
         * Like refreshImageLayer() but draws the given lines, so the icon shows the current fill
         * and border.
         */
        public void refreshImageLayer(List<GeoLine> lGeolines) {

            image.getImage().flush();
            try {
                setImage( new ImageIcon( ConfigurationLayerUtils.savePreviewBufferedImage( "" + comboLayer.getSelectedItem() + zoomValue, lGeolines ) ) );
            } catch (Exception e) {
                System.err.println("imagen no encontrada");
                setImage(getImage());
            }
        }
    }

    /**
     * A single label paints every row, so each call resets the text, icon, font, colours and
     * border.
     */
    class ZoomCellRenderer extends JLabel implements ListCellRenderer {

        protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
        private final Color SELECTED_BACKGROUND = new Color(223, 235, 255);
        private final Color SELECTED_FOREGROUND = new Color(45, 102, 187);
        public boolean opaque;
        public Font font;
        public Font fontSelected;
        public Color colorBackground;
        public Color colorForeground;
        public Color colorBackgroundSelected;
        public Color colorForegroundSelected;
        public Insets marginRow;

        public ZoomCellRenderer() {
            initStyles();
            setOpaque(true);
            setIconTextGap(12);
        }

        /**
         * Styles come from the shared look design, so this list matches the other flat lists.
         */
        public void initStyles() {
            this.font = FlatGUI.lookDesign.getFont("list.font");
            this.opaque = FlatGUI.lookDesign.getBoolean("list.opaque");
            this.fontSelected = FlatGUI.lookDesign.getFont("list.font.selected");
            this.marginRow = FlatGUI.lookDesign.getInsets("list.margin.row");
            this.colorBackground = FlatGUI.lookDesign.getColor("list.color.background");
            this.colorForeground = FlatGUI.lookDesign.getColor("list.color.foreground");
            this.colorBackgroundSelected = FlatGUI.lookDesign.getColor("list.color.selected.background");
            this.colorForegroundSelected = FlatGUI.lookDesign.getColor("list.color.selected.foreground");
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            ZoomEntry entry = (ZoomEntry) value;
            setText(entry.getZoomLabel());
            setIcon(entry.getImage());
            if (isSelected) {
                setFont(fontSelected);
                setBackground(colorBackgroundSelected);
                setForeground(colorForegroundSelected);
            } else {
                setFont(font);
                setBackground(colorBackground);
                setForeground(colorForeground);
            }
            setBorder(new EmptyBorder(marginRow));
            return this;
        }
    }

    /* manejo del evento pasado por el JList */
    private class MyListSelectionListener implements ListSelectionListener {

        public MyListSelectionListener() {
            super();

        }

        /**
         * Every selection change, including each step of refreshAllImages, reloads the edit panel
         * for the new zoom.
         */
        public void valueChanged(ListSelectionEvent e) {
            reloadPanelLineComponent();
        }
    }

    private class MyComboListener implements ItemListener {

        public MyComboListener() {
            super();

        }

        /**
         * Runs for both the deselect and the select event of a layer change, and only when a zoom
         * is selected; each run reloads every zoom for the layer now selected.
         */
        public void itemStateChanged(ItemEvent e) {
            if (zoomList.getSelectedValue() != null) {

                refreshAllImages();

            }

        }
    }

    private class MyMouseListener implements MouseListener {

        public MyMouseListener() {
            super();

        }

        public void mouseClicked(MouseEvent mouseEvent) {

            Integer.parseInt((String) zoomList.getSelectedValue());

            panelConfigurationLayerEdit = new PanelConfigurationLayersLayerEdit(currentFillGeoLine);
            System.out.println("Double-clicked on: " + zoomList.getSelectedValue());
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }
    }

    private class MyKeyListener implements KeyListener {

        public MyKeyListener() {
            super();
        }

        public void keyTyped(KeyEvent e) {
        }

        public void keyPressed(KeyEvent e) {

            int id = e.getID();

            if (id == KeyEvent.KEY_TYPED) {
                char c = e.getKeyChar();

            } else {
                int keyCode = e.getKeyCode();
                if (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_UP) {
                    String keyString = "key code = " + keyCode + " (" + KeyEvent.getKeyText(keyCode) + ")";
                    System.out.println("" + keyString);
                    panelConfigurationLayerEdit = new PanelConfigurationLayersLayerEdit(currentFillGeoLine);
                }

            }

        }

        public void keyReleased(KeyEvent e) {

        }

        protected void displayInfo(KeyEvent e, String s) {

            String keyString;
            
            int id = e.getID();
            if (id == KeyEvent.KEY_TYPED) {
                char c = e.getKeyChar();
                keyString = "key character = '" + c + "'";

            } else {
                int keyCode = e.getKeyCode();
                keyString = "key code = " + keyCode + " (" + KeyEvent.getKeyText(keyCode) + ")";

            }
            int modifiers = e.getModifiersEx();
            String modString = "modifiers = " + modifiers;
            String tmpString = KeyEvent.getModifiersExText(modifiers);
            if (tmpString.length() > 0) {
                modString += " (" + tmpString + ")";
            } else {
                modString += " (no modifiers)";
            }

            String actionString = "action key? ";
            if (e.isActionKey()) {
                actionString += "YES";
            } else {
                actionString += "NO";
            }

            String locationString = "key location: ";
            int location = e.getKeyLocation();
            if (location == KeyEvent.KEY_LOCATION_STANDARD) {
                locationString += "standard";
            } else if (location == KeyEvent.KEY_LOCATION_LEFT) {
                locationString += "left";
            } else if (location == KeyEvent.KEY_LOCATION_RIGHT) {
                locationString += "right";
            } else if (location == KeyEvent.KEY_LOCATION_NUMPAD) {
                locationString += "numpad";
            } else { // (location == KeyEvent.KEY_LOCATION_UNKNOWN)
                locationString += "unknown";
            }
        }
    }

    /**
     * Callbacks from the edit panel that keep the zoom icons and the mapGeoLines cache in step
     * with edits.
     */
    private class MyImageListener extends ImageListener {

        @Override
        public void refreshImage() {
            // Rebuilds only the selected zoom's icon.
            ZoomEntry currentZoomSelected = (ZoomEntry) zoomList.getSelectedValue();
            currentZoomSelected.refreshImageLayer();

            panelOeste.repaint();

            zoomList.revalidate();
            zoomList.repaint();
        }
        
        @Override
        public void refreshImageLayer(List<GeoLine> lGeolines) {

            ZoomEntry currentZoomSelected = (ZoomEntry) zoomList.getSelectedValue();

            currentZoomSelected.refreshImageLayer( lGeolines );
            
            panelOeste.repaint();

            zoomList.revalidate();
            zoomList.repaint();
        }

        
        /**
         * Refreshes every entry's icon in place without changing the selection, unlike the outer
         * refreshAllImages.
         */
        public void refreshAllImages() {    
        
            for (int i =0; i<zoomList.getModel().getSize();i++){
                ZoomEntry zoomEntry = (ZoomEntry) zoomList.getModel().getElementAt(i) ;
                
                zoomEntry.refreshImageLayer();
            }
             panelOeste.repaint();
            
             zoomList.revalidate();
             zoomList.repaint();
        
        }  
        
        /**
         * saveGeoComplexLine method.
         */
        @Override
        public void saveGeoComplexLine( String key ,GeoComplexLine geoLine) {
            // Both the border and the fill are read for logging, so geoLine must carry both. An
            // existing key is replaced, so the latest edit wins.
            System.out.println(" Mapa GeoLines :: ADD :: "+key);
            System.out.println(" PRE-SIZE :: " + mapGeoLines.size() );
            System.out.println(" Operation Border :: " + geoLine.getGeoBorderLine().getDatabaseOperation() );
            System.out.println(" Operation FILL :: " + geoLine.getGeoFillLine().getDatabaseOperation() );
            mapGeoLines.put(key , geoLine);
            System.out.println(" POST-SIZE :: " + mapGeoLines.size() );
        }
        
        /**
         * deleteGeoComplexLine method.
         */
        @Override
        public void deleteGeoComplexLine( String key ) {
            System.out.println(" Mapa GeoLines :: DELETE :: "+key);

            // Keys that are not present are ignored.
            if ( mapGeoLines.containsKey( key ) ) {
                mapGeoLines.remove( key );
            }
        }
    }
    
    // --------------- Getters & Setters ---------------
    public FlatComboBox getComboLayer() {
        return comboLayer;
    }

    public void setComboLayer(FlatComboBox comboLayer) {
        this.comboLayer = comboLayer;
    }

    private class MyFlatTableListener extends FlatTableListener {

        public void doubleClick(Object[] selectedRows) {
        }        
        
        public void selection(Object[] selectedRows) {
        
            try {
                // Shows the first selected row; an empty selection or a row that is not a GeoLine
                // ends in clearRecord.
                panelConfigurationLayerEdit.setRecord((GeoLine) selectedRows[0]);

            } catch (Exception e) {
                panelConfigurationLayerEdit.clearRecord();

            }
        }

        public void modified(Object object) {
        }

        public void add(int recordNumber) {
        }

        public void button(Object object, Object[] selectedRows) {
            
        }
        
        public void delete(Object[] selectedRows, KeyEvent evt) {
        
            for (Object ro : selectedRows) {
            }
        }
    }

    /**
     * Applies one line's pending database operation through the controller and returns its result:
     * 'C' creates, 'D' deletes by id, 'U' updates, and any other code returns false. Exceptions
     * are printed and also give false, which the caller treats as a failure to retry.
     */
    public boolean checkDataBaseOperation( GeoLine geoLine ){
    
        boolean returnOperation = false;
        
        try {                       
            switch ( geoLine.getDatabaseOperation() ){
                case 'C':
                    System.out.println("CREATE geoLine " + geoLine.toString() );
                    returnOperation = controller.createConfigurationGeoline( geoLine );
                    // After a create or delete, the layer-zoom key is dropped from the cache
                    // whether or not the call succeeded; updates leave the key in place.
                    if ( mapGeoLines.containsKey( (geoLine.getLayer()+geoLine.getZoom()) ) ) {
                        System.out.println("Vaciando GeoLine creado del MAP");
                        mapGeoLines.remove( geoLine.getLayer()+geoLine.getZoom() );
                    }
                    break;

                case 'D':
                    System.out.println("DELETE geoLine " + geoLine.toString() );
                    returnOperation = controller.deleteConfigurationGeoline( geoLine.getId() );
                    if ( mapGeoLines.containsKey( (geoLine.getLayer()+geoLine.getZoom()) ) ) {
                        System.out.println("Vaciando GeoLine borrado del MAP");
                        mapGeoLines.remove( geoLine.getLayer()+geoLine.getZoom() );
                    }
                    break;
                    
                case 'U':
                    System.out.println("UPDATE geoLine " + geoLine.toString() );
                    returnOperation = controller.updateConfigurationGeoline( geoLine );
                    break;
                    
                default:
                    System.out.println("Operación desconocida!");
                    break;
            }
            
            return returnOperation;
            
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }    
    }

    
    /**
     * sendLayerConfiguration method.
     */
    public void sendLayerConfiguration(){
    
        try {

            int countRetry = 0;
            // Iterates a copy because checkDataBaseOperation removes keys from mapGeoLines during
            // the loop, which would break iteration over the live map.
            Map<String, GeoComplexLine> auxMapGeoLines = new HashMap<String, GeoComplexLine>( mapGeoLines );

            boolean insertStatus = false;
            boolean failed = false;

            if (auxMapGeoLines.size() != 0) {

                System.out.println("PRE MapSize :: " + mapGeoLines.size());

                for (GeoComplexLine geoComplexLine : auxMapGeoLines.values()) {

                    // The border is sent only when its layer is set, and it is sent before the
                    // fill.
                    if ( !"".equals(geoComplexLine.getGeoBorderLine().getLayer()) ) {
                        
                        // Retries while the call returns false and countRetry is below 10;
                        // starting from zero, a line that keeps failing is tried 11 times. The
                        // final result feeds failed, so one exhausted line blocks the style
                        // rebuild.
                        while( !(insertStatus = checkDataBaseOperation( geoComplexLine.getGeoBorderLine() )) && countRetry < 10 ){
                            
                            System.out.println("Error en la transacción. RETRY!");
                            insertStatus = false;
                            countRetry++;
                        }
                        countRetry = 0;
                        failed = failed || !insertStatus;
                    }

                    while( !(insertStatus = checkDataBaseOperation( geoComplexLine.getGeoFillLine() )) && countRetry < 10 ){
                        System.out.println("Error en la transacción. RETRY!");
                        insertStatus = false;
                        countRetry++;
                    } 

                    failed = failed || !insertStatus;
                }
                System.out.println("POST MapSize :: " + mapGeoLines.size());
            }else {
                System.out.println(" MAPA VACÍO!!");  
                // An empty cache counts as success, so the style is still rebuilt.
                insertStatus = true;
            }
            
            // Only when every line succeeded are the styles rebuilt, and only for the layer
            // selected now, which can differ from the layers of the cached entries just sent.
            if( !failed ){

                // Si todo fue correcto en la creación de todas las capas, se regenera el SLD.
                if ( ( (ControllerGIS) Shared.model.getController(ControllerGIS.class.getName()) ).createListFeatureStyle( (String)comboLayer.getSelectedItem() ) ){
                }
                    
            }else{
                
                System.out.println("Problema al crear SLD");

            }
            
            System.out.println("\nRELOAD LAYER-EDIT PANEL\n");
            
            // Reloads the panel from the cache or the database so it reflects what was saved; this
            // call runs on the sender thread.
            reloadPanelLineComponent();
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
       
    }
    
    /**
     * Reads the lines for the selected layer and zoom straight from the controller, bypassing the
     * cache, and applies the same width rule as reloadPanelLineComponent to set the fill, border
     * and complex line. It does not rebuild the edit panel. When the query throws or returns no
     * rows, those fields keep their previous values.
     */
    public void loadComplexGeoLinesFromDDBB(){
        System.out.println("##################");
        System.out.println("##################");
        System.out.println(" ENTRO EN loadComplexGeoLinesFromDDBB()");       
        ZoomEntry currentZoomSelected = (ZoomEntry) zoomList.getSelectedValue();        
        int selectedZoom = currentZoomSelected.getZoomValue();

            List<GeoLine> lGeoLine = new ArrayList<GeoLine>();

            GeoLine geoLine = new GeoLine( (String) comboLayer.getSelectedItem(), selectedZoom );
            try {
                lGeoLine = controller.getLayerConfigurationByLayerAndZoom( geoLine );
                
            } catch (Exception ex) {
                Logger.getLogger(PanelConfigurationLayersV2.class.getName()).log(Level.SEVERE, null, ex);
            }

            if (lGeoLine.size() > 0) {

                if (lGeoLine.size() == 2) {
                    if (lGeoLine.get(0).getWidth() <= lGeoLine.get(1).getWidth()) {

                        this.currentFillGeoLine = lGeoLine.get(0);
                        this.currentBorderGeoLine = lGeoLine.get(1);

                    } else {

                        this.currentFillGeoLine = lGeoLine.get(1);
                        this.currentBorderGeoLine = lGeoLine.get(0);

                    }
                    this.geoComplexLine = new GeoComplexLine(this.currentFillGeoLine, this.currentBorderGeoLine);
                    this.geoComplexLine.setBorder(true);

                } else { // Existe sólo la línea de relleno.

                        this.currentFillGeoLine = lGeoLine.get(0);
                        this.currentBorderGeoLine = null;

                        this.geoComplexLine = new GeoComplexLine(this.currentFillGeoLine);
                        this.geoComplexLine.setBorder(false);

                }
            } 
    }
    
    /**
     * Runnable that saveConfig uses to run sendLayerConfiguration off the event thread.
     */
    class MySenderThread implements Runnable {


        public void run() {
            sendLayerConfiguration();
        } 
    }
    
    /**
     * saveGeoComplexLine method.
     */
    public void saveGeoComplexLine( String key ,GeoComplexLine geoLine) {
        // Stores or replaces the cache entry for a layer-zoom key; reloadPanelLineComponent calls
        // it after loading lines from the controller.
        System.out.println(" Mapa GeoLines :: ADD :: "+key);
        System.out.println(" PRE-SIZE :: " + this.mapGeoLines.size() );
        this.mapGeoLines.put(key , geoLine);
        System.out.println(" POST-SIZE :: " + this.mapGeoLines.size() );
    }
    
}
