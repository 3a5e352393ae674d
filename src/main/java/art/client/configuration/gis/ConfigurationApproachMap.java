/*
 * Holds the approach-map settings that Jackson reads and writes under the root name "Approach
 * Map": a name, a network endpoint, a default centre, zoom and pixel size, each preset by its
 * field initialiser; the centre is keyed "Latitude Min" and "Longitude Min".
 */
package art.client.configuration.gis;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("Approach Map")
public class ConfigurationApproachMap {

    @JsonProperty("Name")
    public String name = "gis_mataro";
    @JsonProperty("Address")
    public String address = "10.10.1.231";
    @JsonProperty("Port")
    public int port = 9090;
    @JsonProperty("Latitude Min")
    public double defaultLatitude = 41.54591022643066;
    @JsonProperty("Longitude Min")
    public double defaultLongitude = 2.439908981323242;
    @JsonProperty("Default Zoom")
    public int defaultZoom = 13;
    @JsonProperty("Width")
    public int width = 451;
    @JsonProperty("Height")
    public int height = 401;

    public ConfigurationApproachMap() {

    }
}
