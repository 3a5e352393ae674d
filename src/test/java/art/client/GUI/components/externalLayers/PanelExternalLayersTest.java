/*
 * Creates, updates and deletes an external layer named "Bikes" through ExternalLayerWindow in one
 * event-thread task. After each Accept or Delete it checks the transactions controller and admin's
 * user layer configuration.
 */
package art.client.GUI.components.externalLayers;

import art.client.GUI.ExternalLayerWindow;
import art.client.GUI.components.LayersList.LayersController;
import art.client.StandIns;
import art.client.controllers.ControllerTransactions;
import art.client.models.ModelSession;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.osm.Layer;
import art.library.osm.OSM;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class PanelExternalLayersTest {

    @Test
    public void externalLayerIsCreatedUpdatedAndDeleted() throws Exception {
        StandIns.start();
        ModelSession.login("admin", "admin");
        ControllerTransactions controller = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
        SwingUtilities.invokeAndWait(() -> {
            // Admin's layers are loaded before the window opens, so the additions and removals in
            // admin's configuration can be checked.
            LayersController.loadUserDefinitiveLayers("admin");
            ExternalLayerWindow window = new ExternalLayerWindow();
            window.edit(true);
            FlatTableInput input = find(window, FlatTableInput.class).get(0);
            FlatTableVerticalFilter table = find(window, FlatTableVerticalFilter.class).get(0);
            try {
                input.setValue(Shared.getMessage("Layer Name"), "Bikes");
                input.setValue(Shared.getMessage("SRS"), "EPSG:3857");
                // The zoom row is labelled with the translated entry at index 5 of OSM's
                // zoom-scale list, and is set to true.
                input.setValue(Shared.getMessage(OSM.getlZoomsScaleConversion().get(5)), true);
                button(window, "Accept").doClick();
                assertTrue(controller.existExternalLayer("Bikes"));
                assertTrue(LayersController.getUserLayersConfiguration("admin").contains(new Layer("Bikes", "Bikes", false)));

                // Selecting the first row makes Accept update "Bikes" instead of creating a second
                // layer, which the count of 1 confirms.
                table.table.setRowSelectionInterval(0, 0);
                input.setValue(Shared.getMessage("SRS"), "EPSG:4326");
                button(window, "Accept").doClick();
                assertEquals(1, controller.getExternalLayers().size());
                assertEquals("EPSG:4326", controller.readExternalLayer("Bikes").getSrs());

                table.table.setRowSelectionInterval(0, 0);
                button(window, "Delete").doClick();
                assertFalse(controller.existExternalLayer("Bikes"));
                assertFalse(LayersController.getUserLayersConfiguration("admin").contains(new Layer("Bikes", "Bikes", false)));
                assertEquals(0, table.table.getRowCount());
            } catch (Exception e) {
                // Checked exceptions are wrapped because the event-thread lambda is a Runnable.
                throw new RuntimeException(e);
            } finally {
                window.dispose();
            }
        });
    }

    private static FlatButton button(Container container, String text) {
        // Returns the first FlatButton whose text equals the given text. get() throws if there is
        // none.
        return find(container, FlatButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    /**
     * Collects every match in depth-first order and keeps searching inside matched containers as
     * well.
     */
    private static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }
}
