/*
 * Saved parameters of a window with its map centre, zoom and shown layers; the layer arrays start
 * empty rather than null.
 */
package art.library.model.transactions.client;

public class ParametersWindow {

    public String identifier;
    public int x;
    public int y;
    public int w;
    public int h;
    public double latitude;
    public double longitude;
    public int zoom;
    public String[] deviceLayers = new String[0];
    public String[] mapLayers = new String[0];

    public ParametersWindow() {
    }
}
