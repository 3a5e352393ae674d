/*
 * Camera device; the constructor creates its information and configuration, while status and
 * alarms stay null until set or read.
 */
package art.library.model.devices.cctv.camera;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceStatus;

public class Camera extends Device<CameraInformation, CameraConfiguration, DeviceStatus, DeviceAlarms> {

    public Camera() {
        information = new CameraInformation();
        configuration = new CameraConfiguration();
    }
}
