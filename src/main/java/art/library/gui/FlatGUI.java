/*
 * Holds the look and the locale shared by the flat components as public static state, and offers
 * static helpers. They choose a locale from a language, recolour and scale an icon, read a value
 * by reflection, centre text vertically, pick an output file and pad a panel. Every caller reads
 * and changes the same static values.
 */
package art.library.gui;

import art.library.gui.configuration.LookDesign;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Locale;
import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Theme and language of the flat components, and small helpers.
 */
public class FlatGUI {

    public static LookDesign lookDesign = new LookDesign();
    public static Locale locale = Locale.getDefault();

    /**
     * Language of the texts the components make themselves (dialog buttons, file chooser):
     * a language code or a language name, in English or in that language.
     */
    public static void seLanguage(String language) {
        // A match is tried against the language code, then the English language name, then the
        // native name. For example "es", "Spanish" and "español" all match. The first available
        // locale that matches wins, and a name with no match leaves the locale unchanged. A null
        // language throws NullPointerException.
        for (Locale available : Locale.getAvailableLocales()) {
            if (language.equalsIgnoreCase(available.getLanguage()) || language.equalsIgnoreCase(available.getDisplayLanguage(Locale.ENGLISH))
                    || language.equalsIgnoreCase(available.getDisplayLanguage(available))) {
                // Only the language is kept, with no country, and it becomes the Swing default for
                // components created after this call.
                locale = new Locale(available.getLanguage());
                JComponent.setDefaultLocale(locale);
                return;
            }
        }
    }

    /**
     * Icon of the url scaled to size, with the colour from painted as to.
     */
    public static Image getImage22url(Color from, Color to, int size, URL url) {
        // The result is created before reading, so a failed read returns a transparent image of
        // the given size. A size of 0 or less throws outside the try.
        BufferedImage result = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        try {
            BufferedImage source = ImageIO.read(url);
            // Copying into an ARGB image makes setRGB keep alpha, whatever the type of the source.
            BufferedImage image = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
            image.createGraphics().drawImage(source, 0, 0, null);
            // Only exact RGB matches are replaced and their alpha is kept. With from = 0xFF0000, a
            // pixel 0x80FF0000 becomes 0x80 followed by the RGB of to, while a near-red edge pixel
            // stays as it is.
            int rgbFrom = from.getRGB() & 0xFFFFFF;
            int rgbTo = to.getRGB() & 0xFFFFFF;
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int argb = image.getRGB(x, y);
                    if ((argb & 0xFFFFFF) == rgbFrom) {
                        image.setRGB(x, y, (argb & 0xFF000000) | rgbTo);
                    }
                }
            }
            Graphics2D g = result.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            // The icon is stretched to size by size whatever its aspect ratio.
            g.drawImage(image, 0, 0, size, size, null);
            g.dispose();
        } catch (Exception e) {
            // a missing icon gives an empty image
        }
        return result;
    }

    /**
     * Value of the no-argument method or the field called name.
     */
    public static Object getValue(Object record, String name) throws Exception {
        // A public no-argument method wins over a public field of the same name. Only public
        // members, inherited ones included, are found. An exception thrown by the method
        // propagates, and a name found as neither throws NoSuchFieldException.
        try {
            Method method = record.getClass().getMethod(name);
            return method.invoke(record);
        } catch (NoSuchMethodException e) {
            Field field = record.getClass().getField(name);
            return field.get(record);
        }
    }

    /**
     * Baseline that centres one line of text vertically in a box of height.
     */
    public static int getBaselineText(FontMetrics metrics, int height) {
        // The extra space is split evenly above and below. With ascent 12, descent 4 and height
        // 28, the result is (28 - 12 - 4) / 2 + 12 = 18; integer division rounds down.
        return (height - metrics.getAscent() - metrics.getDescent()) / 2 + metrics.getAscent();
    }

    public static File folderOutputSelection(Component parent, File initial) {
        JFileChooser chooser = new JFileChooser(initial);
        // A save dialog is used, so a name that does not exist yet can be chosen. Cancelling or
        // closing the dialog returns null.
        if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }

    /**
     * Expects a BorderLayout and leaves CENTER for the content. BorderLayout uses only the
     * preferred height of the north and south spacers and only the preferred width of the east and
     * west ones.
     */
    public static void setPanelMargins(JPanel panel, Insets insets) {
        panel.add(separator(insets.left, insets.top), BorderLayout.NORTH);
        panel.add(separator(insets.right, insets.bottom), BorderLayout.SOUTH);
        panel.add(separator(insets.right, insets.bottom), BorderLayout.EAST);
        panel.add(separator(insets.left, insets.top), BorderLayout.WEST);
    }

    private static JPanel separator(int w, int h) {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setPreferredSize(new Dimension(w, h));
        return panel;
    }
}
