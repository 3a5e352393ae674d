/*
 * Panel whose background comes from a Look applied on revalidate, with helpers for a two-tone
 * raised border or a theme-coloured matte border. It also declares empty hook methods that
 * subclasses override to react to application events; here each one does nothing.
 */
package art.library.gui.flat;

import art.library.gui.FlatGUI;
import java.awt.Color;
import java.awt.Insets;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Themed panel with flat borders and the hooks the application panels override.
 */
public class FlatPanel extends JPanel {

    public static class Look {
        public Color background = FlatGUI.lookDesign.getColor("panel.color.background");
    }

    /**
     * Null while the JPanel constructor runs, so revalidate checks it before use.
     */
    private Look look = new Look();

    public FlatPanel() {
        revalidate();
    }

    public Look getLook() {
        return look;
    }

    @Override
    public void revalidate() {
        if (look != null) {
            // Change look.background and then call revalidate for the new colour to apply.
            setBackground(look.background);
        }
        super.revalidate();
    }

    public void setRaisedBorder(int top, int left, int bottom, int right) {
        setRaisedBorder(top, left, bottom, right, null);
    }

    public void setRaisedBorder(int top, int left, int bottom, int right, Insets insets) {
        // The theme colour is used rather than look.background, so a changed Look does not tint
        // the border.
        Color color = FlatGUI.lookDesign.getColor("panel.color.background");
        // Top and left edges get a brighter shade and bottom and right a darker one, which gives a
        // raised look; for example, setRaisedBorder(1, 1, 1, 1) draws light one-pixel top and left
        // lines and dark bottom and right lines.
        Border border = BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(top, left, 0, 0, color.brighter()),
                BorderFactory.createMatteBorder(0, 0, bottom, right, color.darker()));
        if (insets != null) {
            // Optional padding sits inside the coloured lines, between border and content.
            border = BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
        }
        setBorder(border);
    }

    public void setMatteBorder(int top, int left, int bottom, int right) {
        setBorder(BorderFactory.createMatteBorder(top, left, bottom, right, FlatGUI.lookDesign.getColor("textfield.color.border")));
    }

    /**
     * Empty by default; subclasses override only the hooks they need.
     */
    public void reload() {
    }

    public void grants() {
    }

    public void print() {
    }

    public void help() {
    }

    public void timer() {
    }

    public void edit(boolean value) {
    }

    public void selection() {
    }

    public void deselection() {
    }
}
