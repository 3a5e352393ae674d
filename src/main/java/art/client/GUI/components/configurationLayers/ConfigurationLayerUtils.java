/*
 * Draws a 32x32 preview icon for a layer from its line styles, saves it as a PNG resource named
 * after the layer, and returns the image.
 */
package art.client.GUI.components.configurationLayers;

import art.library.osm.configurationLayers.GeoLine;
import art.library.utils.resources.Resources;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class ConfigurationLayerUtils {

    /**
     * Draws the lines of a layer on a 32x32 icon and saves it in
     * data/art.client/icons/menuPreviewLayers/imgName.png.
     */
    public static BufferedImage savePreviewBufferedImage(String imgName, List<? extends GeoLine> lLines) {
        // TYPE_INT_ARGB starts fully transparent, so only the drawn strokes show in the saved
        // icon.
        BufferedImage bufferedImage = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        // Every line goes over the same diagonal from (10,26) to (26,10), so later styles paint
        // over earlier ones. An empty list saves a blank icon.
        for (GeoLine geoLine : lLines) {
            Graphics2D g2d = bufferedImage.createGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_DEFAULT);
            g2d.setColor(geoLine.getColorLine());
            // The width is truncated to whole pixels: 2.7 becomes 2, and any width below 1 gives
            // 0.
            g2d.setStroke(new BasicStroke(Double.valueOf(geoLine.getWidth()).intValue(), geoLine.getLineCap(), geoLine.getLineJoin()));
            g2d.drawLine(10, 26, 26, 10);
            g2d.dispose();
        }
        // A write failure is logged, and the image is still returned.
        try {
            ImageIO.write(bufferedImage, "png", Resources.getResourceFile("data/art.client/icons/menuPreviewLayers/" + imgName + ".png"));
        } catch (IOException ex) {
            Logger.getLogger(ConfigurationLayerUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
        return bufferedImage;
    }
}
