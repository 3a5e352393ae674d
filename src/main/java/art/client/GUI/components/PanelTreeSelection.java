/*
 * Shows a list of arbitrary records as a checkable tree whose levels are grouped by accessor names
 * (such as getGroup and getClassName) chosen from a combo box, with the records themselves as
 * leaves. The constructor runs initialise, which builds the combo box, the filter component and
 * the icons, and then reload, which creates the tree, root and listeners once and then rebuilds
 * the grouping from the last list given to fill. The recursive fill consumes one grouping accessor
 * per level, using getGroupNames for the distinct sorted values and getGroupRecords for the
 * records under each value. Mouse clicks or Enter/Space toggle a node together with its
 * descendants, and getSelectedRecords collects the checked leaves.
 */
package art.client.GUI.components;

import art.client.GUI.listener.TreeNodeSelectedListener;
import art.client.models.Shared;
import art.library.gui.FlatGUI;
import art.library.gui.flat.FlatCheckBox;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTree;
import art.library.gui.flat.FlatTreeFilter;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panel that owns the tree model, the current grouping and the record list; the combo box, the
 * filter and the mouse listener all feed back into reload or getSelectedRecords.
 */
public class PanelTreeSelection extends FlatPanel {

    /**
     * Each entry of this combo box corresponds by index to a row of lGroupFieldNames.
     */
    private FlatComboBox comboboxGroupBy = null;

    /**
     * Holds the tree and scroll pane; its own reload is overridden to rebuild this panel.
     */
    public FlatTreeFilter treeFilter = null;

    /**
     * Root-row icon shown while the root is collapsed; iconNodeDown is used while it is expanded.
     */
    private ImageIcon iconNodeRight = null;

    private ImageIcon iconNodeDown = null;

    /**
     * Created lazily by the first reload; clear and getSelectedRecords rely on that call having
     * happened, which the constructor guarantees.
     */
    private DefaultMutableTreeCheckNode root = null;

    public List<String> lgroupField = null;

    /**
     * Last non-empty list passed to fill, kept so that changing the grouping can rebuild the tree
     * without the caller supplying the records again.
     */
    private List<Object> lrecord = null;

    /**
     * Notified only from mouse clicks, with the records checked after the toggle.
     */
    private TreeNodeSelectedListener listener = null;

    /**
     * Arrays que almacenan los nombres de los métodos de acceso con los que se
     * agrupan los registros en el árbol. Cada uno de estos sub-arrays da lugar
     * a un elemento del combo box de agrupación.
     */
    public String lGroupFieldNames[][] = {
        {"getGroup", "getClassName"},
        {"getClassName", "getGroup"},
        {"getClassName"}
    };

    /**
     * Accessors applied level by level in fill; with zero entries the records would be added
     * straight under the root.
     */
    public String[] currentGroupFieldNames = new String[0];

    /**
     * Crear un panel de árbol seleccionable.
     */
    public PanelTreeSelection() {
        // Order matters: initialise creates treeFilter, and reload reads treeFilter.tree; lrecord
        // is still null here, so reload builds an empty tree.
        initialise();
        reload();
    }

    public List<Object> getSelectedRecords() {
        ArrayList<Object> lrecord = new ArrayList();
        try {
            // Preorder walk reaches every node; only leaves carrying a record count, so group
            // nodes never appear even when they have no children.
            Enumeration enumeration = root.preorderEnumeration();
            while (enumeration.hasMoreElements()) {
                DefaultMutableTreeCheckNode child = (DefaultMutableTreeCheckNode) enumeration.nextElement();
                // Any exception stops the walk and returns what was collected so far.
                if (child.isLeaf() && child.isSelected() && child.record != null) {
                    lrecord.add(child.record);
                }
            }
        } catch (Exception e) {
        }
        return lrecord;
    }

    @Override
    public void grants() {
    }

    @Override
    public void print() {
    }

    @Override
    public void help() {
    }

    @Override
    public void timer() {
    }

    @Override
    public void edit(boolean value) {

    }

    /**
     * Empties the tree but keeps lrecord, so a later grouping change or reload fills it again.
     */
    public void clear() {
        root.removeAllChildren();
        treeFilter.filter();
    }

