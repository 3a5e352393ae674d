package art.library.model.devices.cctv.camera.information;

/**
 * Network address, credentials and separate HTTP, ONVIF and RTSP ports for reaching a camera.
 */
public class CameraInformationConnection {

    public String address;
    public String user;
    public String password;
    public int httpPort;
    public int onvifPort;
    public int rtspPort;
}
