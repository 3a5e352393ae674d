/*
 * Callbacks that take a FlatTabbedPane and a tab index; name also takes a string.
 */
package art.library.gui.flat.listeners;

import art.library.gui.flat.FlatTabbedPane;

public interface FlatTabbedPaneListener {

    void open(FlatTabbedPane pane, int index);

    void close(FlatTabbedPane pane, int index);

    void name(FlatTabbedPane pane, int index, String name);
}
