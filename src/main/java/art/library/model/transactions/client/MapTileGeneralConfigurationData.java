/*
 * Settings of one named map view: a default and a current centre and zoom, bounds on latitude,
 * longitude and zoom, display options, and two string maps of visible layers and device types.
 * Both maps are Hashtables, which reject null keys and values.
 */
package art.library.model.transactions.client;

import java.util.Hashtable;
import java.util.Map;

public class MapTileGeneralConfigurationData {

    public String name;
    public double defaultLatitude;
    public double defaultLongitude;
    public int defaultZoom;
    public double latitude;
    public double longitude;
    public int zoom;
    public int tileSecurity;
    public double latitudeMin;
    public double longitudeMin;
    public double latitudeMax;
    public double longitudeMax;
    public int zoomMin;
    public int zoomMax;
    public long zoomTime;
    public double rotationAngle;
    public boolean visibleTileApproach;
    public boolean visibleLocationInformation;
    public boolean userSelected;
    public Hashtable<String, String> visibleLayersHash = new Hashtable<>();
    public Map<String, String> visibleDevicesTypes = new Hashtable<>();
}
