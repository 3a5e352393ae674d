/*
 * Menu item whose text passes through FlatButton.mnemonic; its icon can come from a URL.
 */
package art.library.gui.flat;

import java.net.URL;
import javax.swing.JMenuItem;

public class FlatMenuItem extends JMenuItem {

    @Override
    public void setText(String text) {
        super.setText(FlatButton.mnemonic(this, text));
    }

    public void setIcon(URL url) {
        setIcon(FlatButton.icon(url));
    }
}
