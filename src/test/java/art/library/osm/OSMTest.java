/*
 * Checks the Web Mercator conversions of OSM.mercator. It covers round trips between degrees and
 * pixels at several zooms, tile numbers, the distance between two points in metres and the measure
 * for a scale bar.
 */
package art.library.osm;

import art.library.osm.geom.MeasureGEO;
import art.library.osm.geom.PointGEO;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class OSMTest {

    @Test
    void latLonToPixelAndBack() {
        double latitude = 41.546, longitude = 2.440;
        for (int zoom : new int[]{0, 9, 15, 18}) {
            double x = OSM.mercator.longitudeToX(longitude, zoom);
            double y = OSM.mercator.latitudeToY(latitude, zoom);
            assertEquals(latitude, OSM.mercator.YToLatitude(y, zoom), 1e-9);
            assertEquals(longitude, OSM.mercator.XToLongitude(x, zoom), 1e-9);
            PointGEO p = new PointGEO(new Point2D.Double(x, y), zoom);
            assertEquals(x, p.getX(zoom), 1e-6);
            assertEquals(y, p.getY(zoom), 1e-6);
        }
        // At zoom 0 the world is one 256-pixel tile, so longitude 0 and latitude 0 fall at its
        // centre, 128.
        assertEquals(128, OSM.mercator.longitudeToX(0, 0), 1e-9);
        assertEquals(128, OSM.mercator.latitudeToY(0, 0), 1e-9);
    }

    @Test
    void tileNumbers() {
        // At zoom 1 there are two tiles a side. The origin falls on the border, counted in tile 1,
        // and -0.1 degrees lies just west of it, in tile 0.
        assertEquals(1, OSM.mercator.longitudeToTileX(0, 1));
        assertEquals(1, OSM.mercator.latitudeToTileY(0, 1));
        assertEquals(0, OSM.mercator.longitudeToTileX(-0.1, 1));
        // London, zoom 10: tile 511/340
        assertEquals(511, OSM.mercator.longitudeToTileX(-0.1278, 10));
        assertEquals(340, OSM.mercator.latitudeToTileY(51.5074, 10));
    }

    @Test
    void distanceAndScale() {
        PointGEO madrid = new PointGEO(40.4168, -3.7038);
        PointGEO barcelona = new PointGEO(41.3874, 2.1686);
        // About 505 km apart, allowing 3 km either way.
        assertEquals(505_000, OSM.mercator.getDistance(madrid, barcelona), 3_000);

        // At zoom 18 a pixel at the equator spans about 0.597 m, so a 50 m bar takes about 50 /
        // 0.597, or 84 pixels.
        MeasureGEO measure = OSM.mercator.getMeasurement(0, (int) OSM.mercator.latitudeToY(0, 18), 18);
        assertEquals("1:2.257", measure.getScale());
        assertEquals("50 m", measure.getDistance());
        assertEquals(84, measure.pixels);
        // A higher zoom shows less ground, so its scale value is expected to be smaller.
        assertTrue(OSM.getZoomScale(13) > OSM.getZoomScale(14));
    }

}
