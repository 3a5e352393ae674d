/*
 * Signs a user in to the server and opens the map window once the session is granted. login either
 * takes an explicit username and password or, when either is null, builds an identity from the
 * operating-system account checked against configured LDAP servers. It then starts a session
 * through the shared ControllerTransactions and stores it in Shared.model.currentSession.
 * afterLogin reads that stored session, so it must run after startSession has returned. The
 * session's users are given default layers where they have none, and map access is checked before
 * any window is scheduled.
 */
package art.client.models;

import art.client.GUI.GuiManager;
import art.client.GUI.components.LayersList.LayersController;
import art.client.controllers.ControllerTransactions;
import art.library.interop.serialization.Serialization;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.user.User;
import art.library.model.devices.user.UserIdentification;
import art.library.model.devices.user.UserInformation;
import art.library.model.devices.user.UserLayers;
import art.library.model.transactions.sessions.SessionIdentification;
import art.library.utils.ldap.LDAP;
import art.library.utils.ldap.LDAPServer;
import art.library.utils.licence.Licence;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;

public class ModelSession {

    public static void login(String username, String password) throws SerializationException, Exception {
        try {
            ControllerTransactions controller
                    = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
            UserIdentification userIdentification = new UserIdentification();
            // Both values must be non-null to be used; a username without a password falls through
            // to the LDAP path, and the given username is then ignored.
            if (username != null && password != null) {
                userIdentification.username = username;
                userIdentification.password = password;
            } else {
                userIdentification = getUserLDAP(controller);
            }
            SessionIdentification identification = new SessionIdentification();
            // The session must be stored before afterLogin, because afterLogin reads the usernames
            // and permissions from Shared.model.currentSession.
            Shared.model.currentSession = controller.startSession(identification, new UserIdentification[]{userIdentification});
            afterLogin(controller, userIdentification);
        } catch (SerializationException e) {
            throw e;
        }
    }

    private static void afterLogin(ControllerTransactions controller, UserIdentification userIdentification)
            throws SerializationException {
        try {
            // Fetches every user of the new session so that missing layer sets can be filled and
            // written back with addUsers.
            User[] lUser = controller.getUsers(Shared.model.currentSession.getUsernames(), 0L);
            for (User user : lUser) {
                if (user.getUserLayers() == null) {
                    user.getDeviceConfiguration().layers
                            = new UserLayers(userIdentification.getIdentifier(), LayersController.generateInitialLayers());
                }
            }
            controller.addUsers(lUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The session has already been started at this point, so a user without map permission
        // gets an exception after the session exists.
        if (Shared.model.currentSession.getPermissionFeature("General", "art.client.Windows.Map.MapWindow")) {
            Shared.model.modelAlarms.setAlarmsInformation(new ArrayList<>(Arrays.asList(controller.getAlarmsInformation(Shared.configuration.language))));
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    GuiManager.newMapWindow();
                }
            };
            // The map window is built on the Swing event thread, so login returns before the
            // window appears.
            SwingUtilities.invokeLater(runnable);
        } else {
            throw new SerializationException("user without permissions");
        }
    }

    private static UserIdentification getUserLDAP(ControllerTransactions controller) throws SerializationException {

        LDAP ldap;
        UserIdentification userIdentification = new UserIdentification();

        try {
            // With no servers configured, or an empty list, the returned identification has no
            // username or password filled in.
            LDAPServer[] lldap = (LDAPServer[]) Serialization.deserializeResourceStream(LDAPServer[].class, "data/art.client.ldap.json");
            if (lldap == null || lldap.length <= 0) {
                return userIdentification;
            }

            // The candidate username is the operating-system account name, and not anything the
            // user typed.
            userIdentification.username = System.getProperty("user.name");

            // Servers are tried in file order, and the first one that knows the user ends the
            // loop. If no server knows the user, the username stays set but no password is
            // assigned.
            for (LDAPServer server : lldap) {
                try {
                    ldap = new LDAP(server);
                    if (!ldap.userExists(userIdentification.username)) {
                        System.out.println("..................... 8.VER NO EXISTE EN LLDAP");
                        continue;
                    }
                    // The password is derived from the username alone through Licence.encrypt, so
                    // the same account always produces the same credential.
                    userIdentification.password = Licence.encrypt(userIdentification.username);

                    // A user record is created on the server only on first sight, with an empty
                    // group, the current time as its update timestamp and the derived password.
                    if (!controller.existDevice(userIdentification.username)) {
                        User user = new User();
                        user.username = userIdentification.username;
                        user.information = new UserInformation();
                        user.information.group = "";
                        user.setLastTimestampInformationUpdate(System.currentTimeMillis());
                        user.getDeviceInformation().password = userIdentification.password;
                        controller.addUsers(new User[]{user});
                    }
                    break;
                } catch (Exception e) {
                    throw new SerializationException(e.getMessage());
                }
            }
        } catch (Exception e) {
            throw new SerializationException(e.getMessage());
        }

        return userIdentification;

    }
}
