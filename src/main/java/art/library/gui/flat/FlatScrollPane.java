/*
 * Scroll pane with an empty border, so no frame surrounds the view.
 */
package art.library.gui.flat;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

public class FlatScrollPane extends JScrollPane {

    public FlatScrollPane() {
        setBorder(BorderFactory.createEmptyBorder());
    }
}
