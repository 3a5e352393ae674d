/*
 * Renders an OSM tile map with geographic areas, and switches it into area-drawing mode while
 * editing. paint clears the panel and layers the tiles, zoom, menu, selection and pan-tilt-zoom
 * overlays. paintTiles draws the tiles under a translate and optional rotation that centers the
 * map. It then draws the area geometry, the device geometry and paintDevices in that translated
 * space before undoing the translate. For each area in lVisibleGeographicArea, paintDevices draws
 * the vehicles in the area's exclusion list when vehicles are a visible device type.
 * createGeometryGeoArea loads the first visible area's points into the editable area geometry.
 */
package art.client.Maps.View.Maps;

import art.client.GUI.ArticWindow;
import art.client.Maps.Model.Maps.MapTileGeneralData;
import art.client.models.Shared;
import art.library.client.gis.osm.meta.Tile;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceSymbol;
import art.library.model.devices.geographicarea.GeographicArea;
import art.library.model.devices.vehicle.Vehicle;
import art.library.osm.OSM;
import art.library.osm.geom.PointGEO;
import art.library.osm.geom.RectangleGEO;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

public class MapTileGeographicArea extends MapTileGeneral_v2
{
    /**
     * Areas shown on the map; paintDevices iterates it on each repaint and createGeometryGeoArea
     * reads its first entry.
     */
    public List<GeographicArea> lVisibleGeographicArea = new ArrayList<>();

    public MapTileGeographicArea(ArticWindow articWindow, OSM o)
    {
        super(articWindow, o);
    }

    @Override
    protected void createPopupMenu()
    {
        // Menu modules: navigation, information, GIS features holding the geographic-area item,
        // and layers.
        createPopupMenu(createNavigationMenuModule(), createInformationMenuModule(), createGisFeaturesMenuModule(createGeographicAreaMenuItem()), createLayersMenuModule());
    }

    @Override
    protected void showMenu(int screenX, int screenY)
    {
        // Opens only when editing with no devices gathered for the device popup; the menu is
        // rebuilt and the device layers refreshed on each opening.
        if (data.editing && data.listSelectedDevicesPopup.isEmpty())
        {
            createPopupMenu();
            refreshDeviceLayers(false);
            showMenuNavigation(screenX, screenY);
        }
    }

    @Override
    public void paint(Graphics gr)
    {
        Graphics2D g2 = (Graphics2D) gr;
        g2.setBackground(Color.white);
        g2.clearRect(0, 0, getWidth(), getHeight());
        // paintSelected runs after the menu and before the pan-tilt-zoom overlay, so that overlay
        // is drawn over it.
        paintTiles(gr);
        paintZoom(gr);
        paintMenu(gr);
        paintSelected(gr);
        paintPanTiltZoom(gr);
    }

