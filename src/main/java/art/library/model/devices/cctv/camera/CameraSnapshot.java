/*
 * Holds one snapshot's raw bytes; Jackson writes byte arrays as Base64 text.
 */
package art.library.model.devices.cctv.camera;

public class CameraSnapshot {

    public byte[] data;
}
