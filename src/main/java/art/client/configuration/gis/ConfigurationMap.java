/*
 * Holds the main map settings serialised under "Map": a display name, a default centre and zoom, a
 * latitude and longitude box, a zoom range and a zoom time.
 */
package art.client.configuration.gis;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("Map")
public class ConfigurationMap {

    @JsonProperty("Map Name")
    public String name = "Map";
    @JsonProperty("Default Latitude")
    public double defaultLatitude = 41.54591022643066;
    @JsonProperty("Default Longitude")
    public double defaultLongitude = 2.439908981323242;
    /**
     * The default zoom of 14 lies inside the 13 to 18 range set by zoomMin and zoomMax below.
     */
    @JsonProperty("Default Zoom")
    public int defaultZoom = 14;
    @JsonProperty("Latitude Min")
    public double latitudeMin = 41.60029674219374;
    @JsonProperty("Longitude Min")
    public double longitudeMin = 2.3751068115234375;
    @JsonProperty("Latitude Max")
    public double latitudeMax = 41.49006348843996;
    @JsonProperty("Longitude Max")
    public double longitudeMax = 2.519302368164063;
    @JsonProperty("Zoom Min")
    public int zoomMin = 13;
    /**
     * The JSON key is "zoom Max" with a lowercase z, so a file must spell it exactly that way for
     * this field to bind.
     */
    @JsonProperty("zoom Max")
    public int zoomMax = 18;
    @JsonProperty("Zoom Time")
    public int zoomTime = 1500;

    public ConfigurationMap() {

    }
}
