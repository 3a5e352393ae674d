/*
 * Empty status base; unknown JSON properties are skipped.
 */
package art.library.model.devices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceStatus {
}
