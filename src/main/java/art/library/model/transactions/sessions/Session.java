/*
 * Session holding the identification of its users and its configuration. Permission checks
 * delegate to the UserPermission in configuration and answer false while configuration or its
 * permissions are null, so a session without configuration is denied everything.
 */
package art.library.model.transactions.sessions;

import art.library.model.devices.user.UserIdentification;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class Session {

    public SessionIdentification identification = new SessionIdentification();
    public SessionConfiguration configuration;

    public Session() {
    }

    @JsonIgnore
    public String[] getUsernames() {
        // Usernames in luser order; a user with a null username yields a null entry.
        String[] result = new String[identification.luser.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = identification.luser.get(i).username;
        }
        return result;
    }

    public boolean getPermissionFeature(String section, String feature) {
        return configuration != null && configuration.permissions != null && configuration.permissions.getPermissionFeature(section, feature);
    }

    public boolean getPermissionDeviceRead(String deviceIdentifier) {
        return configuration != null && configuration.permissions != null && configuration.permissions.getPermissionDeviceRead(deviceIdentifier);
    }
}
