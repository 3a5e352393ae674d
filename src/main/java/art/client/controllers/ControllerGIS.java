/*
 * Client-side calls to the GIS service. Each public method starts from the same three base
 * parameters, adds its own arguments, and sends the request through the inherited invoke. Reads
 * such as the road vertex and the layer list go as "get", and requests that make the server
 * generate meta-tiles or styles go as "set". The first value of the reply is cast to the expected
 * type. Serialization failures reach the caller as the declared SerializationException.
 */
package art.client.controllers;

import art.client.configuration.ConfigurationServer;
import art.client.models.Shared;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.SerializationException;
import art.library.osm.model.NodeRoute;
import art.library.osm.renderdLayers.RenderdLayerData;

import java.util.Arrays;
import java.util.List;

public class ControllerGIS extends ControllerServer {

    public ControllerGIS(ConfigurationServer configuration) {
        super(configuration);
    }

    /**
     * The override does nothing, so a reload leaves this controller as it is.
     */
    @Override
    protected void reload() {
    }

    /**
     * Nearest vertex of the road network to a point.
     */
    public NodeRoute getVertex(double latitude, double longitude) throws SerializationException {
        // Coordinates travel as decimal strings made by String.valueOf, so 40.4168 is sent as
        // "40.4168".
        InteropParameters parameters = parameters("getVertex");
        parameters.addParameter(new InteropParameter("latitude", String.valueOf(latitude)));
        parameters.addParameter(new InteropParameter("longitude", String.valueOf(longitude)));
        InteropResponse response = (InteropResponse) this.invoke("get", parameters);
        // The first reply value is taken as the vertex. An empty reply throws
        // ArrayIndexOutOfBoundsException and another type throws ClassCastException; the section
        // geometry catches any exception and keeps the unsnapped point.
        return (NodeRoute) response.getValue()[0];
    }

    /**
     * Asks the GIS server to pre-render the meta-tiles of an external layer.
     */
    public boolean generateAllMetasByLatLon(RenderdLayerData renderdLayerData) throws SerializationException {
        InteropParameters parameters = parameters("generateAllMetasByLatLon");
        // The layer data object itself is the parameter value, not a string form of it.
        parameters.addParameter(new InteropParameter("renderdLayerData", renderdLayerData));
        InteropResponse response = (InteropResponse) this.invoke("set", parameters);
        return (Boolean) response.getValue()[0];
    }

    public List<String> getGeoServerLayers() throws SerializationException {
        InteropResponse response = (InteropResponse) this.invoke("get", parameters("getGeoServerLayers"));
        // Arrays.copyOf with String[].class turns the Object[] reply into a String array and
        // throws ArrayStoreException if any value is not a String. The list is fixed-size and
        // backed by that copy.
        return Arrays.asList(Arrays.copyOf(response.getValue(), response.getValue().length, String[].class));
    }

    /**
     * Regenerates the style (SLD) of a layer from its line configurations.
     */
    public boolean createListFeatureStyle(String layerName) throws SerializationException {
        InteropParameters parameters = parameters("createListFeatureStyle");
        parameters.addParameter(new InteropParameter("layerName", layerName));
        InteropResponse response = (InteropResponse) this.invoke("set", parameters);
        return (Boolean) response.getValue()[0];
    }

    /**
     * Every request begins with these three parameters: the service name from this controller's
     * configuration, the operation, and the language from the shared client configuration.
     */
    private InteropParameters parameters(String operation) {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service", this.configuration.name));
        parameters.addParameter(new InteropParameter("operation", operation));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        return parameters;
    }
}
