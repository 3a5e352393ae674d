/*
 * Checks that moving devices on the edit map writes the new position back to the server that owns
 * each device. After an admin login it waits for area.2 to load, moves a point device and a
 * geographic area through MapEditWindow.moveDevice, and reads both back from their controllers
 * with read(). read() searches the device's group on its controller for the matching identifier.
 */
package art.client.Windows.Map;

import art.client.StandIns;
import art.client.models.ModelSession;
import art.client.models.Shared;
import art.library.model.devices.Device;
import art.library.model.devices.geographicarea.GeographicAreaInformation;
import art.library.osm.OSM;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class MapEditWindowTest {

    /** The device as its server reads it back. */
    private static Device read(Device device) throws Exception {
        // Asks the device's own controller for its whole group and returns the entry with the same
        // identifier; if the server no longer returns the device, the test fails with its
        // identifier as the message.
        for (Device read : Shared.model.getController(device).getDevices(new String[]{device.getGroup()})) {
            if (read.getIdentifier().equals(device.getIdentifier())) {
                return read;
            }
        }
        throw new AssertionError(device.getIdentifier());
    }

    @Test
    public void movedDevicesAreSavedOnTheirServer() throws Exception {
        StandIns.start();
        ModelSession.login("admin", "admin");
        for (int i = 0; i < 100 && Shared.model.modelDevices.getDevice("area.2") == null; i++) {
            Thread.sleep(100);
        }
        Device poi = Shared.model.modelDevices.getDevice("Poi.Market");
        Device area = Shared.model.modelDevices.getDevice("area.2");
        // The first outline point is recorded before the move, so a longitude shift of 0.01 must
        // move it by the same amount, e.g. 2.40 to 2.41.
        double x = ((GeographicAreaInformation) area.information).lpoints.get(0).x;
        MapEditWindow[] window = new MapEditWindow[1];
        // The window is built on the event dispatch thread, as Swing components must be.
        SwingUtilities.invokeAndWait(() -> window[0] = new MapEditWindow(new OSM()));
        try {
            window[0].moveDevice(poi, 41.5500, 2.4500);
            window[0].moveDevice(area, area.information.latitude, area.information.longitude + 0.01);
            assertEquals(41.5500, read(poi).information.latitude, 1e-9);
            assertEquals(2.4500, read(poi).information.longitude, 1e-9);
            assertEquals(x + 0.01, ((GeographicAreaInformation) read(area).information).lpoints.get(0).x, 1e-9);
        } finally {
            // Disposed in finally so a failed assertion does not leave the window open for later
            // tests.
            SwingUtilities.invokeAndWait(window[0]::dispose);
        }
    }
}
