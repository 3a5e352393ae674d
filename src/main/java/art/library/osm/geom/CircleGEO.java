package art.library.osm.geom;

import art.library.osm.OSM;

import java.awt.geom.Ellipse2D;

/**
 * Ground circle given by its centre and a point on its rim.
 */
public class CircleGEO {

    private static final double EARTH_RADIUS = 6371008.8;

    private final PointGEO center;
    private PointGEO pointRadius;

    public CircleGEO(PointGEO center, PointGEO pointRadius) {
        this.center = center;
        this.pointRadius = pointRadius;
    }

    public void setPointRadius(PointGEO pointRadius) {
        this.pointRadius = pointRadius;
    }

    public double getRadiusMeters() {
        return OSM.mercator.getDistance(center, pointRadius);
    }

    /**
     * The circle in world pixels at a zoom (Mercator is conformal: its
     * radius in pixels is half its north-south extent).
     */
    public Ellipse2D getCircle(int zoom) {
        double dLatitude = Math.toDegrees(getRadiusMeters() / EARTH_RADIUS);
        double north = OSM.mercator.latitudeToY(center.getLatitude() + dLatitude, zoom);
        double south = OSM.mercator.latitudeToY(center.getLatitude() - dLatitude, zoom);
        double r = (south - north) / 2;
        return new Ellipse2D.Double(center.getX(zoom) - r, center.getY(zoom) - r, 2 * r, 2 * r);
    }

}
