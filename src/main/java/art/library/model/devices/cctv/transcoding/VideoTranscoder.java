/*
 * Transcoder device built from the generic parts, with only the information part created by the
 * constructor.
 */
package art.library.model.devices.cctv.transcoding;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.DeviceStatus;

public class VideoTranscoder extends Device<DeviceInformation, DeviceConfiguration, DeviceStatus, DeviceAlarms> {

    public VideoTranscoder() {
        information = new DeviceInformation();
    }

    public VideoTranscoder(String identifier) {
        this();
        // The name is set to the identifier too, so toString shows it until a real name is set.
        information.identifier = identifier;
        information.name = identifier;
    }
}
