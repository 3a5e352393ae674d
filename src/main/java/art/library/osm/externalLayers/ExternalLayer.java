package art.library.osm.externalLayers;

/**
 * WMS source of an external layer.
 * art.library.model.transactions.gis.ExternalLayer can extend it with the editable settings.
 */
public class ExternalLayer {

    public String externalLayerName;
    public String urlConnection;
    public String layers;
    public String styles = "";
    public String wmsVersion = "1.1.1";

    public String getExternalLayerName() {
        return externalLayerName;
    }

    public String getUrlConnection() {
        return urlConnection;
    }

    public String getLayers() {
        return layers;
    }

    public String getStyles() {
        return styles;
    }

    public String getWmsVersion() {
        return wmsVersion;
    }

}
