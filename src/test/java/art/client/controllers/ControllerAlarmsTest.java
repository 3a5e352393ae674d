/*
 * Checks two server-side changes that the client learns by polling: a camera taken offline on its
 * server raises an active alarm_offline on camera.1, and a feature removed from a user's
 * permissions is no longer granted to that user's session. Both tests share the servers started
 * once in start() and use waitFor to poll a condition for up to 10 s. setOffline sends the set
 * operation straight to the camera server's address and port rather than through the client's
 * controller.
 */
package art.client.controllers;

import art.client.StandIns;
import art.client.models.ModelSession;
import art.client.models.Shared;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.user.User;
import art.library.model.devices.user.UserPermission;
import art.library.model.transactions.alarms.Alarm;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

public class ControllerAlarmsTest {

    @BeforeAll
    public static void start() throws Exception {
        StandIns.start();
    }

    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Checks the condition up to 100 times, 100 ms apart, and returns its last value, so a
        // condition that never holds gives false instead of throwing.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void offlineDeviceRaisesAlarm() throws Exception {
        ModelSession.login("admin", "admin");
        setOffline("true");
        // The offline state has been polled into the model once the camera's alarms object shows
        // alarm_offline above zero.
        assertTrue(waitFor(() -> {
            Device camera = Shared.model.modelDevices.getDevices().get("camera.1");
            return camera != null && camera.alarms != null && camera.alarms.alarm_offline > 0;
        }));
        // The alarm list is reloaded after the device is seen offline, so it is read after that
        // state has arrived.
        Shared.model.controllerAlarms.reload();
        boolean raised = false;
        for (Alarm alarm : Shared.model.modelAlarms.getAlarmsList()) {
            // An alarm counts only if it is active and names both camera.1 and alarm_offline; |=
            // keeps raised true once any alarm matches.
            raised |= alarm.isActive() && alarm.alarmInformation.deviceIdentifier.equals("camera.1") && alarm.alarmInformation.alarmName.equals("alarm_offline");
        }
        assertTrue(raised);
        // camera.1 is brought back online for later tests, but only when every assertion above has
        // passed.
        setOffline("false");
    }

    /** Takes camera.1 offline, or back online, on the stand-in. */
    private static void setOffline(String offline) throws Exception {
        ControllerServer server = Shared.model.getController(ControllerCamera.class.getName());
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("operation", "setOffline"));
        parameters.addParameter(new InteropParameter("device", "camera.1"));
        parameters.addParameter(new InteropParameter("offline", offline));
        Serialization.invoke("set", parameters, server.getConfiguration().address, server.getConfiguration().port, 5000);
    }

    @Test
    public void revokedPermissionIsRefusedAfterThePoll() throws Exception {
        // The help window's class name is the feature that is granted and then revoked; the map
        // window's feature stays granted and is checked at the end.
        String help = "art.client.GUI.HelpWindow";
        ControllerTransactions controller = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
        User auditor = new User("auditor");
        auditor.information.password = "auditor";
        auditor.getDeviceConfiguration().permissions = new UserPermission();
        // Features are keyed by group; wrapping List.of in an ArrayList makes the list editable.
        auditor.getDeviceConfiguration().permissions.features.put("General", new ArrayList<>(List.of("art.client.Windows.Map.MapWindow", help)));
        controller.addUsers(new User[]{auditor});
        ModelSession.login("auditor", "auditor");
        assertTrue(Shared.model.currentSession.getPermissionFeature("General", help));
        // The user is read back from the server before the feature is removed, and the edited copy
        // is sent back with addUsers.
        auditor = controller.getUsers(new String[]{"auditor"}, 0L)[0];
        auditor.getDeviceConfiguration().permissions.features.get("General").remove(help);
        controller.addUsers(new User[]{auditor});
        // The session is not told of the change, so the check waits up to 10 s for the client's
        // poll to bring in the new permissions; the map feature must still be granted afterwards.
        assertTrue(waitFor(() -> !Shared.model.currentSession.getPermissionFeature("General", help)));
        assertTrue(Shared.model.currentSession.getPermissionFeature("General", "art.client.Windows.Map.MapWindow"));
    }
}
