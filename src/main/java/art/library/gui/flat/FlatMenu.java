/*
 * JMenu styled from a FlatLabel.Look: revalidate applies its margin and icon-text gap, setText
 * passes text through FlatButton.mnemonic, and a URL overload loads the icon through
 * FlatButton.icon.
 */
package art.library.gui.flat;

import java.net.URL;
import javax.swing.JMenu;

public class FlatMenu extends JMenu {

    /**
     * Null while the JMenu constructor runs, hence the check in revalidate.
     */
    private final FlatLabel.Look look = new FlatLabel.Look();

    public FlatMenu() {
        revalidate();
    }

    public FlatLabel.Look getLook() {
        return look;
    }

    @Override
    public void revalidate() {
        if (look != null) {
            setMargin(look.margin);
            setIconTextGap(look.iconTextGap);
        }
        super.revalidate();
    }

    @Override
    public void setText(String text) {
        super.setText(FlatButton.mnemonic(this, text));
    }

    public void setIcon(URL url) {
        setIcon(FlatButton.icon(url));
    }
}
