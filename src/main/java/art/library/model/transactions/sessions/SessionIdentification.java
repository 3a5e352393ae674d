/*
 * Users of a session in list order, plus its start timestamp; the list starts empty.
 */
package art.library.model.transactions.sessions;

import art.library.model.devices.user.UserIdentification;

import java.util.ArrayList;
import java.util.List;

public class SessionIdentification {

    public List<UserIdentification> luser = new ArrayList<>();
    public long timestampStart;

    public SessionIdentification() {
    }
}
