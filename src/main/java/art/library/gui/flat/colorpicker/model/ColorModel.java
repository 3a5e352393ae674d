package art.library.gui.flat.colorpicker.model;

import java.awt.Color;

/**
 * Colour chosen in a colour picker, alpha included.
 */
public class ColorModel {

    private final Color color;

    public ColorModel(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
