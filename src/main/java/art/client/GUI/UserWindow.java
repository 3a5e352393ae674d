/*
 * Builds the user management window around one PanelUsers and passes reload and edit on to it. The
 * constructor builds the menu, the toolbar and the panel but does not reload, so data loading
 * waits for an explicit reload. Editing rights take effect in grants: it leaves edit mode, clears
 * the selection, and adds or removes the Edit controls according to the Modify permission. The
 * Edit check item and the toggle button keep each other in step.
 */
package art.client.GUI;

import art.client.GUI.components.users.PanelUsers;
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

public class UserWindow extends ArticWindow {

    private FlatPanel panel = null;
    //Menú
    private FlatMenuItem menuReload = null;
    //Botones del menu
    private FlatButton buttonReload = null;
    private FlatToggleButton buttonEdit = null;
    private FlatMenuItemCheck menuEdit = null;
    // Componentes
    private PanelUsers panelUsers = null;

    public UserWindow() {
        super(Shared.configuration.getLocale());
        this.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/users33.png"));
        this.setIconImage(Resources.getResourceImage("data/art.client/icons/24x24/users33.png"));
        setTitle(Shared.getMessage("Users Management"));
        menuBar();
        menuButtons();
        content();
    }

    @Override
    public void reload() {
        // No null check: panelUsers is set by content() in the constructor, so this relies on
        // construction having finished.
        panelUsers.reload();
    }

    @Override
    public void grants() {
        // Without the General permission for this class, the window is passed to GuiManager for
        // removal and nothing else in grants runs.
        if (!Shared.model.currentSession.getPermissionFeature("General", "art.client.GUI.UserWindow")) {
            GuiManager.removeWindowFromPermissions(this);
        } else {
            // Each grants pass puts the window into a known state before the Modify right decides
            // whether Edit is offered: no selection, both Edit controls unselected and the panel
            // out of edit mode.
            panelUsers.deselection();
            menuEdit.setSelected(false);
            buttonEdit.setSelected(false);
            panelUsers.edit(false);

            // With Modify, the Edit item and button are added; without it they are removed, so a
            // user without the right has no control to enter edit mode.
            if (Shared.model.currentSession.getPermissionFeature("art.client.GUI.UserWindow", "Modify")) {
                this.menu.add(this.menuEdit);
                this.addButtonMenu(buttonEdit);
            } else {
                this.menu.remove(this.menuEdit);
                this.removeComponentMenu(buttonEdit);
            }
            super.grants();
        }
    }

    @Override
    public void timer() {
        // Only the superclass tick runs; the users panel gets no timer call.
        super.timer();
    }

    @Override
    public void edit(boolean value) {
        panelUsers.edit(value);
    }

    /**
     * Help has no action for this window.
     */
    @Override
    public void help() {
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
                // Keeps the toggle button matching the check item, then sets edit mode from it.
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
                // Same pairing from the button side, copying its state to the check item before
                // edit mode changes.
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

        this.panelUsers = new PanelUsers(this);
        this.panel.add(this.panelUsers, BorderLayout.CENTER);
        this.setContent(panelUsers);
    }
}
