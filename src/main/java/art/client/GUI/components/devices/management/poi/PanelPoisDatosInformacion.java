/*
 * Shows one point of interest as a form above a small map, and turns the form back into a
 * PoiInformation. reload(Poi) fills every row from the device, rebuilds the server and symbol
 * combo lists, and points the map at that single device. getPoi() reads the same rows back and
 * maps the chosen symbol description to its identifier through lSymbolIdentification. editable()
 * switches the form and the map between viewing and editing; while editing, a reload of the Poi
 * already shown is ignored so typed values are kept. When the map reports a new position through
 * mapListener, its center is written into the Latitude and Longitude rows.
 */
package art.client.GUI.components.devices.management.poi;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.Maps.Listener.LayoutMapListener;
import art.client.Maps.Listener.MapTileListener;
import art.client.Maps.Model.Maps.MapTileGeneralData;
import art.client.Maps.View.Maps.Map;
import art.client.Maps.View.Maps.MapTileGeneralDevices;
import art.client.controllers.ControllerServer;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatColorPicker;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatPopupMenu;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.colorpicker.model.ColorModel;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.Device;
import art.library.model.devices.poi.Poi;
import art.library.model.devices.poi.PoiInformation;
import art.library.osm.OSM;
import art.library.osm.geom.PointGEO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

public class PanelPoisDatosInformacion extends ArticPanel{

    /**
     * Parses the Creation Date text in getPoi; the pattern is the same one getTimestamp formats
     * with, so a date shown by reload parses back to the same second.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",Shared.configuration.getLocale());
    /**
     * Rows are addressed by their translated label, so every lookup must pass the same
     * Shared.getMessage key that was used when the row was added.
     */
    private FlatTableInput tabla1 = null;
    private FlatButton buttonClear = null;
    private FlatPanel panel1 = null;
    private FlatSplitPane split1 = null;

    /**
     * Set by editable(); while true, reload(Poi) skips a refresh for the Poi that is already
     * shown.
     */
    private boolean editionMode = false;

    /**
     * Device currently on the form and the map; replaced by reload(Poi) and by clear(), which also
     * runs after a failed reload.
     */
    public Poi poi = null;
    public MapTileGeneralDevices map = null;
    /**
     * Created at field initialisation so it already exists when createMap registers it during
     * construction.
     */
    public MapTileListener mapListener = new MyMapTileListener();


    private FlatButton buttonSymbolColor = null;

    /**
     * Symbol identifiers in the same order as the Symbol combo entries, so getPoi can turn the
     * selected combo index into an identifier.
     */
    List<String> lSymbolIdentification = null;
    List<String> lSymbolDescription = null;

    public PanelPoisDatosInformacion(ArticWindow window){
        super(window);
        inicializar();
    }

    @Override
    public void reload(){
    }

    @Override
    public void grants(){
    }

    @Override
    public void help(){
    }

    @Override
    public void timer(){
    }

    @Override
    public void print(){
    }

    @Override
    public void edit(boolean value){
    }

    @Override
    public void selection(){
    }

    @Override
    public void deselection(){
    }


