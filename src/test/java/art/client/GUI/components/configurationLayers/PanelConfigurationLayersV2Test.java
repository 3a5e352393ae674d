/*
 * Drives PanelConfigurationLayersV2. A fill line and a border line are staged with
 * saveGeoComplexLine and sent with sendLayerConfiguration, then read back per layer and zoom from
 * the transactions controller. Each returned line is deleted through checkDataBaseOperation. A
 * second round stores a single line directly and sends an update for a line the server lacks. It
 * then checks what remains and what was printed.
 */
package art.client.GUI.components.configurationLayers;

import art.client.StandIns;
import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.library.model.transactions.gis.GeoComplexLine;
import art.library.model.transactions.gis.GeoLine;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class PanelConfigurationLayersV2Test {

    @Test
    public void savedLinesComeBackAndDeleteDeletes() throws Exception {
        StandIns.start();
        ControllerTransactions controller = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
        // A one-slot array lets the event-thread lambda hand the panel back to the test thread.
        PanelConfigurationLayersV2[] panel = new PanelConfigurationLayersV2[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = new PanelConfigurationLayersV2(null));
        GeoLine fill = new GeoLine("Trunk", 15);
        fill.setWidth(3);
        fill.setColorLine(Color.RED);
        GeoLine border = new GeoLine("Trunk", 15);
        border.setWidth(7);
        // Both lines are layer "Trunk" at zoom 15, staged under the key "Trunk15". Nothing is sent
        // until sendLayerConfiguration runs.
        panel[0].saveGeoComplexLine("Trunk15", new GeoComplexLine(fill, border));
        SwingUtilities.invokeAndWait(panel[0]::sendLayerConfiguration);

        List<GeoLine> saved = controller.getLayerConfigurationByLayerAndZoom(new GeoLine("Trunk", 15));
        // The border (width 7) comes back first and the fill (red) second.
        assertEquals(2, saved.size());
        assertEquals(7, saved.get(0).getWidth());
        assertEquals(Color.RED.getRGB(), saved.get(1).getColorLineInt());
        for (GeoLine geoLine : saved) {
            // 'D' marks the line for deletion, and checkDataBaseOperation must report success for
            // each of the two.
            geoLine.setDatabaseOperation('D');
            assertTrue(panel[0].checkDataBaseOperation(geoLine));
        }
        assertTrue(controller.getLayerConfigurationByLayerAndZoom(new GeoLine("Trunk", 15)).isEmpty());

        // a stored single line is cached as the fill; a line the server no longer has fails its update
        GeoLine single = new GeoLine("Trunk", 15);
        single.setWidth(4);
        // This line is stored through the controller, not through the panel.
        controller.createConfigurationGeoline(single);
        SwingUtilities.invokeAndWait(() -> panel[0].getComboLayer().setSelectedItem("Trunk"));
        GeoLine gone = new GeoLine("Trunk", 16);
        // 'U' asks for an update of a zoom-16 line that was never stored.
        gone.setDatabaseOperation('U');
        panel[0].saveGeoComplexLine("Trunk16", new GeoComplexLine(gone));
        PrintStream out = System.out;
        // System.out is redirected into a buffer so the printed message can be checked. The
        // finally block restores it even if sending throws.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            SwingUtilities.invokeAndWait(panel[0]::sendLayerConfiguration);
        } finally {
            System.setOut(out);
        }
        // The directly stored zoom-15 line survives the failed update.
        assertEquals(1, controller.getLayerConfigurationByLayerAndZoom(new GeoLine("Trunk", 15)).size());
        // No line with an empty name at zoom 0 was created by the failed update.
        assertTrue(controller.getLayerConfigurationByLayerAndZoom(new GeoLine("", 0)).isEmpty());
        assertTrue(printed.toString().contains("Problema al crear SLD"), "the failed save is reported, no style regenerated");
    }
}
