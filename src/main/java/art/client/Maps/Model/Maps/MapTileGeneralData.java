/*
 * Holds the settings and live state of one tile map: the settings fields (name, default view, zoom
 * limits, fonts, icon paths) carry no @JsonIgnore, while view offsets, mouse state, menus and
 * selections are marked @JsonIgnore so Jackson skips them. The screen-conversion methods add the
 * x1/y1 offsets to a pixel and hand the result to OSM.mercator at a zoom level. Layer and
 * device-type visibility live in hashtables keyed by identifier or class name. These tables feed
 * the text summaries, the WMS URL builder and the device hit test. A history list with a cursor
 * records view snapshots for stepping back and forth, and the pan/tilt/zoom rectangles are
 * hit-tested against mouse positions.
 */
package art.client.Maps.Model.Maps;

import art.client.Maps.View.Maps.MapTileApproach;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton3;
import art.library.gui.flat.FlatMenu;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatMenuItemCheck;
import art.library.gui.flat.FlatMenuItemRadio;
import art.library.gui.flat.FlatPopupMenu;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceSymbol;
import art.library.model.transactions.client.MapTileGeneralConfigurationData;
import art.library.osm.Layer;
import art.library.osm.OSM;
import art.library.osm.externalLayers.ExternalLayer;
import art.library.osm.geom.PointGEO;
import art.library.osm.geom.RectangleGEO;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

@JsonRootName("maptiledata")
public class MapTileGeneralData {
    //config General Data
    public String name = "Map";
    public double defaultLatitude = 0;
    public double defaultLongitude = 0;
    public int defaultZoom = 12;

    public double latitude = 0;                //Centro de la ventana
    public double longitude = 0;
    public int zoom = 0;

    public int tileSecurity = 2;
    public List<Layer> layers = null;
    /**
     * Raw table whose values getExternalLayersVisible casts to ExternalLayer, so every value
     * stored here must be an ExternalLayer; its keys are never read there.
     */
    public Hashtable externalLayers = new Hashtable();

    public double latitudeMin = 0;
    public double longitudeMin = 0;
    public double latitudeMax = 0;
    public double longitudeMax = 0;
    public int zoomMin = 13;
    public int zoomMax = 18;
    public long zoomTime = 1500;

    public double rotationAngle = 0;

    public String fontName = "Segoe";
    public int fontType = Font.PLAIN;
    public int fontSize = 12;
    public boolean visibleTileApproach = true;
    public boolean visibleLocationInformation = true;
    public boolean userSelected = false;
    public String menuButtonIcon = "data/art.client/icons/16x16/menu13.png";
    public String measureIcon = "data/art.client/icons/24x24/measure6.png";
    public String measureCircleIcon = "data/art.client/icons/24x24/compass48.png";
    public String measurePolilineIcon = "data/art.client/icons/24x24/network38.png";
    public String navigationMapIcon = "data/art.client/icons/24x24/to.png";
    public String zoomWindowIcon = "data/art.client/icons/24x24/zoom6.png";
    public String zoomWindowMapIcon = "data/art.client/icons/24x24/roadmap1.png";
    public String rotationIcon = "data/art.client/icons/24x24/button27.png";
    public String restoreIcon = "data/art.client/icons/24x24/house170.png";
    public String layersIcon = "data/art.client/icons/24x24/layer11.png";
    public String locationMapIcon = "data/art.client/icons/24x24/earth16.png";
    public String locationInformationIcon = "data/art.client/icons/24x24/placeholder44.png";
    public String windowConfigIcon = "data/art.client/icons/24x24/wrench87.png";
    public String window1x1Icon = "data/art.client/icons/24x24/window32.png";
    public String window2x1Icon = "data/art.client/icons/24x24/window29.png";
    public String window1x2Icon = "data/art.client/icons/24x24/window31.png";
    public String window2x2Icon = "data/art.client/icons/24x24/window30.png";
    public String mapTabIcon = "data/art.client/icons/24x24/website1.png";
    public String mapAddIcon = "data/art.client/icons/24x24/add171.png";
    public String mapRemoveIcon = "data/art.client/icons/24x24/remove171.png";
    public String navigationIcon = "data/art.client/icons/24x24/map49.png";
    public String emptyIcon = "data/art.client/icons/16x16/empty2.png";
    public String informationIcon = "data/art.client/icons/24x24/info31.png";
    public String centerIcon = "data/art.client/icons/24x24/situation.png";
    public String travelIcon = "data/art.client/icons/24x24/distance1.png";
    public String deshacerIcon = "data/art.client/icons/24x24/turn4.png";
    public String rehacerIcon = "data/art.client/icons/24x24/turn3.png";

