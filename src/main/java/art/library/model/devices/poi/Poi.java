/*
 * Poi device that starts with an empty PoiInformation; configuration, status and alarms use the
 * generic Device types.
 */
package art.library.model.devices.poi;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.DeviceStatus;

public class Poi extends Device<PoiInformation, DeviceConfiguration, DeviceStatus, DeviceAlarms> {

    public Poi() {
        information = new PoiInformation();
    }
}
