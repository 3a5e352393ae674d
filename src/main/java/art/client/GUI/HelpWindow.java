/*
 * Builds the help window: a fixed-height panel listing product version, release, severity and
 * message sits above a titled help panel fed from the configured help source. The constructor runs
 * its steps in a fixed order, creating the help panel and the version panel before content()
 * places them, because content() reads both fields. grants() decides access, dropping the window
 * from the permitted set when the session lacks its feature. Menu and button actions call back
 * into reload() and print() on the same instance.
 */
package art.client.GUI;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.PanelHelp;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingConstants;

public class HelpWindow extends ArticWindow {

    private FlatPanel panel = null;
    private FlatMenuItem menuReload = null;
    private FlatButton buttonReload = null;
    private FlatButton buttonPrint = null;
    private FlatMenuItem menuPrint = null;
    private FlatTabbedPane flatTabbedPane = null;
    public PanelHelp help = null;
    public FlatPanel panelVersion = null;
    public FlatTable table;

    public HelpWindow() {
        super(Shared.configuration.getLocale());
        try {
            // Created first because content() adds this panel to the layout. An exception in any
            // step is printed and the remaining steps are skipped, so fields set by later steps
            // stay null.
            help = new PanelHelp(Shared.configuration.helpSource);
            setIcon(Resources.getResourceURL("data/art.client/icons/24x24/help19.png"));
            setIconImage(Resources.getResourceImage("data/art.client/icons/24x24/help19.png"));
            setTitle(Shared.getMessage("Ayuda"));
            hidePanelMenuBar();
            menuBar();
            // initialise() must run before content(), which sets a preferred size on panelVersion
            // and would otherwise dereference a null field.
            initialise();
            content();
            reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds panelVersion: a 28-pixel title strip with only a bottom border, over a read-only
     * table whose four columns bind to the row fields pkgver, pkgrel, severity and message.
     */
    private void initialise() {
        this.panelVersion = new FlatPanel();
        FlatLabel header = new FlatLabel(Shared.getMessage("About"));
        header.getLook().horizontalAlignment = SwingConstants.CENTER;
        header.revalidate();

        FlatPanel panelHeader = new FlatPanel();
        panelHeader.setLayout(new BorderLayout());
        panelHeader.setPreferredSize(new Dimension(28, 28));
        panelHeader.setMatteBorder(0, 0, 1, 0);
        panelHeader.add(header, BorderLayout.CENTER);

        table = new FlatTable("table.version");
        {
            TableDataColumn data = new TableDataColumn();
            data.editable = false;
            data.maxWidth = 9999;
            data.minWidth = 0;
            data.name = Shared.getMessage("Product version");
            data.tooltip = Shared.getMessage("Product version");
            data.visibility = true;
            // All four columns are given the same 0.15 width value, so none is sized differently
            // from the others.
            data.widht = 0.15f;
            data.renderType = 0;
            data.editorType = 1;
            data.field = "pkgver";
            data.horizontalAlingment = SwingConstants.LEFT;
            table.tableData.addTableColumn(data);
        }
        {
            TableDataColumn data = new TableDataColumn();
            data.editable = false;
            data.maxWidth = 9999;
            data.minWidth = 0;
            data.name = Shared.getMessage("Release");
            data.tooltip = Shared.getMessage("Release");
            data.visibility = true;
            data.widht = 0.15f;
            data.renderType = 0;
            data.editorType = 1;
            data.field = "pkgrel";
            data.horizontalAlingment = SwingConstants.LEFT;
            table.tableData.addTableColumn(data);
        }
        {
            TableDataColumn data = new TableDataColumn();
            data.editable = false;
            data.maxWidth = 9999;
            data.minWidth = 0;
            data.name = Shared.getMessage("Severity");
            data.tooltip = Shared.getMessage("Severity");
            data.visibility = true;
            data.widht = 0.15f;
            data.renderType = 0;
            data.editorType = 1;
            data.field = "severity";
            data.horizontalAlingment = SwingConstants.LEFT;
            table.tableData.addTableColumn(data);
        }
        {
            TableDataColumn data = new TableDataColumn();
            data.editable = false;
            data.maxWidth = 9999;
            data.minWidth = 0;
            data.name = Shared.getMessage("Message");
            data.tooltip = Shared.getMessage("Message");
            data.visibility = true;
            data.widht = 0.15f;
            data.renderType = 0;
            data.editorType = 1;
            data.field = "message";
            data.horizontalAlingment = SwingConstants.LEFT;
            table.tableData.addTableColumn(data);
        }
        // Called only after all four columns have been added to tableData. The calls that follow
        // switch off editing, adding and deleting rows.
        table.initialise();
        table.setMinimumSize(new Dimension(0, 0));
        table.setEditable(false);
        table.allowEditing(false);
        table.setNewable(false);
        table.setDeletable(false);

        panelVersion.setLayout(new BorderLayout());
        panelVersion.add(panelHeader, BorderLayout.NORTH);
        panelVersion.add(table, BorderLayout.CENTER);
    }

    @Override
    public void reload() {
        
    }

    @Override
    public void grants() {
        // The feature is looked up under the group "General" and this class's fully qualified
        // name. Without it, the window is removed through GuiManager instead of receiving the base
        // grants.
        if (!Shared.model.currentSession.getPermissionFeature("General", "art.client.GUI.HelpWindow")) {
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
        ((ArticPanel) flatTabbedPane.getSelectedComponent()).help();
    }

    private void menuBar() {
        menuReload = new FlatMenuItem();
        menuReload.setText(Shared.getMessage("&Reload"));
        menuReload.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                reload();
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

        // Only menuReload is added to the inherited menu.
        menu.add(menuReload);
    }

    /**
     * Builds toolbar buttons that mirror the menu actions, with icons loaded from the client
     * resource path. Only the reload button is passed to addButtonMenu.
     */
    private void menuButtons() {
        buttonReload = new FlatButton(Shared.getMessage("&Reload"));
        buttonReload.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/arrows.png").toString());
        buttonReload.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                reload();
            }
        });

        buttonPrint = new FlatButton(Shared.getMessage("&Print"));
        buttonPrint.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/print49.png").toString());
        buttonPrint.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                print();
            }
        });

        addButtonMenu(buttonReload);
    }

    private void content() {
        this.panel = new FlatPanel();
        panel.setLayout(new BorderLayout());

        //System info
        this.panelVersion.setPreferredSize(new Dimension(0, 102));
        // In the NORTH slot, BorderLayout keeps panelVersion at its preferred height of 102 pixels
        // and stretches it to the container's width, so the 0 width has no effect.
        panel.add(panelVersion, BorderLayout.NORTH);

        //Help
        FlatPanel helpWeb = new FlatPanel();
        helpWeb.setLayout(new BorderLayout());

        FlatLabel header = new FlatLabel(Shared.getMessage("Ayuda"));
        header.getLook().horizontalAlignment = SwingConstants.CENTER;
        header.revalidate();

        FlatPanel panelHeader = new FlatPanel();
        panelHeader.setLayout(new BorderLayout());
        panelHeader.setPreferredSize(new Dimension(28, 28));
        // Borders on both top and bottom, unlike the version header's bottom-only line, so the
        // help title strip is visually separated from the table above it.
        panelHeader.setMatteBorder(1, 0, 1, 0);
        panelHeader.add(header, BorderLayout.CENTER);
        helpWeb.add(panelHeader, BorderLayout.NORTH);
        // In the centre slot, the help panel takes all the space left below the help header and
        // the version panel.
        helpWeb.add(help, BorderLayout.CENTER);
        panel.add(helpWeb, BorderLayout.CENTER);

        // Installs the assembled panel as the window content once both sections are in place.
        setContent(panel);
    }

    private void salir() {
        // Closes the window and releases its resources through dispose().
        dispose();
    }

    private void print() {

    }

}
