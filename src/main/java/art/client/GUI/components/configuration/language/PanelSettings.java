/*
 * Shows settings sub-panels as tabs and forwards each lifecycle call (reload, print, help, timer,
 * edit, selection, deselection) to the selected tab. The constructor builds the tabbed pane, then
 * creates the messages panel and registers it in lPanel. No tab appears until grants() rebuilds
 * the tabs: it adds the messages panel only when the session grants the Messages feature, then
 * calls grants on every registered panel. Switching tabs deselects all registered panels and
 * reloads the new tab. It also selects that tab when edit mode is on.
 */
package art.client.GUI.components.configuration.language;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelSettings extends ArticPanel {

  /**
   * Holds every created sub-panel, whether or not it currently has a tab, so grants and
   * deselection reach hidden panels too.
   */
  private List<ArticPanel> lPanel=new ArrayList<>();
  private FlatTabbedPane flatTabbedPane = null;
  private PanelMessages panelMessages = null;
  /**
   * The last value passed to edit(); the tab-change listener reads it to decide whether to call
   * selection.
   */
  private boolean editable;

  public PanelSettings(ArticWindow window) {
    super(window);

    // This must run first, because the following line uses flatTabbedPane.
    initialise();
    flatTabbedPane.allowTitleChange(false);
    panelMessages = new PanelMessages(window);
    lPanel.add(panelMessages);
  }

  private void initialise() {
    flatTabbedPane = new FlatTabbedPane();
    flatTabbedPane.allowTitleChange(false);
    flatTabbedPane.addChangeListener(new MyChangeListener());
    
    setLayout(new BorderLayout());
    add(flatTabbedPane, BorderLayout.CENTER);
  }

  @Override
  public void reload() {
    // There is no selected component when no tab exists, for example before grants() or without
    // the Messages permission. The cast assumes every tab is an ArticPanel.
    if (flatTabbedPane.getSelectedComponent()!=null) {
      ((ArticPanel) flatTabbedPane.getSelectedComponent()).reload();
    }
  }

  @Override
  public void grants() {
    // Clearing first keeps repeated calls from adding duplicate tabs.
    flatTabbedPane.removeAll();
    if (Shared.model.currentSession.getPermissionFeature("art.client.GUI.SettingsWindow", "Messages")) {
      flatTabbedPane.addTab(Shared.getMessage("Messages"), panelMessages);
    }
    for (ArticPanel panel : lPanel) {
      panel.grants();
    }
  }

  @Override
  public void print() {
    if (flatTabbedPane.getSelectedComponent()!=null) {
      ((ArticPanel) flatTabbedPane.getSelectedComponent()).print();
    }
  }

  @Override
  public void help() {
    if (flatTabbedPane.getSelectedComponent()!=null) {
      ((ArticPanel) flatTabbedPane.getSelectedComponent()).help();
    }
  }

  @Override
  public void timer() {
    if (flatTabbedPane.getSelectedComponent()!=null) {
      ((ArticPanel) flatTabbedPane.getSelectedComponent()).timer();
    }
  }

  @Override
  public void edit(boolean value) {
    // Stored so that tabs selected later get selection only while editing.
    editable=value;
    if (flatTabbedPane.getSelectedComponent()!=null) {
      ((ArticPanel) flatTabbedPane.getSelectedComponent()).edit(value);
    }
  }

  @Override
  public void selection() {
    if (flatTabbedPane.getSelectedComponent()!=null) {
      ((ArticPanel) flatTabbedPane.getSelectedComponent()).selection();
    }
  }

  @Override
  public void deselection() {
    if (flatTabbedPane.getSelectedComponent()!=null) {
      ((ArticPanel) flatTabbedPane.getSelectedComponent()).deselection();
    }
  }
  
  private class MyChangeListener implements ChangeListener {
    @Override
    public void stateChanged(ChangeEvent e) {
      // Every panel is deselected, including the newly chosen one, before that one is reloaded.
      for (ArticPanel panel : lPanel) {
        panel.deselection();
      }
      if (flatTabbedPane.getSelectedComponent()!=null) {
        ((ArticPanel)flatTabbedPane.getSelectedComponent()).reload();
        if (editable) {
          ((ArticPanel)flatTabbedPane.getSelectedComponent()).selection();
        }
      }
    }
  }
}
