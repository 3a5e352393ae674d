/*
 * Checks the historical replay path. history() sends getDevices with a timestamp range to the
 * vehicleserver controller, and the test checks that the full history of vehicle.1 comes back in
 * time order and that a sub-range returns exactly the matching states. It then hands those states
 * to the PanelTimeControl of a MapHistoricalWindow and steps its clock forward and back.
 */
package art.client.Windows.Map;

import art.client.GUI.components.map.historical.PanelTimeControl;
import art.client.StandIns;
import art.client.models.ModelSession;
import art.client.models.Shared;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.model.devices.Device;
import art.library.osm.OSM;

import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class MapHistoricalWindowTest {

    /** The device's states between the timestamps, asked as the window's download thread does. */
    private static Device[] history(String identifier, long start, long end) throws Exception {
        // The request carries the operation, the current language, the device identifier and the
        // start and end timestamps of the range.
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("operation", "getDevices"));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        parameters.addParameter(new InteropParameter("identifier", identifier));
        parameters.addParameter(new InteropParameter("timestampStart", start));
        parameters.addParameter(new InteropParameter("timestampEnd", end));
        // The request always goes to the controller named vehicleserver, whatever the identifier,
        // so only devices on that server can be asked for this way.
        return (Device[]) Shared.model.getControllerByName("vehicleserver").getInvoke("getDevices", parameters);
    }

    private static long[] timestamps(Device[] states) {
        // Each state gives its last update time, and the server's order is kept, which the sorting
        // check below relies on.
        return Arrays.stream(states).mapToLong(Device::getLastTimestampUpdate).toArray();
    }

    @Test
    public void historyInRangeAndTimeOrderIsReplayedStepByStep() throws Exception {
        StandIns.start();
        ModelSession.login("admin", "admin");
        // The range from 0 to now takes every stored state; more than five are needed because
        // indexes 2 and 5 are used below.
        long[] all = timestamps(history("vehicle.1", 0, System.currentTimeMillis()));
        assertTrue(all.length > 5, Arrays.toString(all));
        long[] sorted = all.clone();
        Arrays.sort(sorted);
        assertArrayEquals(sorted, all);
        // Both ends count: asking from all[2] to all[5] must return the four states at indexes 2,
        // 3, 4 and 5, hence copyOfRange(all, 2, 6).
        Device[] states = history("vehicle.1", all[2], all[5]);
        assertArrayEquals(Arrays.copyOfRange(all, 2, 6), timestamps(states));

        MapHistoricalWindow[] window = new MapHistoricalWindow[1];
        SwingUtilities.invokeAndWait(() -> window[0] = new MapHistoricalWindow(new OSM()));
        PanelTimeControl panelTimeControl = window[0].panelTimeControl;
        try {
            panelTimeControl.addDevices("vehicle.1", states, all[2], all[5]);
            // step(1) moves the clock one step forward from the range start, so the current
            // timestamp becomes all[2] + getStep(), and step(-1) brings it back to all[2].
            SwingUtilities.invokeAndWait(() -> panelTimeControl.step(1));
            assertEquals(all[2] + panelTimeControl.getStep(), panelTimeControl.getCurrentTimestamp());
            SwingUtilities.invokeAndWait(() -> panelTimeControl.step(-1));
            assertEquals(all[2], panelTimeControl.getCurrentTimestamp());
        } finally {
            SwingUtilities.invokeAndWait(window[0]::dispose);
        }
    }
}
