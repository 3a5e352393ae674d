package art.stubs;

import art.client.configuration.ConfigurationServer;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.osm.model.NodeRoute;
import art.library.osm.renderdLayers.RenderdLayerData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * STAND-IN, not part of the product: the ARTIC GIS server. Its operations
 * (ControllerGIS: getVertex, generateAllMetasByLatLon, getGeoServerLayers,
 * createListFeatureStyle) are methods named like the operation, taking the
 * InteropParameters and answering an InteropResponse. The road network is a
 * street grid (a vertex every STEP degrees); the GeoServer layers live in memory.
 */
public class GisService extends Service {

    private static final double STEP = 0.0015;
    private static final long COLUMNS = 1_000_000;

    private final List<String> layers = new ArrayList<>(Arrays.asList("Motorway", "Trunk", "Primary", "Secondary", "Tertiary"));

    public GisService(ConfigurationServer entry, Seed seed) {
        super(entry, seed);
    }

    /** The grid vertex nearest to the point, with its four neighbours. */
    public InteropResponse getVertex(InteropParameters parameters) {
        long row = Math.round((Double.parseDouble(parameters.getParameterValue("latitude").toString()) + 90) / STEP);
        long column = Math.round((Double.parseDouble(parameters.getParameterValue("longitude").toString()) + 180) / STEP);
        NodeRoute node = new NodeRoute();
        node.lat = row * STEP - 90;
        node.lon = column * STEP - 180;
        node.nearestVertex = row * COLUMNS + column;
        node.lNodes = Arrays.asList(node.nearestVertex - COLUMNS, node.nearestVertex + COLUMNS, node.nearestVertex - 1, node.nearestVertex + 1);
        return new InteropResponse(node);
    }

    /** Pre-renders an external layer over a box at some zooms; it becomes a GeoServer layer. False without zooms or with an empty box. */
    public InteropResponse generateAllMetasByLatLon(InteropParameters parameters) {
        RenderdLayerData data = (RenderdLayerData) parameters.getParameterValue("renderdLayerData");
        if (data.layers == null || data.lZooms == null || data.lZooms.isEmpty() || data.latOrigin == data.latDest || data.lonOrigin == data.lonDest) {
            return new InteropResponse(false);
        }
        for (String layer : data.layers.split(",")) {
            if (!layers.contains(layer)) {
                layers.add(layer);
            }
        }
        return new InteropResponse(true);
    }

    public InteropResponse getGeoServerLayers(InteropParameters parameters) {
        return new InteropResponse((Object[]) layers.toArray(new String[0]));
    }

    /** Regenerates the style of a layer from its lines: false for a layer GeoServer does not have. */
    public InteropResponse createListFeatureStyle(InteropParameters parameters) {
        return new InteropResponse(layers.contains((String) parameters.getParameterValue("layerName")));
    }
}
