/*
 * Edits one user's permissions: a table of user identifications beside a tree of grants. The tree
 * has one section per feature group in the server's permission list, then a Devices section
 * listing the identifiers of the client's devices. Selecting a user fetches the full User. In edit
 * mode, clicking a node flips its grant on that in-memory user, and Save sends the user back and
 * fetches it again. Tree nodes hold String arrays, {section} or {section, entry}, and both the
 * renderer and the click handler read grants through isGranted. Save is on the window menu only
 * while editing, with a user selected, if the session has Modify.
 */
package art.client.GUI.components.permissions.management;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatCheckBox;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTree;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.Device;
import art.library.model.devices.user.User;
import art.library.model.devices.user.UserConfiguration;
import art.library.model.devices.user.UserIdentification;
import art.library.model.devices.user.UserPermission;
import art.library.model.transactions.permissions.ListPermission;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class PanelPermissionsManagement extends ArticPanel {

    /** The section of the devices that can be read, after the sections of the features */
    private static final String DEVICES = "Devices";

    private FlatSplitPane splitH1 = new FlatSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    private FlatPanel panelTableUsers = null;
    private FlatPanel panelTreePermissions = null;
    private FlatTableVerticalFilter tableUsers;
    private FlatTree treePermissions;
    private DefaultTreeModel modelPermissions;
    private FlatLabel headerPermissions;

    /**
     * Empty until reload fetches it; features maps each section name to its feature names.
     */
    private ListPermission listPermission = new ListPermission();
    /**
     * The full user being edited; grant changes are made on it in place and reach the server only
     * through Save.
     */
    private User user = null;

    private FlatButton buttonSave = null;

    /**
     * Set by edit; clicks on the tree change grants only while it is true.
     */
    private boolean editable = false;

    public PanelPermissionsManagement(ArticWindow window) {
        super(window);
        initialise();
        initialiseButtons();
        initialiseTableUsers();
        initialiseTreePermissions();

        reload();
    }

    private void initialise() {
        panelTableUsers = new FlatPanel();
        panelTreePermissions = new FlatPanel();

        splitH1.setOneTouchExpandable();
        splitH1.setDividerLocation(0.3);
        splitH1.setLeftComponent(panelTableUsers);
        splitH1.setRightComponent(panelTreePermissions);
        panelTableUsers.setPreferredSize(new Dimension(350, 0));
        panelTreePermissions.setPreferredSize(new Dimension(0, 0));

        this.setLayout(new BorderLayout());
        this.add(splitH1, BorderLayout.CENTER);
    }

    private void initialiseButtons() {
        buttonSave = new FlatButton(Shared.getMessage("&Save"));
        buttonSave.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
        buttonSave.addActionListener(evt -> {
            // With no user selected there is nothing to save.
            if (user == null) {
                return;
            }
            try {
                String username = user.username;
                controller().addUsers(new User[]{user});
                // After saving, the user is fetched again by name, so the tree shows what the
                // server holds.
                selectUser(username);
            } catch (Exception ex) {
                // On failure the edits stay in memory and the tree is not rebuilt.
                Logger.getLogger(PanelPermissionsManagement.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
    }

    private static FlatPanel header(FlatLabel header) {
        header.getLook().horizontalAlignment = SwingConstants.CENTER;
        header.revalidate();
        FlatPanel panelHeader = new FlatPanel();
        panelHeader.setLayout(new BorderLayout());
        panelHeader.setPreferredSize(new Dimension(28, 28));
        // Draws a single line under the header only.
        panelHeader.setMatteBorder(0, 0, 1, 0);
        panelHeader.add(header, BorderLayout.CENTER);
        return panelHeader;
    }

    private void initialiseTableUsers() {
        panelTableUsers.setLayout(new BorderLayout());
        panelTableUsers.add(header(new FlatLabel(Shared.getMessage("User"))), BorderLayout.NORTH);

        tableUsers = new FlatTableVerticalFilter("table.permissionsusers");

        TableDataColumn data = new TableDataColumn();
        data.editable = false;
        data.maxWidth = 9999;
        data.minWidth = 0;
        data.name = Shared.getMessage("Group");
        data.tooltip = Shared.getMessage("Group");
        data.visibility = true;
        data.widht = 0.15f;
        data.renderType = 0;
        data.editorType = 1;
        data.field = "group";
        data.horizontalAlingment = SwingConstants.LEFT;
        tableUsers.tableData.addTableColumn(data);

        TableDataColumn data2 = new TableDataColumn();
        data2.editable = false;
        data2.maxWidth = 9999;
        data2.minWidth = 0;
        data2.name = Shared.getMessage("User name");
        data2.tooltip = Shared.getMessage("User name");
        data2.visibility = true;
        data2.widht = 0.15f;
        data2.renderType = 0;
        data2.editorType = 1;
        data2.field = "username";
        data2.horizontalAlingment = SwingConstants.LEFT;
        tableUsers.tableData.addTableColumn(data2);

        tableUsers.initialise();
        tableUsers.setMinimumSize(new Dimension(0, 0));
        tableUsers.setEditable(false);
        tableUsers.allowEditing(false);
        tableUsers.setNewable(false);
        // Single selection
        tableUsers.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableUsers.addFlatTableListener(new MyFlatTableUserListener());

        panelTableUsers.add(tableUsers, BorderLayout.CENTER);
    }

    private void initialiseTreePermissions() {
        panelTreePermissions.setLayout(new BorderLayout());
        headerPermissions = new FlatLabel(Shared.getMessage("Permissions"));
        panelTreePermissions.add(header(headerPermissions), BorderLayout.NORTH);

        modelPermissions = new DefaultTreeModel(new DefaultMutableTreeNode(Shared.getMessage("Permissions")));
        treePermissions = new FlatTree(modelPermissions);
        // One check box serves every row: the renderer sets its tick and text on each call before
        // Swing paints it.
        FlatCheckBox check = new FlatCheckBox();
        treePermissions.setCellRenderer((tree, value, selected, expanded, leaf, row, focus) -> {
            Object node = ((DefaultMutableTreeNode) value).getUserObject();
            // Only section and entry nodes hold String arrays, so the root, which holds plain
            // text, is never ticked.
            check.setSelected(node instanceof String[] && isGranted((String[]) node));
            // The label is the translated last element: the section name on a section node, the
            // entry on an entry node.
            check.setText(node instanceof String[] ? Shared.getMessage(((String[]) node)[((String[]) node).length - 1]) : String.valueOf(node));
            return check;
        });
        treePermissions.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TreePath path = treePermissions.getPathForLocation(e.getX(), e.getY());
                // The click must hit a section or entry node; the root is ignored. On a section,
                // every entry takes the opposite of the section's state: all granted becomes all
                // revoked, anything less becomes all granted.
                if (editable && user != null && path != null && ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() instanceof String[]) {
                    String[] node = (String[]) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                    setGranted(node, !isGranted(node));
                    // Repainting makes the renderer read the new grants.
                    treePermissions.repaint();
                }
            }
        });
        panelTreePermissions.add(new JScrollPane(treePermissions), BorderLayout.CENTER);
    }

    private ControllerTransactions controller() {
        return (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
    }

    private UserPermission permissions() {
        // Creates any missing configuration or permission object on the user, so even a read
        // through isGranted can add them and the code below always has a UserPermission.
        if (user.configuration == null) {
            user.configuration = new UserConfiguration();
        }
        if (user.getDeviceConfiguration().permissions == null) {
            user.getDeviceConfiguration().permissions = new UserPermission();
        }
        return user.getDeviceConfiguration().permissions;
    }

    /** The features of a section, or the identifiers of the client's devices */
    private List<String> entries(String section) {
        if (!section.equals(DEVICES)) {
            return listPermission.features.get(section);
        }
        List<String> ldevice = new ArrayList<>();
        // Lists every device in the client's model, sorted ignoring case, so "a", "B", "c" keep
        // that order.
        for (Device device : Shared.model.modelDevices.getDevicesList()) {
            ldevice.add(device.getIdentifier());
        }
        ldevice.sort(String::compareToIgnoreCase);
        return ldevice;
    }

    private boolean isGranted(String section, String entry) {
        // Devices entries are read grants on a device; every other section is checked as a feature
        // grant.
        return section.equals(DEVICES) ? permissions().getPermissionDeviceRead(entry) : permissions().getPermissionFeature(section, entry);
    }

    /**
     * A node is {section} or {section, entry}; a section is granted when all its entries are.
     */
    private boolean isGranted(String[] node) {
        // With no user, nothing shows as granted.
        if (user == null) {
            return false;
        }
        if (node.length == 2) {
            return isGranted(node[0], node[1]);
        }
        // A section with no entries counts as granted, since the loop finds nothing denied.
        for (String entry : entries(node[0])) {
            if (!isGranted(node[0], entry)) {
                return false;
            }
        }
        return true;
    }

    private void setGranted(String[] node, boolean granted) {
        UserPermission permissions = permissions();
        // The "*" wildcards become the lists of what they grant, so that any one can be revoked
        if (node[0].equals(DEVICES)) {
            // A "*" in devices is replaced by the full list of current device identifiers.
            if (permissions.devices.contains("*")) {
                permissions.devices = entries(DEVICES);
            }
        } else if (permissions.features.containsKey("*") || permissions.features.values().stream().anyMatch(l -> l.contains("*"))) {
            UserPermission expanded = new UserPermission();
            for (Map.Entry<String, List<String>> section : listPermission.features.entrySet()) {
                List<String> lfeature = new ArrayList<>();
                for (String feature : section.getValue()) {
                    if (permissions.getPermissionFeature(section.getKey(), feature)) {
                        lfeature.add(feature);
                    }
                }
                expanded.features.put(section.getKey(), lfeature);
            }
            permissions.features = expanded.features;
        }
        // computeIfAbsent gives a section the user has no list for an empty one to fill.
        List<String> lentry = node[0].equals(DEVICES) ? permissions.devices : permissions.features.computeIfAbsent(node[0], k -> new ArrayList<>());
        // An entry node changes only its own entry; a section node changes every entry of that
        // section. Removing before adding means at most one copy is added, so granting twice
        // stores the entry once.
        for (String entry : node.length == 2 ? List.of(node[1]) : entries(node[0])) {
            lentry.remove(entry);
            if (granted) {
                lentry.add(entry);
            }
        }
    }

    private void reloadPermissions() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(user == null ? Shared.getMessage("Permissions") : user.username);
        List<String> lsection = new ArrayList<>(listPermission.features.keySet());
        // Devices comes last, after the feature sections in the order of listPermission's map.
        lsection.add(DEVICES);
        for (String section : lsection) {
            DefaultMutableTreeNode nodeSection = new DefaultMutableTreeNode(new String[]{section});
            for (String entry : entries(section)) {
                nodeSection.add(new DefaultMutableTreeNode(new String[]{section, entry}));
            }
            root.add(nodeSection);
        }
        // A new tree is built each time, so the sections and devices match the latest fetched
        // data.
        modelPermissions.setRoot(root);
        treePermissions.expandAll(new TreePath(treePermissions.getModel().getRoot()));
        headerPermissions.setText(Shared.getMessage("Permissions") + (user == null ? "" : " " + user.username));
    }

    private void selectUser(String username) throws Exception {
        // An empty result leaves no user selected, and the tree then shows nothing granted.
        User[] luser = controller().getUsers(new String[]{username}, 0L);
        user = luser.length > 0 ? luser[0] : null;
        reloadPermissions();
    }

    public void seleccion() {
        // Callers in this class run deseleccion first, so Save is not added twice.
        if (editable && user != null && Shared.model.currentSession.getPermissionFeature("art.client.GUI.PermissionsManagementWindow", "Modify")) {
            this.window.addButtonMenu(buttonSave);
        }
    }

    public void deseleccion() {
        try {
            // Exceptions from the removal are dropped, so it can be called first whatever the menu
            // holds.
            this.window.removeComponentMenu(buttonSave);
        } catch (Exception e) {
        }
    }

    @Override
    public void reload() {
        try {
            // The permission list is fetched in the configured language.
            listPermission = controller().getPermissions(Shared.configuration.language);
            UserIdentification[] luserIdentification = controller().getUsersIdentification(new String[]{});
            tableUsers.table.clearSelection();
            tableUsers.tableData.setData(luserIdentification);
            tableUsers.repaint();
        } catch (Exception e) {
            Logger.getLogger(PanelPermissionsManagement.class.getName()).log(Level.INFO, "", e);
        }
        // Runs even when the fetch fails: no user is selected, the tree shows no grants and Save
        // is removed.
        user = null;
        reloadPermissions();
        deseleccion();
    }

    @Override
    public void grants() {
        // Removes Save and adds it again if the conditions in seleccion still hold, so the menu
        // follows the session's current grants.
        deseleccion();
        seleccion();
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
    public void edit(boolean editable) {
        // Save is shown again or hidden, since it also depends on edit mode.
        this.editable = editable;
        deseleccion();
        seleccion();
    }

    @Override
    public void selection() {
    }

    @Override
    public void deselection() {
        deseleccion();
    }

    private class MyFlatTableUserListener extends FlatTableListener {

        @Override
        public void doubleClick(Object[] valor) {
        }

        @Override
        public void selection(Object[] valor) {
            try {
                if (valor.length > 0) {
                    selectUser(((UserIdentification) valor[0]).username);
                } else {
                    // An empty selection clears the user, so the tree shows nothing granted.
                    user = null;
                    reloadPermissions();
                }
                // Save depends on a user being selected, so it is checked again after every
                // selection.
                deseleccion();
                seleccion();
            } catch (Exception e) {
                Logger.getLogger(PanelPermissionsManagement.class.getName()).log(Level.INFO, "", e);
            }
        }

        @Override
        public void modified(Object objeto) {
        }

        @Override
        public void add(int n) {
        }

        @Override
        public void delete(Object[] valor, KeyEvent tecla) {
        }

        @Override
        public void button(Object o, Object[] valor) {
        }
    }
}
