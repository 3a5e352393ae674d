/*
 * Converts between degrees and world pixels at a zoom, pixels to tile indices, degrees to
 * degree-minute-second labels, and computes ground resolution and great-circle distance. Every
 * conversion scales by worldSize, which reads OSM.tileSize, so pixel values for one zoom mean
 * nothing at another. Instances hold no state; OSM keeps a shared one.
 */
package art.library.osm;

import art.library.osm.geom.MeasureGEO;
import art.library.osm.geom.PointGEO;

/**
 * Spherical Web-Mercator (EPSG:3857) in world pixels: at a zoom the world is
 * tileSize * 2^zoom pixels wide and high, x grows eastward and y southward.
 */
public class Mercator {

    private static final double EQUATOR_RADIUS = 6378137.0;
    private static final double MEAN_RADIUS = 6371008.8;

    private static double worldSize(int zoom) {
        return OSM.tileSize * Math.pow(2, zoom);
    }

    public double longitudeToX(double longitude, int zoom) {
        // Example: longitude 0 at zoom 1 gives 180 / 360 * 512 = 256, the horizontal middle.
        return (longitude + 180.0) / 360.0 * worldSize(zoom);
    }

    public double latitudeToY(double latitude, int zoom) {
        double phi = Math.toRadians(latitude);
        // Latitude 0 gives log(0 + 1) = 0 and y at half the world; the formula diverges at ±90, so
        // latitude must stay within about ±85.05.
        return (1.0 - Math.log(Math.tan(phi) + 1.0 / Math.cos(phi)) / Math.PI) / 2.0 * worldSize(zoom);
    }

    public double XToLongitude(double x, int zoom) {
        return x / worldSize(zoom) * 360.0 - 180.0;
    }

    public double YToLatitude(double y, int zoom) {
        // Inverse of latitudeToY: y 0 maps to about 85.05 north and half the world to 0.
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y / worldSize(zoom)))));
    }

    public int longitudeToTileX(double longitude, int zoom) {
        // floor puts negative pixels in tile -1 rather than rounding toward zero; results are not
        // clamped to the tile range.
        return (int) Math.floor(longitudeToX(longitude, zoom) / OSM.tileSize);
    }

    public int latitudeToTileY(double latitude, int zoom) {
        return (int) Math.floor(latitudeToY(latitude, zoom) / OSM.tileSize);
    }

    public String latitudeToString(double latitude) {
        return toDegrees(latitude, latitude >= 0 ? "N" : "S");
    }

    public String longitudeToString(double longitude) {
        return toDegrees(longitude, longitude >= 0 ? "E" : "W");
    }

    private static String toDegrees(double value, String hemisphere) {
        // Rounds to hundredths of an arc second first: 40.5 becomes 145800.00 seconds, which
        // yields 40° 30' 00.00".
        double seconds = Math.round(Math.abs(value) * 360000.0) / 100.0;
        int degrees = (int) (seconds / 3600);
        int minutes = (int) ((seconds - degrees * 3600) / 60);
        // Splitting the already rounded total keeps the seconds field below 60.00.
        seconds -= degrees * 3600 + minutes * 60;
        return String.format(java.util.Locale.ROOT, "%d\u00b0 %02d' %05.2f\" %s", degrees, minutes, seconds, hemisphere);
    }

    /**
     * Scale and ruler at a world pixel (the scale depends on its latitude).
     */
    public MeasureGEO getMeasurement(int worldX, int worldY, int zoom) {
        double latitude = YToLatitude(worldY, zoom);
        // Equator circumference over world width, shrunk by cos(latitude); at zoom 0 on the
        // equator this is 40075016.7 / 256 ≈ 156543 m per pixel.
        double metresPerPixel = 2 * Math.PI * EQUATOR_RADIUS * Math.cos(Math.toRadians(latitude)) / worldSize(zoom);
        return new MeasureGEO(metresPerPixel);
    }

    /**
     * Great-circle (haversine) distance in metres.
     */
    public double getDistance(PointGEO a, PointGEO b) {
        double phi1 = Math.toRadians(a.getLatitude());
        double phi2 = Math.toRadians(b.getLatitude());
        double dphi = phi2 - phi1;
        double dlambda = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dphi / 2), 2) + Math.cos(phi1) * Math.cos(phi2) * Math.pow(Math.sin(dlambda / 2), 2);
        // min stops rounding from pushing sqrt(h) just above 1 for near-antipodal points, where
        // asin would return NaN.
        return 2 * MEAN_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

}
