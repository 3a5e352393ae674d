/*
 * Adds a user through PanelDataUserInformation and the transactions controller, then checks login
 * failures for a wrong password and for a user with no permissions. As admin, it uses
 * PermissionsManagementWindow's checkbox tree to untick one of admin's devices and to grant clerk
 * the map window and two devices. It finally logs in as clerk and checks that exactly those two
 * devices are readable. The tree helpers find a node by its String[] user object, read its tick
 * through the cell renderer, and click at the left of its row.
 */
package art.client.GUI.components.users;

import art.client.GUI.GuiManager;
import art.client.GUI.PermissionsManagementWindow;
import art.client.GUI.WindowDeviceTest;
import art.client.StandIns;
import art.client.controllers.ControllerTransactions;
import art.client.models.ModelSession;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTree;
import art.library.gui.flat.table.FlatTable;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.Device;
import art.library.model.devices.user.User;
import art.library.model.devices.user.UserIdentification;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class PanelDataUserInformationTest {

    @Test
    public void savedUserLogsInWithItsPasswordAndSeesTheDevicesItIsGranted() throws Exception {
        StandIns.start();
        PanelDataUserInformation panel = new PanelDataUserInformation(null);
        // as "Add" does: a blank user, named in the form
        User user = new User("");
        user.information.group = "Operators";
        user.information.password = "s3cret";
        panel.setRecord(user);
        // The user name is set in the form, and getRecord reads the form back into the record that
        // is sent.
        WindowDeviceTest.find(panel, FlatTableInput.class, new ArrayList<>()).get(0).setValue(Shared.getMessage("User name"), "clerk");
        User record = panel.getRecord();
        // The password must count as confirmed before the user is added.
        assertTrue(panel.isPasswordConfirmed(record));
        ControllerTransactions controller = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
        controller.addUsers(new User[]{record});

        // A wrong password fails with a message containing "password invalid".
        assertTrue(assertThrows(SerializationException.class, () -> ModelSession.login("clerk", "wrong")).getMessage().contains("password invalid"));
        // The password is taken; a new user has no permission to open the map yet
        assertTrue(assertThrows(SerializationException.class, () -> ModelSession.login("clerk", "s3cret")).getMessage().contains("without permissions"));
        // The session keeps clerk's username even though the login threw.
        assertArrayEquals(new String[]{"clerk"}, Shared.model.currentSession.getUsernames());
        // its first login stored the user's initial layers
        assertNotNull(controller.getUsers(new String[]{"clerk"}, 0L)[0].getUserLayers());

        ModelSession.login("admin", "admin");
        SwingUtilities.invokeAndWait(() -> {
            PermissionsManagementWindow window = new PermissionsManagementWindow();
            try {
                window.edit(true);
                FlatTree tree = WindowDeviceTest.find(window, FlatTree.class, new ArrayList<>()).get(0);
                select(window, "admin");
                // admin's "*" shows every device ticked; unticking one leaves the others
                assertTrue(ticked(tree, "Devices"));
                click(tree, "Devices", "camera.1");
                // Unticking camera.1 also unticks the "Devices" section, since admin no longer has
                // every device.
                assertFalse(ticked(tree, "Devices") || ticked(tree, "Devices", "camera.1"));
                assertTrue(ticked(tree, "Devices", "camera.2"));

                select(window, "clerk");
                // Clerk gets the map window permission and exactly camera.1 and vehicle.1.
                click(tree, "General", "art.client.Windows.Map.MapWindow");
                click(tree, "Devices", "camera.1");
                click(tree, "Devices", "vehicle.1");
                WindowDeviceTest.find(window, FlatButton.class, new ArrayList<>()).stream().filter(b -> "Save".equals(b.getText())).findFirst().get().doClick();
            } finally {
                GuiManager.removeWindow(window);
            }
        });
        ModelSession.login("clerk", "s3cret");
        // After the save, clerk's login succeeds and reads exactly those two devices.
        assertEquals(Set.of("camera.1", "vehicle.1"), Shared.model.modelDevices.getDevicesListRead().stream().map(Device::getIdentifier).collect(Collectors.toSet()));
    }

    /**
     * Selects the row whose username matches. With duplicate names the last one is selected, and
     * with no match nothing is.
     */
    private static void select(Window window, String username) {
        FlatTable table = WindowDeviceTest.find(window, FlatTable.class, new ArrayList<>()).get(0);
        for (int row = 0; row < table.tableData.getRowCount(); row++) {
            if (((UserIdentification) table.tableData.getData(row)).username.equals(username)) {
                table.setSelectedRows(new int[]{row});
            }
        }
    }

    /** The tree's node {section} or {section, entry}. */
    private static TreePath path(JTree tree, String... node) {
        // Walks every node depth-first and matches only nodes whose user object is a String[]
        // equal to the given path. If none matches it throws an AssertionError naming the node.
        Enumeration<TreeNode> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode found = (DefaultMutableTreeNode) nodes.nextElement();
            if (found.getUserObject() instanceof String[] && Arrays.equals(node, (String[]) found.getUserObject())) {
                return new TreePath(found.getPath());
            }
        }
        throw new AssertionError(Arrays.toString(node));
    }

    private static boolean ticked(JTree tree, String... node) {
        // Asks the renderer for the node's component, drawn as expanded and as a leaf at row 0,
        // and reads its selected state as the tick.
        return ((AbstractButton) tree.getCellRenderer().getTreeCellRendererComponent(tree, path(tree, node).getLastPathComponent(), false, true, false, 0, false)).isSelected();
    }

    private static void click(JTree tree, String... node) {
        // Clicks 5 pixels in from the left edge of the node's row, at half its height, where the
        // tick is expected.
        Rectangle bounds = tree.getPathBounds(path(tree, node));
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, bounds.x + 5, bounds.y + bounds.height / 2, 1, false));
    }
}
