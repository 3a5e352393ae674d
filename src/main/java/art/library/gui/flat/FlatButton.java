/*
 * A Swing button whose background and border are painted by hand from a mutable Look. Construction
 * removes the standard look-and-feel painting, then revalidate copies alignment, text position and
 * focus from the Look to the button. Callers change Look fields and call revalidate to apply them;
 * colours and border flags are read at every paint. The static package helpers take any
 * AbstractButton, so other flat buttons reuse the same setup, painting, mnemonic and width logic.
 */
package art.library.gui.flat;

import art.library.gui.FlatGUI;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.net.URL;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * Flat push button drawn from its look.
 */
public class FlatButton extends JButton {

    /**
     * Alignment, text position and focus are read only in revalidate; the other fields are read at
     * every paint. opaque here is the Look's flag for filling the background, not the Swing
     * property, which flat always sets false.
     */
    public static class Look {
        public boolean border = false;
        public boolean borderRollover = true;
        public boolean borderSelected = true;
        public boolean focus = true;
        public boolean opaque = false;
        public boolean tresd = false;
        public int borderThickness = 1;
        public int horizontalAlignment = SwingConstants.LEFT;
        public int horizontalTextPosition = SwingConstants.TRAILING;
        /**
         * Read from the theme when the Look is created, so later theme changes do not reach
         * existing Looks.
         */
        public Color colorBackground = FlatGUI.lookDesign.getColor("panel.color.background");
    }

    /**
     * Field initializers run after the JButton constructor, so revalidate checks for null because
     * the superclass constructor may call it before this field is set.
     */
    private final Look look = new Look();

    public FlatButton() {
        this(null);
    }

    public FlatButton(String text) {
        // super(text) goes through the overridden setText, so an "&" in the constructor's text is
        // already turned into a mnemonic.
        super(text);
        // flat runs first so the Look's settings are applied on top of the stripped defaults.
        flat(this);
        revalidate();
    }

    public Look getLook() {
        return look;
    }

    @Override
    public void revalidate() {
        if (look != null) {
            apply(this, look);
        }
        super.revalidate();
    }

    @Override
    public void setText(String text) {
        // "&Save" is shown as "Save", with S as the mnemonic.
        super.setText(mnemonic(this, text));
    }

    public void setIcon(URL url) {
        setIcon(icon(url));
    }

    public void setIcon(String url) {
        // A malformed or null string makes the URL fail, which clears the icon.
        try {
            setIcon(new URL(url));
        } catch (Exception e) {
            setIcon((URL) null);
        }
    }

    public int getStringWidth() {
        return stringWidth(this, getText(), getIcon());
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The custom background goes down first, and super then draws icon and text over it;
        // content-area filling is off, so super adds no background of its own.
        paint(this, look, g);
        super.paintComponent(g);
    }

    static void flat(AbstractButton button) {
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setMargin(new Insets(2, 6, 2, 6));
        button.setRolloverEnabled(true);
        button.setOpaque(false);
    }

    static void apply(AbstractButton button, Look look) {
        button.setHorizontalAlignment(look.horizontalAlignment);
        button.setHorizontalTextPosition(look.horizontalTextPosition);
        button.setFocusable(look.focus);
        button.repaint();
    }

    /**
     * Background (plain, rollover, pressed or 3-D) and border of a flat button.
     */
    static void paint(AbstractButton button, Look look, Graphics g) {
        // A copy of the graphics keeps paint and stroke changes from leaking to the caller; it is
        // disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        int w = button.getWidth();
        int h = button.getHeight();
        boolean rollover = button.getModel().isRollover() && button.isEnabled();
        // Pressed counts as selected, so a normal button shows the stronger overlay while it is
        // held.
        boolean selected = button.isSelected() || button.getModel().isPressed();
        Color background = look.colorBackground;
        if (look.tresd) {
            // tresd draws a vertical gradient from a brighter to a darker background and takes
            // precedence over opaque.
            g2.setPaint(new GradientPaint(0, 0, background.brighter(), 0, h, background.darker()));
            g2.fillRect(0, 0, w, h);
        } else if (look.opaque) {
            g2.setColor(background);
            g2.fillRect(0, 0, w, h);
        }
        if (selected || rollover) {
            Color color = FlatGUI.lookDesign.getColor("textfield.color.selected.background");
            // The overlay is the theme's selection colour at alpha 90 when selected or pressed,
            // and 40 on rollover alone.
            g2.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), selected ? 90 : 40));
            g2.fillRect(0, 0, w, h);
        }
        // The border is drawn only with a positive thickness and when it is always on, or when
        // rollover or selected is active and its flag allows it.
        if (look.borderThickness > 0 && (look.border || (rollover && look.borderRollover) || (selected && look.borderSelected))) {
            int t = look.borderThickness;
            g2.setColor(FlatGUI.lookDesign.getColor("textfield.color.border"));
            g2.setStroke(new BasicStroke(t));
            // The stroke is centred on the path, so a half-thickness offset keeps it inside the
            // bounds. With t=2 on an 80x24 button, the rectangle is drawn at 1,1 with size 78x22,
            // and the stroke covers 0 to 80 horizontally.
            g2.drawRect(t / 2, t / 2, w - t, h - t);
        }
        g2.dispose();
    }

    /**
     * Removes the '&' marker of a text and makes the next letter the mnemonic.
     */
    static String mnemonic(AbstractButton button, String text) {
        // Only the first "&" counts. A trailing "&" is left as it is with no mnemonic ("Save&"
        // stays "Save&"), and "R&&D" becomes "R&D" with '&' as the mnemonic.
        int index = text == null ? -1 : text.indexOf('&');
        if (index < 0 || index == text.length() - 1) {
            return text;
        }
        button.setMnemonic(text.charAt(index + 1));
        return text.substring(0, index) + text.substring(index + 1);
    }

    static ImageIcon icon(URL url) {
        return url == null ? null : new ImageIcon(url);
    }

    /**
     * Width that text and icon need, with the insets.
     */
    static int stringWidth(JComponent c, String text, Icon icon) {
        Insets insets = c.getInsets();
        int width = insets.left + insets.right;
        if (text != null && !text.isEmpty()) {
            // Measured with the component's current font.
            width += c.getFontMetrics(c.getFont()).stringWidth(text);
        }
        if (icon != null) {
            // Adds the icon width plus a fixed 4-pixel gap; the button's iconTextGap is not used.
            width += icon.getIconWidth() + 4;
        }
        return width;
    }
}
