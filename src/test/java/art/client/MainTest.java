/*
 * Checks the client's start-up end to end. StandIns.start() brings up the servers and Main once
 * per run, then the test waits for the message catalogue, checks switching between two languages
 * and that all six controllers are connected, stops a polling controller by interrupting it, and
 * waits for devices and symbols of four types to reach the shared model. All state sits in the
 * static Shared fields, so every check depends on StandIns.start() having run first.
 */
package art.client;

import art.client.controllers.ControllerGIS;
import art.client.controllers.ControllerServer;
import art.client.models.Shared;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.geographicarea.GeographicArea;
import art.library.model.devices.poi.Poi;
import art.library.model.devices.vehicle.Vehicle;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class MainTest {

    @Test
    public void controllersConnectAndMessagesArrive() throws Exception {
        StandIns.start();
        // lmessage stays null until the transactions server has answered, so messages() polls for
        // it for up to 10 s before the catalogue is read.
        assertTrue(StandIns.messages());
        assertTrue(Shared.configuration.lmessage.keySet().containsAll(java.util.List.of("EN-GB", "ES-ES")));
        Shared.configuration.setLanguage("ES-ES");
        assertEquals("Usuario", Shared.getMessage("User"));
        // EN-GB is set again because the configuration is static, so later tests in the same run
        // read their messages in that language.
        Shared.configuration.setLanguage("EN-GB");
        assertEquals(6, Shared.model.lcontroller.size());
        for (ControllerServer controller : Shared.model.lcontroller) {
            assertTrue(controller.isConnected(), controller.toString());
        }
        // a controller interrupted while it waits for the next poll stops
        ControllerServer gis = new ControllerGIS(Shared.model.getController(ControllerGIS.class.getName()).getConfiguration());
        // A second ControllerGIS, built from the running one's configuration, is interrupted so
        // the shared controllers keep polling; the 300 ms pause gives it time to reach its wait.
        Thread.sleep(300);
        gis.interrupt();
        // join waits at most 5 s, so a controller that ignores the interrupt fails the assertion
        // below instead of hanging the run.
        gis.join(5000);
        assertFalse(gis.isAlive());
        for (Class<?> type : new Class<?>[]{Camera.class, Vehicle.class, Poi.class, GeographicArea.class}) {
            // Devices arrive through the servers' polls, so each type gets up to 50 × 100 ms = 5 s
            // and the loop stops as soon as its list is non-empty.
            for (int i = 0; i < 50 && Shared.model.modelDevices.getDevices(type.getName()).isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertFalse(Shared.model.modelDevices.getDevices(type.getName()).isEmpty(), type.getName());
            assertFalse(Shared.model.modelDevices.getSymbols(type.getName()).isEmpty(), type.getName());
        }
    }
}
