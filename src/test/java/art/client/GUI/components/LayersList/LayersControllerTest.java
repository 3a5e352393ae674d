/*
 * Checks that a user's layer list saved through LayersController comes back after a second login
 * with the same order and visibility. It also checks that getExternalLayers gives an empty list
 * when the transactions controller points at a server that does not answer. The static controller
 * is swapped for that check and restored in finally, so later tests use the working one.
 */
package art.client.GUI.components.LayersList;

import art.client.StandIns;
import art.client.configuration.ConfigurationServer;
import art.client.controllers.ControllerTransactions;
import art.client.models.ModelSession;
import art.library.osm.Layer;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class LayersControllerTest {

    @Test
    public void userLayersComeBackAfterNewLogin() throws Exception {
        StandIns.start();
        login();
        List<Layer> layers = LayersController.getUserLayersConfiguration("operator");
        // Inserting at index 0 moves the first loaded layer to index 1, so the list must hold at
        // least one layer before the insert.
        layers.add(0, new Layer("Rail", "Rail", true));
        layers.get(1).setVisible(false);
        LayersController.saveUserLayersConfiguration(layers);

        login();
        List<Layer> again = LayersController.getUserLayersConfiguration("operator");
        // Layer.equals compares identifiers only, so this checks order and membership, and
        // visibility is checked separately below.
        assertEquals(layers, again);
        assertEquals("Rail", again.get(0).getIdentifier());
        assertFalse(again.get(1).isVisible());

        // a transactions server that does not answer gives no external layers, not null
        ControllerTransactions up = LayersController.controller;
        // Only address and polling are set; getExternalLayers must still return an empty list
        // rather than null.
        ConfigurationServer down = new ConfigurationServer();
        down.address = "127.0.0.1";
        down.polling = 60000;
        LayersController.controller = new ControllerTransactions(down);
        try {
            assertTrue(LayersController.getExternalLayers().isEmpty());
        } finally {
            LayersController.controller = up;
        }
    }

    /** Logs in and waits for the map window the login opens, which saves the user's layers too. */
    private static void login() throws Exception {
        ModelSession.login("operator", "operator");
        // The empty task returns only after the events already queued on the event thread,
        // including the opening of the map window, have run.
        SwingUtilities.invokeAndWait(() -> {
        });
        LayersController.loadUserDefinitiveLayers("operator");
    }
}
