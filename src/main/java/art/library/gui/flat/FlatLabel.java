/*
 * Swing label whose colours, font, opacity, horizontal alignment and text position are read from
 * its public Look on every getter call, so a cell renderer can change Look fields per cell and the
 * next paint uses them without any setter. revalidate turns the Look's margin into an empty border
 * and applies its icon-text gap, so call it after changing either of those. Look defaults come
 * from FlatGUI.lookDesign theme keys.
 */
package art.library.gui.flat;

import art.library.gui.FlatGUI;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.net.URL;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Label drawn from its look; colours, font, opacity and alignment are read at paint time
 * (cell renderers change them per cell).
 */
public class FlatLabel extends JLabel {

    public static class Look {
        public Color colorBackground = FlatGUI.lookDesign.getColor("panel.color.background");
        public Color colorForeground = FlatGUI.lookDesign.getColor("list.color.foreground");
        public Font font = FlatGUI.lookDesign.getFont("list.font");
        public int horizontalAlignment = SwingConstants.LEFT;
        public int horizontalTextPosition = SwingConstants.TRAILING;
        public int iconTextGap = 4;
        public Insets margin = new Insets(0, 4, 0, 4);
        public boolean opaque = false;
    }

    /**
     * Field initialisers run only after the JLabel constructor returns, so while that constructor
     * runs, look is null and the overridden getters and revalidate fall back to JLabel's own
     * behaviour.
     */
    private final Look look = new Look();
    private boolean selected = false;

    public FlatLabel() {
        this(null);
    }

    public FlatLabel(String text) {
        super(text);
        // Applies margin and gap here because any revalidate made during super construction was
        // skipped by the null check.
        revalidate();
    }

    public Look getLook() {
        return look;
    }

    @Override
    public void revalidate() {
        if (look != null) {
            // The margin is copied into a new empty border on each call, so later edits to
            // look.margin show only after another revalidate.
            setBorder(BorderFactory.createEmptyBorder(look.margin.top, look.margin.left, look.margin.bottom, look.margin.right));
            setIconTextGap(look.iconTextGap);
            repaint();
        }
        super.revalidate();
    }

    public void setIcon(URL url) {
        setIcon(FlatButton.icon(url));
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getStringWidth() {
        return FlatButton.stringWidth(this, getText(), getIcon());
    }

    @Override
    public Color getBackground() {
        // setBackground still stores a colour in JLabel but this getter ignores it; change
        // look.colorBackground instead.
        return look == null ? super.getBackground() : look.colorBackground;
    }

    @Override
    public Color getForeground() {
        return look == null ? super.getForeground() : look.colorForeground;
    }

    @Override
    public Font getFont() {
        return look == null ? super.getFont() : look.font;
    }

    @Override
    public boolean isOpaque() {
        return look == null ? super.isOpaque() : look.opaque;
    }

    @Override
    public int getHorizontalAlignment() {
        return look == null ? super.getHorizontalAlignment() : look.horizontalAlignment;
    }

    @Override
    public int getHorizontalTextPosition() {
        return look == null ? super.getHorizontalTextPosition() : look.horizontalTextPosition;
    }
}
