/*
 * Radio menu item holding an arbitrary object, stored and returned as given, so listeners can read
 * it back.
 */
package art.library.gui.flat;

import javax.swing.JRadioButtonMenuItem;

/**
 * Radio menu item carrying an object.
 */
public class FlatMenuItemRadio extends JRadioButtonMenuItem {

    private Object object = null;

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
