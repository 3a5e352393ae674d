package art.library.gui.flat;

import art.library.gui.flat.listeners.FlatTabbedPaneListener;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tabbed pane whose tab headers may carry a close or an open button, and whose titles
 * the user may rename with a double click.
 */
public class FlatTabbedPane extends JTabbedPane {

    /**
     * Header of a tab.
     */
    public class FlatTab extends JPanel {

        public JLabel label = new JLabel();

        /**
         * This header replaces the default tab rendering. From now on the label shows the title.
         */
        FlatTab(String title, Icon icon) {
            super(new BorderLayout(4, 0));
            setOpaque(false);
            label.setText(title);
            label.setIcon(icon);
            add(label, BorderLayout.CENTER);
        }

        void addButton(String text, boolean open) {
            FlatButton button = new FlatButton(text);
            button.getLook().focus = false;
            button.getLook().horizontalAlignment = CENTER;
            button.setMargin(new Insets(0, 2, 0, 2));
            button.revalidate();
            button.addActionListener(e -> {
                // The index is looked up on each click, because tabs inserted or removed before
                // this one shift it.
                int index = indexOfTabComponent(this);
                // With a listener, the listener decides what happens. Without one, close removes
                // the tab and open does nothing.
                if (listener != null) {
                    if (open) {
                        listener.open(FlatTabbedPane.this, index);
                    } else {
                        listener.close(FlatTabbedPane.this, index);
                    }
                } else if (!open) {
                    FlatTabbedPane.this.remove(index);
                }
            });
            add(button, BorderLayout.EAST);
        }
    }

    private boolean titleChange = true;
    private FlatTabbedPaneListener listener = null;

    public FlatTabbedPane() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int index = indexAtLocation(e.getX(), e.getY());
                // This needs a double click on a tab; indexAtLocation gives -1 outside the tabs.
                if (titleChange && index >= 0 && e.getClickCount() == 2) {
                    String name = JOptionPane.showInputDialog(FlatTabbedPane.this, null, getTitleAt(index));
                    // Cancel gives null. Both cancel and an empty name leave the title unchanged.
                    if (name != null && !name.isEmpty()) {
                        setTitleAt(index, name);
                        if (listener != null) {
                            listener.name(FlatTabbedPane.this, index, name);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        super.insertTab(title, icon, component, tip, index);
        // JTabbedPane first removes a component that is already in the pane, which can shift the
        // index. So the real index is looked up. A null component can only use the index given.
        int i = component == null ? index : indexOfComponent(component);
        setTabComponentAt(i, new FlatTab(title, icon));
    }

    @Override
    public void setTitleAt(int index, String title) {
        // The header shows the label, not the tab's own title, so both are kept the same.
        super.setTitleAt(index, title);
        if (getTab(index) != null) {
            getTab(index).label.setText(title);
        }
    }

    public FlatTab getTab(int index) {
        Component tab = getTabComponentAt(index);
        return tab instanceof FlatTab ? (FlatTab) tab : null;
    }

    public void allowTitleChange(boolean allow) {
        titleChange = allow;
    }

    public void addTabClose(String title, Component component) {
        addTab(title, component);
        // addTab goes through insertTab, so the header already exists here.
        getTab(indexOfComponent(component)).addButton("x", false);
    }

    public void addTabOpen(String title, Component component) {
        addTab(title, component);
        getTab(indexOfComponent(component)).addButton("+", true);
    }

    public void removeTab(Component component) {
        int index = indexOfComponent(component);
        if (index >= 0) {
            remove(index);
        }
    }

    public void setFlatTabbedPaneListener(FlatTabbedPaneListener listener) {
        this.listener = listener;
    }
}
