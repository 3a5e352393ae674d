/*
 * Builds the device window for a vehicle. The constructor sets the car icon and a localized title,
 * runs the menu hooks (both empty), then creates the vehicle panels. Four of those panels are
 * added both as tabs of the inherited panelDeviceWindow and to its lPanel. Periodic timer ticks,
 * edit mode, help and print are forwarded to the created panels behind null checks, and grants()
 * drops the window when the session loses read access to the device.
 */
package art.client.GUI.components.devices.window.vehicle;

import art.client.GUI.GuiManager;
import art.client.GUI.WindowDevice;
import art.client.GUI.components.devices.window.PanelEffectiveView;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.model.devices.Device;
import art.library.utils.resources.Resources;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class VehicleWindow extends WindowDevice{

    private PanelVehicleInformation panelDeviceInformation = null;
    private PanelVehicleStatus panelDeviceStatus = null;
    private PanelVehicleAlarms panelDeviceAlarms = null;
    private FlatPanel panelDeviceConfiguration = null;
    private FlatPanel panelDeviceLogger = null;
    private PanelEffectiveView panelEffectiveView = null;
    private FlatPanel panelDeviceOrders = null;

    /**
     * Calls content() after super(aDevice) because content() reads the inherited device and
     * panelDeviceWindow fields.
     */
    public VehicleWindow(Device aDevice){
        super(aDevice);
        setIcon(Resources.getResourceURL("data/art.client/icons/24x24/car189.png"));
        setIconImage(Resources.getResourceImage("data/art.client/icons/24x24/car189.png"));
        setTitle(Shared.getMessage("Vehicle") + " " + device.toString());
        menuBar();
        menuButtons();
        content();
        // Every resize of the window calls reload() on the effective-view panel.
        addMyResizedListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                if(panelEffectiveView!=null) panelEffectiveView.reload();
            }
        });
    }

    public void reload(){
        super.reload();
    }

    /**
     * Without read permission on this device's identifier, the window is passed to GuiManager for
     * removal and no grants are propagated. Otherwise the parent and the tabbed device panel
     * refresh their grants.
     */
    public void grants(){
        if(!Shared.model.currentSession.getPermissionDeviceRead(device.getIdentifier())){
            GuiManager.removeWindowFromPermissions(this);
        }else{
            super.grants();
            if(panelDeviceWindow!=null) panelDeviceWindow.grants();
        }
    }

    /**
     * Does nothing while the window is not showing. Only the information and effective-view panels
     * receive the tick; the status and alarm panels do not.
     */
    public void timer(){
        if(isShowing()){
            super.timer();
            if(panelDeviceInformation!=null) panelDeviceInformation.timer();
            if(panelEffectiveView!=null) panelEffectiveView.timer();
        }
    }

    /**
     * Only the information panel switches edit mode; the other tabs ignore it.
     */
    public void edit(boolean editable){
        if(panelDeviceInformation!=null) panelDeviceInformation.edit(editable);
    }

    public void help(){
        if(panelDeviceInformation!=null) panelDeviceInformation.help();
    }

    public void print(){
       if(panelDeviceInformation!=null) panelDeviceInformation.print();
    }

    //----------------------------------------------------------------
    // MENU BAR
    //----------------------------------------------------------------
    private void menuBar(){
    }

    //----------------------------------------------------------------
    // MENU BUTTONS
    //----------------------------------------------------------------
    private void menuButtons(){
    }


    //----------------------------------------------------------------
    // CONTENT
    //----------------------------------------------------------------
    private void content(){
        panelDeviceInformation = new PanelVehicleInformation(device,this);
        panelDeviceStatus = new PanelVehicleStatus(device,this);
        panelDeviceAlarms = new PanelVehicleAlarms(device,this);
        // The configuration, logger and orders panels are created empty and never added to a tab
        // or to lPanel.
        panelDeviceConfiguration = new FlatPanel();
        panelDeviceLogger = new FlatPanel();
        panelEffectiveView = new PanelEffectiveView(device);
        panelDeviceOrders = new FlatPanel();

        // The same four panels go into the tabbed pane and into lPanel, in the same order.
        panelDeviceWindow.flatTabbedPane.addTab(Shared.getMessage("Information"), panelDeviceInformation);
        panelDeviceWindow.flatTabbedPane.addTab(Shared.getMessage("Status"), panelDeviceStatus);
        panelDeviceWindow.flatTabbedPane.addTab(Shared.getMessage("Alarms"), panelDeviceAlarms);
        panelDeviceWindow.flatTabbedPane.addTab(Shared.getMessage("Effective View"), panelEffectiveView);

        panelDeviceWindow.lPanel.add(panelDeviceInformation);
        panelDeviceWindow.lPanel.add(panelDeviceStatus);
        panelDeviceWindow.lPanel.add(panelDeviceAlarms);
        panelDeviceWindow.lPanel.add(panelEffectiveView);
    }

}
