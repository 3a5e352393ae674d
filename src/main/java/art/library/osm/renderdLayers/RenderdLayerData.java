/*
 * Plain data holder with public fields and a no-argument constructor, so it can be built empty and
 * filled field by field. The full constructor assigns each argument as given, with no checks.
 */
package art.library.osm.renderdLayers;

import java.util.List;

/**
 * Request to pre-render an external WMS layer over a box for some zooms.
 */
public class RenderdLayerData {

    public int id;
    public String layers;
    public String urlConnection;
    /**
     * Origin and destination are two opposite corners of the box in longitude and latitude;
     * nothing here orders them or checks them against the zoom list.
     */
    public double lonOrigin;
    public double latOrigin;
    public double lonDest;
    public double latDest;
    public List<Integer> lZooms;
    public boolean forceDownload;
    public String srs;

    public RenderdLayerData() {
    }

    public RenderdLayerData(int id, String layers, String urlConnection, double lonOrigin, double latOrigin,
            double lonDest, double latDest, List<Integer> lZooms, boolean forceDownload, String srs) {
        this.id = id;
        this.layers = layers;
        this.urlConnection = urlConnection;
        this.lonOrigin = lonOrigin;
        this.latOrigin = latOrigin;
        this.lonDest = lonDest;
        this.latDest = latDest;
        // The zoom list is kept by reference, so later changes to the caller's list show here.
        this.lZooms = lZooms;
        this.forceDownload = forceDownload;
        this.srs = srs;
    }

}
