/*
 * Device whose information part is a fresh GeographicAreaInformation; the identifier constructor
 * runs this() first so information exists before its identifier is written.
 */
package art.library.model.devices.geographicarea;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.DeviceStatus;

public class GeographicArea extends Device<GeographicAreaInformation, DeviceConfiguration, DeviceStatus, GeographicAreaAlarms> {

    public GeographicArea() {
        information = new GeographicAreaInformation();
    }

    public GeographicArea(String identifier) {
        this();
        information.identifier = identifier;
    }
}
