/*
 * Builds a settings window around a single PanelSettings and passes the window's lifecycle calls
 * on to it. The constructor creates the menu items and toolbar buttons, then the content panel,
 * then runs a first reload, so the panel is loaded as soon as the window exists. Reload, grants,
 * timer, edit and help each forward to the panel once it exists. The Edit check item and the Edit
 * toggle button copy each other's state before switching edit mode.
 */
package art.client.GUI;

import art.client.GUI.components.configuration.language.PanelSettings;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatMenuItemCheck;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatToggleButton;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SettingsWindow extends ArticWindow {

    private FlatPanel panel = null;

    //Menú
    private FlatMenuItem menuReload = null;
    //Botones del menu
    private FlatButton buttonReload = null;
    private FlatToggleButton buttonEdit = null;

    private FlatMenuItemCheck menuEdit = null;
    // Componentes
    private PanelSettings panelSettings = null;

    public SettingsWindow() {
        super(Shared.configuration.getLocale());
        this.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/wrench87.png"));
        this.setIconImage(Resources.getResourceImage("data/art.client/icons/24x24/wrench87.png"));
        setTitle(Shared.getMessage("Settings"));
        menuBar();
        menuButtons();
        content();
        // Runs after content() so that panelSettings is already set; called any earlier, the null
        // check in reload() would skip it and the panel would start unloaded.
        reload();
    }

    @Override
    public void reload() {
        // Calls that arrive before content() has created the panel are ignored instead of failing.
        if (panelSettings != null) {
            panelSettings.reload();
        }
    }

    @Override
    public void grants() {
        // Without the General permission for this window's class name, the window is handed to
        // GuiManager for removal, and neither the superclass nor the panel gets grants.
        if (!Shared.model.currentSession.getPermissionFeature("General", "art.client.GUI.SettingsWindow")) {
            GuiManager.removeWindowFromPermissions(this);
        } else {
            super.grants();
            if (panelSettings != null) {
                panelSettings.grants();
            }
        }
    }

    @Override
    public void timer() {
        super.timer();
        if (panelSettings != null) {
            panelSettings.timer();
        }
    }

    @Override
    public void edit(boolean value) {
        if (panelSettings != null) {
            panelSettings.edit(value);
        }
    }

    @Override
    public void help() {
        if (panelSettings != null) {
            panelSettings.help();
        }
    }

    private void menuBar() {
        this.menuReload = new FlatMenuItem();
        this.menuReload.setText(Shared.getMessage("&Reload"));
        this.menuReload.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                reload();
            }
        });

        this.menuEdit = new FlatMenuItemCheck();
        this.menuEdit.setText(Shared.getMessage("&Edit"));
        this.menuEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Copies the check item's new state onto the toggle button first so both controls
                // show the same mode, then switches edit mode with that state.
                buttonEdit.setSelected(menuEdit.isSelected());
                edit(menuEdit.isSelected());
            }
        });
        this.menu.add(this.menuReload);
        this.menu.add(this.menuEdit);
        this.menu.addSeparator();
    }

    private void menuButtons() {
        this.buttonReload = new FlatButton(Shared.getMessage("&Reload"));
        this.buttonReload.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/arrows.png"));
        this.buttonReload.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                reload();
            }
        });

        this.buttonEdit = new FlatToggleButton(Shared.getMessage("&Edit"));
        this.buttonEdit.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/edit45.png"));
        this.buttonEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Mirror of the menu handler: the button's state goes to the check item, and edit
                // mode is then read from the check item, which now holds the same value.
                menuEdit.setSelected(buttonEdit.isSelected());
                edit(menuEdit.isSelected());
            }
        });
        this.addButtonMenu(buttonReload);
        this.addButtonMenu(buttonEdit);
        this.addButtonSeparator();
    }

    // Colocar los componentes en la ventana
    private void content() {
        this.panel = new FlatPanel();
        this.panel.setLayout(new BorderLayout());

        // PanelSettings is built with this window passed in, and it is the component handed to
        // setContent.
        this.panelSettings = new PanelSettings(this);
        this.panel.add(this.panelSettings, BorderLayout.CENTER);
        this.setContent(panelSettings);
    }
}
