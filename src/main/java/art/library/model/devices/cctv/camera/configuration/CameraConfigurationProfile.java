/*
 * Named profile holding its unicast and multicast RTSP stream addresses.
 */
package art.library.model.devices.cctv.camera.configuration;

public class CameraConfigurationProfile {

    public String name;
    public String rtspUnicastURL;
    public String rtspMulticastURL;
}
