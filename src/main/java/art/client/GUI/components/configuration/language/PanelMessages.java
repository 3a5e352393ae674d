/*
 * Lists the union of message keys from every language of a ConfigurationLanguage fetched through
 * ControllerTransactions, and shows the selected key in a PanelEditMessage below a vertical split.
 * reload fetches the configuration, publishes its messages in Shared.configuration.lmessage and
 * rebuilds the key table; selecting a row loads that key into the editor. New and Delete, like the
 * editor, only change the in-memory object until Save sends it to the controller and reloads.
 * Window menu buttons are added through seleccion, which does nothing outside edit mode, and
 * removed through deseleccion, with the session's permission features deciding which buttons may
 * appear.
 */
package art.client.GUI.components.configuration.language;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.interop.serialization.SerializationException;
import art.library.model.transactions.messages.ConfigurationLanguage;
import art.library.model.transactions.messages.ConfigurationMessages;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class PanelMessages extends ArticPanel {

  private FlatButton buttonSave = null;
  private FlatButton buttonNew = null;
  private FlatButton buttonDelete = null;
  private FlatSplitPane splitV1 = new FlatSplitPane(JSplitPane.VERTICAL_SPLIT);
  private FlatPanel panelTableMessages = null;
  public FlatTableVerticalFilter tableMessages = null;
  /**
   * Keys currently listed in the table, rebuilt in full by reloadTableMessages.
   */
  private List<String> recordsMessageBean = new ArrayList<>();
  /**
   * Set by reload; the buttons and reloadTableMessages dereference it, so reload must run before
   * they are used.
   */
  private ConfigurationLanguage configurationLanguage;

  private PanelEditMessage panelEditEntry = null;
  /**
   * Set by edit; seleccion checks it, so no menu button is added while this is false.
   */
  private boolean editable = false;

  public PanelMessages(ArticWindow window) {
    super(window);

    // initialise must run first because it creates panelTableMessages, which
    // initialisePanelTableMessages then fills.
    initialise();
    initialisePanelTableMessages();
    initialiseButtons();
  }

  private void initialise() {
    panelTableMessages = new FlatPanel();
    panelEditEntry = new PanelEditMessage();

    splitV1.setOneTouchExpandable();
    splitV1.setDividerLocation(0.7);
    splitV1.setTopComponent(panelTableMessages);
    splitV1.setBottomComponent(panelEditEntry);
    panelTableMessages.setPreferredSize(new Dimension(0, 0));
    panelEditEntry.setPreferredSize(new Dimension(450, 0));

    setLayout(new BorderLayout());
    add(splitV1, BorderLayout.CENTER);
  }

  private void initialiseButtons() {
    buttonSave = new FlatButton(Shared.getMessage("&Save"));
    buttonSave.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
    buttonSave.setPreferredSize(new Dimension(buttonSave.getStringWidth(), 0));
    buttonSave.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        try {
          // Sends the whole in-memory configuration, including edits typed into the editor, then
          // reload fetches it again and replaces configurationLanguage and the table.
          ControllerTransactions controller = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
          controller.setConfigurationLanguage(configurationLanguage);
          reload();
          deseleccion(buttonSave);
        } catch (Exception ex) {
          Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
      }
    });

    buttonNew = new FlatButton(Shared.getMessage("&New"));
    buttonNew.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/add-alt-24.png"));
    buttonNew.setPreferredSize(new Dimension(buttonSave.getStringWidth(), 0));
    buttonNew.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        try {
          String answer = FlatDialog.showDialogInput(
                  window,
                  Shared.getMessage("New Message"),
                  String.format("%s%s%s%s", Shared.getMessage("Do you want to create a new message?"), "\n\n\n", Shared.getMessage("Key"), ":"),
                  true,
                  (byte) 4);
          // An empty answer leaves everything unchanged.
          if (!answer.isEmpty()) {
            // All three buttons are removed and only Save and New are offered again, so Delete
            // stays hidden until a row is selected; both still go through seleccion and appear
            // only in edit mode.
            deseleccion(buttonSave, buttonNew, buttonDelete);
            seleccion(buttonSave, buttonNew);
            // Only the "EN-GB" language gets the new key, with the key itself as text;
            // getMessageKeys takes the union of all languages, so the key is listed anyway, and
            // other languages get it only when a value is typed in the editor.
            configurationLanguage.messages.get("EN-GB").messages.put(answer, answer);
            panelEditEntry.reload(configurationLanguage, answer);
            reloadTableMessages();
          }
        } catch (Exception ex) {
          Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
      }
    });

    buttonDelete = new FlatButton(Shared.getMessage("&Delete"));
    buttonDelete.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-garbage-bin.png"));
    buttonDelete.setPreferredSize(new Dimension(buttonDelete.getStringWidth(), 0));
    buttonDelete.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        try {
          // Table rows are the key strings set by reloadTableMessages, so each selected datum is a
          // key.
          Object[] selectedRows = tableMessages.getSelectedData();
          for (Object selectedRow : selectedRows) {
            String row = (String) selectedRow;
            // A key is removed from every language so it disappears from the union shown in the
            // table.
            for (String language : configurationLanguage.messages.keySet()) {
              configurationLanguage.messages.get(language).messages.remove(row);
            }
          }
          reloadTableMessages();
          // The editor is reloaded with an empty key so the deleted key is no longer on display.
          panelEditEntry.reload(configurationLanguage, "");
        } catch (Exception ex) {
          Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
      }
    });
  }

  private void initialisePanelTableMessages() {
    panelTableMessages.setLayout(new BorderLayout());

    FlatLabel header = new FlatLabel(Shared.getMessage("Messages"));
    header.getLook().horizontalAlignment = SwingConstants.CENTER;
    header.revalidate();

    FlatPanel panelHeader = new FlatPanel();
    panelHeader.setLayout(new BorderLayout());
    panelHeader.setPreferredSize(new Dimension(28, 28));
    panelHeader.setMatteBorder(0, 0, 1, 0);
    panelHeader.add(header, BorderLayout.CENTER);
    panelTableMessages.add(panelHeader, BorderLayout.NORTH);

    tableMessages = new FlatTableVerticalFilter("table.messages");

    {
      TableDataColumn data = new TableDataColumn();
      data.editable = false;
      data.maxWidth = 9999;
      data.minWidth = 0;
      data.name = Shared.getMessage("Key");
      data.tooltip = Shared.getMessage("Key");
      data.visibility = true;
      // The key column takes 0.15 of the width; each row is a plain String, so the toString field
      // shows the key itself.
      data.widht = 0.15f;
      data.renderType = 0;
      data.editorType = 1;
      data.field = "toString";
      data.horizontalAlingment = SwingConstants.LEFT;
      tableMessages.tableData.addTableColumn(data);
    }

    tableMessages.initialise();
    tableMessages.setMinimumSize(new Dimension(0, 0));
    tableMessages.setEditable(false);
    tableMessages.allowEditing(false);
    tableMessages.setNewable(false);
    // Multiple selection lets Delete remove several keys in one action.
    tableMessages.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    tableMessages.addFlatTableListener(new MyFlatTableMessageListener());

    panelTableMessages.add(tableMessages, BorderLayout.CENTER);
  }

  @Override
  public void reload() {
    try {
      ControllerTransactions controller = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
      // Replaces the object the editor and buttons write into, so unsaved edits to the previous
      // one are dropped.
      configurationLanguage = controller.getConfigurationLanguage(0L);
      // The same map reference is stored, so in-memory edits are also seen through
      // Shared.configuration.lmessage.
      Shared.configuration.lmessage = configurationLanguage.messages;
      reloadTableMessages();
    } catch (SerializationException ex) {
      Logger.getLogger(PanelMessages.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  public void reloadTableMessages() {
    recordsMessageBean.clear();
    recordsMessageBean.addAll(getMessageKeys(configurationLanguage.messages));
    tableMessages.tableData.clearData();
    tableMessages.tableData.setData(recordsMessageBean.toArray());
    // Selection is cleared because row positions change when keys are added or removed.
    tableMessages.table.clearSelection();
    tableMessages.revalidate();
    tableMessages.repaint();
  }

  private class MyFlatTableMessageListener extends FlatTableListener {

    @Override
    public void doubleClick(Object[] datas) {
    }

    @Override
    public void modified(Object data) {
    }

    @Override
    public void selection(Object[] datas) {
      // Only the first selected key is loaded into the editor; an empty or null selection hides
      // Delete and leaves the editor on its last key.
      if (datas != null && datas.length > 0) {
        deseleccion(buttonSave, buttonNew, buttonDelete);
        if (Shared.model.currentSession.getPermissionFeature("art.client.GUI.SettingsWindow", "Edit message")) {
          seleccion(buttonSave);
        }
        if (Shared.model.currentSession.getPermissionFeature("art.client.GUI.SettingsWindow", "Create new message")) {
          seleccion(buttonNew);
        }
        if (Shared.model.currentSession.getPermissionFeature("art.client.GUI.SettingsWindow", "Delete message")) {
          seleccion(buttonDelete);
        }
        panelEditEntry.reload(configurationLanguage, (String) datas[0]);
      } else {
        deseleccion(buttonDelete);
      }
    }

    @Override
    public void add(int row) {
    }

    @Override
    public void button(Object button, Object[] datas) {
    }

    @Override
    public void delete(Object[] datas, KeyEvent evt) {
    }
  }

  /**
   * Adds buttons to the window menu only in edit mode; any exception from the window is swallowed.
   */
  public void seleccion(FlatButton... buttons) {
    try {
      if (!editable) {
        return;
      }
      window.addButtonMenu(buttons);
    } catch (Exception ex) {
    }
  }

  public void deseleccion(FlatButton... buttons) {
    try {
      window.removeComponentMenu(buttons);
    } catch (Exception ex) {
    }
  }

  @Override
  public void grants() {
    // Removes each button, and for Edit message also locks the editor, whose permission the
    // session lacks.
    if (Shared.model.currentSession.getPermissionFeature("art.client.GUI.SettingsWindow", "Delete message") == false) {
      deseleccion(buttonDelete);
    }
    if (Shared.model.currentSession.getPermissionFeature("art.client.GUI.SettingsWindow", "Create new message") == false) {
      deseleccion(buttonNew);
    }
    if (Shared.model.currentSession.getPermissionFeature("art.client.GUI.SettingsWindow", "Edit message") == false) {
      panelEditEntry.edit(false);
      deseleccion(buttonSave);
    }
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

  @Override
  public void edit(boolean value) {
    editable = value;
    // The editor is locked first and unlocked below only with the Edit message permission, so
    // entering edit mode without it keeps the fields read-only.
    panelEditEntry.edit(false);

    if (editable) {
      if (Shared.model.currentSession.getPermissionFeature("art.client.GUI.SettingsWindow", "Edit message")) {
        editable = value;
        panelEditEntry.edit(value);
        seleccion(buttonSave);
      }
      if (Shared.model.currentSession.getPermissionFeature("art.client.GUI.SettingsWindow", "Create new message")) {
        seleccion(buttonNew);
      }
      // Delete is offered only when a row is selected, matching the selection listener.
      if (Shared.model.currentSession.getPermissionFeature("art.client.GUI.SettingsWindow", "Delete message") && tableMessages.table.getSelectedRow() != -1) {
        window.addButtonMenu(new FlatButton[]{buttonDelete});
      }
    } else {
      deseleccion(buttonSave, buttonNew, buttonDelete);
    }
  }

  @Override
  public void selection() {
    seleccion(buttonSave);
  }

  @Override
  public void deselection() {
    deseleccion(buttonSave);
  }

  // Union of the keys of all languages, sorted ignoring case
  private List<String> getMessageKeys(Map<String, ConfigurationMessages> messages) {
    Set<String> smessage = new HashSet<>();
    messages.values().forEach((configurationMessages) -> {
      smessage.addAll(configurationMessages.messages.keySet());
    });
    List<String> result = new ArrayList<>(smessage);
    result.sort(String::compareToIgnoreCase);
    return result;
  }
}