    private void initialise() {
        setLayout(new BorderLayout());

        // Starts with the first grouping, matching the combo box's initial index 0.
        currentGroupFieldNames = lGroupFieldNames[0];

        comboboxGroupBy = new FlatComboBox();
        comboboxGroupBy.getLook().border = false;
        comboboxGroupBy.setPreferredSize(new Dimension(24, 25));
        // Each combo label is the accessor names concatenated and passed to Shared.getMessage,
        // e.g. {"getClassName","getGroup"} gives the key "getClassNamegetGroup".
        List<String> lgroupDescription = new ArrayList();
        for (String[] lGroupFieldName : lGroupFieldNames) {
            StringBuilder currentDescription = new StringBuilder();
            for (String string : lGroupFieldName) {
                currentDescription.append(string);
            }
            lgroupDescription.add(Shared.getMessage(currentDescription.toString()));
        }
        comboboxGroupBy.setModel(new DefaultComboBoxModel(lgroupDescription.toArray()));
        comboboxGroupBy.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    // Switches the grouping and rebuilds from the stored records; an index of -1
                    // throws and is silently ignored, leaving the tree unchanged.
                    currentGroupFieldNames = lGroupFieldNames[comboboxGroupBy.getSelectedIndex()];
                    reload();
                } catch (Exception e) {

                }
            }
        });

        FlatPanel panelComboboxGroupBy = new FlatPanel();
        panelComboboxGroupBy.setLayout(new BorderLayout());
        panelComboboxGroupBy.setRaisedBorder(0, 1, 1, 0);
        panelComboboxGroupBy.add(comboboxGroupBy, BorderLayout.CENTER);

        add(panelComboboxGroupBy, BorderLayout.NORTH);

        // Routes the filter component's reload requests back to this panel so they rebuild the
        // grouped tree.
        treeFilter = new FlatTreeFilter() {
            @Override
            public void reload() {
                PanelTreeSelection.this.reload();
            }
        };

        add(treeFilter, BorderLayout.CENTER);


        // Both arrow icons are tinted with the look's selected-foreground colour at size 15.
        iconNodeRight = new ImageIcon(FlatGUI.getImage22url(Color.black, FlatGUI.lookDesign.getColor("textfield.color.selected.foreground"), 15, Resources.getResourceURL("data/art.client/icons/16x16/rightarrow54.png")));
        iconNodeDown = new ImageIcon(FlatGUI.getImage22url(Color.black, FlatGUI.lookDesign.getColor("textfield.color.selected.foreground"), 15, Resources.getResourceURL("data/art.client/icons/16x16/downarrow54.png")));
    }

    /**
     * Recargar los datos del panel.
     */
    public void reload() {
        try {
            // The tree, its model and its listeners are built only on the first call; later calls
            // just regroup the records.
            if (treeFilter.tree == null) {
                DefaultTreeCellRenderer renderer = new MyTreeCellRenderer();

                root = new DefaultMutableTreeCheckNode("");
                DefaultTreeModel model = new DefaultTreeModel(root);

                treeFilter.tree = new FlatTree(model);
                // Only one row can be focused at a time; checking many records is done with the
                // check state kept in the nodes, not with tree selection.
                treeFilter.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
                treeFilter.tree.setCellRenderer(renderer);
                treeFilter.tree.setEditable(false);
                treeFilter.tree.setRowHeight(FlatGUI.lookDesign.getInteger("tree.row.height"));

                treeFilter.scrollPane.getViewport().add(treeFilter.tree);

                treeFilter.events();
                treeFilter.tree.addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyPressed(KeyEvent e) {
                        // Only Enter and Space toggle the focused node.
                        if (e.getKeyCode() != KeyEvent.VK_ENTER && e.getKeyCode() != KeyEvent.VK_SPACE) {
                            return;
                        }
                        DefaultMutableTreeCheckNode selectedNode = (DefaultMutableTreeCheckNode) treeFilter.tree.getLastSelectedPathComponent();
                        if (selectedNode == null) {
                            return;
                        }
                        // Unlike a mouse click, this path does not notify the listener.
                        selectedNode.invertSelection();
                    }
                });
                // The mouse adapter toggles nodes only when the click lands in the checkbox area
                // at the start of the row.
                treeFilter.tree.addMouseListener(new CheckMouseAdapter(treeFilter.tree));
            }
            fill(lrecord);
        } catch (Exception ex) {
            Logger.getLogger(PanelTreeSelection.class.getName()).log(Level.INFO, "", this);
        }
    }

    /**
     * Null or empty input returns at once, leaving the current tree and the stored list untouched.
     */
    public void fill(List<Object> lrecord) {
        if (lrecord == null || lrecord.isEmpty()) {
            return;
        }
        this.lrecord = lrecord;

        int counter = 0;
        // The old tree is discarded and rebuilt, so check states set before the rebuild are lost;
        // new nodes start unchecked.
        root.removeAllChildren();
        // The root's label is derived from the first record alone.
        setTitle(lrecord.get(counter));

        fill(root, lrecord, counter);

        treeFilter.filter();
        treeFilter.repaint();
    }

    /**
     * Recursion depth equals the number of grouping accessors; counter is the level currently
     * being grouped. Example with grouping {getGroup, getClassName} and records A(x, C1), B(x,
     * C2), C(null, C1): root gets "" with C1 holding C, and "x" with C1 holding A and C2 holding
     * B.
     */
    private void fill(DefaultMutableTreeNode node, List<Object> lrecord, int counter) {
        // All accessors used: this level holds the records themselves as unchecked leaves.
        if (counter == currentGroupFieldNames.length) {
            for (Object record : lrecord) {
                node.add(new DefaultMutableTreeCheckNode(record, false));
            }
            return;
        }
        // The post-increment makes the children below use the next accessor while this level uses
        // the current one.
        String groupFieldName = currentGroupFieldNames[counter++];

        List<String> lFieldValue = getGroupNames(lrecord, groupFieldName);
        /**
         * Iterate over every possible value for this field.
         */
        for (String groupFieldValue : lFieldValue) {

            // The label is translated, but the raw value is what getGroupRecords matches on.
            DefaultMutableTreeNode level = new DefaultMutableTreeCheckNode(Shared.getMessage(groupFieldValue), false);
            /**
             * Obtain all the records of this group and add them to it.
             */
            List<Object> lrecordForThisGroup = getGroupRecords(lrecord, groupFieldName, groupFieldValue);
            // Children are filled before the group node is attached to its parent.
            fill(level, lrecordForThisGroup, counter);
            node.add(level);
        }
    }

    /**
     * Obtain the distinct values returned by the given accessor over the
     * records, sorted. Records without a value are grouped under an empty
     * string.
     */
    private List<String> getGroupNames(List<Object> lrecord, String name) {
        // The set removes duplicates; null values and accessor failures both fall into the ""
        // group.
        Set<String> groups = new HashSet<>();
        for (Object record : lrecord) {
            String value = null;
            try {
                value = (String) FlatGUI.getValue(record, name);
            } catch (Exception ex) {
                Logger.getLogger(PanelTreeSelection.class.getName()).log(Level.SEVERE, null, ex);
            }
            if (value != null) {
                groups.add(value);
            } else {
                groups.add("");
            }
        }

        List<String> result = new ArrayList<String>(groups);

        // Lexical order, so the "" group comes first when present.
        Collections.sort(result, (o1, o2) -> o1.toString().compareTo(o2.toString()));

        return result;
    }

    /**
     * Returns the records whose accessor value equals value, sorted by their toString text.
     */
    private List<Object> getGroupRecords(List<Object> lrecord, String name, String value) {

        List<Object> result = new ArrayList();
        String valueGetted = null;
        for (Object record : lrecord) {

            try {
                valueGetted = (String) FlatGUI.getValue(record, name);
            } catch (Exception ex) {
                // When the accessor throws, the record's class name is compared instead.
                valueGetted = record.getClass().getName();
                System.out.println("OJO revisar:" + valueGetted);
            }
            // Records whose accessor returns null join the "" group produced by getGroupNames.
            if (value != null && (value.equals(valueGetted) || value == "" && valueGetted == null)) {
                result.add(record);
            }
        }

        try {
            // Sorting failures, e.g. a record whose toString throws, leave the unsorted order in
            // place.
            Collections.sort(result, (o1, o2) -> o1.toString().compareTo(o2.toString()));
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Does nothing before reload has created the root.
     */
    private void setTitle(Object object) {
        String title = "";
        if (root != null) {
            // Uses the superclass name for any class but Object, whose superclass is null, so a
            // record of class Foo extending Bar is titled by Bar's name.
            if (object.getClass().getSuperclass() != null) {
                title = object.getClass().getSuperclass().getName();
            } else if (object.getClass() != null) {
                title = object.getClass().getName();
            }

            root.name = Shared.getMessage(title);
        }
    }

    /**
     * Renderiza la forma de cada nodo con un checkbox seleccionable
     */
    private class MyTreeCellRenderer extends DefaultTreeCellRenderer {

        /**
         * Font of the plain leaf checkbox, used to measure text width for every non-root row.
         */
        Font font;

        private FlatCheckBox leaf = new FlatCheckBox();

        private FlatCheckBox leafSelected;

        private FlatCheckBox node;

        private FlatCheckBox nodeSelected;

        private FlatLabel nodeRoot;

        private FlatLabel nodeRootSelected;

        /**
         * Six components are built once and reused for every row: plain and highlighted variants
         * for leaves, group nodes and the root.
         */
        public MyTreeCellRenderer() {
            leaf.getLook().horizontalAlignment = SwingConstants.LEFT;
            leaf.getLook().horizontalTextPosition = SwingConstants.TRAILING;
            leaf.getLook().margin = new Insets(0, 0, 0, 0);
            // Leaf text is one point smaller than the checkbox's default font; group nodes use the
            // same size in bold.
            leaf.getLook().font = new Font(leaf.getLook().font.getName(), Font.PLAIN, leaf.getLook().font.getSize() - 1);
            font = leaf.getLook().font;
            leaf.revalidate();

            leafSelected = new FlatCheckBox();
            leafSelected.setSelected(true);
            leafSelected.getLook().horizontalAlignment = SwingConstants.LEFT;
            leafSelected.getLook().horizontalTextPosition = SwingConstants.TRAILING;
            leafSelected.getLook().margin = new Insets(0, 0, 0, 0);
            leafSelected.getLook().font = new Font(leafSelected.getLook().font.getName(), Font.PLAIN, leafSelected.getLook().font.getSize() - 1);
            leafSelected.getLook().opaque = true;
            leafSelected.getLook().colorBackground = FlatGUI.lookDesign.getColor("textfield.color.selected.background");
            leafSelected.getLook().colorForeground = FlatGUI.lookDesign.getColor("textfield.color.selected.foreground");

            leafSelected.revalidate();

            node = new FlatCheckBox();
            node.getLook().horizontalAlignment = SwingConstants.LEFT;
            node.getLook().horizontalTextPosition = SwingConstants.TRAILING;
            node.getLook().font = new Font(leaf.getLook().font.getName(), Font.BOLD, leaf.getLook().font.getSize() - 1);
            node.getLook().margin = new Insets(0, 0, 0, 0);
            node.revalidate();

            nodeSelected = new FlatCheckBox();
            nodeSelected.getLook().font = new Font(leafSelected.getLook().font.getName(), Font.BOLD, leafSelected.getLook().font.getSize() - 1);
            nodeSelected.getLook().horizontalAlignment = SwingConstants.LEFT;
            nodeSelected.getLook().horizontalTextPosition = SwingConstants.TRAILING;
            nodeSelected.getLook().margin = new Insets(0, 0, 0, 0);
            nodeSelected.getLook().opaque = true;
            nodeSelected.getLook().colorBackground = FlatGUI.lookDesign.getColor("textfield.color.selected.background");
            nodeSelected.getLook().colorForeground = FlatGUI.lookDesign.getColor("textfield.color.selected.foreground");
            nodeSelected.setSelected(true);
            nodeSelected.revalidate();

            nodeRoot = new FlatLabel();
            nodeRoot.getLook().margin = new Insets(0, 0, 0, 0);
            nodeRoot.revalidate();

            nodeRootSelected = new FlatLabel();
            nodeRootSelected.getLook().margin = new Insets(0, 0, 0, 0);
            nodeRootSelected.getLook().opaque = true;
            nodeRootSelected.getLook().colorBackground = FlatGUI.lookDesign.getColor("textfield.color.selected.background");
            nodeRootSelected.getLook().colorForeground = FlatGUI.lookDesign.getColor("textfield.color.selected.foreground");
            nodeRootSelected.revalidate();
        }

        /**
         * Chooses a component by root, leaf or group and by highlight, then copies the node's
         * label and check state onto it.
         */
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean isLeaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, isLeaf, row, hasFocus);
            DefaultMutableTreeCheckNode defaultMutableTreeCheckNode = (DefaultMutableTreeCheckNode) value;
            // The root is drawn as a label with an expand arrow instead of a checkbox.
            if (defaultMutableTreeCheckNode == tree.getModel().getRoot()) {
                FlatLabel component = selected ? nodeRootSelected : nodeRoot;
                component.setEnabled(tree.isEnabled());
                component.setText(value.toString() + " ");
                component.setSelected(node.isSelected());
                component.setIcon(expanded ? iconNodeDown : iconNodeRight);
                return component;
            } else {
                FlatCheckBox component = null;
                if (isLeaf) {
                    component = selected ? leafSelected : leaf;
                } else {
                    component = selected ? nodeSelected : node;
                }
                component.setEnabled(tree.isEnabled());
                try {
                    component.setText(Shared.getMessage(value.toString()));
                } catch (Exception e) {
                    System.out.println("");
                }
                // Width is the measured text plus 50 pixels, leaving room for the checkbox so long
                // labels are not cut off.
                component.setPreferredSize(new Dimension(component.getFontMetrics(font).stringWidth(component.getText()) + 50, component.getPreferredSize().height));
                component.revalidate();
                // The check mark comes from the node's own flag, not from tree selection.
                component.setSelected(defaultMutableTreeCheckNode.isSelected());
                return component;
            }
        }
    }

    /**
     * Tree node carrying either a record (leaf) or a group name, plus a check flag that propagates
     * downwards.
     */
    public class DefaultMutableTreeCheckNode extends DefaultMutableTreeNode {

        /**
         * Label used when no record is attached; toString prefers the record.
         */
        protected String name = "";

        protected Object record = null;

        protected boolean selected = false;

        public DefaultMutableTreeCheckNode(String name) {
            this.name = name;
        }

        public DefaultMutableTreeCheckNode(Object record, boolean selected) {
            this.record = record;
            this.selected = selected;
        }

        public DefaultMutableTreeCheckNode(String name, boolean selected) {
            this.name = name;
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Sets this node and, recursively, all descendants to the same state; ancestors are not
         * updated.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;

            for (int i = 0; i < getChildCount(); i++) {
                DefaultMutableTreeCheckNode node = (DefaultMutableTreeCheckNode) getChildAt(i);
                node.setSelected(this.selected);
            }
        }

        /**
         * Unchecks all descendants but leaves this node's own flag as it is.
         */
        public void clearSelected() {

            for (int i = 0; i < getChildCount(); i++) {
                DefaultMutableTreeCheckNode node = (DefaultMutableTreeCheckNode) getChildAt(i);
                node.setSelected(false);
            }
        }

        /**
         * Flips this node and forces every descendant to the new value, so a partly checked group
         * becomes uniformly checked or unchecked.
         */
        public void invertSelection() {
            selected = !selected;
            for (int i = 0; i < getChildCount(); i++) {
                DefaultMutableTreeCheckNode node = (DefaultMutableTreeCheckNode) getChildAt(i);
                node.setSelected(selected);
            }
            // Repaint is needed because the check state lives in the node, not in the tree model,
            // so no model event is fired.
            treeFilter.tree.repaint();
        }

        /**
         * Supplies the text used both for rendering and for sorting records within a group.
         */
        @Override
        public String toString() {
            try {
                if (record == null) {
                    return name;
                } else {
                    return record.toString();
                }
            } catch (Exception ex) {
                Logger.getLogger(DefaultMutableTreeCheckNode.class.getName()).log(Level.INFO, "", this);
                return "-";
            }
        }
    }

    public void setListener(TreeNodeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Turns clicks on the checkbox part of a row into a toggle plus a listener notification.
     */
    class CheckMouseAdapter extends MouseAdapter {

        private FlatTree tree = null;
        /**
         * Width of a default checkbox, used as the clickable zone measured from the left edge of
         * the row.
         */
        int hotspot = new FlatCheckBox().getPreferredSize().width;

        public CheckMouseAdapter(FlatTree tree) {
            this.tree = tree;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // Clicks outside any row are ignored.
            TreePath path = tree.getPathForLocation(e.getX(), e.getY());
            if (path == null) {
                return;
            }
            // Only clicks on the checkbox area toggle the node
            if (e.getX() > tree.getPathBounds(path).x + hotspot) {
                return;
            }
            // The toggle also cascades to all children, so clicking a group node checks or
            // unchecks every record beneath it.
            DefaultMutableTreeCheckNode selectedNode = (DefaultMutableTreeCheckNode) path.getLastPathComponent();
            selectedNode.invertSelection();
            // The listener receives a fresh list built after the toggle.
            List<Object> lSelectedRecord = new ArrayList(getSelectedRecords());
            if (listener != null) {
                listener.selected(lSelectedRecord);
            }
        }
    }

}