    @JsonIgnore
    public boolean editing = false;
    
    @JsonIgnore
    public boolean editingMacro = false; //True cuando se está editando una macro.
    @JsonIgnore
    public OSM osm;
    @JsonIgnore
    public MapTileApproach mapTileApproach = null;
    @JsonIgnore
    public Rectangle rectangleTileApproach = null;
    /**
     * Map operations use codes 0 to 4 and drawing operations use 101 and up; suboperation only has
     * meaning together with the drawing operation currently set here.
     */
    @JsonIgnore
    public byte operation = OPERATION_NOTHING;
    @JsonIgnore
    public byte suboperation = 0;
    @JsonIgnore
    public boolean operationApproach = false;
    @JsonIgnore
    public boolean operationMenu = false;
    /**
     * x1 and y1 are added to every screen coordinate in the conversion methods, so they must hold
     * the map origin in world pixels at the current zoom before any conversion is called.
     */
    @JsonIgnore
    public double x1 = 0;
    @JsonIgnore
    public double y1 = 0;
    @JsonIgnore
    public double x2 = 0;
    @JsonIgnore
    public double y2 = 0;
    @JsonIgnore
    public double centerx = 0;
    @JsonIgnore
    public double centery = 0;
    @JsonIgnore
    public PointGEO cursorGEO = null;
    @JsonIgnore
    public int mousePressedX;
    @JsonIgnore
    public int mousePressedY;
    @JsonIgnore
    public Point mouseMoved;
    @JsonIgnore
    public int tmx = 0;
    @JsonIgnore
    public int tmy = 0;
    @JsonIgnore
    public int xMapApproach = 0;
    @JsonIgnore
    public int yMapApproach = 0;
    @JsonIgnore
    public Rectangle zoomWindow = null;
    @JsonIgnore
    public FlatMenuItemRadio[] itemZooms = null;
    @JsonIgnore
    public FlatMenuItemCheck itemLocationMap = null;
    @JsonIgnore
    public FlatMenuItemCheck itemLocationInformation = null;
    @JsonIgnore
    public FlatMenuItem[] itemMapLayout = null;
    @JsonIgnore
    public FlatMenuItem[] itemTabLayout = null;
    /**
     * Keyed by layer identifier with the Layer as value; both initialise methods replace this
     * table rather than clearing it.
     */
    @JsonIgnore
    public Hashtable visibleLayersHash = null;
    @JsonIgnore
    public String selectedLayers = "";
    @JsonIgnore
    public String selectedDevicesTypes = "";
    @JsonIgnore
    public FlatButton3 menuButton = null;
    @JsonIgnore
    public FlatPopupMenu popupMenu = null;
    //Lista de objetos a mostrar
    @JsonIgnore
    public Hashtable<String, FlatMenuItemCheck> visibleDevicesTypes = null;
    @JsonIgnore
    public Hashtable<String, Object> visibleDevicesTypesAlreadyLoaded = null;
    @JsonIgnore
    public FlatMenu menuMapDistribution;
    @JsonIgnore
    public FlatMenu menuMapInformation;
    @JsonIgnore
    public FlatMenu menuLayers;
    @JsonIgnore
    public FlatMenu menuMapLayers;
    @JsonIgnore
    public FlatMenu menuDevices = null;

