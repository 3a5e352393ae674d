/*
 * Holds the latitude and longitude bounds and the zoom range for GIS layers as Jackson properties
 * under "Configuration gis layers"; every field is final, so no Java code can reassign its
 * initialised value after construction.
 */
package art.client.configuration.gis;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("Configuration gis layers")
public class ConfigurationGisLayers {

    @JsonProperty("Latitude Min")
    public final double latitudeMin = 41.61800902016827;
    @JsonProperty("Longitude Min")
    public final double longitudeMin = 2.3414611816406254;
    @JsonProperty("Latitude Max")
    public final double latitudeMax = 41.48080459927738;
    @JsonProperty("Longitude Max")
    public final double longitudeMax = 2.537155151367188;
    @JsonProperty("Zoom Min")
    public final int zoomMin = 9;
    @JsonProperty("Zoom Max")
    public final int zoomMax = 18;

    public ConfigurationGisLayers() {
        
    }
}
