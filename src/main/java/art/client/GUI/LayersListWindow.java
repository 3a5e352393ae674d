/*
 * Shows the current user's layer list inside an ArticWindow frame, using the locale from the
 * shared configuration. The constructor builds the menu entry, then the toolbar button, then the
 * content panel. Both controls call reload. grants checks a session permission and, when it is
 * missing, has GuiManager dispose this window and drop it from the registry; otherwise it defers
 * to the parent class.
 */
package art.client.GUI;

import art.client.GUI.components.LayersList.PanelLayersList_fromUser;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatMenuItemCheck;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatToggleButton;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LayersListWindow extends ArticWindow {

    private FlatPanel panel = null;
    private FlatMenuItem menuReload = null;
    private FlatButton buttonReload = null;
    private FlatToggleButton buttonEdit = null;
    private FlatMenuItemCheck menuEdit = null;
    /**
     * The list panel gets this window as its constructor argument.
     */
    private PanelLayersList_fromUser panelLayersList = null;

    public LayersListWindow() {
        super(Shared.configuration.getLocale());
        setIcon(Resources.getResourceURL("data/art.client/icons/24x24/mappoint.png"));
        setTitle(Shared.getMessage("Order Layers"));
        menuBar();
        menuButtons();
        content();
    }

    @Override
    public void reload() {
    }

    @Override
    public void grants() {
        // The feature is looked up under the "General" group by a key that includes this class's
        // full name. Removing the window here is safe while GuiManager.grants is running, because
        // that loop walks a copy of the registry. If this was the last registered window, the
        // login window opens.
        if (!Shared.model.currentSession.getPermissionFeature("General", "Show art.client.GUI.LayersListWindow")) {
            GuiManager.removeWindowFromPermissions(this);
        } else {
            super.grants();
        }
    }

    @Override
    public void timer() {
        super.timer();
    }

    @Override
    public void edit(boolean value) {
    }

    @Override
    public void help() {
    }

    private void menuBar() {
        menuReload = new FlatMenuItem();
        menuReload.setText(Shared.getMessage("&Reload"));
        // The menu item and the toolbar button both go through the same reload override.
        menuReload.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                reload();
            }
        });

        // menu is the menu inherited from ArticWindow; the entry is added to it.
        menu.add(menuReload);
    }

    private void menuButtons() {
        buttonReload = new FlatButton(Shared.getMessage("&Reload"));
        buttonReload.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/arrows.png"));
        buttonReload.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                reload();
            }
        });

        // addButtonMenu places the button in the toolbar strip inherited from ArticWindow.
        addButtonMenu(buttonReload);
    }

    private void content() {
        panel = new FlatPanel();
        panel.setLayout(new BorderLayout());
        // 256x256 is only the panel's preferred size; the bounds given to startGUI by GuiManager
        // set the window's real size.
        panel.setPreferredSize(new Dimension(256, 256));
        panelLayersList = new PanelLayersList_fromUser(this);
        panel.add(panelLayersList, BorderLayout.CENTER);
        panel.revalidate();


        setContent(panel);
    }

    private void salir() {
        dispose();
    }

    private void print() {

    }

    private class MyChangeListener implements ChangeListener {

        @Override
        public void stateChanged(ChangeEvent e) {

        }
    }

    private void events() {
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {
            }

            @Override
            public void componentHidden(ComponentEvent e) {
            }
        });
    }
}
