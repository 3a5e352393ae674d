/*
 * Extends the osm ExternalLayer with spatial reference, refresh value, visibility, a
 * forced-download flag, the box from origin to destination corner and the zoom levels to render.
 * The accessors are plain getters and setters; the setters for externalLayerName, urlConnection
 * and layers write inherited fields. getMinZoom and getMaxZoom translate the rendered zoom numbers
 * into positions in OSM's zoom list, and convert2Layer yields the Layer the map shows.
 */
package art.library.model.transactions.gis;

import art.library.osm.Layer;
import art.library.osm.OSM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A WMS layer definition, pre-rendered for the zooms of lZooms over a box.
 */
public class ExternalLayer extends art.library.osm.externalLayers.ExternalLayer {

    public String srs;
    public int updateTime;
    public boolean visible;
    public boolean forceDownload;
    public double lonOrigin;
    public double latOrigin;
    public double lonDest;
    public double latDest;
    /**
     * Zoom numbers as in OSM.getlZooms, 9 to 18; a value outside that range makes getMinZoom or
     * getMaxZoom return -1.
     */
    public List<Integer> lZooms = new ArrayList<>();

    public ExternalLayer() {
    }

    public void setExternalLayerName(String externalLayerName) {
        this.externalLayerName = externalLayerName;
    }

    public void setUrlConnection(String urlConnection) {
        this.urlConnection = urlConnection;
    }

    public void setLayers(String layers) {
        this.layers = layers;
    }

    public String getSrs() {
        return srs;
    }

    public void setSrs(String srs) {
        this.srs = srs;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * The Boolean argument is unboxed, so null throws NullPointerException.
     */
    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public boolean isForceDownload() {
        return forceDownload;
    }

    public void setForceDownload(Boolean forceDownload) {
        this.forceDownload = forceDownload;
    }

    public double getLonOrigin() {
        return lonOrigin;
    }

    public void setLonOrigin(double lonOrigin) {
        this.lonOrigin = lonOrigin;
    }

    public double getLatOrigin() {
        return latOrigin;
    }

    public void setLatOrigin(double latOrigin) {
        this.latOrigin = latOrigin;
    }

    public double getLonDest() {
        return lonDest;
    }

    public void setLonDest(double lonDest) {
        this.lonDest = lonDest;
    }

    public double getLatDest() {
        return latDest;
    }

    public void setLatDest(double latDest) {
        this.latDest = latDest;
    }

    public List<Integer> getlZooms() {
        return lZooms;
    }

    /** Index in OSM.getZooms() of the smallest zoom rendered, -1 without zooms */
    public int getMinZoom() {
        // Example: lZooms [12, 15, 10] gives minimum 10, at index 1 of the list 9..18.
        return lZooms.isEmpty() ? -1 : OSM.getlZooms().indexOf(Collections.min(lZooms));
    }

    /** Index in OSM.getZooms() of the largest zoom rendered, -1 without zooms */
    public int getMaxZoom() {
        // With the same list the maximum 15 sits at index 6.
        return lZooms.isEmpty() ? -1 : OSM.getlZooms().indexOf(Collections.max(lZooms));
    }

    /** The map layer that shows it, named and identified by externalLayerName */
    public Layer convert2Layer() {
        // Uses externalLayerName as both identifier and name; visible is copied at call time, so
        // later setVisible calls do not reach the returned Layer.
        return new Layer(externalLayerName, externalLayerName, visible);
    }
}
