/*
 * Holds the descriptive data shared by every device: naming, grouping, symbol name, position,
 * server endpoint and identity. Jackson maps every field, whatever its visibility, and no getters;
 * unknown JSON properties are skipped.
 */
package art.library.model.devices;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE, isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceInformation {

    public String name;
    public String group;
    public String description;
    public String symbol;
    /**
     * Device.getLocationCoordinates maps longitude to x and latitude to y for the map projection.
     */
    public double latitude;
    public double longitude;
    public String serverAddress;
    public int serverPort;

    /**
     * Device.updateDevice compares this value to decide whether two devices are the same.
     */
    public String identifier;
    public long creationTimestamp;

    public DeviceInformation() {
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public long getCreationTimestamp() {
        return creationTimestamp;
    }

    public void setCreationTimestamp(long creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }
}
