package art.library.osm.configurationLayers;

import java.awt.BasicStroke;
import java.awt.Color;

/**
 * Line style of a layer: colour (ARGB), width, cap and join.
 * art.library.model.transactions.gis.GeoLine can extend it with layer, zoom and id.
 */
public class GeoLine {

    public int colorLine = Color.BLACK.getRGB();
    public float width = 1;
    public int lineCap = BasicStroke.CAP_ROUND;
    public int lineJoin = BasicStroke.JOIN_ROUND;

    public Color getColorLine() {
        return new Color(colorLine, true);
    }

    public float getWidth() {
        return width;
    }

    public int getLineCap() {
        return lineCap;
    }

    public int getLineJoin() {
        return lineJoin;
    }

}
