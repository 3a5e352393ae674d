package art.library.gui.flat;

import java.awt.GridLayout;
import javax.swing.JPanel;

/**
 * Row of numeric fields.
 */
public class FlatTextFieldMultiple extends JPanel {

    private final FlatTextField[] fields;

    public FlatTextFieldMultiple(int count) {
        setLayout(new GridLayout(1, count, 4, 0));
        setOpaque(false);
        fields = new FlatTextField[count];
        for (int i = 0; i < count; i++) {
            fields[i] = new FlatTextField();
            add(fields[i]);
        }
    }

    public void setValues(double[] values) {
        for (int i = 0; i < fields.length; i++) {
            fields[i].setText(i < values.length ? String.valueOf(values[i]) : "");
        }
    }
}
