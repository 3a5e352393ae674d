/*
 * Checks ModelSession.login against the users the servers provide. A successful login replaces the
 * current session, whose features follow the user's permissions. Each kind of bad login throws a
 * SerializationException whose message tells the cases apart.
 */
package art.client.models;

import art.client.StandIns;
import art.library.interop.serialization.SerializationException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class ModelSessionTest {

    @BeforeAll
    public static void start() throws Exception {
        StandIns.start();
    }

    @Test
    public void loginStartsSessionWithPermissions() throws Exception {
        ModelSession.login("operator", "operator");
        // The session holds exactly one user, the one just logged in.
        assertArrayEquals(new String[]{"operator"}, Shared.model.currentSession.getUsernames());
        assertTrue(Shared.model.currentSession.getPermissionFeature("General", "art.client.Windows.Map.MapWindow"));
        assertFalse(Shared.model.currentSession.getPermissionFeature("General", "art.client.GUI.UserWindow"));
        // Logging in again as admin replaces the session, so UserWindow, refused to operator, is
        // now granted.
        ModelSession.login("admin", "admin");
        assertTrue(Shared.model.currentSession.getPermissionFeature("General", "art.client.GUI.UserWindow"));
    }

    @Test
    public void wrongLoginsAreRefused() {
        // Messages are matched by substring: a wrong password for a known user, an unknown user
        // and the disabled guest account each give their own text.
        assertTrue(assertThrows(SerializationException.class, () -> ModelSession.login("admin", "wrong")).getMessage().contains("password invalid"));
        assertTrue(assertThrows(SerializationException.class, () -> ModelSession.login("nobody", "admin")).getMessage().contains("user invalid"));
        assertTrue(assertThrows(SerializationException.class, () -> ModelSession.login("guest", "guest")).getMessage().contains("user disabled"));
    }
}