    /**
     * Builds the form rows, the Clear button panel and a vertical split with the form on top and
     * the map below, then wires the events. Row order here is the display order, and events()
     * needs the Symbol Color row to exist already.
     */
    private void inicializar(){
        tabla1 = new FlatTableInput(200);
        tabla1.addTitle(Shared.getMessage("Information"),24);

            List<String> lServerName = Shared.model.getControllerNames(Poi.class.getName());
        tabla1.addComboBox(Shared.getMessage("Server"),lServerName.toArray(),22);
        tabla1.addTextField(Shared.getMessage("Last update"),22);
        tabla1.addTextField(Shared.getMessage("Group"),22);
        tabla1.addTextField(Shared.getMessage("Name"),22);
        tabla1.addTextField(Shared.getMessage("Mnemonic"),22);
        tabla1.addTextField(Shared.getMessage("Location"),22);
        // Latitude and longitude accept one degree beyond the configured map bounds, e.g. a
        // latitudeMin of 40 allows values down to 39.
        tabla1.addNumericTextField(Shared.getMessage("Latitude"),Shared.configuration.gis.map.latitudeMin-1,Shared.configuration.gis.map.latitudeMax+1,22);
        tabla1.addNumericTextField(Shared.getMessage("Longitude"),Shared.configuration.gis.map.longitudeMin-1,Shared.configuration.gis.map.longitudeMax+1,22);
        tabla1.addTextField(Shared.getMessage("Owner"),22);
        tabla1.addTextField(Shared.getMessage("Phone Number"),22);
        tabla1.addTextField(Shared.getMessage("Radio Number"),22);
        tabla1.addTextField(Shared.getMessage("Creation Date"),22);

            List<String> symbolNames = Shared.model.modelDevices.getSymbolsNames(Poi.class.getName());



            // Descriptions are the translated texts shown in the combo; identifiers keep the raw
            // names at the same index.
            lSymbolDescription = new ArrayList<>();
            lSymbolIdentification = new ArrayList<>();

            for (String symbolName : symbolNames) {
                lSymbolDescription.add(Shared.getMessage(symbolName));
                lSymbolIdentification.add(symbolName);
            }

        tabla1.addComboBox(Shared.getMessage("Symbol"),lSymbolDescription.toArray(),22);
        tabla1.addButton(Shared.getMessage("Symbol Color"),"",24);
        tabla1.addTextArea(Shared.getMessage("Description"),88);

        // The form starts read-only; editable() unlocks it.
        tabla1.setEditable(false);
        tabla1.revalidate();

        panel1 = new FlatPanel();
        buttonClear = new FlatButton(Shared.getMessage("&Clear"));
        buttonClear.getLook().horizontalTextPosition = SwingConstants.CENTER;
        buttonClear.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonClear.revalidate();
        panel1.setLayout(new BorderLayout());
        panel1.setRaisedBorder(1,0,0,0);
        panel1.add(buttonClear,BorderLayout.CENTER);
        panel1.setPreferredSize(new Dimension(36,36));

        split1 = new FlatSplitPane();
        split1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        split1.setOneTouchExpandable();
        split1.changeDividerSize(16);
        split1.setPreferredSize(new Dimension(0, 0));
        split1.setMinimumSize(new Dimension(0, 0));
        split1.setTopComponent(tabla1.getScrollPane());
        split1.setBottomComponent(createMap());

        setLayout(new BorderLayout());
        setRaisedBorder(0,1,0,0);
        add(split1,BorderLayout.CENTER);

        events();
    }


    /**
     * Creates the OSM-backed map limited to the configured bounds and zoom range, starting in pan
     * mode at the default center, and registers mapListener so position changes reach the form.
     */
    private MapTileGeneralDevices createMap(){
        map = new MapTileGeneralDevices(window,new OSM());
        map.data.name = Shared.configuration.gis.map.name;



        map.setOperation(MapTileGeneralData.OPERATION_MAP_PAN);


        map.setDefaultLocationCenter(Shared.configuration.gis.map.defaultLatitude,
                                     Shared.configuration.gis.map.defaultLongitude,
                                     Shared.configuration.gis.map.defaultZoom);

        map.setLocationMin(Shared.configuration.gis.map.latitudeMin, Shared.configuration.gis.map.longitudeMin);
        map.setLocationMax(Shared.configuration.gis.map.latitudeMax, Shared.configuration.gis.map.longitudeMax);
        map.setZoomMin(Shared.configuration.gis.map.zoomMin);
        map.setZoomMax(Shared.configuration.gis.map.zoomMax);
        map.setTimeZoom(Shared.configuration.gis.map.zoomTime);


        map.setMinimumSize(new Dimension(0, 0));
        map.data.visibleTileApproach = false;

        map.addListener(mapListener);

        return map;
    }


