package art.client.GUI.components.devices.window.camera;

import art.client.GUI.WindowDevice;
import art.client.GUI.WindowDeviceTest;
import art.client.StandIns;
import art.client.controllers.ControllerCamera;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatToggleButton;
import art.library.model.devices.cctv.camera.Camera;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class WindowCameraTest {

    /** The colour of what the camera sees, from a snapshot the camera server takes. */
    private static int view(ControllerCamera controller, Camera camera) throws Exception {
        return ImageIO.read(new ByteArrayInputStream(controller.takeImage(camera.getIdentifier(), "Main", 64, 36, false))).getRGB(1, 1);
    }

    private static void mouse(Component component, int id) throws Exception {
        SwingUtilities.invokeAndWait(() -> component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
    }

    @Test
    public void panButtonOverTheVideoTurnsTheCamera() throws Exception {
        StandIns.start();
        for (int i = 0; i < 100 && Shared.model.modelDevices.getDevices(Camera.class.getName()).isEmpty(); i++) {
            Thread.sleep(100);
        }
        Camera camera = (Camera) Shared.model.modelDevices.getDevices(Camera.class.getName()).get(0);
        ControllerCamera controller = (ControllerCamera) Shared.model.getController(camera);
        int before = view(controller, camera);
        WindowDevice window = WindowDeviceTest.open(camera);
        try {
            FlatTabbedPane tabs = WindowDeviceTest.find(window, FlatTabbedPane.class, new ArrayList<>()).get(0);
            SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(2));
            for (FlatToggleButton button : WindowDeviceTest.find(window, FlatToggleButton.class, new ArrayList<>())) {
                if (button.getText().contains("Live")) {
                    SwingUtilities.invokeAndWait(button::doClick);
                }
            }
            // a click on the video shows the controls over it
            mouse(WindowDeviceTest.find(window, Canvas.class, new ArrayList<>()).get(0), MouseEvent.MOUSE_CLICKED);
            Window overlay = null;
            for (Window owned : window.getOwnedWindows()) {
                overlay = WindowDeviceTest.find(owned, JButton.class, new ArrayList<>()).size() == 8 ? owned : overlay;
            }
            assertTrue(overlay != null && overlay.isShowing());
            Component right = overlay.getComponent(3);
            mouse(right, MouseEvent.MOUSE_PRESSED);
            Thread.sleep(500);
            mouse(right, MouseEvent.MOUSE_RELEASED);
            assertNotEquals(before, view(controller, camera));
        } finally {
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }
}
