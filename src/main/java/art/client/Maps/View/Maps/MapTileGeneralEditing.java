/*
 * Tracks a compass-style rotation dial for an editable map. paintRotation draws an 80-pixel circle
 * near the top-right corner with a handle at the current angle, and stores the handle's hit
 * rectangle. mousePressed tests a press against that rectangle, and mouseDragged turns the cursor
 * position into a bearing in degrees. The handle rectangle, dial center and selection flag are
 * shared fields, so a paint must run before a press can hit the handle. The mouse handlers do
 * nothing while the map is not in editing mode.
 */
package art.client.Maps.View.Maps;

import art.library.gui.FlatGUI;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;

public class MapTileGeneralEditing
{

    private MapTileGeneral mapTileGeneral;
    private Cursor currentMoveCursor = null;

    /**
     * Hit area of the handle as last painted; null until paintRotation has drawn once.
     */
    private Rectangle2D rotationPoint = null;
    private boolean rotationSelected = false;

    /**
     * Dial center in panel pixels, set by paintRotation and read by mouseDragged.
     */
    private float cxrotation = 0;
    private float cyrotation = 0;
    /**
     * Current bearing in degrees, clockwise from the top of the dial.
     */
    private double alphaRotation = 0;

    public MapTileGeneralEditing(MapTileGeneral mapTileGeneral)
    {

        this.mapTileGeneral = mapTileGeneral;
    }

    public void mouseMoved(MouseEvent e)
    {
        if (!mapTileGeneral.data.editing)
        {
            return;
        }

    }

    public boolean mousePressed(MouseEvent e)
    {
        if (!mapTileGeneral.data.editing)
        {
            return false;
        }

        // The hit result is stored so later drags rotate the dial and the next paint draws the
        // handle in the selection color.
        if ((rotationSelected = isRotationSelected(e)) == true)
        {
            return true;
        }

        return false;
    }

    public boolean mouseDragged(MouseEvent e)
    {
        if (!mapTileGeneral.data.editing)
        {
            return false;
        }
        if (rotationSelected)
        {
            // Vector from the dial center to the cursor, with the y difference flipped because
            // screen y grows downward.
            double w = (double) e.getX() - cxrotation;
            double h = cyrotation - (double) e.getY();

            // atan gives -90..90 degrees, and adding 180 for points left of center extends it to
            // the full circle; a cursor straight left (w<0, h=0) gives 180.
            alphaRotation = Math.atan(h / w) * 180 / Math.PI;

            if (w < 0)
            {
                alphaRotation = alphaRotation + 180;
            }

            // Converts the counter-clockwise angle from east into a clockwise bearing from north:
            // right of center 0 becomes 90, straight up 90 becomes 0, and left 180 becomes 270.
            alphaRotation = getAngle(alphaRotation);
            return true;
        }

        return false;
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    /**
     * The pattern ### prints the angle without decimals.
     */
    private DecimalFormat formato1 = new DecimalFormat("###");

    public void paintRotation(Graphics2D g2)
    {

        if (!viewRotation())
        {
            return;
        }

        float w, h, w2, h2;
        int widht = mapTileGeneral.getWidth();

        w = h = 80;
        w2 = w / 2;
        h2 = h / 2;

        // The dial center sits 140 pixels left of the right edge and 50 below the top; a
        // 1000-pixel panel puts it at (860, 50).
        cxrotation = widht - w / 2 - 100;
        cyrotation = h / 2 + 10;
        g2.setStroke(new BasicStroke(4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g2.setColor(FlatGUI.lookDesign.getColor("map.rotate.cirle.color.background"));
        // Only the background fill is 40% opaque. The composite is reset to full opacity for the
        // outline, handle and label.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
        g2.fill(new Ellipse2D.Double(cxrotation - w2, cyrotation - h2, w, h));
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        g2.setColor(FlatGUI.lookDesign.getColor("map.rotate.cirle.color.foreground"));
        g2.draw(new Ellipse2D.Double(cxrotation - w2, cyrotation - h2, w, h));
        if (rotationSelected)
        {
            g2.setColor(FlatGUI.lookDesign.getColor("map.rotate.position.selection.color"));
        }
        else
        {
            g2.setColor(FlatGUI.lookDesign.getColor("map.rotate.position.color"));
        }
        // 450 - alpha turns the bearing back into a counter-clockwise angle for cos and sin; alpha
        // 0 gives 450 degrees, the top of the circle at (cx, cy - 40).
        double radianes = (450 - alphaRotation) * Math.PI / 180;
        double x = cxrotation + w2 * Math.cos(radianes);
        double y = cyrotation - h2 * Math.sin(radianes);
        g2.setStroke(new BasicStroke(12.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        // A zero-length line with a 12.5 round-cap stroke draws a filled dot as the handle.
        g2.draw(new Line2D.Double(x, y, x, y));

        // The hit area is the dot's bounding square, centered on the handle point.
        rotationPoint = new Rectangle2D.Double(x - 12.5f / 2.0f, y - 12.5f / 2.0f, 12.5f, 12.5f);

        g2.setColor(FlatGUI.lookDesign.getColor("map.rotate.position.color"));
        g2.setFont(FlatGUI.lookDesign.getFont("map.rotate.font"));
        String texto = formato1.format(alphaRotation) + "\u00ba";
        FontMetrics metrics = g2.getFontMetrics();
        // The label is centered horizontally on the dial, with its baseline placed through
        // FlatGUI.getBaselineText.
        g2.drawString(texto, cxrotation - metrics.stringWidth(texto) / 2, cyrotation + FlatGUI.getBaselineText(metrics, 0));

    }

    private boolean isRotationSelected(MouseEvent me)
    {
        try
        {
            return rotationPoint.contains(me.getPoint());
        }
        catch (Exception e)
        {
            // A null rotationPoint before the first paint ends up here, so such a press reports no
            // hit.
            return false;
        }
    }

    private boolean viewRotation()
    {
        return false;
    }

    private double getAngle(double ang)
    {

        // 0..90 gives 90-ang, below 0 down to -90 gives 90-ang (90..180), and above 90 up to 270
        // gives 450-ang (180..360); for example 135 becomes 315. Inputs outside -90..270 pass
        // through unchanged.
        if (ang >= 0 && ang <= 90)
        {
            return 90 - ang;
        }

        if (ang < 0 && ang >= -90)
        {
            return -ang + 90;
        }

        if (ang > 90 && ang <= 270)
        {
            return 450 - ang;
        }

        return ang;
    }

}