    @JsonIgnore
    public FlatMenuItem menuDeshacer = null;
    @JsonIgnore
    public FlatMenuItem menuRehacer = null;
    @JsonIgnore
    public int newZoom = -1;
    @JsonIgnore
    public ArrayList<Device> listSelectedDevices = new ArrayList<Device>();
    @JsonIgnore
    public ArrayList<Device> listSelectedDevicesPopup = new ArrayList<Device>();
    @JsonIgnore
    public ArrayList<Device> listMarkedDevices = new ArrayList<Device>();

    /**
     * Seeds layer visibility from each layer's own isVisible flag rather than from a saved
     * configuration.
     */
    public MapTileGeneralData() {
        initialise();
    }

    /**
     * Seeds visibility from a stored configuration instead of from the layers' own flags.
     */
    public MapTileGeneralData(MapTileGeneralConfigurationData mapConfigurationData) {
        initialise(mapConfigurationData);
    }

    /**
     * Replaces all lookup tables with fresh empty ones, so anything put in them earlier is
     * dropped; device types start with none visible.
     */
    public void initialise() {
        layers = OSM.getLayers();
        visibleLayersHash = new Hashtable();
        visibleDevicesTypes = new Hashtable();
        visibleDevicesTypesAlreadyLoaded = new Hashtable();

        cursorGEO = new PointGEO(0.0, 0.0);
        zoomWindow = new Rectangle(0, 0, 0, 0);
        for (Layer layer : OSM.getLayers()) {
            if (layer.isVisible()) {
                visibleLayersHash.put(layer.getIdentifier(), layer);
            }
        }
    }

    /**
     * Only layers present in OSM.getLayers() are kept, so a configured identifier with no matching
     * layer is silently dropped. For device types only the keys of the configuration are used, and
     * each one gets a new empty FlatMenuItemCheck as its value.
     */
    public void initialise(MapTileGeneralConfigurationData mapConfigurationData) {
        layers = OSM.getLayers();
        visibleLayersHash = new Hashtable();
        visibleDevicesTypes = new Hashtable();
        visibleDevicesTypesAlreadyLoaded = new Hashtable();
        cursorGEO = new PointGEO(0.0, 0.0);
        zoomWindow = new Rectangle(0, 0, 0, 0);

        for (int i = 0; i < layers.size(); i++) {
            if (mapConfigurationData.visibleLayersHash.containsKey(layers.get(i).getIdentifier())) {
                visibleLayersHash.put(layers.get(i).getIdentifier(), layers.get(i));
            }
        }
        Iterator<String> i = mapConfigurationData.visibleDevicesTypes.keySet().iterator();
        while (i.hasNext()) {
            String next = i.next();
            visibleDevicesTypes.put(next, new FlatMenuItemCheck());
        }
    }

    public void addDevice(Device device) {
        System.out.println("addDevice" + device.toString());
    }

    //Medidas de pantalla del mundo del mundo de dibujado
    //que es igual a la posicion del mapa en coordenadas de pantalla
    public Point2D.Double screenToSCREEN(int x, int y) {
        // Turns a window pixel into a world pixel by adding the map origin; for example x=10 with
        // x1=1000 gives 1010.
        return new Point2D.Double(x + x1, y + y1);
    }

    public Point2D.Double screenToOSM(int x, int y, int zoom) {
        // Round trip through latitude and longitude, so the x1/y1 offsets still belong to the
        // current view even when a different zoom is passed; the result is the same geographic
        // point expressed in pixel units at the requested zoom.
        PointGEO P = screenToGEOM(x, y, zoom);
        return new Point2D.Double(P.getX(zoom), P.getY(zoom));
    }

    //Medidas Geométricas
    public PointGEO screenToGEOM(int x, int y) {
        // The sum is cast to int before projecting, so any fractional part of the offset is
        // truncated; this overload always uses the current zoom field.
        double latitude = OSM.mercator.YToLatitude((int) (y + y1), zoom);
        double longitude = OSM.mercator.XToLongitude((int) (x + x1), zoom);
        return new PointGEO(latitude, longitude);
    }

