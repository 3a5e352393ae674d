/*
 * Holds a symbol with its raw SVG bytes; the diagram is never serialized, and DeviceGraphics draws
 * a plain circle while it is null.
 */
package art.library.model.devices;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.kitfox.svg.SVGDiagram;

public class DeviceSymbol {

    public String type;
    public String name;
    public int scale;
    public byte[] dataSVG;
    @JsonIgnore
    public transient SVGDiagram diagram;

    public DeviceSymbol() {
    }

    @Override
    public String toString() {
        return type + "," + name + ", " + scale;
    }
}
