/*
 * User device whose constructors create both information and configuration objects; the username
 * field, not information, carries its identity, and getUserLayers reads the layer set out of
 * configuration.
 */
package art.library.model.devices.user;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceStatus;

public class User extends Device<UserInformation, UserConfiguration, DeviceStatus, UserAlarms> {

    public String username;

    public User() {
        information = new UserInformation();
        configuration = new UserConfiguration();
    }

    public User(String username) {
        this();
        this.username = username;
    }

    /** A user is identified by its username. */
    @Override
    public String getIdentifier() {
        return username;
    }

    public UserLayers getUserLayers() {
        // Null when configuration has been set to null after construction.
        return configuration == null ? null : configuration.layers;
    }
}
