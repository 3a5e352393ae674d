/*
 * Builds the configuration layers window. Its content is a tabbed pane with one
 * PanelConfigurationLayersV2 tab, and reload, grants, edit, help and print go to whichever tab is
 * selected, cast to ArticPanel. The tabbed pane is created before the menu, buttons and content
 * are built, because content() adds the tab to it. Selecting another tab reloads that tab. The
 * save button starts a new thread that asks the layers panel to send its configuration and prints
 * a timestamp before and after. events() can swap the content for a login panel when the window is
 * hidden and build a new layers tab once a login is accepted.
 */
package art.client.GUI;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.configurationLayers.PanelConfigurationLayersV2;
import art.client.GUI.listener.LoginListener;
import art.client.models.Shared;
import art.library.gui.FlatGUI;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatMenuItemCheck;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatToggleButton;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.SimpleDateFormat;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ConfigurationLayerWindow extends ArticWindow {

    /**Format for the timestamps of the log messages.
     * @see SimpleDateFormat.
     */
    public SimpleDateFormat sdfh = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",Shared.configuration.getLocale());
    /**
     * Permitir password.
     */
    private art.client.GUI.components.PanelSimpleLogin panelSimpleLogin = new art.client.GUI.components.PanelSimpleLogin();
    private FlatPanel panel = null;
    private FlatMenuItem menuReload = null;
    private FlatButton buttonReload = null;
    private FlatToggleButton buttonEdit = null;
    private FlatButton buttonSend = null;
    private FlatMenuItemCheck menuEdit = null;
    private FlatTabbedPane flatTabbedPane = null;
    private PanelConfigurationLayersV2 panelConfigurationLayers = null;

    public ConfigurationLayerWindow() {
        super(Shared.configuration.getLocale());

        setIcon(Resources.getResourceURL("data/art.client/icons/24x24/map30.png"));
        setTitle(Shared.getMessage("Configuration Layers"));
        flatTabbedPane = new FlatTabbedPane();
        // Must exist before content() runs, since that method adds the first tab to it.
        flatTabbedPane.allowTitleChange(false);

        menuBar();
        menuButtons();
        content();

        // Registered after content(), so adding the first tab does not reach this listener.
        flatTabbedPane.addChangeListener(new MyChangeListener());
    }

    @Override()
    public void reload() {
        ((ArticPanel) flatTabbedPane.getSelectedComponent()).reload();
    }

    /**
     * Verifica los permisos de la ventana y las funciones
     */
    @Override()
    public void grants() {
        // Checks the "General" group for a key made of "Show " and the class name. There is no
        // catch here, so an exception from the check propagates to the caller.
        if (!Shared.model.currentSession.getPermissionFeature("General", "Show art.client.GUI.ConfigurationLayerWindow")) {
            GuiManager.removeWindowFromPermissions(this);
        } else {
            super.grants();
            ((ArticPanel) flatTabbedPane.getSelectedComponent()).grants();
        }
    }

    @Override()
    public void timer() {
        // Only the inherited timer runs; tabs are not notified.
        super.timer();
    }

    /**
     * Ventana en modo edicion.
     *
     * @param value
     */
    @Override()
    public void edit(boolean value) {
        ((ArticPanel) flatTabbedPane.getSelectedComponent()).edit(value);
    }

    @Override()
    public void help() {
        ((ArticPanel) flatTabbedPane.getSelectedComponent()).help();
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

        menu.add(menuReload);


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
        // Save button. Its handler hands the work to saveConfig(), which runs it off the event
        // thread.
        buttonSend = new FlatButton(Shared.getMessage("&Save Configuration"));
        buttonSend.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/disk3.png"));
        buttonSend.setMnemonic('S');
        buttonSend.addActionListener(new ActionListener() {

            @Override()
            public void actionPerformed(ActionEvent evt) {
                saveConfig();
                
            }
        });
        
        // Toolbar order: Reload, a separator, then Save.
        addButtonMenu(buttonReload);

        addButtonSeparator();

        addButtonMenu(buttonSend);
        
    }

    /**
     * Contenido de la ventana.
     */
    private void content() {
        panel = new FlatPanel();
        panel.setLayout(new BorderLayout());
        panel.removeAll();

        // The window passes itself to the layers panel, which is then added as the only tab.
        panelConfigurationLayers = new PanelConfigurationLayersV2(this);
        flatTabbedPane.addTab(Shared.getMessage("Configuration Layer"), panelConfigurationLayers);

        panel.add(flatTabbedPane, BorderLayout.CENTER);

        // Puts the newly added tab into edit mode at once; this window offers no edit toggle.
        edit(true);



        setContent(panel);


    }

    /**
     * Cerrar ventana.
     */
    private void salir() {
        dispose();
    }

    /**
     * Imprimir
     */
    private void print() {

        ((ArticPanel) flatTabbedPane.getSelectedComponent()).print();
    }

    private void saveConfig() {

        // Each click starts a separate thread, so several saves can run at the same time, and the
        // event thread stays responsive while sending.
        Thread tSend = new Thread(new MySenderThread());
        tSend.start();
    }

    private class MyChangeListener implements ChangeListener {

        @Override()
        public void stateChanged(ChangeEvent e) {

            ((ArticPanel) flatTabbedPane.getSelectedComponent()).reload();
        }
    }

    /**
     * Permitir password.
     */
    private void events() {


        // Hiding the window clears the login fields and replaces the content with the login panel.
        addComponentListener(new ComponentAdapter() {

            @Override()
            public void componentShown(ComponentEvent e) {
            }

            @Override()
            public void componentHidden(ComponentEvent e) {

                panelSimpleLogin.clearFields();

                panel.removeAll();
                panel.add(panelSimpleLogin, BorderLayout.CENTER);
                revalidate();
            }
        });

        panelSimpleLogin.addListener(new LoginListener() {

            @Override()
            public void accept(String user, String password) {
                // The user and password arguments are not read. Acceptance alone builds a new
                // layers panel, adds it as a tab, enables edit mode and refreshes the layout. Any
                // exception is printed to standard error.
                try {
                    panel.removeAll();
                    setCursor(FlatGUI.lookDesign.getCursor("cursor.rollover"));

                    panelConfigurationLayers = new PanelConfigurationLayersV2(ConfigurationLayerWindow.this);
                    flatTabbedPane.addTab(Shared.getMessage("Configuration Layer"), panelConfigurationLayers);

                    panel.add(flatTabbedPane, BorderLayout.CENTER);

                    edit(true);

                    revalidate();
                    repaint();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override()
            public void cancel() {
                // Cancelling only clears the fields; the login panel stays shown.
                panelSimpleLogin.clearFields();
            }
        });
    }

     class MySenderThread implements Runnable{
        @Override()
        public void run(){
            // Prints the start message with a timestamp from sdfh; the success line follows only
            // if sendLayerConfiguration returns without throwing.
            System.out.println(sdfh.format(System.currentTimeMillis()) + " :: Guardando Configuración :: ");                    
            panelConfigurationLayers.sendLayerConfiguration();
            System.out.println(sdfh.format(System.currentTimeMillis()) + " :: Configuración Guardada con éxito :: ");                    
        }
    }
}
