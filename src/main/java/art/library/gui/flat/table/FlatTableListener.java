package art.library.gui.flat.table;

import java.awt.event.KeyEvent;

/**
 * Events of a FlatTable; the rows are the row objects of TableData.
 */
public abstract class FlatTableListener {

    public abstract void doubleClick(Object[] rows);

    public abstract void selection(Object[] rows);

    public abstract void modified(Object row);

    public abstract void add(int column);

    public abstract void delete(Object[] rows, KeyEvent keyEvent);

    public abstract void button(Object sourceButton, Object[] rows);
}
