package art.client.GUI.components.devices.window;

import art.client.GUI.components.ArticPanel;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceConfiguration;

/**
 * Base of the configuration panel of a device window: while editing, the panels work on a copy of the configuration.
 */
public class PanelDeviceConfiguration extends ArticPanel {

    private Device device = null;
    private DeviceConfiguration deviceConfigurationEdition = null;

    public PanelDeviceConfiguration() {
    }

    public PanelDeviceConfiguration(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public DeviceConfiguration getDeviceConfiguration() {
        if (deviceConfigurationEdition != null) {
            return deviceConfigurationEdition;
        }
        return device.configuration;
    }

    @Override
    public void grants() {
    }

    @Override
    public void help() {
    }

    @Override
    public void timer() {
    }

    @Override
    public void print() {
    }

    @Override
    public void selection() {
    }

    @Override
    public void deselection() {
    }

    @Override
    public void reload() {
    }

    // Editing works on a copy of the configuration; leaving edition drops the copy
    @Override
    public void edit(boolean value) {
        deviceConfigurationEdition = null;
        if (value) {
            try {
                deviceConfigurationEdition = (DeviceConfiguration) Serialization.clone(device.configuration);
            } catch (Exception e) {
            }
        }
        reload();
    }
}
