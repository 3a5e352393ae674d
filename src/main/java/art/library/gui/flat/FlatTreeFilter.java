/*
 * Puts a FlatTree under a filter text field. Each edit of the field passes its text to the tree's
 * filter and, when the text is not blank, expands every node from the root. events() must run
 * after the client has set tree: it hands the tree this panel's listener list, sends each
 * selection change to every listener as a list of user objects, and sends tooltip events for the
 * node under the pointer. The optional timer runs only while the pointer is over the tree.
 */
package art.library.gui.flat;

import art.library.gui.flat.listeners.FlatTreeListener;
import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.tree.TreePath;

/**
 * A FlatTree under a filter box; sends selection and mouse-over events to its FlatTreeListeners.
 * The client sets tree, adds it to scrollPane and calls events().
 */
public class FlatTreeFilter extends JPanel {

    public FlatTree tree;
    public JScrollPane scrollPane = new JScrollPane();
    public Timer timer;
    public Point2D mouseMoved = new Point2D.Double();
    protected final FlatTextField textFilter = new FlatTextField();
    private final List<FlatTreeListener> listeners = new ArrayList<>();

    public FlatTreeFilter() {
        setLayout(new BorderLayout());
        textFilter.setTextListener(e -> filter());
        add(textFilter, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Refills the tree; overridden by the client.
     */
    public void reload() {
    }

    public void events() {
        // The tree gets the same list object, not a copy, so listeners added later through
        // addListener reach the tree too.
        tree.listeners = listeners;
        tree.addTreeSelectionListener(e -> {
            List<Object> selected = new ArrayList<>();
            TreePath[] paths = tree.getSelectionPaths();
            // getSelectionPaths returns null when nothing is selected, so listeners then get an
            // empty list.
            for (int i = 0; paths != null && i < paths.length; i++) {
                selected.add(FlatTree.getUserObject(paths[i].getLastPathComponent()));
            }
            for (FlatTreeListener listener : listeners) {
                listener.selected(selected);
            }
        });
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                // The last pointer position is stored even when no node is under it.
                mouseMoved = e.getPoint();
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                // When the pointer is over no row, path is null and no listener is called.
                for (int i = 0; path != null && i < listeners.size(); i++) {
                    listeners.get(i).tooltip(FlatTree.getUserObject(path.getLastPathComponent()), tree, e);
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // The timer is optional and is never created here; a null timer is skipped.
                if (timer != null) {
                    timer.start();
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (timer != null) {
                    timer.stop();
                }
            }
        };
        tree.addMouseListener(mouse);
        tree.addMouseMotionListener(mouse);
    }

    /**
     * Shows only the leaves containing the filter text (and their parents), all expanded.
     */
    public void filter() {
        // The text listener can fire before the client has set tree.
        if (tree == null) {
            return;
        }
        tree.setFilter(textFilter.getText());
        // Blank text clears the filter but leaves the expansion state as it was.
        if (!textFilter.getText().isBlank()) {
            tree.expandAll(new TreePath(tree.getModel().getRoot()));
        }
    }

    public void addListener(FlatTreeListener listener) {
        listeners.add(listener);
    }
}
