package art.client.GUI;

import art.client.GUI.components.gis.management.PanelGisManagement;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatMenuItemCheck;
import art.library.gui.flat.FlatToggleButton;
import art.library.utils.resources.Resources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * management of layers for GIS windows
 */
public class GisManagerWindow extends ArticWindow {
    // menu items
    private FlatMenuItem menuReload = null;
    private FlatMenuItemCheck menuEdit = null;
    private FlatMenuItem menuPrint = null;
    private FlatMenuItem menuHelp = null;

    // menu bar
    private FlatButton buttonReload = null;
    private FlatToggleButton buttonEdit = null;
    private FlatButton buttonPrint = null;
    private FlatButton buttonHelp = null;

    // graphic parts
    private PanelGisManagement panelGisManagement = null;

    /**
     * Order matters: menus and buttons come before content(), and content() before reload(),
     * because reload() skips while the panel is null.
     */
    public GisManagerWindow() {
        super(Shared.configuration.getLocale());

        // set icon
        setIcon(Resources.getResourceURL("data/art.client/icons/24x24/map30.png"));
        setIconImage(Resources.getResourceImage("data/art.client/icons/24x24/map30.png"));

        // set the title
        setTitle(Shared.getMessage("Layers Management"));

        // create menu bar
        menuBar();

        // create menu buttons
        menuButtons();

        // create graphic elements
        content();

        // load the layers information
        reload();
    }

    /**
     * config panels
     */
    @Override
    public void reload() {
        // The panel exists only after content() has run. Until then reload, grants, timer, edit,
        // help and print all do nothing.
        if (panelGisManagement != null)
            panelGisManagement.reload();
    }

    /**
     * checks the grants and show/hide elements for that
     */
    @Override
    public void grants() {
        // a part of elements of this window are in a main panel, so, there are
        // checkings for the feature of showing/hiding of this form (if this fails, checkings
        // on subcontents are not executed)
        if (!Shared.model.currentSession.getPermissionFeature(
                "General", "art.client.GUI.GisManagerWindow")) {
            // When the window itself is not permitted, nothing else is checked, and the subpanel's
            // grants are not called.
            GuiManager.removeWindowFromPermissions(this);
        } else {
            // call grants from superclass
            super.grants();

            // call grants from subcomponents
            if (panelGisManagement != null)
                panelGisManagement.grants();
        }
    }

    /**
     * timer actions
     */
    @Override
    public void timer() {
        // Timer work runs only while the window is on screen, so a hidden window does not refresh
        // its layers.
        if (isShowing()) {
            // calls the timer from the superclass
            super.timer();

            // timer actions
            if (panelGisManagement != null)
                panelGisManagement.timer();
        }
    }

    /**
     * enables edit for all editable components of the window
     *
     * @param value
     *            true for edit mode, false for disabling edit mode
     */
    @Override
    public void edit(boolean value) {
        if (panelGisManagement != null)
            panelGisManagement.edit(value);
    }

    @Override
    public void help() {
        if (panelGisManagement != null)
            panelGisManagement.help();
    }

    /**
     * print action
     */
    public void print() {
        if (panelGisManagement != null)
            panelGisManagement.print();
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

        menuHelp = new FlatMenuItem();
        menuHelp.setText(Shared.getMessage("&Help"));
        menuHelp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                help();
            }
        });

        menuPrint = new FlatMenuItem();
        menuPrint.setText(Shared.getMessage("&Print"));
        menuPrint.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                print();
            }
        });

        // add items
        menu.add(menuReload);
        // Only Reload and Edit are placed in the menu, followed by a separator.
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

        buttonPrint = new FlatButton(Shared.getMessage("&Print"));
        buttonPrint.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/print49.png"));
        buttonPrint.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                print();
            }
        });

        buttonHelp = new FlatButton(Shared.getMessage("&Help"));
        buttonHelp.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/help19.png"));
        buttonHelp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                help();
            }
        });

        // add buttons
        addButtonMenu(new FlatButton[]{buttonReload});
        // Edit is registered as a toggle button so it keeps a selected state matching the check
        // item.
        addButtonMenu(new FlatToggleButton[]{buttonEdit});
        addButtonSeparator();
    }

    /**
     * create graphic elements
     */
    private void content() {
        // This must run before the constructor's reload(), or the initial layer load is skipped by
        // the null check.
        panelGisManagement = new PanelGisManagement(this);
        setContent(panelGisManagement);
    }
}
