/*
 * Generic device built only from the base parts; the constructor creates information alone,
 * leaving configuration, status and alarms null.
 */
package art.library.model.devices.application;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.DeviceStatus;

public class Application extends Device<DeviceInformation, DeviceConfiguration, DeviceStatus, DeviceAlarms> {

    public Application() {
        information = new DeviceInformation();
    }
}
