/*
 * Extends the osm GeoLine, whose colorLine and width it reads and writes, with a database id, the
 * layer name, the zoom and the pending operation code, which starts as 'C'. The colour is kept as
 * the packed int from Color.getRGB, and toString prints it in hex.
 */
package art.library.model.transactions.gis;

import java.awt.Color;

/**
 * Line style of a map layer at a zoom, with the database operation pending on it: 'C' create, 'U' update, 'D' delete.
 */
public class GeoLine extends art.library.osm.configurationLayers.GeoLine {

    public int id;
    public String layer = "";
    public int zoom;
    public char databaseOperation = 'C';

    public GeoLine() {
    }

    public GeoLine(String layer, int zoom) {
        this.layer = layer;
        this.zoom = zoom;
    }

    public int getId() {
        return id;
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public int getColorLineInt() {
        return colorLine;
    }

    public void setColorLine(Color color) {
        // getRGB packs alpha in the top byte, so opaque red is stored as 0xFFFF0000 and
        // getColorLineInt returns a negative int.
        this.colorLine = color.getRGB();
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public char getDatabaseOperation() {
        return databaseOperation;
    }

    public void setDatabaseOperation(char databaseOperation) {
        this.databaseOperation = databaseOperation;
    }

    @Override
    public String toString() {
        // Example: id 3, layer roads, zoom 12, opaque red, width 2 and 'U' prints "GeoLine 3 roads
        // 12 #ffff0000 2.0 U".
        return "GeoLine " + id + " " + layer + " " + zoom + " #" + Integer.toHexString(colorLine) + " " + width + " " + databaseOperation;
    }
}
