/*
 * Jackson-bound tile set: zoom, size, sender, layers and the tile list use capitalized JSON keys,
 * while address, port, urls, compression and listener stay out of JSON.
 */
package art.library.client.gis.osm.meta;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.ArrayList;
import java.util.List;

@JsonRootName("Tiles")
public class Tiles {

    @JsonProperty("Zoom")
    public int zoom;

    @JsonProperty("Width")
    public int width;

    @JsonProperty("Height")
    public int height;

    @JsonIgnore
    public String address;

    @JsonIgnore
    public int port;

    @JsonProperty("Sender")
    public String map;

    @JsonProperty("Layers")
    public String[] layers;

    @JsonIgnore
    public String[] urls;

    /**
     * Starts empty, so an absent ListTiles key leaves an empty list rather than null.
     */
    @JsonProperty("ListTiles")
    public List<Tile> ltiles = new ArrayList<>();

    @JsonIgnore
    public boolean compression;

    @JsonIgnore
    public MetaReaderListener listener;

    public Tiles() {

    }

}
