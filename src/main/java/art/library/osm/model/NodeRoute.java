/*
 * Plain holder with public fields and a no-argument constructor, whose lat, lon, node list and
 * nearest vertex match what PointGEO can carry.
 */
package art.library.osm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Road-network vertex nearest to a point, as the GIS server returns it.
 */
public class NodeRoute {

    public int id;
    public double lat;
    public double lon;
    /**
     * Starts as an empty list, so getlNodes gives null only if the field is reassigned.
     */
    public List<Long> lNodes = new ArrayList<>();
    public long nearestVertex;

    public NodeRoute() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public List<Long> getlNodes() {
        return lNodes;
    }

    public long getNearestVertex() {
        return nearestVertex;
    }

}
