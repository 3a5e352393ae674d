/*
 * Position, alignment names, opacity and file name of one OSD picture entry.
 */
package art.library.model.devices.cctv.camera.information;

public class CameraInformationOSDPicture {

    public double x;
    public double y;
    public String horizontalAlingment;
    public String verticalAlingment;
    public int opacity;
    public String fileName;
}
