/*
 * Alarm type for users, adding nothing to DeviceAlarms.
 */
package art.library.model.devices.user;

import art.library.model.devices.DeviceAlarms;

public class UserAlarms extends DeviceAlarms {
}
