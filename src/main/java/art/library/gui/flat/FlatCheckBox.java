/*
 * Ties a JCheckBox to a FlatLabel.Look by overriding the Swing getters, so the Look's current
 * fields win over values set through the usual setters. Margin and icon-text gap are not
 * overridden, and they are copied only when revalidate runs.
 */
package art.library.gui.flat;

import java.awt.Color;
import java.awt.Font;
import javax.swing.JCheckBox;

/**
 * Check box drawn from a label look; colours, font, opacity and alignment are read at paint time.
 */
public class FlatCheckBox extends JCheckBox {

    private final FlatLabel.Look look = new FlatLabel.Look();

    public FlatCheckBox() {
        revalidate();
    }

    public FlatLabel.Look getLook() {
        return look;
    }

    @Override
    public void revalidate() {
        // The JCheckBox constructor may call revalidate and these getters before look is assigned.
        // The null checks fall back to the inherited behaviour in that case.
        if (look != null) {
            setMargin(look.margin);
            setIconTextGap(look.iconTextGap);
            repaint();
        }
        super.revalidate();
    }

    @Override
    public Color getBackground() {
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
        // Swing fills the background only when isOpaque is true, so the Look's opaque flag decides
        // whether colorBackground is painted.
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
