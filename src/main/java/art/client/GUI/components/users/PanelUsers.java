/*
 * Lays out a user management screen: a group list above a user list on the left, and a user form
 * on the right. Selecting groups reloads the user list for those groups through the transactions
 * controller, and selecting a user fetches the full user and loads it into
 * PanelDataUserInformation. The Save and Delete buttons read the form back, validate it, call the
 * controller, then reload both lists and clear the form. The editable flag, set by edit, decides
 * whether seleccion puts these buttons on the window menu. Session permissions gate saving, the
 * Delete button, and the removals made in grants.
 */
package art.client.GUI.components.users;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.user.User;
import art.library.model.devices.user.UserIdentification;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class PanelUsers extends ArticPanel {

    /**
     * Looked up once when the class loads; the methods below fetch the controller again from
     * Shared.model at each call.
     */
    static ControllerTransactions controller = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());

    private FlatSplitPane splitV1 = new FlatSplitPane(JSplitPane.VERTICAL_SPLIT);
    private FlatSplitPane splitH1 = new FlatSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    private FlatPanel panelTableUserGroups = null;
    private FlatPanel panelTableUsers = null;
    private FlatTableVerticalFilter tableUserGroups;
    private FlatTableVerticalFilter tableUsers;
    /**
     * Holds the users last loaded into the user table and is replaced on each reloadUsers.
     */
    private List<UserIdentification> recordsUserByGroup = new ArrayList<>();

    private PanelDataUserInformation panelUserInformation;
   
    private FlatButton buttonSave = null;
    private FlatButton buttonDelete = null;
    
     
    private FlatTabbedPane flatTabbedPane = null;

    /**
     * Set by edit; while it is false, seleccion adds no buttons.
     */
    private boolean editable = false;

    /**
     * Order matters: initialise creates the panels that the table builders fill, and reload needs
     * both tables to exist.
     */
    public PanelUsers(ArticWindow window) {
        super(window);
        initialise();
        initialiseButtons();
        initialiseTableUserGroups();
        initialiseTableUsers();

        reload();
    }

    /**
     * Creates user GUI.
     *
     */
    private void initialise() {
        // The right-hand form, whose getRecord and clearRecord the Save and Delete actions rely
        // on.
        panelUserInformation = new PanelDataUserInformation(window);
        panelTableUserGroups = new FlatPanel();
        panelTableUsers = new FlatPanel();
        flatTabbedPane = new FlatTabbedPane();

        splitH1.setOneTouchExpandable();
        splitH1.setDividerLocation(0.3);
        splitH1.setLeftComponent(splitV1);
        splitH1.setRightComponent(flatTabbedPane);
        splitV1.setPreferredSize(new Dimension(350, 0));
        flatTabbedPane.setPreferredSize(new Dimension(0, 0));
        flatTabbedPane.add(panelUserInformation, Shared.getMessage("User"));

        splitV1.setOneTouchExpandable();
        splitV1.setDividerLocation(0.5);
        splitV1.setTopComponent(panelTableUserGroups);
        splitV1.setBottomComponent(panelTableUsers);
        panelTableUserGroups.setPreferredSize(new Dimension(0, 0));
        panelTableUsers.setPreferredSize(new Dimension(0, 0));

        this.setLayout(new BorderLayout());
        this.add(splitH1, BorderLayout.CENTER);

    }

    private void initialiseButtons() {
        buttonSave = new FlatButton(Shared.getMessage("&Save"));
        buttonSave.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
        buttonSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    // getRecord writes the form into the loaded user and captures the password
                    // confirmation, which the isPasswordConfirmed check below depends on.
                    User user = panelUserInformation.getRecord();
                    // Checks run in order: non-empty username, matching passwords, then the Add
                    // permission; the first one that fails shows its message and nothing is sent.
                    if (user.username != null && !user.username.isEmpty()) {
                        if (panelUserInformation.isPasswordConfirmed(user)) {
                            ControllerTransactions controller = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
                            if (Shared.model.currentSession.getPermissionFeature("art.client.GUI.UserWindow", "Add")) {
                                // addUsers is the only write made here, so saving changes to an
                                // existing user also requires the Add permission.
                                controller.addUsers(new User[]{user});
                                // reload clears both tables' selections, so the form is cleared as
                                // well instead of showing a user that is no longer selected.
                                reload();
                                panelUserInformation.clearRecord();
                            }else{
                                FlatDialog.showDialog(window, 
                                        Shared.getMessage("Users Management"), 
                                        Shared.getMessage("Session have no rights to add new users"), 
                                        true, (byte) 0);
                            }
                        } else {
                            FlatDialog.showDialog(window, 
                                    Shared.getMessage("Users Management"), 
                                    Shared.getMessage("The password and password confirmation are diferents"), 
                                    true, (byte) 0);
                        }
                    } else {
                        FlatDialog.showDialog(window, Shared.getMessage("Users Management"), Shared.getMessage("The name of user is mandatory"), true, (byte) 0);
                    }
                } catch (SerializationException ex) {
                    Logger.getLogger(PanelUsers.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        buttonDelete = new FlatButton(Shared.getMessage("&Delete"));
        buttonDelete.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-garbage-bin.png"));
        buttonDelete.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    // The form is read back here, so the username currently in the form is the one
                    // deleted, even if it was edited away from the selected row.
                    User user = panelUserInformation.getRecord();

                    if (user.username != null && !user.username.isEmpty()) {
                        int answer = FlatDialog.showDialog(window,
                                Shared.getMessage("Users Management"),
                                Shared.getMessage("Are you sure you want to delete selected user?"),
                                true, (byte) 1);

                        // Only an answer of 0 from the confirmation dialog goes ahead with the
                        // deletion.
                        if (answer == 0) {
                            ControllerTransactions controller = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());

                            controller.deleteUsers(new String[]{user.username});

                            reload();
                            panelUserInformation.clearRecord();
                        }
                    } else {
                        FlatDialog.showDialog(window, Shared.getMessage("Users Management"), Shared.getMessage("The name of user is mandatory"), true, (byte) 0);
                    }

                } catch (SerializationException ex) {
                    Logger.getLogger(PanelUsers.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    /**
     * Builds a single-column, read-only list that reloadUserGroups fills with the String array
     * from getGroups.
     */
    private void initialiseTableUserGroups() {

        panelTableUserGroups.setLayout(new BorderLayout());

        FlatLabel header = new FlatLabel(Shared.getMessage("Rol"));
        header.getLook().horizontalAlignment = SwingConstants.CENTER;
        header.revalidate();
        FlatPanel panelHeader = new FlatPanel();
        panelHeader.setLayout(new BorderLayout());
        panelHeader.setPreferredSize(new Dimension(28, 28));
        panelHeader.setMatteBorder(0, 0, 1, 0);
        panelHeader.add(header, BorderLayout.CENTER);
        panelTableUserGroups.add(panelHeader, BorderLayout.NORTH);

        tableUserGroups = new FlatTableVerticalFilter("table.usergroups");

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
        data.field = "toString";
        data.horizontalAlingment = SwingConstants.LEFT;
        tableUserGroups.tableData.addTableColumn(data);

        tableUserGroups.initialise();
        tableUserGroups.setMinimumSize(new Dimension(0, 0));
        tableUserGroups.setEditable(false);
        tableUserGroups.allowEditing(false);
        tableUserGroups.setNewable(false);
        // Multiple interval selection
        tableUserGroups.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Several groups may be selected at once; the listener passes all of them to reloadUsers.
        tableUserGroups.addFlatTableListener(new MyFlatTableUserGroupListener());
        panelTableUserGroups.add(tableUserGroups, BorderLayout.CENTER);
    }

    /**
     * Builds the read-only user list, with columns read from each UserIdentification's group and
     * username.
     */
    private void initialiseTableUsers() {

        panelTableUsers.setLayout(new BorderLayout());
        FlatLabel header = new FlatLabel(Shared.getMessage("User"));
        header.getLook().horizontalAlignment = SwingConstants.CENTER;
        header.revalidate();
        FlatPanel panelHeader = new FlatPanel();
        panelHeader.setLayout(new BorderLayout());
        panelHeader.setPreferredSize(new Dimension(28, 28));
        panelHeader.setMatteBorder(0, 0, 1, 0);
        panelHeader.add(header, BorderLayout.CENTER);
        panelTableUsers.add(panelHeader, BorderLayout.NORTH);

        tableUsers = new FlatTableVerticalFilter("table.useridentification");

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
        // With single selection, the listener treats the first selected value as the user to show.
        tableUsers.addFlatTableListener(new MyFlatTableUserListener());

        panelTableUsers.add(tableUsers, BorderLayout.CENTER);
    }

    /**
     * With editing on, Save is always added, and Delete only when a user row is selected and the
     * session has the Delete permission; any exception is ignored.
     */
    public void seleccion(FlatButton... buttons) {
        if (editable) {
            try {
                this.window.addButtonMenu(new FlatButton[]{buttonSave});

                if (tableUsers.getSelectedData().length > 0 && Shared.model.currentSession.getPermissionFeature("art.client.GUI.UserWindow", "Delete")) {
                    this.window.addButtonMenu(new FlatButton[]{buttonDelete});
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes the given buttons from the window menu, ignoring any exception.
     */
    public void deseleccion(FlatButton... buttons) {
        try {
            this.window.removeComponentMenu(buttons);
        } catch (Exception e) {
        }
    }

    /**
     * Refreshes the groups first, then loads users with an empty group array.
     */
    @Override
    public void reload() {
        reloadUserGroups();
        reloadUsers(new String[]{});
    }

    /**
     * If getGroups fails, the exception is logged at INFO before anything is cleared, so the old
     * list stays; otherwise the selection is cleared before the rows are replaced.
     */
    private void reloadUserGroups() {
        try {
            // Group Filter .........................................................
            String[] groups = ((ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName())).getGroups();
            tableUserGroups.table.clearSelection();
            tableUserGroups.tableData.clearData();
            tableUserGroups.tableData.setData(groups);
            tableUserGroups.repaint();
        } catch (Exception e) {
            Logger.getLogger(PanelUsers.class.getName()).log(Level.INFO, "", e);
        }
    }

    /**
     * Takes the group names to filter by, either from the group table selection or empty from
     * reload; the controller call happens first, so if it fails the table and recordsUserByGroup
     * keep their previous contents.
     */
    private void reloadUsers(String[] lgroup) {
        try {
            // User List.............................................................
            UserIdentification[] luserIdentification = ((ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName())).getUsersIdentification(lgroup);
            recordsUserByGroup.clear();
            recordsUserByGroup.addAll(Arrays.asList(luserIdentification));
            tableUsers.table.clearSelection();
            tableUsers.tableData.clearData();
            tableUsers.tableData.setData(luserIdentification);
            tableUsers.repaint();

        } catch (Exception e) {
            Logger.getLogger(PanelUsers.class.getName()).log(Level.INFO, "", e);
        }
    }

    /**
     * Only removes buttons: it takes Save or Delete off the menu when the session lacks Add or
     * Delete, and never adds them back.
     */
    @Override
    public void grants() {
        if (!Shared.model.currentSession.getPermissionFeature("art.client.GUI.UserWindow", "Add")) {
            deseleccion(buttonSave);
        }
        if (!Shared.model.currentSession.getPermissionFeature("art.client.GUI.UserWindow", "Delete")) {
           deseleccion(buttonDelete);
        }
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

    /**
     * Stores the flag before seleccion reads it; turning editing off removes both buttons, and the
     * form's fields follow the same flag.
     */
    @Override
    public void edit(boolean editable) {
        this.editable = editable;
        if (editable) {
            this.seleccion();
        } else {
            this.deseleccion(buttonSave, buttonDelete);
        }
        panelUserInformation.edit(editable);
    }

    @Override
    public void selection() {
       
    }
    
    @Override
    public void deselection() {
       // Takes both action buttons off the window menu when the panel loses selection.
       this.deseleccion(buttonSave, buttonDelete);
    }

    /**
     * Reacts only to selection changes; the other table events do nothing.
     */
    private class MyFlatTableUserGroupListener extends FlatTableListener {

        @Override
        public void doubleClick(Object[] valor) {

        }

        @Override
        public void selection(Object[] valor) {
            try {
                // Copies the selected values into a String array for reloadUsers; a value that is
                // not a String throws, and the exception is caught and logged. With nothing
                // selected the array is empty.
                reloadUsers(Arrays.copyOf(valor, valor.length, String[].class));
            } catch (Exception e) {
                Logger.getLogger(PanelUsers.class.getName()).log(Level.INFO, "", e);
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

    /**
     * Loads the chosen user into the form, or clears the form when the selection becomes empty.
     */
    private class MyFlatTableUserListener extends FlatTableListener {

        @Override
        public void doubleClick(Object[] valor) {

        }

        @Override
        public void selection(Object[] valor) {
            try {
                if (valor.length > 0) {
                    UserIdentification userIdentification = (UserIdentification) valor[0];
                    // Fetches the full user by username, since the table rows hold only
                    // identification; an empty result makes luser[0] throw, which is logged and
                    // leaves the form unchanged.
                    User[] luser = ((ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName())).getUsers(new String[]{userIdentification.username}, 0L);
                    panelUserInformation.setRecord(luser[0]);
                    // Re-evaluates the menu so that Delete can appear now that a row is selected.
                    seleccion();
                } else {
                    // With no row selected, Delete is removed while Save stays.
                    deseleccion(buttonDelete);
                    panelUserInformation.clearRecord();
                }
            } catch (Exception e) {
                Logger.getLogger(PanelUsers.MyFlatTableUserListener.class.getName()).log(Level.INFO, "", e);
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