    /**
     * Fetches the button created for the Symbol Color row and styles it as a flat swatch; its
     * background color is the value getPoi later stores as the symbol color.
     */
    private void events(){

        buttonSymbolColor = (FlatButton)tabla1.getComponentValue(Shared.getMessage("Symbol Color"));
        buttonSymbolColor.getLook().opaque = true;
        buttonSymbolColor.getLook().border = false;
        buttonSymbolColor.getLook().borderRollover = false;
        buttonSymbolColor.getLook().borderSelected = false;
        buttonSymbolColor.getLook().borderThickness = 0;
        buttonSymbolColor.revalidate();
        buttonSymbolColor.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e){
                FlatButton button = (FlatButton)e.getSource();
                FlatColorPicker colorPicker = new FlatColorPicker(true,true);
                // Each color change in the picker repaints the swatch at once, with no separate
                // confirm step.
                colorPicker.addColorListener((ColorModel color) -> {
                    button.getLook().colorBackground = color.getColor();
                    button.revalidate();
                });
                colorPicker.setColor(buttonSymbolColor.getLook().colorBackground);
                FlatPopupMenu popupColor = new FlatPopupMenu();
                popupColor.setPreferredSize(new Dimension(564,248));
                popupColor.add(colorPicker);
                // Places the popup below the button with its right edge on the button's right
                // edge, since x is the button width minus the 564 pixel popup width.
                popupColor.show(buttonSymbolColor,buttonSymbolColor.getWidth()-564,buttonSymbolColor.getHeight());
            }
        });


        buttonClear.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt){
                clear();
            }
        });
    }



    /**
     * Every row follows value except Last update, which stays read-only because it comes from the
     * device timestamp; the Clear panel and the map follow the same flag.
     */
    public void editable(boolean value){
        editionMode = value;
        tabla1.setEditable(value);
        tabla1.setEditable(Shared.getMessage("Last update"),false);
        panel1.setVisible(value);
        map.edit(value);
    }

    /**
     * Refreshes the form from poi unless editing is on and poi is the same object already shown (a
     * reference comparison). Any exception while filling clears the form and shows a blank default
     * Poi instead.
     */
    public void reload(Poi poi){
        try{
            DecimalFormat frm = new DecimalFormat("0.00000");
            if (!editionMode || this.poi != poi){

                PoiInformation information = poi.getDeviceInformation();

                List<String> lServerName = Shared.model.getControllerNames(Poi.class.getName());
                FlatComboBox comboBoxServer = (FlatComboBox)tabla1.getComponentValue(Shared.getMessage("Server"));
                // The server list is read again on each reload, so controllers that appeared after
                // construction are offered.
                comboBoxServer.setModel(new DefaultComboBoxModel(lServerName.toArray()));
                // The server is shown by its configured name, found through the address and port
                // stored in the information.
                String serverName = Shared.model.getController(information.serverAddress, information.serverPort).getConfiguration().name;
                tabla1.setValue(Shared.getMessage("Server"), serverName);


                tabla1.setValue(Shared.getMessage("Last update"),getTimestamp(poi.getLastTimestampInformationUpdate()));
                tabla1.setValue(Shared.getMessage("Group"), information.group);
                tabla1.setValue(Shared.getMessage("Name"), information.name);
                tabla1.setValue(Shared.getMessage("Mnemonic"), information.menmonic);
                tabla1.setValue(Shared.getMessage("Location"), information.location);
                tabla1.setValue(Shared.getMessage("Latitude"), information.latitude);
                tabla1.setValue(Shared.getMessage("Longitude"), information.longitude);
                tabla1.setValue(Shared.getMessage("Owner"), information.owner);
                tabla1.setValue(Shared.getMessage("Phone Number"), information.phoneNumber);
                tabla1.setValue(Shared.getMessage("Radio Number"), information.radioNumber);

                tabla1.setValue(Shared.getMessage("Creation Date"), getTimestamp(information.getCreationTimestamp()));

                tabla1.setValue(Shared.getMessage("Description"),information.description);


                // Only the descriptions are rebuilt here; getPoi still maps the selected index
                // through lSymbolIdentification from construction, so both lists rely on the same
                // symbol order.
                List<String> lSymbolName = Shared.model.modelDevices.getSymbolsNames(Poi.class.getName());

                lSymbolDescription = new ArrayList<>();
                for (String symbolName : lSymbolName) {
                    lSymbolDescription.add(Shared.getMessage(symbolName));
                }

                FlatComboBox comboBoxSymbol = (FlatComboBox)tabla1.getComponentValue(Shared.getMessage("Symbol"));
                comboBoxSymbol.setModel(new DefaultComboBoxModel(lSymbolDescription.toArray()));
                tabla1.setValue(Shared.getMessage("Symbol"), Shared.getMessage(information.symbol));

                // symbolColor is an RGB int; a failure here is only printed, so the rest of the
                // form still loads.
                try {
                    buttonSymbolColor.getLook().colorBackground = new Color(information.symbolColor);
                    buttonSymbolColor.revalidate();
                }
                catch (Exception e){
                    e.printStackTrace();
                }


                // Stored only after all rows were set, so the editing check in later reloads
                // compares against a fully loaded device.
                this.poi = poi;

                // The map shows only this device: its geometry device and its device list are both
                // set to it before centering and reloading.
                map.getGeometryDevice().device = this.poi;
                map.ldevice = new ArrayList(Arrays.asList(new Device[]{this.poi}));

                map.setLocation(poi);
                map.reload();
            }
        }
        catch (Exception e){
            this.poi = null;
            clear();
        }
    }

    /**
     * Writes a group chosen elsewhere into the Group row; if that fails the whole form is cleared.
     */
    public void selectedGroup(String group){
        try{
            tabla1.setValue(Shared.getMessage("Group"),group);
        }
        catch (Exception e){
            clear();
        }
    }


    /**
     * Builds a new PoiInformation from the current form values. The identifier is the Poi simple
     * class name, a dot and the entered name, e.g. name Lamp gives Poi.Lamp. Latitude, longitude
     * and creation date fall back to 0 when their text does not parse; errors in the server lookup
     * or the symbol mapping are not caught and reach the caller.
     */
    public PoiInformation getPoi() throws Exception{


        PoiInformation information = new PoiInformation();

        String serverName = (String)tabla1.getValue(Shared.getMessage("Server"));
        ControllerServer controller = Shared.model.getControllerByName(serverName);
        information.serverAddress = controller.getConfiguration().address;
        information.serverPort = controller.getConfiguration().port;


        information.group = (String)tabla1.getValue(Shared.getMessage("Group"));
        information.name = (String) tabla1.getValue(Shared.getMessage("Name"));
        information.setIdentifier(Poi.class.getSimpleName()+"."+information.name);
        information.menmonic = (String) tabla1.getValue(Shared.getMessage("Mnemonic"));
        information.location = (String) tabla1.getValue(Shared.getMessage("Location"));

        try{
            information.latitude = Double.parseDouble((String) tabla1.getValue(Shared.getMessage("Latitude")));
        }
        catch (Exception e){
            information.latitude = 0;
        }

        try{
            information.longitude = Double.parseDouble((String) tabla1.getValue(Shared.getMessage("Longitude")));
        }
        catch (Exception e){
            information.longitude = 0;
        }


        information.owner = (String) tabla1.getValue(Shared.getMessage("Owner"));
        information.phoneNumber = (String) tabla1.getValue(Shared.getMessage("Phone Number"));
        information.radioNumber = (String) tabla1.getValue(Shared.getMessage("Radio Number"));

        try{
            // An empty Creation Date, which is how getTimestamp shows 0, fails to parse and so is
            // stored as 0 again.
            information.setCreationTimestamp(sdf.parse((String) tabla1.getValue(Shared.getMessage("Creation Date"))).getTime());
        }
        catch (Exception e){
            information.setCreationTimestamp(0);
        }

        // No symbol selected gives index -1, and List.get then throws IndexOutOfBoundsException.
        information.symbol = lSymbolIdentification.get(tabla1.getValueIndex(Shared.getMessage("Symbol")));
        // Stored as the swatch's ARGB int from getRGB.
        information.symbolColor = buttonSymbolColor.getLook().colorBackground.getRGB();
        information.description = (String) tabla1.getValue(Shared.getMessage("Description"));


        return information;
    }

    /**
     * Empties the text rows, resets the coordinates to the configured default center and replaces
     * poi with a fresh Poi at that center using the Other symbol. The map is then recentred on
     * that Poi, so it no longer shows the previous device.
     */
    private void clear(){
        tabla1.setValue(Shared.getMessage("Last update"),"");
        tabla1.setValue(Shared.getMessage("Group"),"");
        tabla1.setValue(Shared.getMessage("Name"),"");
        tabla1.setValue(Shared.getMessage("Mnemonic"),"");
        tabla1.setValue(Shared.getMessage("Location"),"");

        tabla1.setValue(Shared.getMessage("Latitude"), Shared.configuration.gis.map.defaultLatitude);
        tabla1.setValue(Shared.getMessage("Longitude"), Shared.configuration.gis.map.defaultLongitude);

        tabla1.setValue(Shared.getMessage("Owner"),"");
        tabla1.setValue(Shared.getMessage("Phone Number"),"");
        tabla1.setValue(Shared.getMessage("Radio Number"),"");

        tabla1.setValue(Shared.getMessage("Creation Date"),"");

        tabla1.setValue(Shared.getMessage("Symbol"),"");
        tabla1.setValue(Shared.getMessage("Description"),"");

        poi = new Poi();
            poi.information = new PoiInformation();
            poi.information.latitude = Shared.configuration.gis.map.defaultLatitude;
            poi.information.longitude = Shared.configuration.gis.map.defaultLongitude;
            poi.information.symbol = "Other";

        map.getGeometryDevice().device = poi;
        map.ldevice = new ArrayList(Arrays.asList(new Device[]{poi}));

        map.setLocation(poi);
        map.reload();
    }

    /**
     * Turns a NumberFormatException into an Exception whose message puts the field name in place
     * of %1 in the translated text.
     */
    private double getNumber(String name) throws Exception{
        try{
            return Double.parseDouble((String)tabla1.getValue(name));
        }
        catch (NumberFormatException e){
            throw new Exception(Shared.getMessage("Number format error in field %1").replace("%1",name));
        }
    }

    /**
     * 0 means no value and is shown as an empty string; any other value is formatted as epoch
     * milliseconds with the same pattern sdf parses.
     */
    private String getTimestamp(long timestamp){
        if (timestamp==0){
            return "";
        }

        SimpleDateFormat formato1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",Shared.configuration.getLocale());
        return formato1.format(timestamp);
    }


    /**
     * In selectedMap, map refers to the enclosing panel's map. A Control click on that map toggles
     * its selection, a plain click selects it, and a plain click on another map deselects it.
     */
    private class MyLayoutMapListener extends LayoutMapListener{

        public void newMapLayout(byte type){
        }

        public void newMap(Map map){
        }

        public void removeMap(Map map){
            System.out.println("");
        }

        public void selectedMap(Map selected,boolean isControlDown){
            System.out.println("");
            if (map == selected){
                if (isControlDown){
                    map.setUserSelected(!map.isUserSelected());
                } else{
                    map.setUserSelected(true);
                }
            } else{
                if (!isControlDown){
                    map.setUserSelected(false);
                }
            }
        }

        @Override
        public void selectedDevices(ArrayList<Device> listDevices, byte selectedMode) {
            System.out.println("");
        }
    }

    /**
     * Receives map events; position copies the reported center into the Latitude and Longitude
     * rows.
     */
    class MyMapTileListener extends MapTileListener{

        public MyMapTileListener(){
        }

        @Override
        public void position(PointGEO center){
            tabla1.setValue(Shared.getMessage("Latitude"), center.getLatitude());
            tabla1.setValue(Shared.getMessage("Longitude"), center.getLongitude());
        }

        @Override
        public void selected(List<Device> devices) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public void repaintApproach() {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
