/*
 * Shows one device in a window and keeps it current by polling the shared device model on each
 * timer tick while the window is visible. A tick looks the device up by identifier. When the
 * model's copy has a newer update timestamp than the one recorded here, the tick replaces the held
 * device, refreshes the footer and reloads the content panel unless edit mode is on. Menu and
 * toolbar actions reload or print through the content panel, and those calls are skipped while the
 * panel is null.
 */
package art.client.GUI;

import art.client.GUI.components.devices.window.PanelDeviceWindow;
import art.client.GUI.components.devices.window.PanelFootertDeviceStatus;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatMenuItem;
import art.library.model.devices.Device;
import art.library.utils.resources.Resources;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WindowDevice extends ArticWindow {

    protected Device device;
    private boolean editable = false;

    /**
     * Holds the local time of the last device replacement; it starts at 0, so on the first visible
     * tick any device timestamp above 0 counts as newer.
     */
    protected long lastUpdateTimestampDevice;
    protected FlatMenuItem menuReload = null;
    protected FlatMenuItem menuPrint = null;

    protected FlatButton buttonReload = null;
    protected FlatButton buttonPrint = null;

    protected PanelDeviceWindow panelDeviceWindow = null;
    protected PanelFootertDeviceStatus panelFooterDeviceStatus = null;

    public WindowDevice(Device device) {
        super(Shared.configuration.getLocale());
        this.device = device;
        this.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/direction118.png"));
        this.setIconImage(Resources.getResourceImage("data/art.client/icons/24x24/direction118.png"));
        this.setTitle(Shared.getMessage("Device"));
        menuBar();
        menuButtons();
        content();
        // The footer is built from the device stored at the start of the constructor.
        footer();
        
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        // Stamping the time here means the next tick only swaps the device again if the model's
        // timestamp is later than this moment.
        this.lastUpdateTimestampDevice = System.currentTimeMillis();
        this.device = device;
    }

    private void footer() {
        panelFooterDeviceStatus = new PanelFootertDeviceStatus(device, locale);
        this.setFooter(panelFooterDeviceStatus, new Dimension(24, 24));
    }

    @Override
    public void reload() {
        if (panelDeviceWindow != null) {
            panelDeviceWindow.reload();
        }
    }

    @Override
    public void grants() {
        super.grants();
    }
    
    @Override
    public void timer() {
        // Hidden windows skip both the lookup and the panel tick.
        if (this.isShowing()) {
            try {
               
                // If the lookup throws, or returns null so that the next line throws a
                // NullPointerException, the error is logged as SEVERE and the panel still gets its
                // tick below.
                Device updatedDevice = Shared.model.modelDevices.getDevice(this.device.getIdentifier());
                if (updatedDevice.getLastTimestampUpdate() > this.lastUpdateTimestampDevice) {
                    this.lastUpdateTimestampDevice = System.currentTimeMillis();
                    this.device = updatedDevice;
                    panelFooterDeviceStatus.setDevice(updatedDevice);
                    // While editing, the panel is not reloaded, so values being edited are not
                    // replaced; the held device and the footer are still updated.
                    if (!this.editable) {
                        this.reload();
                    }
                }
            } catch (Exception ex) {
                Logger.getLogger(WindowDevice.class.getName()).log(Level.SEVERE, null, ex);
            }
            if (panelDeviceWindow != null) {
                panelDeviceWindow.timer();
            }
        }
    }
    
    @Override
    public void edit(boolean value) {
        // Recorded so that timer() can hold back reloads while editing.
        this.editable = value;
        if (panelDeviceWindow != null) {
            panelDeviceWindow.edit(value);
        }
    }

    @Override
    public void help() {
        if (panelDeviceWindow != null) {
            panelDeviceWindow.help();
        }
    }

    /**
     * Printing is delegated to the content panel; nothing happens before content() has created it.
     */
    public void print() {
        if (panelDeviceWindow != null) {
            panelDeviceWindow.print();
        }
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
        this.menuPrint = new FlatMenuItem();
        this.menuPrint.setText(Shared.getMessage("&Print"));
        this.menuPrint.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                print();
            }
        });

        this.menu.add(this.menuReload);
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
        this.buttonPrint = new FlatButton(Shared.getMessage("&Print"));
        this.buttonPrint.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/print49.png"));
        this.buttonPrint.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                print();
            }
        });

        this.addButtonMenu(buttonReload);
        this.addButtonSeparator();
    }

    // Colocar los componentes en la ventana
    private void content() {
        panelDeviceWindow = new PanelDeviceWindow(this);
        this.setContent(panelDeviceWindow);
    }
}
