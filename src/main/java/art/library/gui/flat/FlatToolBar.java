package art.library.gui.flat;

import java.awt.Component;
import javax.swing.JToolBar;

public class FlatToolBar extends JToolBar {

    public FlatToolBar() {
        setFloatable(false);
    }

    public void addButtonMenu(Component button) {
        add(button);
    }

    public void addButtonSeparator() {
        addSeparator();
    }
}
