package art.library.client.gis.osm.meta;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Tile server endpoint ("Tile servers" entry of the configuration).
 */
public class TileServer {

    @JsonProperty("Address")
    public String address;

    @JsonProperty("Port")
    public int port;

    @JsonProperty("Timeout")
    private int timeout = 10000;

    public TileServer() {
    }

    public int getTimeout() {
        return timeout;
    }

}
