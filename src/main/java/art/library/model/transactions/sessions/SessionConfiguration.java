/*
 * Settings of a session: its permissions, its list of UserAlarmConfiguration and a timestamp;
 * permissions starts null, the list empty.
 */
package art.library.model.transactions.sessions;

import art.library.model.devices.user.UserAlarmConfiguration;
import art.library.model.devices.user.UserPermission;

import java.util.ArrayList;
import java.util.List;

public class SessionConfiguration {

    public long timestamp;
    public UserPermission permissions;
    public List<UserAlarmConfiguration> lalarmConfiguration = new ArrayList<>();

    public SessionConfiguration() {
    }
}
