/*
 * Builds the device window for a point of interest: the constructor sets icon and title, runs the
 * empty menuBar and menuButtons hooks, then content() creates the panels and adds four of them
 * both as tabs and to lPanel of the inherited panelDeviceWindow. The configuration, logger and
 * orders panels are created but not added anywhere. A resize listener reloads the effective view
 * on each resize. timer runs only while the window is showing, grants removes the window when the
 * session lacks read permission for this device, and edit, help and print go to the information
 * panel only.
 */
package art.client.GUI.components.devices.window.poi;

import art.client.GUI.GuiManager;
import art.client.GUI.WindowDevice;
import art.client.GUI.components.devices.window.PanelEffectiveView;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.model.devices.Device;
import art.library.utils.resources.Resources;

/**
 * <p>
 * Ventana de Visualizacion de Poi's
 */
public class PoiWindow extends WindowDevice {

    private PanelPoiInformation panelDeviceInformation = null;
    private PanelPoiStatus panelDeviceStatus = null;
    private PanelPoiAlarms panelDeviceAlarms = null;
    private FlatPanel panelDeviceConfiguration = null;
    private FlatPanel panelDeviceLogger = null;
    private PanelEffectiveView panelEffectiveView = null;
    private FlatPanel panelDeviceOrders = null;

    /**
     * construye una venta de visualizacion de un Poi
     *
     * @param device
     */
    public PoiWindow(Device device) {
        super(device);

        setIcon(Resources.getResourceURL("data/art.client/icons/24x24/car189.png"));
        setIconImage(Resources.getResourceImage("data/art.client/icons/24x24/car189.png"));
        // Title uses the device's toString rather than its information name.
        setTitle(Shared.getMessage("Point of interest") + " " + device.toString());
        
        menuBar();
        menuButtons();
        // content() must run before the resize listener can do anything, since that listener reads
        // panelEffectiveView, which content() sets.
        content();
        
        addMyResizedListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(java.awt.event.ComponentEvent e) {
                if (panelEffectiveView != null) {
                    panelEffectiveView.reload();
                }
            }
        });
    }

    /**
     * Manda a recargar los datos
     */
    @Override
    public void reload() {

        super.reload();
    }

    /**
     * Revisa los permisos
     */
    @Override
    public void grants() {

        // Without read permission for this device's identifier the window is handed to GuiManager
        // for removal and the base grants are skipped; otherwise the base grants run, then the
        // grants of the tab container.
        if (!Shared.model.currentSession.getPermissionDeviceRead(device.getIdentifier())) {
            GuiManager.removeWindowFromPermissions(this);
        } else {
            super.grants();

            if (panelDeviceWindow != null) {
                panelDeviceWindow.grants();
            }
        }
    }

    /**
     * Se ejecuta cada X segundo
     */
    @Override
    public void timer() {

        // Nothing runs while the window is not showing, including the base timer and both panel
        // timers.
        if (isShowing()) {
            super.timer();

            if (panelDeviceInformation != null) {
                panelDeviceInformation.timer();
            }

            if (panelEffectiveView != null) {
                panelEffectiveView.timer();
            }
        }
    }

    /**
     * Activa / Desactiva los controles de enidcion
     *
     * @param value
     */
    @Override
    public void edit(boolean value) {

        // Only the information panel receives the flag, and its edit method has an empty body.
        if (panelDeviceInformation != null) {
            panelDeviceInformation.edit(value);
        }
    }

    /**
     * Abre la ventana de Ayuda
     */
    @Override
    public void help() {
        if (panelDeviceInformation != null) {
            panelDeviceInformation.help();
        }
    }

    @Override
    public void print() {
        if (panelDeviceInformation != null) {
            panelDeviceInformation.print();
        }
    }
    
    private void menuBar(){}
    
    private void menuButtons(){}

    /**
     * Creacion de los paneles de la ventana de informacion del Poi
     */
    private void content() {

        // Passes this window as the owner argument; PanelPoiInformation does not keep it.
        panelDeviceInformation = new PanelPoiInformation(device, this);
        panelDeviceStatus = new PanelPoiStatus(device, this);
        panelDeviceAlarms = new PanelPoiAlarms(device, this);
        panelDeviceConfiguration = new FlatPanel();
        panelDeviceLogger = new FlatPanel();
        panelEffectiveView = new PanelEffectiveView(device);
        panelDeviceOrders = new FlatPanel();

        // Tabs appear in the order added: Information, Status, Alarms, Effective View.
        panelDeviceWindow.flatTabbedPane.addTab(Shared.getMessage("Information"), panelDeviceInformation);
        panelDeviceWindow.flatTabbedPane.addTab(Shared.getMessage("Status"), panelDeviceStatus);
        panelDeviceWindow.flatTabbedPane.addTab(Shared.getMessage("Alarms"), panelDeviceAlarms);
        panelDeviceWindow.flatTabbedPane.addTab(Shared.getMessage("Effective View"), panelEffectiveView);

        // The same four panels are also added, in the same order, to lPanel of panelDeviceWindow.
        panelDeviceWindow.lPanel.add(panelDeviceInformation);
        panelDeviceWindow.lPanel.add(panelDeviceStatus);
        panelDeviceWindow.lPanel.add(panelDeviceAlarms);
        panelDeviceWindow.lPanel.add(panelEffectiveView);

    }
}
