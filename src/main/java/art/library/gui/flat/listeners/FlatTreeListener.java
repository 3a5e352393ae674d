package art.library.gui.flat.listeners;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * Events of a FlatTree; the objects are the user objects of the nodes.
 */
public abstract class FlatTreeListener {

    public abstract void doubleClick(Object userObject);

    public abstract void selected(List<Object> userObjects);

    public abstract void tooltip(Object userObject, Component component, MouseEvent e);
}
