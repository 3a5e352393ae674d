package art.library.model.devices.cctv.camera.information;

/**
 * OSD text entry with font, position, alignment and colours; alignments and colours are kept as
 * strings.
 */
public class CameraInformationOSDText {

    public String text;
    public String fontName;
    public int fontSize;
    public int fontStyle;
    public double x;
    public double y;
    public String horizontalAlingment;
    public String verticalAlingment;
    public String foreground;
    public String background;
}