    /**
     * Same as the overload above but projects at the given zoom while still using the current
     * view's offsets.
     */
    public PointGEO screenToGEOM(int x, int y, int zoom) {
        double latitude = OSM.mercator.YToLatitude((int) (y + y1), zoom);
        double longitude = OSM.mercator.XToLongitude((int) (x + x1), zoom);
        return new PointGEO(latitude, longitude);
    }

    /**
     * All visible top-level identifiers come first, in OSM.getLayers() order, followed by the
     * sublayers of each visible layer. For example, with visible A and C where A has sublayers a1
     * and a2, the result is [A, C, a1, a2].
     */
    public String[] geVisibleLayersSublayers() {
        List<String> capas = new ArrayList<>();
        List<Layer> layers = OSM.getLayers();
        // Membership is tested with List.contains, so it relies on the Layer objects' equals;
        // ordering comes from the OSM list, not from the hashtable.
        List<Layer> visibleLayers = new ArrayList<>(this.visibleLayersHash.values());

        for (int i = 0; i < layers.size(); i++) {
            if (visibleLayers.contains(layers.get(i))) {
                capas.add(layers.get(i).getIdentifier());
            }
        }
        for (int i = 0; i < layers.size(); i++) {
            if (visibleLayers.contains(layers.get(i))) {
                for (int j = 0; j < layers.get(i).sublayers.size(); j++) {
                    capas.add(layers.get(i).sublayers.get(j).getIdentifier());
                }
            }
        }
        return capas.toArray(new String[capas.size()]);
    }

    //proporciona las URL base de las peticiones WMS de las capas externas visibles, agrupadas por servidor
    public String[] getExternalLayersVisible() {
        Hashtable httpHash = new Hashtable();
        Hashtable layerHash = new Hashtable();
        Hashtable styleHash = new Hashtable();
        Hashtable versionHash = new Hashtable();
        List<ExternalLayer> listExternalLayers = new ArrayList<>();

        Enumeration enm = this.externalLayers.elements();
        while (enm.hasMoreElements()) {
            ExternalLayer externalLayer = (ExternalLayer) enm.nextElement();
            listExternalLayers.add(externalLayer);
        }

        for (int i = 0; i < listExternalLayers.size(); i++) {
            // Style and WMS version are taken from the first layer met for each server; later
            // layers on the same server only add their layer names.
            if (!httpHash.containsKey(listExternalLayers.get(i).getUrlConnection())) {
                httpHash.put(listExternalLayers.get(i).getUrlConnection(), listExternalLayers.get(i).getUrlConnection());
                layerHash.put(listExternalLayers.get(i).getUrlConnection(), listExternalLayers.get(i).getLayers());
                styleHash.put(listExternalLayers.get(i).getUrlConnection(), listExternalLayers.get(i).getStyles());
                versionHash.put(listExternalLayers.get(i).getUrlConnection(), listExternalLayers.get(i).getWmsVersion());
            } else {
                // Appends with a comma, so layers "roads" then "rivers" on one server become
                // LAYERS=roads,rivers.
                layerHash.put(listExternalLayers.get(i).getUrlConnection(), layerHash.get(listExternalLayers.get(i).getUrlConnection()) + "," + listExternalLayers.get(i).getLayers());
            }
        }
        // Hashtable enumeration order is unspecified, so the order of the returned URLs can differ
        // between calls.
        Enumeration enmHttp = httpHash.elements();
        List<String> result = new ArrayList<>();
        while (enmHttp.hasMoreElements()) {
            String http = (String) enmHttp.nextElement();
            String layer = (String) layerHash.get(http);
            String style = (String) styleHash.get(http);
            String version = (String) versionHash.get(http);
            // The URL ends with "BBOX=" so that getWMSURL can append the corner coordinates
            // directly.
            String url
                    = http + "?REQUEST=GetMap&LAYERS="+ layer + "&STYLES=&"
                    + style
                    + "VERSION=" + version
                    + "&WIDTH=" + OSM.tileSize
                    + "&HEIGHT=" + OSM.tileSize
                    + "&FORMAT=image/png&TRANSPARENT=TRUE&EXCEPTIONS=xml&SERVICE=WMS&CRS=EPSG:4326&BBOX=";
            result.add(url);
        }
        return result.toArray(new String[0]);
    }

