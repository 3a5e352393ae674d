/*
 * Camera configuration holding profiles and video sources.
 */
package art.library.model.devices.cctv.camera;

import art.library.model.devices.DeviceConfiguration;
import art.library.model.devices.cctv.camera.configuration.CameraConfigurationProfile;
import art.library.model.devices.cctv.camera.configuration.CameraConfigurationVideoSource;

import java.util.ArrayList;
import java.util.List;

public class CameraConfiguration extends DeviceConfiguration {

    /**
     * Both lists start empty rather than null, so callers can add entries directly.
     */
    public List<CameraConfigurationProfile> lprofile = new ArrayList<>();
    public List<CameraConfigurationVideoSource> lvideoSource = new ArrayList<>();
}
