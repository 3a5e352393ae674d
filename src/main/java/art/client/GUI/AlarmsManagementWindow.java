/*
 * Builds the alarms management window, a frame around the alarms table panel that passes the
 * window's reload, grants, timer, edit and help calls on to that panel. The constructor sets the
 * icon and title, then adds the menu items, the toolbar buttons and the content, and reloads last.
 * Reload and edit can each be reached from a menu item and from a toolbar button. The edit check
 * item and the edit toggle button copy each other's selection, so both always show the same mode.
 */
package art.client.GUI;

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
import java.util.logging.Level;
import java.util.logging.Logger;

public class AlarmsManagementWindow extends ArticWindow {
    private FlatPanel panel = null;
    private FlatMenuItem menuReload = null;
    private FlatButton buttonReload = null;
    private FlatToggleButton buttonEdit = null;
    private FlatMenuItemCheck menuEdit = null;
    private art.client.GUI.components.alarms.PanelTableAlarms panelAlarmsManagement = null;

    public AlarmsManagementWindow() {
        super(Shared.configuration.getLocale());
        setIcon(Resources.getResourceURL("data/art.client/icons/24x24/ring6.png"));
        setIconImage(Resources.getResourceImage("data/art.client/icons/24x24/ring6.png"));
        setTitle(Shared.getMessage("Alarms Management"));
        menuBar();
        menuButtons();
        content();
        // Runs after content(), so this first reload reaches the table panel instead of being
        // skipped by the null check.
        reload();
    }

    @Override()
    public void reload() {
        // Each forwarding method checks for null, so a call made before content() has created the
        // panel does nothing.
        if (panelAlarmsManagement != null) {
            panelAlarmsManagement.reload();
        }
    }

    /**
     * Verifica los permisos de la ventana y las funciones
     */
    @Override()
    public void grants() {
        try {
            // Access is keyed on the "General" group and this class's full name. Without it the
            // window is removed through GuiManager. With it, the inherited grants run first and
            // then the panel's own. Any exception is logged at INFO level and leaves the window as
            // it was.
            if (!Shared.model.currentSession.getPermissionFeature("General", "art.client.GUI.AlarmsManagementWindow")) {
                GuiManager.removeWindowFromPermissions(this);
            } else {
                super.grants();
                if (panelAlarmsManagement != null) {
                    panelAlarmsManagement.grants();
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(AlarmsManagementWindow.class.getName()).log(Level.INFO, "", ex);
        }
    }

    @Override()
    public void timer() {
        // The inherited timer work runs before the panel's timer.
        super.timer();
        if (panelAlarmsManagement != null) {
            panelAlarmsManagement.timer();
        }
    }

    /**
     * Ventana en modo edicion.
     *
     * @param value
     */
    @Override()
    public void edit(boolean value) {
        if (panelAlarmsManagement != null) {
            panelAlarmsManagement.edit(value);
        }
    }

    @Override()
    public void help() {

           if (panelAlarmsManagement != null) {
               panelAlarmsManagement.help();
           }
 }

    /**
     * Barra del menu.
     */
    private void menuBar() {
        menuReload = new FlatMenuItem();
        menuReload.setText(Shared.getMessage("&Reload"));
        menuReload.addActionListener(new ActionListener() {

            @Override()
            public void actionPerformed(ActionEvent evt) {
                reload();
            }
        });
        menuEdit = new FlatMenuItemCheck();
        menuEdit.setText(Shared.getMessage("&Edit"));
        menuEdit.addActionListener(new ActionListener() {

            @Override()
            public void actionPerformed(ActionEvent evt) {
                // Copies the check state onto the toggle button before applying it, so both
                // controls stay in step.
                buttonEdit.setSelected(menuEdit.isSelected());
                edit(menuEdit.isSelected());
            }
        });
        // The menu is inherited from ArticWindow. Reload and Edit are added in that order,
        // followed by a separator.
        menu.add(menuReload);
        menu.add(menuEdit);
        menu.addSeparator();
    }

    /**
     * Botones del menu.
     */
    private void menuButtons() {
        buttonReload = new FlatButton(Shared.getMessage("&Reload"));
        buttonReload.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/arrows.png"));
        buttonReload.addActionListener(new ActionListener() {

            @Override()
            public void actionPerformed(ActionEvent evt) {
                reload();
            }
        });
        buttonEdit = new FlatToggleButton(Shared.getMessage("&Edit"));
        buttonEdit.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/edit45.png"));
        buttonEdit.addActionListener(new ActionListener() {

            @Override()
            public void actionPerformed(ActionEvent evt) {
                // Mirrors the menu handler: the button's state goes to the menu item, and the item
                // then holds the value passed to edit.
                menuEdit.setSelected(buttonEdit.isSelected());
                edit(menuEdit.isSelected());
            }
        });
        addButtonMenu(buttonReload);
        addButtonMenu(buttonEdit);
        addButtonSeparator();
    }

    /**
     * Contenido de la ventana.
     */
    private void content() {
        panel = new FlatPanel();
        panel.setLayout(new BorderLayout());

        // The table panel is built with a reference to this window.
        panelAlarmsManagement = new art.client.GUI.components.alarms.PanelTableAlarms(this);
        panel.add(panelAlarmsManagement, BorderLayout.CENTER);

        // The table panel itself becomes the window content.
        setContent(panelAlarmsManagement);
    }
}