    //proporciona la URL necesaria para descargar un mapa
    public String getWMSURL(String url, double latitude1, double longitude1, double latitude2, double longitude2) {
        double minLatitude = Math.min(latitude1, latitude2);
        double maxLatitude = Math.max(latitude1, latitude2);
        double minLongitude = Math.min(longitude1, longitude2);
        double maxLongitude = Math.max(longitude1, longitude2);

        return url + minLatitude + "," + minLongitude + "," + maxLatitude + "," + maxLongitude;
    }

    /**
     * Every identifier is preceded by ";", so a non-empty result starts with ";" and an empty
     * table gives "". The order follows the hashtable.
     */
    public String getTextVisibleLayers() {
        ArrayList<Layer> visibleLayers = new ArrayList<>(this.visibleLayersHash.values());
        String result = new String();
        for (Layer layer : visibleLayers) {
            result = result + ";" + layer.getIdentifier();
        }
        return result;
    }

    /**
     * Rebuilds all server URLs on every call and joins them with the same leading-";" format.
     */
    public String getTextExternalVisibleLayers() {
        String result = new String();

        for (String layer : getExternalLayersVisible()) {
            result = result + ";" + layer;
        }
        return result;
    }

    /**
     * Reads each menu item's own name, not the hashtable key, so an item without a name set
     * contributes whatever getName returns for it.
     */
    public String getTextSelectedDevicesTypes() {
        String result = new String();
        List<FlatMenuItemCheck> deviceLayers = new ArrayList<>(this.visibleDevicesTypes.values());

        for (FlatMenuItemCheck item : deviceLayers) {
            result = result + ";" + item.getName();
        }
        return result;
    }

    /**
     * Finds visible-type devices hit by the geographic rectangle R or the screen point, and also
     * adds them to the shared selection (select true) or removes them from it (select false).
     * Devices that are not hit are never touched in the shared selection.
     */
    public ArrayList<Device> getSelectedDevices(RectangleGEO R, int screenx, int screeny, boolean select) {
        ArrayList<Device> listDevices = new ArrayList<Device>();

        Point2D POSM = screenToOSM(screenx, screeny, zoom);

        // Seleccionar todos los dispositivos
        List<Device> devices = Shared.model.modelDevices.getDevicesListRead();
        // One timestamp is taken for the whole pass, so every device is tested against the same
        // instant.
        long timestamp = System.currentTimeMillis();
        // Seleccionar los dispositivos
        for (Device device : devices) {
            try {
                // The symbol is looked up before the visibility check, so it is fetched even for
                // device types that are then skipped.
                DeviceSymbol deviceSymbol = Shared.model.modelDevices.getSymbol(device.getClassName(), device.getDeviceInformation().symbol, zoom);
                if (this.visibleDevicesTypes.containsKey(device.getClassName())) {
                    boolean selected = device.graphics.isSelected(deviceSymbol, R, POSM, zoom, timestamp);
                    if (selected) {
                        listDevices.add(device);
                        if (select) {
                            Shared.model.modelDevices.mselectedDevice.put(device.getIdentifier(), device);
                        } else {
                            Shared.model.modelDevices.mselectedDevice.remove(device.getIdentifier(), device);
                        }
                    }
                }

            } catch (Exception e) {
            }
        }
        return listDevices;
    }

    public int actualHistory = -1;
    public int maxListHistory = 100;
    public List<MapTileHistory> listHistory = new ArrayList<MapTileHistory>();

