/*
 * Checks that Session denies every feature and device before a configuration is set, and
 * afterwards answers from the UserPermission in its configuration. Features are asked for as group
 * then name, and "*" in a group's list is expected to grant every name of that group. Devices are
 * listed by identifier, and "*" is expected to grant them all.
 */
package art.library.model.transactions.sessions;

import art.library.model.devices.user.UserPermission;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SessionTest {

    @Test
    void permissionsComeFromTheSession() {
        Session session = new Session();
        assertFalse(session.getPermissionFeature("General", "art.client.Windows.Map.MapWindow"), "no permission before login");
        assertFalse(session.getPermissionDeviceRead("cam1"));

        UserPermission permissions = new UserPermission();
        permissions.features.put("General", List.of("art.client.Windows.Map.MapWindow"));
        permissions.features.put("art.client.GUI.UserWindow", List.of("*"));
        permissions.devices.add("cam1");
        session.configuration = new SessionConfiguration();
        session.configuration.permissions = permissions;

        assertTrue(session.getPermissionFeature("General", "art.client.Windows.Map.MapWindow"));
        // UserWindow is only granted as a group of its own, not as a name under "General".
        assertFalse(session.getPermissionFeature("General", "art.client.GUI.UserWindow"));
        // Group and name are swapped here, and the arguments are not interchangeable.
        assertFalse(session.getPermissionFeature("art.client.Windows.Map.MapWindow", "General"));
        assertTrue(session.getPermissionFeature("art.client.GUI.UserWindow", "Delete"));
        assertTrue(session.getPermissionDeviceRead("cam1"));
        assertFalse(session.getPermissionDeviceRead("cam2"));

        // This is the same object the session already holds, so adding "*" is expected to take
        // effect without assigning it again.
        permissions.devices.add("*");
        assertTrue(session.getPermissionDeviceRead("cam2"));
    }
}
