package art.library.osm.geom;

import java.util.Locale;

/**
 * Map scale and scale-bar ruler for a resolution in metres per pixel.
 */
public class MeasureGEO {

    private static final double METRES_PER_SCREEN_PIXEL = 0.0254 / 96;
    private static final int MAX_RULER_PIXELS = 100;

    /**
     * Ruler length in pixels.
     */
    public int pixels;

    /**
     * Scale denominator (1:scale on a 96 dpi screen).
     */
    public final long scale;
    private final double metres;

    public MeasureGEO(double metresPerPixel) {
        scale = Math.round(metresPerPixel / METRES_PER_SCREEN_PIXEL);
        double max = metresPerPixel * MAX_RULER_PIXELS;
        double step = Math.pow(10, Math.floor(Math.log10(max)));
        metres = max >= 5 * step ? 5 * step : max >= 2 * step ? 2 * step : step;
        pixels = (int) Math.round(metres / metresPerPixel);
    }

    public String getScale() {
        return String.format(Locale.ROOT, "1:%,d", scale).replace(',', '.');
    }

    public String getDistance() {
        if (metres >= 1000) {
            return String.format(Locale.ROOT, "%,d km", Math.round(metres / 1000)).replace(',', '.');
        }
        return Math.round(metres) + " m";
    }

}