    /**
     * Records the current center, zoom, visibility flags and layer sets as a new entry just after
     * the cursor. Any entries beyond the cursor are discarded first, as in browser history.
     */
    public void addHistory() {
        MapTileHistory history = new MapTileHistory();
        history.latitude = latitude;
        history.longitude = longitude;
        history.zoom = zoom;
        history.visibleLocationInformation = visibleLocationInformation;
        history.visibleTileApproach = visibleTileApproach;
        // New lists are built so that later puts or removes in the tables don't alter the
        // snapshot, though the items inside are shared with the live tables.
        history.deviceLayers = new ArrayList<>(visibleDevicesTypes.values());
        history.mapLayers = new ArrayList<>(visibleLayersHash.values());
        history.externalLayers = new ArrayList<>(externalLayers.values());

        int size = listHistory.size();
        // Removes from the end once per entry past the cursor; for example, with size 5 and cursor
        // 2 it removes two entries, leaving 3, then the add makes 4 with cursor 3.
        for (int i = actualHistory + 1; i < size; i++) {
            listHistory.remove(listHistory.size() - 1);
        }

        listHistory.add(history);
        actualHistory++;
    }

    /**
     * Moves the cursor forward; past the end it puts the cursor back on the last entry and returns
     * null, so repeated calls cannot run off the list.
     */
    public MapTileHistory nextHistory() {
        actualHistory++;
        if (actualHistory < listHistory.size()) {
            return listHistory.get(actualHistory);
        } else {
            actualHistory = listHistory.size() - 1;
            return null;
        }
    }

    /**
     * The cursor can drop to -1, where null is returned; it never goes lower.
     */
    public MapTileHistory previousHistory() {
        actualHistory--;
        if (actualHistory < -1) {
            actualHistory = -1;
        }
        if (actualHistory >= 0) {
            return listHistory.get(actualHistory);
        } else {
            return null;
        }
    }

    /**
     * Equals the cursor, so it counts the entries before the current one and is -1 when the list
     * is empty.
     */
    public int getTotalPreviousHistory() {
        return actualHistory;
    }

    public int getTotalNextHistory() {
        // Example: with size 4 and cursor 1, two entries lie ahead.
        return listHistory.size() - actualHistory - 1;
    }

    /**
     * Index 0 counts as having no previous entry, even though previousHistory can still step from
     * 0 to -1.
     */
    public boolean hasPreviousHistory() {
        return (actualHistory > 0);
    }

    public boolean hasNextHistory() {
        return (actualHistory < listHistory.size() - 1);
    }

    //Operaciones
    public static final byte OPERATION_NOTHING = 0;
    public static final byte OPERATION_MAP_PAN = 1;
    public static final byte OPERATION_MAP_ROTATION = 2;
    public static final byte OPERATION_MAP_ZOOMWINDOW = 3;
    public static final byte OPERATION_MAP_CENTER = 4;
    /**
     * Drawing operations each number their suboperations from 0, so the same suboperation value
     * means different steps under different operations.
     */
    public static final byte OPERATION_DRAWPATH = 101;
    public static final byte SUBOPERATION_DRAWPATH_POINT = 0;
    public static final byte SUBOPERATION_DRAWPATH_MOVEPOINT = 1;
    public static final byte SUBOPERATION_DRAWPATH_MOVELINE = 2;
    public static final byte SUBOPERATION_DRAWPATH_PAN = 3;

    public static final byte OPERATION_DRAWCIRCLE = 102;
    public static final byte SUBOPERATION_DRAWCIRCLE_POINT = 0;
    public static final byte SUBOPERATION_DRAWCIRCLE_MOVEPOINT = 1;
    public static final byte SUBOPERATION_DRAWCIRCLE_PAN = 2;

    public static final byte OPERATION_DRAWSECTION = 103;
    public static final byte SUBOPERATION_DRAWSECTION_POINT = 0;
    public static final byte SUBOPERATION_DRAWSECTION_MOVEPOINT = 1;
    public static final byte SUBOPERATION_DRAWSECTION_MOVELINE = 2;
    public static final byte SUBOPERATION_DRAWSECTION_PAN = 3;

    public static final byte OPERATION_SELECT_LOCATION = 104;

