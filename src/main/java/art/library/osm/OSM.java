/*
 * Static registry shared by the map code: layers holds the current user's layer list and starts
 * with fresh built-in layers, mLayers maps names to further layers, and getLayerById searches
 * layers first, then mLayers. Zoom lists run from 9 to 18, with scale labels from the shared
 * mercator measured on the equator. Everything is static, so setLayers and setmLayers replace the
 * state every caller sees.
 */
package art.library.osm;

import art.library.osm.geom.MeasureGEO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Map registry: the current user's layers, the built-in layers, the zoom
 * levels with their scales, and the shared Web-Mercator converter.
 */
public class OSM {

    public static final int tileSize = 256;
    public static long tileTimeout = 10000;
    /**
     * Public and not final, so replacing it changes every conversion made through OSM, zoom scales
     * included.
     */
    public static Mercator mercator = new Mercator();

    private static final int ZOOM_MIN = 9;
    private static final int ZOOM_MAX = 18;

    /**
     * Starts from getInternalLayers, so the base map layer is present until setLayers replaces the
     * list.
     */
    private static List<Layer> layers = getInternalLayers();
    private static Map<String, Layer> mLayers = new LinkedHashMap<>();

    public OSM() {
    }

    public static List<Layer> getLayers() {
        return layers;
    }

    public static void setLayers(List<Layer> layers) {
        // A null argument becomes an empty list, so getLayers never returns null.
        OSM.layers = layers != null ? layers : new ArrayList<>();
    }

    public static void setmLayers(Map<String, Layer> layersByName) {
        // null is not replaced here; mLayers must stay non-null for getLayerById to reach its
        // second lookup.
        mLayers = layersByName;
    }

    public static Layer getLayerById(String identifier) {
        Layer layer = findById(layers, identifier);
        // Looks up by identifier, not name; a layer present in both collections is found in layers
        // first.
        return layer != null ? layer : findById(mLayers.values(), identifier);
    }

    /**
     * New instances of the built-in layers (the base map). Identifier equals
     * name, as for external layers: saved map views key layers by name.
     */
    public static List<Layer> getInternalLayers() {
        List<Layer> internal = new ArrayList<>();
        // Each call builds new Layer objects, so changing visibility on a returned one does not
        // affect later calls.
        internal.add(new Layer("Map", "Map", true));
        return internal;
    }

    public static Layer getInternalLayer(String name) {
        for (Layer layer : getInternalLayers()) {
            // Matches on name, unlike getInternalLayerById; for the built-in layer both are the
            // same string.
            if (layer.getName().equals(name)) {
                return layer;
            }
        }
        return null;
    }

    public static Layer getInternalLayerById(String identifier) {
        return findById(getInternalLayers(), identifier);
    }

    private static Layer findById(Collection<Layer> list, String identifier) {
        for (Layer layer : list) {
            if (Objects.equals(layer.getIdentifier(), identifier)) {
                return layer;
            }
        }
        return null;
    }

    public static List<Zoom> getZooms() {
        List<Zoom> zooms = new ArrayList<>();
        for (int zoom = ZOOM_MIN; zoom <= ZOOM_MAX; zoom++) {
            // Each Zoom pairs the level with its equator scale label; the list is rebuilt on every
            // call.
            zooms.add(new Zoom(zoom, getlZoomScaleConversionByZoomNumber(zoom)));
        }
        return zooms;
    }

    public static List<Integer> getlZooms() {
        List<Integer> zooms = new ArrayList<>();
        for (int zoom = ZOOM_MIN; zoom <= ZOOM_MAX; zoom++) {
            zooms.add(zoom);
        }
        return zooms;
    }

    /**
     * Scale denominator at the equator (96 dpi screen).
     */
    public static int getZoomScale(int zoom) {
        // The cast drops any fractional part of the scale.
        return (int) equatorMeasure(zoom).scale;
    }

    public static List<String> getlZoomsScaleConversion() {
        List<String> labels = new ArrayList<>();
        for (int zoom : getlZooms()) {
            labels.add(getlZoomScaleConversionByZoomNumber(zoom));
        }
        return labels;
    }

    public static String getlZoomScaleConversionByZoomNumber(int zoom) {
        return equatorMeasure(zoom).getScale();
    }

    private static MeasureGEO equatorMeasure(int zoom) {
        // Measures at the pixel row of latitude 0, so the labels leave out the cos(latitude)
        // shrink getMeasurement applies elsewhere.
        return mercator.getMeasurement(0, (int) mercator.latitudeToY(0, zoom), zoom);
    }

}
