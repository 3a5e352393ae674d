/*
 * Groups the map, approach-map and layer settings into one Jackson object rooted at "Configuration
 * GIS", so they load and save together.
 */
package art.client.configuration.gis;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("Configuration GIS")
public class ConfigurationGis {

    @JsonProperty("Map")
    public ConfigurationMap map;
    @JsonProperty("Approach Map")
    public ConfigurationApproachMap approachMap;
    @JsonProperty("Gis Layers")
    public ConfigurationGisLayers layers;

    /**
     * Creating all three sections here means a new instance never has a null section, and each
     * starts with its own class defaults.
     */
    public ConfigurationGis() {
        this.map = new ConfigurationMap();
        this.approachMap = new ConfigurationApproachMap();
        this.layers = new ConfigurationGisLayers();
    }
}
