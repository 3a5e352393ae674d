/*
 * Checks the main map window after login. The test gathers every device that the device-type
 * controllers report, waits for the shared model to read as many, logs in as admin and polls the
 * device tree of each showing MapWindow until all those identifiers appear. With the same window
 * it then checks three things: a map added through the tab's button gets the first map's visible
 * device types, reading and applying a map's configuration keeps its layers, and one key press
 * reaches the focus owner exactly once.
 */
package art.client.Windows.Map;

import art.client.StandIns;
import art.client.controllers.ControllerServer;
import art.client.models.ModelSession;
import art.client.models.Shared;
import art.client.Maps.View.Maps.MapTileGeneral;
import art.library.gui.flat.FlatButton;
import art.library.model.devices.Device;
import art.library.model.transactions.client.MapTileGeneralConfigurationData;

import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class MapWindowTest {

    @Test
    public void mapWindowAfterLoginHoldsTheDevicesOfTheServers() throws Exception {
        StandIns.start();
        StandIns.messages();
        Set<String> sent = new TreeSet<>();
        for (ControllerServer controller : Shared.model.lcontroller) {
            // Only controllers whose configuration names a device type are asked for devices.
            if (controller.getConfiguration().typeDevice != null) {
                // Identifiers go into a TreeSet, so a device reported twice counts once.
                for (Device device : controller.getDevices(0L)) {
                    sent.add(device.getIdentifier());
                }
            }
        }
        assertFalse(sent.isEmpty());
        // Waits up to 10 s for the model to hold at least as many devices as the servers reported,
        // so the login happens only once they are loaded.
        for (int i = 0; i < 100 && Shared.model.modelDevices.getDevicesListRead().size() < sent.size(); i++) {
            Thread.sleep(100);
        }
        ModelSession.login("admin", "admin");
        Set<String> shown = new TreeSet<>();
        // Each round clears the set and reads the trees again on the event dispatch thread, so
        // identifiers from an earlier, partial tree do not count; the loop ends when every
        // reported identifier is shown or after 100 rounds.
        for (int i = 0; i < 100 && !shown.containsAll(sent); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                shown.clear();
                for (Frame frame : Frame.getFrames()) {
                    if (frame instanceof MapWindow && frame.isShowing()) {
                        // The depth-first enumeration visits every node, including the root; only
                        // nodes whose user object is a Device add an identifier.
                        DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((MapWindow) frame).data.panelArbolDispositivos.treeFilter.tree.getModel().getRoot();
                        for (Enumeration<?> nodes = root.depthFirstEnumeration(); nodes.hasMoreElements();) {
                            Object object = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
                            if (object instanceof Device) {
                                shown.add(((Device) object).getIdentifier());
                            }
                        }
                    }
                }
            });
        }
        assertTrue(shown.containsAll(sent), shown.toString());
        // a map added with the "+" of the map tab draws the device types the first map draws
        MapWindow window = (MapWindow) Arrays.stream(Frame.getFrames()).filter(frame -> frame instanceof MapWindow && frame.isShowing()).findFirst().get();
        // doClick runs the button's action listeners synchronously on the event thread, so the
        // added map is expected at maps.get(1) right after.
        SwingUtilities.invokeAndWait(() -> ((FlatButton) window.data.tabbedPaneMaps.get(0).getTab(0).getComponent(1)).doClick());
        MapTileGeneral first = window.data.maps.get(0).maps.get(0);
        MapTileGeneral added = window.data.maps.get(0).maps.get(1);
        assertFalse(first.data.visibleDevicesTypes.isEmpty());
        // Only the key sets are compared: the added map must draw the same device types, whatever
        // the value held for each type.
        assertEquals(first.data.visibleDevicesTypes.keySet(), added.data.visibleDevicesTypes.keySet());
        // reading a map's configuration leaves it its layers, and applying it keeps the map's own parts
        SwingUtilities.invokeAndWait(() -> {
            // The layers are read before and after getMapTileConfigurationData to show that
            // building the configuration leaves them unchanged; the first layer must also be a key
            // of visibleLayersHash.
            String[] layers = first.data.geVisibleLayersSublayers();
            MapTileGeneralConfigurationData configuration = first.getMapTileConfigurationData();
            assertTrue(layers.length > 0);
            assertArrayEquals(layers, first.data.geVisibleLayersSublayers());
            assertTrue(configuration.visibleLayersHash.containsKey(layers[0]));
            // Applying the map's own configuration and clearing its cache must only run without
            // throwing; nothing else is asserted about them.
            first.setMapTileConfigurationData(configuration);
            first.clearCache();
        });
        // a key pressed while the map shows reaches the focused component once
        int[] pressed = new int[1];
        SwingUtilities.invokeAndWait(window::toFront);
        // The window system grants focus asynchronously, so up to 5 s are allowed after toFront.
        for (int i = 0; i < 50 && !window.isFocused(); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> {
            Component owner = window.getFocusOwner();
            owner.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    pressed[0]++;
                }
            });
            // The F12 KEY_PRESSED is sent through the keyboard focus manager rather than straight
            // to the component, so it takes the normal dispatch path; a count other than 1 means
            // the listener saw it never or more than once.
            KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(new KeyEvent(owner, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F12, KeyEvent.CHAR_UNDEFINED));
        });
        assertEquals(1, pressed[0]);
    }
}
