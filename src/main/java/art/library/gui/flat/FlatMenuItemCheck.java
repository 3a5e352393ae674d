package art.library.gui.flat;

import javax.swing.JCheckBoxMenuItem;

/**
 * Check menu item carrying an object; it may keep its menu open when toggled.
 */
public class FlatMenuItemCheck extends JCheckBoxMenuItem {

    private Object object = null;

    @Override
    public void setText(String text) {
        super.setText(FlatButton.mnemonic(this, text));
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setStayOpen(boolean stayOpen) {
        putClientProperty("CheckBoxMenuItem.doNotCloseOnMouseClick", stayOpen);
    }
}
