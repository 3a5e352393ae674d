package art.client.GUI;

import art.client.GUI.components.externalLayers.PanelExternalLayers;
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

/**
 * window for external GIS layer management
 */
public class ExternalLayerWindow extends ArticWindow {

    private FlatPanel panel = null;

    // menu items
    private FlatMenuItem menuReload = null;

    // menu bar
    private FlatButton buttonReload = null;
    private FlatToggleButton buttonEdit = null;
    private FlatMenuItemCheck menuEdit = null;

    // graphic parts
    private PanelExternalLayers panelExternalLayers = null;

    /**
     * reload() is empty here, so the constructor does not trigger an initial load.
     */
    public ExternalLayerWindow() {
        super(Shared.configuration.getLocale());

        // set icon
        setIcon(Resources.getResourceURL("data/art.client/icons/24x24/mappoint.png"));

        // set the title
        setTitle(Shared.getMessage("External Layers"));

        // create menu bar
        menuBar();

        // create menu buttons
        menuButtons();

        // create graphic elements
        content();
    }

    /**
     * config panels
     */
    @Override
    public void reload() {

    }

    /**
     * checks the grants and show/hide elements for that
     */
    @Override
    public void grants() {

        // a part of elements of this window are in a main panel, so, there are
        // checkings for the feature of showing/hiding of this form (if this fails, checkings
        // on subcontents are not executed)
        if (!Shared.model.currentSession.getPermissionFeature("General", "Show art.client.GUI.ExternalLayerWindow")) {
            // The feature key carries a "Show " prefix, unlike the other management windows. The
            // exact string must match the permission data.
            GuiManager.removeWindowFromPermissions(this);
        } else {
            // call grants from superclass
            super.grants();
        }
    }

    /**
     * timer actions
     */
    @Override
    public void timer() {
        // calls the timer from the superclass
        super.timer();

    }

    /**
     * enables edit for all editable components of the window
     *
     * @param value
     *            true for edit mode, false for disabling edit mode
     */
    @Override
    public void edit(boolean value) {

        // There is no null check here. The constructor creates the panel in content() before any
        // menu item or button can fire.
        panelExternalLayers.edit(value);
    }

    @Override
    public void help() {
        panelExternalLayers.help();
    }

    /**
     * create menu bar
     */
    private void menuBar() {
        // create items
        menuReload = new FlatMenuItem();
        menuReload.setText(Shared.getMessage("&Reload"));
        menuReload.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                reload();
            }
        });

        menuEdit = new FlatMenuItemCheck();
        menuEdit.setText(Shared.getMessage("&Edit"));
        menuEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The toggle button is synced first so both controls show the same state, then
                // edit mode follows the check item.
                buttonEdit.setSelected(menuEdit.isSelected());
                edit(menuEdit.isSelected());
            }
        });

        // add items
        menu.add(menuReload);
        // The menu holds only Reload and Edit, followed by a separator.
        menu.add(menuEdit);
        menu.addSeparator();
    }

    /**
     * create menu buttons
     */
    private void menuButtons() {
        // create buttons
        buttonReload = new FlatButton(Shared.getMessage("&Reload"));
        buttonReload.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/arrows.png"));
        buttonReload.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                reload();
            }
        });

        buttonEdit = new FlatToggleButton(Shared.getMessage("&Edit"));
        buttonEdit.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/edit45.png"));
        buttonEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The check item is synced to the button first, so edit() reads a state equal to
                // the button's.
                menuEdit.setSelected(buttonEdit.isSelected());
                edit(menuEdit.isSelected());
            }
        });


        // add buttons
        addButtonMenu(new FlatButton[]{buttonReload});
        addButtonMenu(new FlatToggleButton[]{buttonEdit});
        addButtonSeparator();
    }

    /**
     * create graphic elements
     */
    private void content() {
        panel = new FlatPanel();
        panel.setLayout(new BorderLayout());
        // The layer panel fills this whole 256 x 256 preferred area, because CENTER takes all the
        // space left by the empty border regions.
        panel.setPreferredSize(new Dimension(256, 256));

        panelExternalLayers = new PanelExternalLayers(this);
        panel.add(panelExternalLayers, BorderLayout.CENTER);
        panel.revalidate();

        setContent(panel);
    }

    private void salir() {
        this.dispose();
    }

    private void print() {
    }

    /**
     * reloads the external layers panel on state changes
     */
    private class MyChangeListener implements ChangeListener {

        @Override
        public void stateChanged(ChangeEvent e) {
            panelExternalLayers.reload();
        }
    }

    private void events() {
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                panel.removeAll();
                revalidate();
            }
        });
    }

}
