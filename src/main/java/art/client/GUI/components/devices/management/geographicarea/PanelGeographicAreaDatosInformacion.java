/*
 * Shows and edits one geographic area: an information table (server, last update, group, name,
 * description) sits above a map in a vertical split pane. reload fills the table from a
 * GeographicArea and remembers that object. getGeographicArea writes the table values and the
 * polygon drawn on the map back into that object's information. editable switches the table and
 * the map's polyline drawing between read-only and edit mode. The map field is set during
 * construction, and every method that touches the map relies on that.
 */
package art.client.GUI.components.devices.management.geographicarea;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.Maps.Model.Maps.MapTileGeneralData;
import art.client.Maps.View.Maps.MapTileGeographicArea;
import art.client.controllers.ControllerServer;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.geographicarea.GeographicArea;
import art.library.model.devices.geographicarea.GeographicAreaInformation;
import art.library.osm.OSM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

public class PanelGeographicAreaDatosInformacion extends ArticPanel {

    private FlatTableInput tabla1 = null;
    private FlatButton buttonClear = null;

    private FlatPanel panel1 = null;
    private FlatPanel panelMap = null;
    private FlatSplitPane split1 = null;

    /**
     * Set only by editable; while true, reload skips refreshing when it is given the object
     * already shown, so the user's unsaved edits are kept.
     */
    private boolean editionMode = false;

    /**
     * Last area passed to reload, compared by reference there; reload sets it to null on failure,
     * and getGeographicArea then starts a new one.
     */
    private GeographicArea geographicArea = new GeographicArea();

    /**
     * Map
     */
    public MapTileGeographicArea map = null;

    public PanelGeographicAreaDatosInformacion(ArticWindow windows) {
        super(windows);
        inicializar();
    }

    /*************************************************
     * Function : Inherited, unused members
     *************************************************/
    @Override
    public void reload() {
    }
    /*************************************************
     * Function : Inherited, unused members
     *************************************************/
    @Override
    public void grants() {
    }
    /*************************************************
     * Function : Inherited, unused members
     *************************************************/
    @Override
    public void help() {
    }
    /*************************************************
     * Function : Inherited, unused members
     *************************************************/
    @Override
    public void timer() {
    }
    /*************************************************
     * Function : Inherited, unused members
     *************************************************/
    @Override
    public void print() {
    }
    @Override
    public void edit(boolean edit) {
        // Polyline drawing follows the edit flag, so points can be added to the area outline only
        // while editing.
        map.edit(edit);
        map.getGeometryGeoarea().setDrawPolyLine(edit);
    }
    /*************************************************
     * Function : Inherited, unused members
     *************************************************/
    @Override
    public void selection() {
    }
    /*************************************************
     * Function : Inherited, unused members
     *************************************************/
    @Override
    public void deselection() {
    }
    /*************************************************
     * Function : Create the map
     *************************************************/
    private MapTileGeographicArea createMap() { 
        // Assigns the map field as well as returning it; edit, editable and getGeographicArea
        // dereference this field.
        map = new MapTileGeographicArea(window, new OSM()); 
        map.data.name = Shared.configuration.gis.map.name;
        map.setOperation(MapTileGeneralData.OPERATION_MAP_PAN);
        map.setDefaultLocationCenter(Shared.configuration.gis.map.defaultLatitude,   Shared.configuration.gis.map.defaultLongitude,   Shared.configuration.gis.map.defaultZoom);
        map.setLocationMin(Shared.configuration.gis.map.latitudeMin, Shared.configuration.gis.map.longitudeMin);
        map.setLocationMax(Shared.configuration.gis.map.latitudeMax, Shared.configuration.gis.map.longitudeMax);
        map.setZoomMin(Shared.configuration.gis.map.zoomMin);
        map.setZoomMax(Shared.configuration.gis.map.zoomMax);
        map.setTimeZoom(Shared.configuration.gis.map.zoomTime);
        map.setMinimumSize(new Dimension(0, 0));
        map.data.visibleTileApproach = false;
        return map;
    }
    /*************************************************
     * Function : Initialize the information panel
     *************************************************/
    private void inicializar() {
        // Each row added below is later read and written by its translated label, so setValue and
        // getValue must use the same Shared.getMessage keys as these rows.
        tabla1 = new FlatTableInput(200);
        tabla1.addTitle(Shared.getMessage("Information"), 24);

        List<String> lServerName = Shared.model.getControllerNames(GeographicArea.class.getName());
        tabla1.addComboBox(Shared.getMessage("Server"), lServerName.toArray(), 22);
        tabla1.addTextField(Shared.getMessage("Last update"), 22);
        tabla1.addTextField(Shared.getMessage("Group"), 22);
        tabla1.addTextField(Shared.getMessage("Name"), 22);
        tabla1.addTextArea(Shared.getMessage("Description"), 88);

        // The table starts read-only; editable(true) is what unlocks it.
        tabla1.setEditable(false);
        tabla1.revalidate();

        panel1 = new FlatPanel();
        buttonClear = new FlatButton(Shared.getMessage("&Clear"));
        buttonClear.getLook().horizontalTextPosition = SwingConstants.CENTER;
        buttonClear.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonClear.revalidate();
        panel1.setLayout(new BorderLayout());
        panel1.setRaisedBorder(1, 0, 0, 0);
        panel1.add(buttonClear, BorderLayout.CENTER);
        panel1.setPreferredSize(new Dimension(36, 36));

        split1 = new FlatSplitPane();
        split1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        split1.setOneTouchExpandable();
        split1.changeDividerSize(16);
        split1.setPreferredSize(new Dimension(0, 0));
        split1.setMinimumSize(new Dimension(0, 0));
        split1.setTopComponent(tabla1.getScrollPane());
        // Calling createMap here is what initialises the map field, before any other method can
        // use it.
        split1.setBottomComponent(createMap());

        setLayout(new BorderLayout());
        setRaisedBorder(0, 1, 0, 0);
        add(split1, BorderLayout.CENTER);
        // Listeners are attached only after buttonClear exists.
        events();

    }

