/*
 * Combo box with a line border or an empty border, as its Look says; each revalidate applies the
 * current choice.
 */
package art.library.gui.flat.combobox;

import art.library.gui.FlatGUI;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;

/**
 * Combo box whose look says whether it has a border.
 */
public class FlatComboBox<E> extends JComboBox<E> {

    public static class Look {
        public boolean border = true;
    }

    private final Look look = new Look();

    public FlatComboBox() {
        revalidate();
    }

    public Look getLook() {
        return look;
    }

    @Override
    public void revalidate() {
        // Any revalidate made from the superclass constructor runs before look is assigned.
        if (look != null) {
            setBorder(look.border ? BorderFactory.createLineBorder(FlatGUI.lookDesign.getColor("textfield.color.border")) : BorderFactory.createEmptyBorder());
        }
        super.revalidate();
    }
}
