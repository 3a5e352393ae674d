/*
 * Paints one device on the map at a zoom level, using the device's own status and alarm codes as
 * indices into two colour tables. The symbol box comes from the device position projected to world
 * pixels, sized by the SVG diagram or a 16-pixel default. paint skips devices outside an enlarged
 * view. Otherwise it draws a halo, blinking between the alarm and status colours, then the diagram
 * or a plain circle, and a square when selected. isSelected hit-tests the same box grown by 2
 * pixels.
 */
package art.library.model.devices;

import art.library.osm.OSM;
import art.library.osm.geom.RectangleGEO;

import com.kitfox.svg.SVGDiagram;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Paints a device's symbol on the map, in world pixels at a zoom, over a halo of its status or alarm colour, and hit-tests it.
 */
public class DeviceGraphics {

    /** 0 null, 1 online, 2 alarm, 3 invalid, 4 disabled, 5 simulation, 6 offline, 7 unknown, 8 warning */
    public static Color[] COLOR_STATUS = {
        new Color(128, 128, 128), new Color(0, 178, 0), new Color(255, 0, 0), new Color(255, 0, 255), new Color(160, 160, 160),
        new Color(0, 128, 255), new Color(64, 64, 64), new Color(160, 0, 160), new Color(255, 200, 0)};
    /** 0 none, 1 unknown, 2 low, 3 middle, 4 high, 5 critical */
    public static Color[] COLOR_ALARM = {
        new Color(255, 192, 192), new Color(255, 168, 168), new Color(255, 128, 128), new Color(255, 64, 64), new Color(255, 32, 32),
        new Color(255, 0, 0)};

    /**
     * Box size in pixels when the symbol has no diagram or the diagram reports zero width.
     */
    private static final int SIZE = 16;
    private static final Color COLOR_SELECTED = new Color(0, 120, 215);

    /**
     * The device whose position and codes drive every drawing call.
     */
    private final Device device;

    public DeviceGraphics(Device device) {
        this.device = device;
    }

    public void paint(DeviceSymbol symbol, Graphics2D g, RectangleGEO visible, int zoom, long timestamp) {
        paint(symbol, g, visible, zoom, false, timestamp);
    }

    public void paint(DeviceSymbol symbol, Graphics2D g, RectangleGEO visible, int zoom, boolean selected, long timestamp) {
        Rectangle2D bounds = getBounds(symbol, zoom);
        Rectangle2D view = new Rectangle2D.Double();
        // The visible corners are converted to world pixels at the same zoom as the bounds.
        // setFrameFromDiagonal orders the corners itself.
        view.setFrameFromDiagonal(visible.getTopLeft().getX(zoom), visible.getTopLeft().getY(zoom), visible.getBottomRight().getX(zoom), visible.getBottomRight().getY(zoom));
        // the margin keeps symbols of a rotated map
        view.setFrame(view.getX() - view.getWidth() / 2, view.getY() - view.getHeight() / 2, view.getWidth() * 2, view.getHeight() * 2);
        // Doubling around the same centre turns an 800 by 600 view into 1600 by 1200, with 400 and
        // 300 pixels added on each side.
        if (!view.intersects(bounds)) {
            return;
        }
        // an alarm blinks each half second
        int severity = device.getServerityAlarm();
        // The timestamp is in milliseconds. 1200 gives phase 2 (even) and shows the alarm colour,
        // while 1700 gives 3 and shows the status colour. A severity of 0 always shows the status
        // colour.
        Color color = severity > 0 && (timestamp / 500) % 2 == 0 ? COLOR_ALARM[severity] : COLOR_STATUS[device.getStatus()];
        // The halo circle reaches 4 pixels beyond the symbol box on every side.
        double halo = 4;
        Ellipse2D circle = new Ellipse2D.Double(bounds.getX() - halo, bounds.getY() - halo, bounds.getWidth() + 2 * halo, bounds.getHeight() + 2 * halo);
        SVGDiagram diagram = symbol == null ? null : symbol.diagram;
        if (diagram != null) {
            // An alpha of 128 out of 255 lets the map show through the halo under the drawing.
            g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 128));
            g.fill(circle);
            // The translate acts on a copy, so the caller's transform is untouched; the copy is
            // disposed in finally.
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.translate(bounds.getX(), bounds.getY());
                diagram.setIgnoringClipHeuristic(true);
                // If rendering throws, this symbol is drawn without its picture and painting
                // carries on.
                diagram.render(g2);
            } catch (Exception e) {
            } finally {
                g2.dispose();
            }
        } else {
            // Without a diagram the halo is drawn opaque with a black outline and serves as the
            // symbol itself.
            g.setColor(color);
            g.fill(circle);
            g.setColor(Color.BLACK);
            g.draw(circle);
        }
        if (selected) {
            g.setColor(COLOR_SELECTED);
            // The stroke is set on the caller's g and stays set after this method returns.
            g.setStroke(new BasicStroke(2));
            // The selection square lies 8 pixels outside the box, 4 beyond the halo.
            g.draw(new Rectangle2D.Double(bounds.getX() - 2 * halo, bounds.getY() - 2 * halo, bounds.getWidth() + 4 * halo, bounds.getHeight() + 4 * halo));
        }
    }

    /**
     * @param osmPoint world pixel at zoom
     */
    public boolean isSelected(DeviceSymbol symbol, RectangleGEO visible, Point2D osmPoint, int zoom, long timestamp) {
        Rectangle2D bounds = getBounds(symbol, zoom);
        // A 16 by 16 box becomes 20 by 20 for hit-testing, which makes small symbols easier to
        // click.
        bounds.setFrame(bounds.getX() - 2, bounds.getY() - 2, bounds.getWidth() + 4, bounds.getHeight() + 4);
        return bounds.contains(osmPoint);
    }

    /** The symbol's box, centred on the device, in world pixels */
    private Rectangle2D getBounds(DeviceSymbol symbol, int zoom) {
        Point2D.Double location = device.getLocationCoordinates();
        // Projects to world pixels at the same zoom as the view, and the box is then centred on
        // this point.
        double x = OSM.mercator.longitudeToX(location.x, zoom);
        double y = OSM.mercator.latitudeToY(location.y, zoom);
        double w = SIZE;
        double h = SIZE;
        // The diagram's own size is used only when its width is positive.
        if (symbol != null && symbol.diagram != null && symbol.diagram.getWidth() > 0) {
            w = symbol.diagram.getWidth();
            h = symbol.diagram.getHeight();
        }
        return new Rectangle2D.Double(x - w / 2, y - h / 2, w, h);
    }
}
