/*
 * Drives DeviceManagerWindow end to end. edit() logs in and waits for device data, then opens the
 * window on a tab in edit mode and runs an action on the event thread. After that it removes the
 * window and rethrows any exception the action raised. Actions fill a form panel's FlatTableInput
 * and press Save or Delete through click(), which confirms the dialogs that appear. Results are
 * then polled with waitFor through the server controller for the device class. Tab 0 holds
 * cameras, tab 1 vehicles and tab 2 geographic areas, matching the panels each test uses.
 */
package art.client.GUI.components.devices.management;

import art.client.GUI.DeviceManagerWindow;
import art.client.GUI.GuiManager;
import art.client.GUI.WindowDevice;
import art.client.GUI.WindowDeviceTest;
import art.client.GUI.components.devices.management.camera.PanelCameraDatos;
import art.client.GUI.components.devices.management.geographicarea.PanelGeographicArea;
import art.client.GUI.components.devices.management.geographicarea.PanelGeographicAreaDatosInformacion;
import art.client.GUI.components.devices.management.geographicarea.PanelTablaGeographicAreaInformacion;
import art.client.GUI.components.devices.management.vehicles.PanelTablaVehiculosInformacion;
import art.client.GUI.components.devices.management.vehicles.PanelVehiculoDatosInformacion;
import art.client.StandIns;
import art.client.controllers.ControllerServer;
import art.client.models.ModelSession;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.table.FlatTable;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.geographicarea.GeographicArea;
import art.library.model.devices.vehicle.Vehicle;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class PanelDevicesManagementTest {

    @Test
    public void addedVehicleComesBackFromGetDevices() throws Exception {
        edit(1, window -> {
            FlatTableInput form = form(window, PanelVehiculoDatosInformacion.class);
            // Form rows are keyed by their displayed label, so each English label goes through
            // Shared.getMessage before the value is set.
            String[][] values = {{"Group", "Tests"}, {"Plate", "T-1"}, {"Polling", "5"}, {"Latitude", "41.54"}, {"Longitude", "2.44"}, {"Radius", "50"}};
            for (String[] value : values) {
                form.setValue(Shared.getMessage(value[0]), value[1]);
            }
            click(window, "Save");
        });
        ControllerServer controller = controller(Vehicle.class);
        // The new vehicle is looked for in group "Tests" by its plate "T-1", polling for up to
        // about ten seconds.
        assertTrue(waitFor(() -> Arrays.stream(controller.getDevices(new String[]{"Tests"})).anyMatch(d -> "T-1".equals(((Vehicle) d).information.plate))));
    }

    @Test
    public void editedVehicleKeepsItsIdentifier() throws Exception {
        edit(1, window -> {
            ((PanelTablaVehiculosInformacion) find(window, c -> c instanceof PanelTablaVehiculosInformacion)).setSelected(new Object[]{Shared.model.modelDevices.getDevice("vehicle.1")});
            form(window, PanelVehiculoDatosInformacion.class).setValue(Shared.getMessage("Model"), "Edited");
            click(window, "Save");
        });
        ControllerServer controller = controller(Vehicle.class);
        assertTrue(waitFor(() -> Arrays.stream(controller.getDevices(new String[]{"Police"})).anyMatch(d -> d.getIdentifier().equals("vehicle.1") && "Edited".equals(((Vehicle) d).information.model))));
        // Exactly one vehicle still has plate 1234-ABC across all devices, so the edit did not
        // create a copy.
        assertEquals(1, Arrays.stream(controller.getDevices(0L)).filter(d -> "1234-ABC".equals(((Vehicle) d).information.plate)).count());
    }

    @Test
    public void editedGeographicAreaKeepsItsEdit() throws Exception {
        edit(2, window -> {
            ((PanelTablaGeographicAreaInformacion) find(window, c -> c instanceof PanelTablaGeographicAreaInformacion)).setSelected(new Object[]{Shared.model.modelDevices.getDevice("area.2")});
            form(window, PanelGeographicAreaDatosInformacion.class).setValue(Shared.getMessage("Name"), "Harbour edited");
            click(window, "Save");
        });
        ControllerServer controller = controller(GeographicArea.class);
        assertTrue(waitFor(() -> Arrays.stream(controller.getDevices(new String[]{"Zones"})).anyMatch(d -> d.getIdentifier().equals("area.2")
                && "Harbour edited".equals(d.information.name) && ((GeographicArea) d).information.lpoints.size() == 4)));
    }

    @Test
    public void geographicAreaTabsComeBackInOrderAfterEdit() throws Exception {
        edit(2, window -> {
            // The tab pane is the parent of the table panel, and in edit mode it holds 2 tabs.
            JTabbedPane tabs = (JTabbedPane) ((PanelGeographicArea) find(window, c -> c instanceof PanelGeographicArea)).panelTablaGeographicAreaInformacion.getParent();
            assertEquals(2, tabs.getTabCount());
            // Leaving edit mode must restore four tabs in the order Information, Status, Alarms,
            // Vehicles.
            window.edit(false);
            String[] titles = new String[tabs.getTabCount()];
            Arrays.setAll(titles, tabs::getTitleAt);
            assertEquals(Arrays.asList(Shared.getMessage("Information"), Shared.getMessage("Status"), Shared.getMessage("Alarms"), Shared.getMessage("Vehicles")), Arrays.asList(titles));
        });
    }

    @Test
    public void addedCameraOpensItsWindowAndDeletedDeviceIsGone() throws Exception {
        edit(0, window -> {
            FlatTableInput form = form(window, PanelCameraDatos.class);
            form.setValue(Shared.getMessage("Group"), "Tests");
            form.setValue(Shared.getMessage("Name"), "Temp camera");
            click(window, "Save");
        });
        Device[] camera = new Device[1];
        // The assignment inside the condition keeps the first camera found in group "Tests" for
        // the steps that follow.
        assertTrue(waitFor(() -> (camera[0] = Shared.model.modelDevices.getDevices(Camera.class.getName(), "Tests").stream().findFirst().orElse(null)) != null));
        // the form sends only the information: the new camera's window opens on its empty configuration
        WindowDevice cameraWindow = WindowDeviceTest.open(camera[0]);
        SwingUtilities.invokeAndWait(cameraWindow::dispose);
        edit(0, window -> {
            ((FlatTable) find(window, c -> "Camera table information".equals(c.getName()))).setSelectedObjects(camera);
            click(window, "Delete");
        });
        // The deleted camera must be gone from both the server controller and the local devices
        // model.
        assertFalse(controller(Camera.class).existDevice(camera[0].getIdentifier()));
        assertNull(Shared.model.modelDevices.getDevice(camera[0].getIdentifier()));
    }

    /**
     * Unlike Runnable, this interface lets the test lambdas throw checked exceptions.
     */
    interface Action {

        void run(DeviceManagerWindow window) throws Exception;
    }

    /** Opens the window on the tab in edit mode, runs the action on the event thread and closes it. */
    private static void edit(int tab, Action action) throws Exception {
        StandIns.start();
        assertTrue(StandIns.messages());
        ModelSession.login("admin", "admin");
        // Waits until area.2 and the vehicle symbols are loaded, since the tests select area.2 and
        // the forms may need the symbols.
        assertTrue(waitFor(() -> Shared.model.modelDevices.getDevice("area.2") != null && !Shared.model.modelDevices.getSymbols(Vehicle.class.getName()).isEmpty()));
        // Exceptions caught inside the event-thread task are kept here and rethrown on the test
        // thread after the window is removed.
        Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            DeviceManagerWindow window = new DeviceManagerWindow();
            try {
                ((FlatTabbedPane) find(window, c -> c instanceof FlatTabbedPane)).setSelectedIndex(tab);
                window.edit(true);
                action.run(window);
            } catch (Exception e) {
                error[0] = e;
            } finally {
                GuiManager.removeWindow(window);
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
    }

    /** Clicks the window's button, answering yes to the dialogs it opens. */
    private static void click(Window window, String text) {
        // The Timer repeats every 200 ms on the event thread, and while the modal dialog blocks
        // doClick those events are still dispatched. Each tick clicks the first FlatButton of
        // every showing FlatDialog, which this helper takes as yes.
        Timer yes = new Timer(200, e -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof FlatDialog && w.isShowing())
                .forEach(w -> ((FlatButton) find(w, c -> c instanceof FlatButton)).doClick()));
        yes.start();
        ((FlatButton) find(window, c -> c instanceof FlatButton && text.equals(((FlatButton) c).getText()))).doClick();
        // The timer stops once the click and every dialog it opened have returned.
        yes.stop();
    }

    /** The input table of the window's form panel of that class. */
    private static FlatTableInput form(Window window, Class<?> panel) {
        // Finds the first component of the panel class, then the first FlatTableInput inside it.
        return (FlatTableInput) find((Container) find(window, panel::isInstance), c -> c instanceof FlatTableInput);
    }

    private static ControllerServer controller(Class<?> type) {
        // The first controller registered for the device class is used.
        return Shared.model.getControllerByName(Shared.model.getControllerNames(type.getName()).get(0));
    }

    /**
     * Checks the condition up to 100 more times with 100 ms sleeps (about ten seconds), then
     * returns one last evaluation. A condition that becomes true just after the final sleep still
     * counts.
     */
    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        return condition.call();
    }

    /**
     * Returns the first component passing the test, depth-first and checking each component before
     * its children, or null if none matches.
     */
    private static Component find(Container container, Predicate<Component> test) {
        for (Component component : container.getComponents()) {
            Component found = test.test(component) ? component : component instanceof Container ? find((Container) component, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
