/*
 * Shows one user as a form of labelled fields and copies the form back into that user. setRecord
 * fills every field from a User and remembers that object; getRecord writes the field values back
 * into the same remembered object and returns it, so setRecord or clearRecord must run first.
 * Fields are added, read, written and locked by their translated label, so each label given to
 * setValue, getValue and setEditable must match the one used when the field was added. The
 * password confirmation is kept apart from the user so that isPasswordConfirmed can compare the
 * two.
 */
package art.client.GUI.components.users;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.user.User;
import art.library.model.devices.user.UserAlarms;
import art.library.model.devices.user.UserInformation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.SimpleDateFormat;

import javax.swing.SwingConstants;

public class PanelDataUserInformation extends ArticPanel {

    /**
     * Seconds resolution only: a creation time written to the field and parsed back by getRecord
     * loses its milliseconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private FlatTableInput tableUserEdit = null;
    /**
     * Confirmation value from the last setRecord or getRecord; isPasswordConfirmed compares
     * against it.
     */
    private String confirmPassword = null;
    /**
     * The object getRecord edits in place and returns; the constructor's clearRecord sets it
     * before any other call.
     */
    private User record;

    /**
     * The layout must be set before the fields are built, since the header and the scroll pane are
     * added by BorderLayout position.
     */
    public PanelDataUserInformation(ArticWindow window) {
        super(window);
        initialise();
        initialisePanelUserEdit();
    }

    private void initialise() {
        setLayout(new BorderLayout());
    }

    private void initialisePanelUserEdit() {
        FlatLabel header = new FlatLabel(Shared.getMessage("Edit"));
        header.getLook().horizontalAlignment = SwingConstants.CENTER;
        header.revalidate();
        FlatPanel panelHeader = new FlatPanel();
        panelHeader.setLayout(new BorderLayout());
        panelHeader.setPreferredSize(new Dimension(28, 28));
        panelHeader.setMatteBorder(0, 0, 1, 0);
        panelHeader.add(header, BorderLayout.CENTER);
        this.add(panelHeader, BorderLayout.NORTH);

        // Fields are stored and looked up by their label text, so the labels used here are the
        // keys every other method relies on.
        tableUserEdit = new FlatTableInput(150);
        tableUserEdit.addTitle(Shared.getMessage("User"));
        tableUserEdit.addTextField(Shared.getMessage("Group"), (short) 256);
        tableUserEdit.addTextField(Shared.getMessage("User name"), (short) 256);
        tableUserEdit.addPasswordField(Shared.getMessage("Password"), (short) 1024);
        tableUserEdit.addPasswordField(Shared.getMessage("Confirm Password"), (short) 1024);
       
        tableUserEdit.addTitle(Shared.getMessage("Information"));
        tableUserEdit.addTextField(Shared.getMessage("Name"), (short) 256);
        tableUserEdit.addTextField(Shared.getMessage("Surname"), (short) 256);
        tableUserEdit.addTextField(Shared.getMessage("Email"), (short) 256);
        tableUserEdit.addNumericTextField(Shared.getMessage("Phone"), 0.0,0.0);
        tableUserEdit.addTextField(Shared.getMessage("Company"), (short) 256);
        tableUserEdit.addTextField(Shared.getMessage("Job title"), (short) 256);
        tableUserEdit.addTextField(Shared.getMessage("Address"), (short) 256);
        tableUserEdit.addTextField(Shared.getMessage("Description"));

        tableUserEdit.addCheckBox(Shared.getMessage("Enabled"), Shared.getMessage("Active"), Shared.getMessage("Inactive"));

        // Shown as plain text; edit never makes it editable, and getRecord parses it back with
        // sdf.
        tableUserEdit.addTextField(Shared.getMessage("Creation Date"));
      
        // Fills every field with empty-user values and sets record, so getRecord works before any
        // user is selected.
        this.clearRecord();
        
        this.add(tableUserEdit.getScrollPane(), BorderLayout.CENTER);
    }

    /**
     * Loads a user with an empty username, which the save and delete actions in PanelUsers reject
     * as a missing name.
     */
    public void clearRecord() {
        User user = new User("");
        user.information = new UserInformation();
        
        setRecord(user);
    }

    /**
     * Both password fields receive the stored password, so an untouched form passes
     * isPasswordConfirmed.
     */
    public void setRecord(User user) {
        this.record = user;
        UserInformation information = user.getDeviceInformation();

        tableUserEdit.setValue(Shared.getMessage("Group"), information.group);
        
        tableUserEdit.setValue(Shared.getMessage("User name"), user.username);
        confirmPassword = information.password;
        tableUserEdit.setValue(Shared.getMessage("Password"), information.password);
        tableUserEdit.setValue(Shared.getMessage("Confirm Password"), information.password);
        tableUserEdit.setValue(Shared.getMessage("Name"), information.name);
        tableUserEdit.setValue(Shared.getMessage("Surname"), information.surname);
        tableUserEdit.setValue(Shared.getMessage("Email"), information.email);
        tableUserEdit.setValue(Shared.getMessage("Phone"), information.phone);
        tableUserEdit.setValue(Shared.getMessage("Company"), information.company);
        tableUserEdit.setValue(Shared.getMessage("Job title"), information.jobTitle);
        tableUserEdit.setValue(Shared.getMessage("Address"), information.address);
        tableUserEdit.setValue(Shared.getMessage("Description"), information.description);
        // A missing alarm object or an alarm_disabled of 0 shows as enabled; any other value shows
        // as disabled.
        tableUserEdit.setValue(Shared.getMessage("Enabled"), user.alarms == null || user.alarms.alarm_disabled == 0 ? true : false);

        // A timestamp of 0 or below leaves the field empty instead of being formatted.
        if (user.information.getCreationTimestamp() > 0) {
            tableUserEdit.setValue(Shared.getMessage("Creation Date"), sdf.format(user.information.getCreationTimestamp()));
        } else {
            tableUserEdit.setValue(Shared.getMessage("Creation Date"), "");
        }
    }

