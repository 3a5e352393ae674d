/*
 * Callback contract that implementers fill in to react to image refreshes, layer redraws from a
 * list of lines, and saving or deleting named complex lines.
 */
package art.client.GUI.components.configurationLayers;

import art.library.model.transactions.gis.GeoComplexLine;
import art.library.model.transactions.gis.GeoLine;

import java.util.List;

public abstract class ImageListener {

    public abstract void refreshImage();
    
    public abstract void refreshImageLayer(List<GeoLine> lGeoLine);
    
    public abstract void saveGeoComplexLine(String name, GeoComplexLine lGeoComplexLine);
    
    public abstract void deleteGeoComplexLine(String name);

}
