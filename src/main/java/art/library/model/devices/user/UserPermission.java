package art.library.model.devices.user;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Permissions of the users of a session. "*" grants every section, feature or device.
 */
public class UserPermission {

    /** section -> granted features */
    public Map<String, List<String>> features = new HashMap<>();
    /** identifiers of the devices that can be read */
    public List<String> devices = new ArrayList<>();

    public boolean getPermissionFeature(String section, String feature) {
        return granted(features.get(section), feature) || granted(features.get("*"), feature);
    }

    public boolean getPermissionDeviceRead(String deviceIdentifier) {
        return granted(devices, deviceIdentifier);
    }

    private static boolean granted(List<String> list, String name) {
        return list != null && (list.contains(name) || list.contains("*"));
    }
}