    /**
     * Writes the form into the remembered record and returns that same object, so the caller
     * changes the user that setRecord received.
     */
    public User getRecord() {
        User user = record;
        // Kept so that a changed username can be detected further down.
        String old_username = record.username;

        user.username = (String) tableUserEdit.getValue(Shared.getMessage("User name"));
        
        
        UserInformation information = user.getDeviceInformation();
        information = information == null ? new UserInformation() : information;
        
        information.group = (String) tableUserEdit.getValue(Shared.getMessage("Group"));
        
        information.password = (String) tableUserEdit.getValue(Shared.getMessage("Password"));
        // Stored only in this panel, not on the user; isPasswordConfirmed must be called after
        // this method to compare the new pair.
        confirmPassword = (String) tableUserEdit.getValue(Shared.getMessage("Confirm Password"));

        information.name = (String) tableUserEdit.getValue(Shared.getMessage("Name"));
        information.surname = (String) tableUserEdit.getValue(Shared.getMessage("Surname"));
        information.email = (String) tableUserEdit.getValue(Shared.getMessage("Email"));
        information.phone = (String) tableUserEdit.getValue(Shared.getMessage("Phone"));
        information.company = (String) tableUserEdit.getValue(Shared.getMessage("Company"));
        information.jobTitle = (String) tableUserEdit.getValue(Shared.getMessage("Job title"));
        information.address = (String) tableUserEdit.getValue(Shared.getMessage("Address"));
        information.description = (String) tableUserEdit.getValue(Shared.getMessage("Description"));

        boolean enabled = (boolean) tableUserEdit.getValue(Shared.getMessage("Enabled"));

        if (user.alarms == null) {
            user.alarms = new UserAlarms();
        }
        // Unchecking stores the current time as the disabled mark, which setRecord later shows as
        // disabled because it is non-zero; checking resets it to 0.
        user.alarms.alarm_disabled = enabled ? 0 : System.currentTimeMillis();

        // Renaming drops the configuration: a username different from the one loaded sets
        // configuration to null, while an unchanged username keeps it.
        user.configuration = user.username.equals(old_username) ? user.configuration : null;

        // An empty field, as left by clearRecord, fails to parse, and the timestamp falls back to
        // 0.
        try {
            information.setCreationTimestamp(sdf.parse((String) tableUserEdit.getValue(Shared.getMessage("Creation Date"))).getTime());
        } catch (Exception exception) {
            information.setCreationTimestamp(0);
        }

        return user;
    }

    /**
     * False for null; otherwise compares the user's password with the confirmation captured by the
     * last getRecord, so getRecord has to run first for the comparison to use the current form.
     */
    public boolean isPasswordConfirmed(User user) {
        return user == null ? false : user.getDeviceInformation().password.equals(confirmPassword);
    }

    @Override
    public void reload() {
       
    }

    @Override
    public void grants() {
      
    }

    @Override
    public void help() {
      
    }

    @Override
    public void timer() {
        
    }

    @Override
    public void print() {
        
    }
   
    /**
     * Every field follows the flag except Creation Date, which stays read-only.
     */
    @Override
    public void edit(boolean editable) {
        tableUserEdit.setEditable(Shared.getMessage("Group"), editable);
        tableUserEdit.setEditable(Shared.getMessage("User name"), editable);
        tableUserEdit.setEditable(Shared.getMessage("Password"), editable);
        tableUserEdit.setEditable(Shared.getMessage("Confirm Password"), editable);
        tableUserEdit.setEditable(Shared.getMessage("Name"), editable);
        tableUserEdit.setEditable(Shared.getMessage("Surname"), editable);
        tableUserEdit.setEditable(Shared.getMessage("Email"), editable);
        tableUserEdit.setEditable(Shared.getMessage("Phone"), editable);
        tableUserEdit.setEditable(Shared.getMessage("Company"), editable);
        tableUserEdit.setEditable(Shared.getMessage("Job title"), editable);
        tableUserEdit.setEditable(Shared.getMessage("Address"), editable);
        tableUserEdit.setEditable(Shared.getMessage("Description"), editable);
        tableUserEdit.setEditable(Shared.getMessage("Enabled"), editable);
        tableUserEdit.setEditable(Shared.getMessage("Creation Date"), false);
    }

    @Override
    public void selection() {
        
    }
    
    @Override
    public void deselection() {
        
    }
   
}
