/*
 * Turns colour text into java.awt.Color.
 */
package art.library.utils;

import java.awt.Color;

public class ArticGraphics {

    /**
     * Colour from "#RRGGBBAA" (alpha last, optional).
     */
    public static Color getRGBA(String text, int radix) {
        String s = text.startsWith("#") ? text.substring(1) : text;
        // Text shorter than eight digits gets full alpha: "#FF000080" with radix 16 gives red with
        // alpha 128, and "FF0000" gives opaque red. Fewer than six digits throws.
        int alpha = s.length() >= 8 ? Integer.parseInt(s.substring(6, 8), radix) : 255;
        return new Color(Integer.parseInt(s.substring(0, 2), radix), Integer.parseInt(s.substring(2, 4), radix),
                Integer.parseInt(s.substring(4, 6), radix), alpha);
    }
}
