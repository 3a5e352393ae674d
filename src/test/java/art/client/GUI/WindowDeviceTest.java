/*
 * Swing tests of the device windows, run against the client's backing services. open uses
 * GuiManager to show a device window the way the map does, then polls until the window is showing.
 * find walks a component tree, and shows searches it for a text field with a given text. The tests
 * check four things: each device class opens its own window class, filled with the device's group;
 * an edit in a camera window is saved on its server; a save that fails shows an error dialog; and
 * the footer uses a different icon for a status that is an hour old.
 */
package art.client.GUI;

import art.client.GUI.components.devices.window.PanelFootertDeviceStatus;
import art.client.GUI.components.devices.window.camera.PanelCameraInformation;
import art.client.GUI.components.devices.window.camera.WindowCamera;
import art.client.GUI.components.devices.window.poi.PoiWindow;
import art.client.GUI.components.devices.window.transcoder.WindowTranscoder;
import art.client.GUI.components.devices.window.vehicle.VehicleWindow;
import art.client.StandIns;
import art.client.controllers.ControllerServer;
import art.client.models.ModelSession;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.CameraInformation;
import art.library.model.devices.cctv.transcoding.VideoTranscoder;
import art.library.model.devices.poi.Poi;
import art.library.model.devices.vehicle.Vehicle;
import art.library.utils.common.DateUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class WindowDeviceTest {

    /** Opens the device as the map does and waits for its window. */
    public static WindowDevice open(Device device) throws Exception {
        // invokeAndWait runs the open on the event thread and waits for it, but the window can
        // show later, so the loop below polls.
        SwingUtilities.invokeAndWait(() -> GuiManager.openDeviceWindowProperties(null, device));
        // Up to 100 tries 100 ms apart, which gives the window about 10 seconds to appear.
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                // The device is compared by identity, so only a window built for this exact object
                // matches, and windows that are not showing are skipped.
                if (window instanceof WindowDevice && window.isShowing() && ((WindowDevice) window).getDevice() == device) {
                    return (WindowDevice) window;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window for " + device);
    }

    /**
     * Collects in depth-first pre-order, with the start component first, and returns the given
     * list so callers can chain get(0).
     */
    public static <T> List<T> find(Component component, Class<T> type, List<T> found) {
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                find(child, type, found);
            }
        }
        return found;
    }

    /**
     * True only when a field's whole text equals the given text.
     */
    private static boolean shows(Window window, String text) {
        for (JTextComponent field : find(window, JTextComponent.class, new ArrayList<>())) {
            if (text.equals(field.getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachDeviceTypeOpensItsWindowFilledFromTheDevice() throws Exception {
        StandIns.start();
        // vehicle and POI windows close unless the session may read the device
        ModelSession.login("admin", "admin");
        // Map.of gives no iteration order, and each entry is checked on its own.
        Map<Class<?>, Class<?>> windows = Map.of(Camera.class, WindowCamera.class, Vehicle.class, VehicleWindow.class,
                Poi.class, PoiWindow.class, VideoTranscoder.class, WindowTranscoder.class);
        for (Map.Entry<Class<?>, Class<?>> entry : windows.entrySet()) {
            List<Device> devices = Shared.model.modelDevices.getDevices(entry.getKey().getName());
            // Devices of a class arrive from the server asynchronously, so the test waits up to
            // about 10 seconds; if none arrive, get(0) below throws.
            for (int i = 0; i < 100 && devices.isEmpty(); i++) {
                Thread.sleep(100);
                devices = Shared.model.modelDevices.getDevices(entry.getKey().getName());
            }
            Device device = devices.get(0);
            WindowDevice window = open(device);
            try {
                // The class must match exactly, so a subclass fails.
                assertTrue(entry.getValue() == window.getClass(), window.getClass().getName());
                FlatTabbedPane tabs = find(window, FlatTabbedPane.class, new ArrayList<>()).get(0);
                // get(0) takes the first tabbed pane in pre-order.
                assertTrue(tabs.getTabCount() >= 3, window.getClass().getName());
                // the window fills its tabs on its first timer tick after it shows
                for (int i = 0; i < 50 && !shows(window, device.getGroup()); i++) {
                    // The test waits up to about 5 seconds for the group to appear.
                    Thread.sleep(100);
                }
                assertTrue(shows(window, device.getGroup()), window.getClass().getName());
            } finally {
                // Disposing in finally means a failed check does not leave the window showing.
                SwingUtilities.invokeAndWait(window::dispose);
            }
        }
    }

    @Test
    public void editInACameraWindowIsSavedOnItsServer() throws Exception {
        StandIns.start();
        ModelSession.login("admin", "admin");
        // camera.2 may not be loaded yet just after login.
        for (int i = 0; i < 100 && Shared.model.modelDevices.getDevice("camera.2") == null; i++) {
            Thread.sleep(100);
        }
        WindowDevice window = open(Shared.model.modelDevices.getDevice("camera.2"));
        try {
            PanelCameraInformation panel = find(window, PanelCameraInformation.class, new ArrayList<>()).get(0);
            // Edit is switched on through the event thread, like a user click.
            SwingUtilities.invokeAndWait(() -> panel.edit(true));
            ((CameraInformation) panel.getDeviceInformation()).location = "Edited";
            // leaving Edit asks to save: answer yes
            Timer yes = new Timer(200, e -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof FlatDialog && w.isShowing())
                    .forEach(w -> find(w, FlatButton.class, new ArrayList<>()).get(0).doClick()));
            // While edit(false) blocks on its modal dialog, the dialog keeps dispatching events,
            // so this timer still fires on the event thread. Every 200 ms it clicks the first
            // FlatButton of each showing FlatDialog, which is taken as yes.
            yes.start();
            SwingUtilities.invokeAndWait(() -> panel.edit(false));
            // The timer stops so it cannot answer the dialogs of the next step.
            yes.stop();
            ControllerServer controller = Shared.model.getController(window.getDevice());
            // The check reads the devices back from the camera's own server controller, not from
            // the client's model.
            assertTrue(Arrays.stream(controller.getDevices(0L)).anyMatch(d -> d.getIdentifier().equals("camera.2") && "Edited".equals(((Camera) d).information.location)));
            // a save that fails (a service port no server has) says so and leaves Edit on the device's information
            List<String> titles = new ArrayList<>();
            // The title of each answered dialog is recorded before its first button is clicked.
            Timer answer = new Timer(200, e -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof FlatDialog && w.isShowing())
                    .forEach(w -> { titles.add(((FlatDialog) w).getTitle()); find(w, FlatButton.class, new ArrayList<>()).get(0).doClick(); }));
            SwingUtilities.invokeAndWait(() -> panel.edit(true));
            ((CameraInformation) panel.getDeviceInformation()).serverPort = 1;
            // The timer is started only after edit(true) has returned, so only the dialogs from
            // leaving Edit are answered.
            answer.start();
            SwingUtilities.invokeAndWait(() -> panel.edit(false));
            answer.stop();
            // An error dialog must be among the answered dialogs.
            assertTrue(titles.contains(Shared.getMessage("Error")), titles.toString());
            // After the failed save, Edit is off and the panel again holds the very information
            // object of the window's device.
            assertTrue(!panel.isEditing() && panel.getDeviceInformation() == window.getDevice().information);
        } finally {
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }

    @Test
    public void footerShowsAStaleStatusOffline() throws Exception {
        StandIns.start();
        // No login is needed here, because the footer is built directly and not opened through
        // GuiManager.
        for (int i = 0; i < 100 && Shared.model.modelDevices.getDevice("camera.2") == null; i++) {
            Thread.sleep(100);
        }
        Icon[] icons = new Icon[2];
        for (int i = 0; i < 2; i++) {
            // A clone is changed, so the device in the shared model keeps its timestamp.
            Device device = (Device) Serialization.clone(Shared.model.modelDevices.getDevice("camera.2"));
            // With i = 0 the status is current; with i = 1 it is 3,600,000 ms, one hour, older.
            device.lastTimestampStatusUpdate = System.currentTimeMillis() - i * 3600000L;
            String date = DateUtils.getddMMyyyHHmmss(device.lastTimestampStatusUpdate);
            PanelFootertDeviceStatus footer = new PanelFootertDeviceStatus(device, Locale.getDefault());
            // The date label is the one whose text is the formatted timestamp; get() fails the
            // test if no such label exists.
            icons[i] = find(footer, FlatLabel.class, new ArrayList<>()).stream().filter(l -> date.equals(l.getText())).findFirst().get().getIcon();
        }
        // Both icons come from labels with the same kind of text, so different instances show that
        // staleness changed the icon.
        assertNotSame(icons[0], icons[1]);
    }
}
