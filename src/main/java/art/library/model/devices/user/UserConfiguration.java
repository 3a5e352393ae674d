/*
 * Configuration of a user device: its map layers and its permissions.
 */
package art.library.model.devices.user;

import art.library.model.devices.DeviceConfiguration;

public class UserConfiguration extends DeviceConfiguration {

    public UserLayers layers;
    public UserPermission permissions;
}
