/*
 * Swing panel that previews line styles by drawing one fixed sample pattern per GeoLine, using
 * that line's color, width, cap and join. Samples for all lines are drawn at the same coordinates,
 * so later lines paint over earlier ones. Painting only happens once drawable is set true, with
 * the lines given through setlLines. savePreviewImage hands a list to ConfigurationLayerUtils and
 * then clears the hasPreviewImage flag.
 */
package art.client.GUI.components.configurationLayers;

import art.library.gui.flat.FlatPanel;
import art.library.osm.configurationLayers.GeoLine;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

public class PanelConfigurationLayerPreview extends FlatPanel {
    
    private boolean drawable = false;
    private boolean hasPreviewImage = false;
    private List<GeoLine> lLines = new ArrayList<>();
    
    public PanelConfigurationLayerPreview() {
        super();
        this.setSize(600, 70);
    }
    
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // The custom pattern is drawn on top of whatever super.paint rendered.
        if (drawable) {
            customPaintComponent(g, lLines);
        }
    }
    
    public void customPaintComponent(Graphics g, List<GeoLine> lLines) {
        for (int i = 0; i < lLines.size(); i++) {
            int a, b, c, d, v1, w1, v2, w2, v3, w3, k;
            // A fresh copy per line keeps each line's color, stroke and hints from leaking into
            // the caller's Graphics or the next line; it is disposed at the end.
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DEFAULT);
            g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_DEFAULT);
            GeoLine geoLine = lLines.get(i);
            g2d.setColor(geoLine.getColorLine());
            // The width is truncated to an int, so 2.7 gives a 2-pixel stroke.
            BasicStroke bs1 = new BasicStroke(Double.valueOf(geoLine.getWidth()).intValue(), geoLine.getLineCap(), geoLine.getLineJoin());
            g2d.setStroke(bs1);
            a = -10;
            b = 50;
            c = 20;
            d = 50;
            v1 = 30;
            w1 = 130;
            v2 = 70;
            w2 = 100;
            v3 = 110;
            w3 = 150;
            k = 100;
            for (int j = 0; j < 4; j++) {
                // Java evaluates arguments left to right, so each compound assignment takes effect
                // before the next coordinate is read. For j=0 these four calls draw
                // (20,50)-(40,20), (40,20)-(70,20), (70,20)-(90,50) and (90,50)-(120,50). Each
                // pass moves a and c by 100 and leaves b and d at 50, so the shape repeats 100
                // pixels to the right.
                g2d.drawLine(a += 30, b, c += 20, d -= 30);
                g2d.drawLine(a += 20, b -= 30, c += 30, d);
                g2d.drawLine(a += 30, b, c += 20, d += 30);
                g2d.drawLine(a += 20, b += 30, c += 30, d);
                // The triangle with corners (30,130), (70,100) and (110,150) shifts right by k for
                // each j.
                g2d.drawLine(v1 + (j * k), w1, v2 + (j * k), w2);
                g2d.drawLine(v2 + (j * k), w2, v3 + (j * k), w3);
                g2d.drawLine(v1 + (j * k), w1, v3 + (j * k), w3);
                g2d.drawOval(40 + (j * k) - 20, 190, 70, 50);
            }
            g2d.dispose();
        }
    }
    
    /**
     * The passed list is saved, not the panel's own lLines.
     */
    public void savePreviewImage(String imgName, List<GeoLine> lLines) {
        ConfigurationLayerUtils.savePreviewBufferedImage(imgName, lLines);
        hasPreviewImage = false;
    }
    
    public boolean isDrawable() {
        return drawable;
    }
    
    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
    }
    
    public List<GeoLine> getlLines() {
        return this.lLines;
    }
    
    /**
     * The list reference is stored as given, so changes the caller makes later show up on the next
     * paint.
     */
    public void setlLines(List<GeoLine> lLines) {
        this.lLines = lLines;
    }
    
    public boolean isHasPreviewImage() {
        return hasPreviewImage;
    }
    
    public void setHasPreviewImage(boolean hasPreviewImage) {
        this.hasPreviewImage = hasPreviewImage;
    }
    
}
