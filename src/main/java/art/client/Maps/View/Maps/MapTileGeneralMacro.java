/*
 * Specializes the general map tile panel, passing the window and map to its parent and overriding
 * device painting to derive the visible area as a geographic rectangle.
 */
package art.client.Maps.View.Maps;

import art.client.GUI.ArticWindow;
import art.library.osm.OSM;
import art.library.osm.geom.PointGEO;
import art.library.osm.geom.RectangleGEO;

import java.awt.Graphics2D;

public class MapTileGeneralMacro extends MapTileGeneral
{

    public MapTileGeneralMacro(ArticWindow articWindow, OSM o)
    {

        super(articWindow, o);
    }

    @Override
    protected void paintDevices(Graphics2D g)
    {
        // The top-left and bottom-right screen corners are converted through data into geographic
        // points that span the visible area.
        PointGEO PA = data.screenToGEOM(0, 0);
        PointGEO PB = data.screenToGEOM(this.getWidth(), this.getHeight());
        RectangleGEO R = new RectangleGEO(PA, PB);
    }
}
