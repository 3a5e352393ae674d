/*
 * Camera details on top of the common device information: where it is, who owns it, what hardware
 * it is, and how to connect.
 */
package art.library.model.devices.cctv.camera;

import art.library.model.devices.DeviceInformation;
import art.library.model.devices.cctv.camera.information.CameraInformationConnection;

import java.util.List;

public class CameraInformation extends DeviceInformation {

    public String location;
    public String direction;
    public String municipality;
    public String road;
    public String kilometricPoint;
    public String owner;
    public String maintainer;
    public int polling;
    public String manufacturer;
    public String model;
    public String firmwareVersion;
    public String serialNumber;
    public String hardwareId;
    public String protocol;
    public CameraInformationConnection connection;
    public List<Object> lsnapshot;
}
