package art.client.GUI.components.users;

import art.client.GUI.WindowDeviceTest;
import art.client.StandIns;
import art.client.controllers.ControllerTransactions;
import art.client.models.ModelSession;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.user.User;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class PanelDataUserInformationTest {

    @Test
    public void savedUserLogsInWithItsPassword() throws Exception {
        StandIns.start();
        PanelDataUserInformation panel = new PanelDataUserInformation(null);
        // as "Add" does: a blank user, named in the form
        User user = new User("");
        user.information.group = "Operators";
        user.information.password = "s3cret";
        panel.setRecord(user);
        WindowDeviceTest.find(panel, FlatTableInput.class, new ArrayList<>()).get(0).setValue(Shared.getMessage("User name"), "clerk");
        User record = panel.getRecord();
        assertTrue(panel.isPasswordConfirmed(record));
        ControllerTransactions controller = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
        controller.addUsers(new User[]{record});

        assertTrue(assertThrows(SerializationException.class, () -> ModelSession.login("clerk", "wrong")).getMessage().contains("password invalid"));
        // The password is taken; a new user has no permission to open the map yet
        assertTrue(assertThrows(SerializationException.class, () -> ModelSession.login("clerk", "s3cret")).getMessage().contains("without permissions"));
        assertArrayEquals(new String[]{"clerk"}, Shared.model.currentSession.getUsernames());
        // its first login stored the user's initial layers
        assertNotNull(controller.getUsers(new String[]{"clerk"}, 0L)[0].getUserLayers());
    }
}
