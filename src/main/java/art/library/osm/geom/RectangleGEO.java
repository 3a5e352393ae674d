/*
 * Keeps its two corner points by reference, and contains reads their current coordinates on every
 * call, so moving a corner through its setters changes the box at once.
 */
package art.library.osm.geom;

/**
 * Geographic box given by its north-west and south-east corners.
 */
public class RectangleGEO {

    private final PointGEO topLeft;
    private final PointGEO bottomRight;

    public RectangleGEO(PointGEO topLeft, PointGEO bottomRight) {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }

    public PointGEO getTopLeft() {
        return topLeft;
    }

    public PointGEO getBottomRight() {
        return bottomRight;
    }

    /**
     * Min and max per axis let the corners come in either order, and the edges count as inside;
     * e.g. corner longitudes 170 and -170 give the span from -170 to 170.
     */
    public boolean contains(PointGEO p) {
        double south = Math.min(topLeft.getLatitude(), bottomRight.getLatitude());
        double north = Math.max(topLeft.getLatitude(), bottomRight.getLatitude());
        double west = Math.min(topLeft.getLongitude(), bottomRight.getLongitude());
        double east = Math.max(topLeft.getLongitude(), bottomRight.getLongitude());
        return p.getLatitude() >= south && p.getLatitude() <= north
                && p.getLongitude() >= west && p.getLongitude() <= east;
    }

}
