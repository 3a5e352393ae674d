package art.library.osm;

/**
 * Zoom level with its scale label.
 */
public class Zoom {

    public int zoom;
    private final String scale;

    public Zoom(int zoom, String scale) {
        this.zoom = zoom;
        this.scale = scale;
    }

    public String getScale() {
        return scale;
    }

}
