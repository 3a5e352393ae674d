/*
 * Hosts the permissions management panel in a window with Reload and Edit controls in both the
 * menu and the button bar. The Edit menu check and toggle button mirror each other and both call
 * edit, which, like reload, timer and help, is forwarded to the panel when it exists. grants
 * removes the window when the current session lacks the feature named after this class, and
 * otherwise applies the base grants and then the panel's.
 */
package art.client.GUI;

import art.client.GUI.components.permissions.management.PanelPermissionsManagement;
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

public class PermissionsManagementWindow extends ArticWindow
{
    private FlatPanel panel = null;
    
    private FlatMenuItem menuReload = null;
    private FlatButton buttonReload = null;
    private FlatToggleButton buttonEdit = null;
    private FlatMenuItemCheck menuEdit = null;

    private PanelPermissionsManagement panelGrantsManagement = null;

    public PermissionsManagementWindow()
    {
        // Built with the configured locale.
        super(Shared.configuration.getLocale());

        setIcon(Resources.getResourceURL("data/art.client/icons/24x24/padlock23.png"));
        setIconImage(Resources.getResourceImage("data/art.client/icons/24x24/padlock23.png"));
        setTitle(Shared.getMessage("Permissions Management"));

        // menuBar's Edit listener uses buttonEdit, which menuButtons creates next; both exist
        // before any click can reach the listener.
        menuBar();
        menuButtons();
        content();
        
        // Loads the panel's data once at start.
        reload();
    }
    
    @Override
    public void reload()
    {
        if (panelGrantsManagement != null)
        {
            panelGrantsManagement.reload();
        }
    }
    
    @Override
    public void grants()
    {
        try
        {
            // The feature is looked up in the General group under this class's fully qualified
            // name.
            if(! Shared.model.currentSession.getPermissionFeature("General","art.client.GUI.PermissionsManagementWindow"))
            {
                // Without the feature the window is taken out through GuiManager and neither the
                // base nor the panel grants are applied.
                GuiManager.removeWindowFromPermissions(this);
            }
            else
            {
                super.grants();

                if (panelGrantsManagement != null)
                {
                    panelGrantsManagement.grants();
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure while checking or applying grants is logged at INFO and leaves the
            // window as it is.
            Logger.getLogger(PermissionsManagementWindow.class.getName()).log(Level.INFO, "", ex);
        }
    }
    
    @Override
    public void timer()
    {
        // Base timer runs first, then the panel's.
        super.timer();
        if (panelGrantsManagement != null)
        {
            panelGrantsManagement.timer();
        }
    }
    
    @Override
    public void edit(boolean value)
    {
        if (panelGrantsManagement != null)
        {
            panelGrantsManagement.edit(value);
        }
    }
    
    @Override
    public void help()
    {
        if (panelGrantsManagement != null)
        {
            panelGrantsManagement.help();
        }
    }

    private void menuBar()
    {
        menuReload = new FlatMenuItem();
        menuReload.setText(Shared.getMessage("&Reload"));
        menuReload.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                reload();
            }
        });

        menuEdit = new FlatMenuItemCheck();
        menuEdit.setText(Shared.getMessage("&Edit"));
        menuEdit.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // Copies the menu state to the toggle button first so both controls show the same
                // mode before edit runs.
                buttonEdit.setSelected(menuEdit.isSelected());
                edit(menuEdit.isSelected());
            }
        });
        
        menu.add(menuReload);
        
        menu.add(menuEdit);
        
        menu.addSeparator();
    }

    private void menuButtons()
    {
        buttonReload = new FlatButton(Shared.getMessage("&Reload"));
        buttonReload.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/arrows.png"));
        buttonReload.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                reload();
            }
        });

        buttonEdit = new FlatToggleButton(Shared.getMessage("&Edit"));
        buttonEdit.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/edit45.png"));
        buttonEdit.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // Mirror of the menu handler: the button state is copied to the menu item, which
                // is then read for edit, so both end up equal.
                menuEdit.setSelected(buttonEdit.isSelected());
                edit(menuEdit.isSelected());
            }
        });

        addButtonMenu(new FlatButton[]
        {
            buttonReload
        });

        addButtonMenu(new FlatToggleButton[]
        {
            buttonEdit
        });

        addButtonSeparator();
    }

    private void content()
    {
        panel = new FlatPanel();

        panel.setLayout(new BorderLayout());

        panelGrantsManagement = new PanelPermissionsManagement(this);
        panel.add(panelGrantsManagement, BorderLayout.CENTER);

        setContent(panelGrantsManagement);
    }
}
