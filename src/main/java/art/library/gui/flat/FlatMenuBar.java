/*
 * Menu bar with an empty border, so no outline is drawn.
 */
package art.library.gui.flat;

import javax.swing.BorderFactory;
import javax.swing.JMenuBar;

public class FlatMenuBar extends JMenuBar {

    public FlatMenuBar() {
        setBorder(BorderFactory.createEmptyBorder());
    }
}
