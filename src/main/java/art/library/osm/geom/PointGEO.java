/*
 * Holds a latitude and longitude in degrees and converts them to and from Web-Mercator world
 * pixels through the shared OSM.mercator projection. Its setters change the point in place, so a
 * point held by another object, such as a RectangleGEO corner, changes for every holder.
 */
package art.library.osm.geom;

import art.library.osm.OSM;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * Geographic point (latitude, longitude in degrees), projectable to
 * Web-Mercator world pixels. May carry the road-graph vertex it was snapped to.
 */
public class PointGEO {

    private double latitude;
    private double longitude;
    private List<Long> lNodes;
    /**
     * Stays 0 until setNearestVertex or the copy constructor sets it; lNodes likewise stays null
     * until set.
     */
    private long nearestVertex;

    public PointGEO() {
    }

    public PointGEO(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public PointGEO(PointGEO other) {
        this(other.latitude, other.longitude);
        // The node list reference is shared with the source point, so only the coordinates are
        // independent copies.
        this.lNodes = other.lNodes;
        this.nearestVertex = other.nearestVertex;
    }

    /**
     * Takes y for latitude and x for longitude; the zoom must be the one the world pixel was
     * computed at.
     */
    public PointGEO(Point2D.Double worldPixel, int zoom) {
        this(OSM.mercator.YToLatitude(worldPixel.getY(), zoom), OSM.mercator.XToLongitude(worldPixel.getX(), zoom));
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLocation(PointGEO p) {
        setLocation(p.latitude, p.longitude);
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getX(int zoom) {
        return OSM.mercator.longitudeToX(longitude, zoom);
    }

    public double getY(int zoom) {
        return OSM.mercator.latitudeToY(latitude, zoom);
    }

    public void setlNodes(List<Long> lNodes) {
        this.lNodes = lNodes;
    }

    public void setNearestVertex(long nearestVertex) {
        this.nearestVertex = nearestVertex;
    }

}