    /*************************************************
     * Function : Create the event listeners
     *************************************************/
    private void events() {
        buttonClear.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // clear empties only group, name and description; the server and last-update rows
                // keep their values.
                clear();
            }
        });
    }

    public void editable(boolean edition) {
        editionMode = edition;
        tabla1.setEditable(edition);
        // Last update stays read-only even in edit mode; reload fills it from the area's
        // timestamp, and getGeographicArea never reads it back.
        tabla1.setEditable(Shared.getMessage("Last update"), false);
        panel1.setVisible(edition);
        map.getGeometryGeoarea().setDrawPolyLine(edition);
    }

    /*************************************************
     * Function : Update the device information
     *************************************************/
    public void reload(GeographicArea geographicArea) {
        try {

            // Reference check. In edit mode, reloading the same instance does nothing, while
            // passing a different instance refreshes every row. Outside edit mode, every call
            // refreshes.
            if (!editionMode || this.geographicArea != geographicArea) {
                GeographicAreaInformation information = geographicArea.getDeviceInformation();

                List<String> lServerName = Shared.model.getControllerNames(GeographicArea.class.getName());

                FlatComboBox comboBoxServer = (FlatComboBox) tabla1.getComponentValue(Shared.getMessage("Server"));
                // The combo model is rebuilt on each refresh, so it lists the controllers known at
                // this moment rather than at construction.
                comboBoxServer.setModel(new DefaultComboBoxModel(lServerName.toArray()));
                // Any exception in this block, such as a failed controller lookup, jumps to the
                // catch below and aborts the refresh.
                String serverName = Shared.model.getController(information.serverAddress, information.serverPort).getConfiguration().name;
                
                tabla1.setValue(Shared.getMessage("Server"), serverName);
                tabla1.setValue(Shared.getMessage("Last update"), getTimestamp(geographicArea.getLastTimestampInformationUpdate()));
                tabla1.setValue(Shared.getMessage("Group"), information.group);
                tabla1.setValue(Shared.getMessage("Name"), information.name);
                tabla1.setValue(Shared.getMessage("Description"), information.description);

                // Stored only after every row has been set; a failure before this point nulls the
                // field in the catch instead.
                this.geographicArea = geographicArea;                
            }  
            
        } catch (Exception ex) {
            // With the field null, the next getGeographicArea builds a fresh area, and the next
            // reload refreshes even in edit mode.
            this.geographicArea = null;
            clear();
        }
    }

    public void selectedGroup(String group) {
        try {
            // Fills the group row with a value chosen elsewhere; on failure the editable rows are
            // cleared.
            tabla1.setValue(Shared.getMessage("Group"), group);
        } catch (Exception ex) {
            clear();
        }
    }
    /*************************************************
     * Function : Get the device information from table
     *************************************************/
    public GeographicAreaInformation getGeographicArea() throws Exception {

        // Reached after a failed reload, or whenever no area has been loaded.
        if (geographicArea == null) {
            geographicArea = new GeographicArea();
            geographicArea.information = new GeographicAreaInformation();
        }

        if (geographicArea.getIdentifier() == null) {
            // An area without an identifier gets information from a new GeographicArea whose
            // identifier is "geographicarea." followed by the current milliseconds, e.g.
            // "geographicarea.1234567890".
            geographicArea.information = new GeographicArea(GeographicArea.class.getSimpleName().toLowerCase() + "." + System.currentTimeMillis()).getDeviceInformation();
        }

        GeographicAreaInformation information = geographicArea.getDeviceInformation();
        
        // The combo holds a controller name; its address and port are resolved here, and any
        // lookup error propagates to the caller through the throws clause.
        String serverName = (String) tabla1.getValue(Shared.getMessage("Server"));
        ControllerServer controller = Shared.model.getControllerByName(serverName);               
        information.serverAddress = controller.getConfiguration().address;
        information.serverPort = controller.getConfiguration().port;
        information.group = (String) tabla1.getValue(Shared.getMessage("Group"));
        information.name = (String) tabla1.getValue(Shared.getMessage("Name"));
        information.description = (String) tabla1.getValue(Shared.getMessage("Description"));
        // A new list replaces the previous points, so the result holds only the geometry currently
        // drawn on the map.
        information.lpoints = new ArrayList<>();
        information.lpoints.addAll(map.getGeometryGeoarea().getPoints2D());

        return information;
    }
       
    /*************************************************
     * Function : clear the table
     *************************************************/
    private void clear() {        
        tabla1.setValue(Shared.getMessage("Group"), "");
        tabla1.setValue(Shared.getMessage("Name"), "");
        tabla1.setValue(Shared.getMessage("Description"), "");
    }
    
    /*************************************************
     * Function : get a numeric value from table
     *************************************************/
    private double getNumber(String name) throws Exception {
        try {
            // A non-numeric value such as "12,5" becomes an Exception whose message has %1
            // replaced by the field label. A null value instead raises the NullPointerException
            // from Double.parseDouble, which is not caught here.
            return Double.parseDouble((String) tabla1.getValue(name));
        } catch (NumberFormatException ex) {
            throw new Exception(Shared.getMessage("Number format error in field %1").replace("%1", name));
        }        
    }
    
    /*************************************************
     * Function : return the date into date string format
     * @param timestamp
     *************************************************/
    private String getTimestamp(long timestamp) {
        // Zero means no update time is recorded, so the row is left blank instead of showing the
        // epoch.
        if (timestamp == 0)
            return "";
        
        // A new formatter is built on each call, in the configured locale. format receives the
        // long as epoch milliseconds and yields day/month/year with 24-hour hours:minutes:seconds.
        SimpleDateFormat formato1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Shared.configuration.getLocale());
        return formato1.format(timestamp);
        
    }
    
}
