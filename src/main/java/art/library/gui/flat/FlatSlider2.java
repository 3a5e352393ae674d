package art.library.gui.flat;

import javax.swing.JSlider;

/**
 * Slider whose range can be reset with its value; the value shows as tool tip.
 */
public class FlatSlider2 extends JSlider {

    public FlatSlider2(int min, int max) {
        super(min, max, min);
        setOpaque(false);
        addChangeListener(e -> setToolTipText(String.valueOf(getValue())));
    }

    public void setValue(int min, int value, int max) {
        getModel().setRangeProperties(value, 0, min, max, false);
    }
}
