/*
 * Credentials and group of one session user; getIdentifier returns the username and is kept out of
 * JSON.
 */
package art.library.model.devices.user;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class UserIdentification {

    public String username;
    public String password;
    public String group;

    public UserIdentification() {
    }

    @JsonIgnore
    public String getIdentifier() {
        return username;
    }
}
