package art.library.utils;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class ArticImages {

    /**
     * Copy of the image where the pixels close to "from" (each component within
     * the tolerance) take the colour "to", keeping their alpha.
     */
    public static BufferedImage transformImage(Color from, Color to, int tolerance, BufferedImage image) {
        BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                Color c = new Color(argb, true);
                if (Math.abs(c.getRed() - from.getRed()) <= tolerance
                        && Math.abs(c.getGreen() - from.getGreen()) <= tolerance
                        && Math.abs(c.getBlue() - from.getBlue()) <= tolerance) {
                    argb = (argb & 0xFF000000) | (to.getRGB() & 0x00FFFFFF);
                }
                result.setRGB(x, y, argb);
            }
        }
        return result;
    }
}