    @Override
    protected void paintTiles(Graphics gr)
    {
        Graphics2D g2 = (Graphics2D) gr;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setBackground(Color.white);
        g2.clearRect(0, 0, getWidth(), getHeight());
        // Integer division before widening: an 801-pixel-wide panel gives W2 = 400.
        double W2 = getWidth() / 2;
        double H2 = getHeight() / 2;
        double centerx = OSM.mercator.longitudeToX(data.longitude, this.data.zoom);
        double centery = OSM.mercator.latitudeToY(data.latitude, this.data.zoom);
        // Pan offset rotated by rotationAngle and cut to whole pixels; with angle 0, a tmx of 10.7
        // simply becomes 10.
        double tmx = (int) (data.tmx * Math.cos(data.rotationAngle) - data.tmy * Math.sin(data.rotationAngle));
        double tmy = (int) (data.tmy * Math.cos(data.rotationAngle) + data.tmx * Math.sin(data.rotationAngle));
        // Maps the center pixel to the panel center plus the offset: centerx 5000, W2 400 and tmx
        // 0 give tx -4600, placing pixel 5000 at screen x 400.
        double tx = -centerx + W2 + tmx;
        double ty = -centery + H2 + tmy;
        g2.translate(tx, ty);
        // Rotation around the map center applies only to the tiles, only for angles above zero,
        // and is reversed before the overlays.
        if (data.rotationAngle > 0.0d)
        {
            g2.rotate(data.rotationAngle, centerx, centery);
        }
        for (int i = 0; i < vtiles.size(); i++)
        {
            Tile tile = vtiles.elementAt(i);
            // Tiles at another zoom are skipped, and a failing drawImage leaves that tile blank
            // without stopping the loop.
            if (tile.zoom == data.zoom)
            {
                try
                {
                    g2.drawImage(tile.image, tile.x, tile.y, null);
                }
                catch (Exception ignored)
                {
                }
            }
        }
        if (data.rotationAngle > 0.0d)
        {
            g2.rotate(-data.rotationAngle, centerx, centery);
        }
        // The whole hint set is replaced before areas, symbols and text are drawn.
        RenderingHints renderingHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        renderingHints.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DEFAULT);
        renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        renderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_DEFAULT);
        renderingHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_DEFAULT);
        renderingHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_DEFAULT);
        g2.setRenderingHints(renderingHints);
        g2.setFont(new Font(data.fontName, data.fontType, data.fontSize));

        // R spans the geographic points under the panel's top-left and bottom-right corners and is
        // passed with the zoom to the device painters.
        PointGEO PA = data.screenToGEOM(0, 0);
        PointGEO PB = data.screenToGEOM(this.getWidth(), this.getHeight());
        RectangleGEO R = new RectangleGEO(PA, PB);
        PointGEO PA_ = new PointGEO(data.screenToGEOM(0, 0).getLatitude(), data.screenToGEOM(0, 0).getLongitude());
        PointGEO PB_ = new PointGEO(data.screenToGEOM(this.getWidth(), this.getHeight()).getLatitude(), data.screenToGEOM(this.getWidth(), this.getHeight()).getLongitude());
        RectangleGEO rectangle_ = new RectangleGEO(PA_, PB_);
        // The area outline is drawn first, then the device geometry once it has a current point,
        // then the devices, each layer painting over the earlier ones.
        if (geometryGeoarea != null)
        {
            geometryGeoarea.paint(g2, data.zoom);
        }
        if (getGeometryDevice().getCurrentPoint() != null)
        {
            getGeometryDevice().paint(g2, R, data.zoom);
        }
        paintDevices(g2);
        // Reverses the translate so the zoom, menu, selection and pan-tilt-zoom overlays draw in
        // screen pixels.
        g2.translate(-tx, -ty);
    }

    @Override
    protected void paintDevices(Graphics2D g)
    {
        PointGEO PA = data.screenToGEOM(0, 0);
        PointGEO PB = data.screenToGEOM(this.getWidth(), this.getHeight());
        RectangleGEO R = new RectangleGEO(PA, PB);
        for (GeographicArea geographicArea : lVisibleGeographicArea)
        {
            if (!data.editing) {}
            if (geometryGeoarea != null) {}
            // The device geometry is painted again here for every visible area while it has a
            // current point.
            if (getGeometryDevice().getCurrentPoint() != null)
            {
                getGeometryDevice().paint(g, R, data.zoom);
            }
            // Any exception ends drawing for this area only, and the loop goes on with the next
            // area.
            try
            {
                // Paints the vehicles excluded from the area, when vehicles are visible
                String[] devices = geographicArea.getDeviceInformation().lvehicleExclusion.toArray(new String[geographicArea.getDeviceInformation().lvehicleExclusion.size()]);
                // One timestamp per area is shared by all vehicles painted for it.
                long stamp = System.currentTimeMillis();
                // Visibility is keyed by the Vehicle class name; when that key is absent, no
                // excluded vehicle is drawn.
                if(data.visibleDevicesTypes.containsKey(Vehicle.class.getName())){
                    for (String device : devices)
                    {
                        // Identifiers not present in the model's device map are skipped.
                        if (Shared.model.modelDevices.getDevices().containsKey(device))
                        {
                            Device device1=Shared.model.modelDevices.getDevices().get(device);
                            DeviceSymbol deviceSymbol = Shared.model.modelDevices.getSymbol(device1.getClassName(),
                                    device1.getDeviceInformation().symbol, data.zoom);
                            // The looked-up symbol is passed as is, with no clone.
                            device1.getDeviceGraphics().paint(deviceSymbol  , g, R, data.zoom, stamp);
                        }
                    }
                }
            }
            catch (Exception ignored)
            {
            }
        }
    }

    @Override
    public void edit(boolean b)
    {
        // Entering edit mode sets OPERATION_DRAWGEOAREA directly on data; leaving it returns to
        // panning through mapTileGeneral.setOperation.
        data.editing = b;
        if (!b)
        {
            mapTileGeneral.setOperation(MapTileGeneralData.OPERATION_MAP_PAN);
        }
        else
        {
            data.operation = MapTileGeneralData.OPERATION_DRAWGEOAREA;
        }
    }

    public void createGeometryGeoArea()
    {
        // lVisibleGeographicArea must not be empty, or get(0) throws IndexOutOfBoundsException.
        // The points are cleared first and replaced by the area's lpoints. Lines are regenerated
        // last so they are built from the new points.
        getGeometryGeoarea().clear();
        getGeometryGeoarea().setPoints2D(lVisibleGeographicArea.get(0).getDeviceInformation().lpoints);
        getGeometryGeoarea().regenerateLines();
    }
}
