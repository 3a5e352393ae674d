/*
 * Shows the users of the current shared session in a two-column table beside a form for adding a
 * user, and offers add, remove and end-session buttons on the window's menu. The constructor
 * builds the split layout, then the buttons, then the table, and then calls reload, which reads
 * Shared.model.currentSession. reload writes to the header and the table, so
 * initialiseTableSessionUsers must run before it. Each button calls the transactions controller
 * and, on success, copies the returned identification into the shared model and reloads. Buttons
 * appear only in edit mode and only where the session's permissions allow; grants and edit first
 * remove all three buttons and then add back the allowed ones.
 */
package art.client.GUI.components.sessions;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.user.UserIdentification;
import art.library.model.transactions.sessions.Session;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class PanelSessions extends ArticPanel {

    /**
     * Used only by reload to write the session start time in the header as day/month/year and
     * 24-hour time.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    /**
     * The user table goes on the left and the tabbed add-user form on the right.
     */
    private FlatSplitPane splitH1 = new FlatSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    private FlatPanel panelTableSessionUsers = null;
    private FlatTableVerticalFilter tableSessionUsers;
    private FlatLabel header = null;
    private FlatTableInput tableUserAdd = null;

    private FlatButton buttonAdd = null;
    private FlatButton buttonRemove = null;
    private FlatButton buttonEnd = null;

    private FlatTabbedPane flatTabbedPane = null;

    /**
     * Set by edit; while it is false, seleccion adds no buttons, whatever the permissions.
     */
    private boolean editable = false;

    public PanelSessions(ArticWindow window) {
        super(window);
        initialise();
        initialiseButtons();
        initialiseTableSessionUsers();

        reload();
    }

    private void initialise() {
        panelTableSessionUsers = new FlatPanel();
        flatTabbedPane = new FlatTabbedPane();

        tableUserAdd = new FlatTableInput(150);
        // The labels given here are also the keys the add button uses to read and clear the
        // values, so both places must use the same Shared.getMessage text.
        tableUserAdd.addTitle(Shared.getMessage("Add user to the session"));
        tableUserAdd.addTextField(Shared.getMessage("User name"), (short) 256);
        tableUserAdd.addPasswordField(Shared.getMessage("Password"), (short) 1024);
        FlatPanel panelUserAdd = new FlatPanel();
        panelUserAdd.setLayout(new BorderLayout());
        panelUserAdd.add(tableUserAdd.getScrollPane(), BorderLayout.CENTER);

        splitH1.setOneTouchExpandable();
        splitH1.setDividerLocation(0.5);
        splitH1.setLeftComponent(panelTableSessionUsers);
        splitH1.setRightComponent(flatTabbedPane);
        panelTableSessionUsers.setPreferredSize(new Dimension(350, 0));
        flatTabbedPane.setPreferredSize(new Dimension(0, 0));
        flatTabbedPane.add(panelUserAdd, Shared.getMessage("User"));

        this.setLayout(new BorderLayout());
        this.add(splitH1, BorderLayout.CENTER);
    }

    private void initialiseButtons() {
        buttonAdd = new FlatButton(Shared.getMessage("&Add"));
        buttonAdd.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/add199.png"));
        // An empty or missing user name shows a dialog and returns before any server call. The
        // fields are cleared only after the server accepts the user, so a failed attempt keeps
        // what was typed.
        buttonAdd.addActionListener(evt -> {
            UserIdentification userIdentification = new UserIdentification();
            userIdentification.username = (String) tableUserAdd.getValue(Shared.getMessage("User name"));
            userIdentification.password = (String) tableUserAdd.getValue(Shared.getMessage("Password"));
            if (userIdentification.username == null || userIdentification.username.isEmpty()) {
                FlatDialog.showDialog(window, Shared.getMessage("Sessions Management"), Shared.getMessage("The name of user is mandatory"), true, (byte) 0);
                return;
            }
            try {
                // The controller answers with the updated session, and setSession copies its
                // identification and redraws the table.
                setSession(controller().addUsersSession(Shared.model.currentSession, new UserIdentification[]{userIdentification}));
                tableUserAdd.setValue(Shared.getMessage("User name"), "");
                tableUserAdd.setValue(Shared.getMessage("Password"), "");
            } catch (Exception ex) {
                // The exception message goes through Shared.getMessage so a known server message
                // can be translated; String.valueOf turns a null message into the text "null"
                // instead of failing.
                FlatDialog.showDialog(window, Shared.getMessage("Sessions Management"), Shared.getMessage(String.valueOf(ex.getMessage())), true, (byte) 0);
            }
        });

        buttonRemove = new FlatButton(Shared.getMessage("&Remove"));
        buttonRemove.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-garbage-bin.png"));
        buttonRemove.addActionListener(evt -> {
            // The rows are the entries of the session's luser list set in reload, which is why
            // each one is cast to UserIdentification; with nothing selected, no request is sent.
            Object[] lselected = tableSessionUsers.getSelectedData();
            if (lselected.length == 0) {
                return;
            }
            // Only the user names are sent to the server, not the full identifications.
            String[] lusername = new String[lselected.length];
            for (int i = 0; i < lselected.length; i++) {
                lusername[i] = ((UserIdentification) lselected[i]).username;
            }
            try {
                setSession(controller().removeUsersSession(Shared.model.currentSession, lusername));
            } catch (Exception ex) {
                Logger.getLogger(PanelSessions.class.getName()).log(Level.SEVERE, null, ex);
            }
        });

        buttonEnd = new FlatButton(Shared.getMessage("&End session"));
        buttonEnd.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/exit10.png"));
        buttonEnd.addActionListener(evt -> {
            int answer = FlatDialog.showDialog(window, Shared.getMessage("Sessions Management"),
                    Shared.getMessage("Are you sure you want to end the session?"), true, (byte) 1);
            // Only an answer of 0 ends the session; any other answer leaves it untouched.
            if (answer == 0) {
                try {
                    controller().endSession(Shared.model.currentSession.identification);
                    // Without users the next poll takes every permission away and the windows close
                    Shared.model.currentSession.identification.luser.clear();
                    reload();
                } catch (Exception ex) {
                    Logger.getLogger(PanelSessions.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    private void initialiseTableSessionUsers() {
        panelTableSessionUsers.setLayout(new BorderLayout());

        // The header sits in a 28-pixel strip with a one-pixel bottom border above the table.
        header = new FlatLabel(Shared.getMessage("Session"));
        header.getLook().horizontalAlignment = SwingConstants.CENTER;
        header.revalidate();
        FlatPanel panelHeader = new FlatPanel();
        panelHeader.setLayout(new BorderLayout());
        panelHeader.setPreferredSize(new Dimension(28, 28));
        panelHeader.setMatteBorder(0, 0, 1, 0);
        panelHeader.add(header, BorderLayout.CENTER);
        panelTableSessionUsers.add(panelHeader, BorderLayout.NORTH);

        tableSessionUsers = new FlatTableVerticalFilter("table.sessionusers");

        // The field names of both columns must match members of the row objects, which are the
        // entries of luser.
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
        tableSessionUsers.tableData.addTableColumn(data);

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
        tableSessionUsers.tableData.addTableColumn(data2);

        tableSessionUsers.initialise();
        tableSessionUsers.setMinimumSize(new Dimension(0, 0));
        tableSessionUsers.setEditable(false);
        tableSessionUsers.allowEditing(false);
        tableSessionUsers.setNewable(false);
        // Multiple interval selection
        tableSessionUsers.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        panelTableSessionUsers.add(tableSessionUsers, BorderLayout.CENTER);
    }

    /**
     * The controller is looked up by class name on each call. The cast assumes that the controller
     * registered under that name is a ControllerTransactions.
     */
    private ControllerTransactions controller() {
        return (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
    }

    /**
     * Takes the users of the session the server answers; the permissions follow on the next poll.
     */
    private void setSession(Session session) {
        // Only the identification (the users and the start time) is replaced; the rest of
        // currentSession stays as it was.
        Shared.model.currentSession.identification = session.identification;
        reload();
    }

    /**
     * Add needs the Add feature, while remove and end both need the Delete feature of the session
     * management window. A session with only Add therefore cannot remove users.
     */
    public void seleccion() {
        if (editable) {
            if (Shared.model.currentSession.getPermissionFeature("art.client.GUI.SessionManagementWindow", "Add")) {
                this.window.addButtonMenu(buttonAdd);
            }
            if (Shared.model.currentSession.getPermissionFeature("art.client.GUI.SessionManagementWindow", "Delete")) {
                this.window.addButtonMenu(buttonRemove, buttonEnd);
            }
        }
    }

    public void deseleccion(FlatButton... buttons) {
        try {
            // Any exception from the removal is ignored, so this can be called even when the
            // buttons were never added to the menu.
            this.window.removeComponentMenu(buttons);
        } catch (Exception e) {
        }
    }

    @Override
    public void reload() {
        Session session = Shared.model.currentSession;
        // A start time of 0 or less shows just "Session"; a positive millisecond timestamp is
        // appended after a space in the format of sdf.
        header.setText(Shared.getMessage("Session") + (session.identification.timestampStart > 0 ? " " + sdf.format(session.identification.timestampStart) : ""));
        // The selection is cleared before the new list is set, so old selected rows do not point
        // at different users.
        tableSessionUsers.table.clearSelection();
        tableSessionUsers.tableData.setData(session.identification.luser);
        tableSessionUsers.repaint();
    }

    @Override
    public void grants() {
        deseleccion(buttonAdd, buttonRemove, buttonEnd);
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
        this.editable = editable;
        deseleccion(buttonAdd, buttonRemove, buttonEnd);
        seleccion();
    }

    @Override
    public void selection() {
    }

    @Override
    public void deselection() {
        // selection() is empty, so after this the buttons come back only through grants or edit.
        deseleccion(buttonAdd, buttonRemove, buttonEnd);
    }
}