    public static final byte OPERATION_DRAWGEOAREA = 105;
    public static final byte SUBOPERATION_DRAWGEOAREA_POINT = 0;
    public static final byte SUBOPERATION_DRAWGEOAREA_MOVEPOINT = 1;
    public static final byte SUBOPERATION_DRAWGEOAREA_MOVELINE = 2;
    public static final byte SUBOPERATION_DRAWGEOAREA_PAN = 3;

    public static final byte OPERATION_DRAWDEVICE = 106;
    public static final byte SUBOPERATION_DRAWDEVICE_POINT = 0;
    public static final byte SUBOPERATION_DRAWDEVICE_MOVEPOINT = 1;
    /**
     * PAN is 3 here as in the other drawing operations, leaving 2 unused for device drawing.
     */
    public static final byte SUBOPERATION_DRAWDEVICE_PAN = 3;
    public static final byte OPERATION_DRAWPOINT = 69;

    // Panel de seleccion
    @JsonIgnore
    public byte panTiltZoomMapOperation = PAN_TILT_ZOOM_MAP_NONE;

    @JsonIgnore
    public Point pointMouseZoomSelector = null;

    @JsonIgnore //posicion vertical de cada nivel de zoom en el selector
    public double[] yzoom = new double[]{};

    public static final byte PAN_TILT_ZOOM_MAP_NONE = 0;
    public static final byte PAN_TILT_ZOOM_MAP_UP = 1;
    public static final byte PAN_TILT_ZOOM_MAP_DOWN = 2;
    public static final byte PAN_TILT_ZOOM_MAP_LEFT = 3;
    public static final byte PAN_TILT_ZOOM_MAP_RIGHT = 4;
    public static final byte PAN_TILT_ZOOM_MAP_HOME = 5;
    public static final byte PAN_TILT_ZOOM_MAP_ZOOM = 6;
    public Rectangle2D leftRectangle = null;
    public Rectangle2D rightRectangle = null;
    public Rectangle2D upRectangle = null;
    public Rectangle2D downRectangle = null;
    public Rectangle2D homeRectangle = null;
    public Rectangle2D zoomArea = null;
    public Rectangle2D zoomSelector = null;

    /**
     * Returns the index of the yzoom entry closest to y, or 0 when the array is empty. Because of
     * the strict comparison, a tie keeps the lower index. For example, yzoom {100, 80, 60} and
     * y=75 give distances 25, 5 and 15, so the result is 1.
     */
    public int getNearestYZoom(double y) {
        if (yzoom.length == 0) {
            return 0;
        }
        double distance = Math.abs(y - yzoom[0]);

        int zoom = 0;
        for (int i = 1; i < yzoom.length; i++) {
            double newDistance = Math.abs(y - yzoom[i]);
            if (newDistance < distance) {
                distance = newDistance;
                zoom = i;
            }
        }
        return zoom;
    }

    /**
     * Tests the areas in a fixed order (left, right, up, down, home, zoom selector), so the first
     * match wins where areas overlap. zoomArea is not tested, and a miss gives
     * PAN_TILT_ZOOM_MAP_NONE.
     */
    public byte getSelectedPanTiltZoomButtonMap(int x, int y) {
        if (leftRectangle != null && leftRectangle.contains(x, y)) {
            return PAN_TILT_ZOOM_MAP_LEFT;
        }
        if (rightRectangle != null && (rightRectangle.contains(x, y))) {
            return PAN_TILT_ZOOM_MAP_RIGHT;
        }
        if (upRectangle != null && (upRectangle.contains(x, y))) {
            return PAN_TILT_ZOOM_MAP_UP;
        }
        if (downRectangle != null && (downRectangle.contains(x, y))) {
            return PAN_TILT_ZOOM_MAP_DOWN;
        }
        if (homeRectangle != null && (homeRectangle.contains(x, y))) {
            return PAN_TILT_ZOOM_MAP_HOME;
        }
        if (zoomSelector != null && zoomSelector.contains(x, y)) {
            return PAN_TILT_ZOOM_MAP_ZOOM;
        }
        return PAN_TILT_ZOOM_MAP_NONE;
    }
}
