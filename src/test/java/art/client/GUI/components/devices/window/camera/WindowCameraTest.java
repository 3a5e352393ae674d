/*
 * Exercises a camera's WindowDevice through WindowDeviceTest.open. The first test shows the
 * video's control overlay, holds one of its buttons, and compares snapshot pixels taken from the
 * camera controller before and after. The second checks that a key press reaches a focused text
 * field once and moves its caret. The third uses translated row labels to show that edits in the
 * OSD and general information panels reach their model objects. Windows are disposed, and added
 * messages removed, in finally blocks.
 */
package art.client.GUI.components.devices.window.camera;

import art.client.GUI.WindowDevice;
import art.client.GUI.WindowDeviceTest;
import art.client.StandIns;
import art.client.controllers.ControllerCamera;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.FlatToggleButton;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.CameraInformation;
import art.library.model.devices.cctv.camera.information.CameraInformationOSDPicture;
import art.library.model.devices.cctv.camera.information.CameraInformationOSDText;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class WindowCameraTest {

    /** The colour of what the camera sees, from a snapshot the camera server takes. */
    private static int view(ControllerCamera controller, Camera camera) throws Exception {
        // Takes a 64x36 snapshot of the "Main" stream and returns the colour of pixel (1,1), so
        // two calls differ only when the view has changed.
        return ImageIO.read(new ByteArrayInputStream(controller.takeImage(camera.getIdentifier(), "Main", 64, 36, false))).getRGB(1, 1);
    }

    private static void mouse(Component component, int id) throws Exception {
        // Dispatches a synthetic left-button event at (5,5) on the event thread, with a click
        // count of 1 and no modifiers.
        SwingUtilities.invokeAndWait(() -> component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
    }

    @Test
    public void panButtonOverTheVideoTurnsTheCamera() throws Exception {
        StandIns.start();
        // Waits up to about ten seconds for cameras to appear in the devices model before the
        // first one is taken.
        for (int i = 0; i < 100 && Shared.model.modelDevices.getDevices(Camera.class.getName()).isEmpty(); i++) {
            Thread.sleep(100);
        }
        Camera camera = (Camera) Shared.model.modelDevices.getDevices(Camera.class.getName()).get(0);
        ControllerCamera controller = (ControllerCamera) Shared.model.getController(camera);
        int before = view(controller, camera);
        WindowDevice window = WindowDeviceTest.open(camera);
        try {
            FlatTabbedPane tabs = WindowDeviceTest.find(window, FlatTabbedPane.class, new ArrayList<>()).get(0);
            // Selects tab index 2, then clicks each toggle button whose text contains "Live".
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
                // The overlay is the owned window with exactly eight JButtons. If several match,
                // the last one wins.
                overlay = WindowDeviceTest.find(owned, JButton.class, new ArrayList<>()).size() == 8 ? owned : overlay;
            }
            assertTrue(overlay != null && overlay.isShowing());
            // The fourth child of the overlay is held down for half a second. The snapshot after
            // release must differ from the one taken before the window opened.
            Component right = overlay.getComponent(3);
            mouse(right, MouseEvent.MOUSE_PRESSED);
            Thread.sleep(500);
            mouse(right, MouseEvent.MOUSE_RELEASED);
            assertNotEquals(before, view(controller, camera));
        } finally {
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }

    private static void key(Component component, int code) throws Exception {
        // Dispatches a KEY_PRESSED event with no modifiers and CHAR_UNDEFINED on the event thread.
        SwingUtilities.invokeAndWait(() -> component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
    }

    @Test
    public void keysReachTheFocusedFieldOfACameraWindowOnce() throws Exception {
        StandIns.start();
        for (int i = 0; i < 100 && Shared.model.modelDevices.getDevices(Camera.class.getName()).isEmpty(); i++) {
            Thread.sleep(100);
        }
        WindowDevice window = WindowDeviceTest.open(Shared.model.modelDevices.getDevices(Camera.class.getName()).get(0));
        try {
            FlatTextField field = WindowDeviceTest.find(window, FlatTextField.class, new ArrayList<>()).get(0);
            int[] pressed = new int[1];
            field.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    pressed[0]++;
                }
            });
            SwingUtilities.invokeAndWait(() -> {
                field.setText("ab");
                field.requestFocus();
            });
            // Waits up to about five seconds for the field to own focus before sending keys.
            for (int i = 0; i < 50 && window.getFocusOwner() != field; i++) {
                Thread.sleep(100);
            }
            key(field, KeyEvent.VK_A);
            // The counting listener must see the press exactly once.
            assertEquals(1, pressed[0]);
            key(field, KeyEvent.VK_LEFT);
            // setText("ab") on the event thread leaves the caret at the end, position 2, so
            // VK_LEFT must move it to 1.
            assertEquals(1, field.getCaretPosition());
        } finally {
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }

    /** The input table of the panel, its row of that label given the text. */
    private static void type(Component panel, String label, String text) {
        ((JTextComponent) WindowDeviceTest.find(panel, FlatTableInput.class, new ArrayList<>()).get(0).getComponentValue(label)).setText(text);
    }

    @Test
    public void informationRowsStoreTheirEditsInATranslatedLanguage() throws Exception {
        StandIns.start();
        assertTrue(StandIns.messages());
        // Spanish labels are added to the current language's messages so the panels show them, and
        // the finally block removes only those keys again.
        Map<String, String> messages = Shared.configuration.lmessage.get(Shared.configuration.language).messages;
        Map<String, String> spanish = Map.of("Position x", "Posición x", "Opacity", "Opacidad", "Owner", "Propietario");
        messages.putAll(spanish);
        try {
            CameraInformationOSDPicture picture = new CameraInformationOSDPicture();
            CameraInformationOSDText text = new CameraInformationOSDText();
            text.foreground = text.background = "#FFFFFFFF";
            CameraInformation information = new CameraInformation();
            SwingUtilities.invokeAndWait(() -> {
                Component panel = new PanelCameraInformationSnapshotDataPicture(picture);
                type(panel, "Posición x", "120");
                type(panel, "Opacidad", "40");
                type(new PanelCameraInformationSnapshotDataText(text), "Posición x", "64");
                type(new PanelCameraInformationGeneral1(information), "Propietario", "City council");
            });
            // The typed values must already be in the model objects, without any save step.
            assertTrue(picture.x == 120 && picture.opacity == 40 && text.x == 64);
            assertEquals("City council", information.owner);
        } finally {
            messages.keySet().removeAll(spanish.keySet());
        }
    }
}
