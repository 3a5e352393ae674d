/*
 * JList whose colours, selection colours and font are set once at construction from the
 * FlatGUI.lookDesign list keys, so later theme changes are not picked up.
 */
package art.library.gui.flat;

import art.library.gui.FlatGUI;
import javax.swing.JList;

public class FlatList<E> extends JList<E> {

    public FlatList(E[] items) {
        super(items);
        setBackground(FlatGUI.lookDesign.getColor("list.color.background"));
        setForeground(FlatGUI.lookDesign.getColor("list.color.foreground"));
        setSelectionBackground(FlatGUI.lookDesign.getColor("list.color.selected.background"));
        setSelectionForeground(FlatGUI.lookDesign.getColor("list.color.selected.foreground"));
        setFont(FlatGUI.lookDesign.getFont("list.font"));
    }
}
