/*
 * Edits the Spanish text of the "Reports" message through the settings window's PanelMessages and
 * saves it. Then it reads the value back from the transactions controller to confirm it reached
 * the stored language configuration.
 */
package art.client.GUI.components.configuration.language;

import art.client.GUI.GuiManager;
import art.client.GUI.SettingsWindow;
import art.client.StandIns;
import art.client.controllers.ControllerTransactions;
import art.client.models.ModelSession;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatTextField;

import java.awt.Component;
import java.awt.Container;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class PanelMessagesTest {

    @Test
    public void editedMessageComesBackFromTheServer() throws Exception {
        StandIns.start();
        // The test goes on only if StandIns.messages() reports success.
        assertTrue(StandIns.messages());
        ModelSession.login("admin", "admin");
        SwingUtilities.invokeAndWait(() -> {
            SettingsWindow window = new SettingsWindow();
            try {
                window.grants();
                window.edit(true);
                PanelMessages panel = (PanelMessages) find(window, c -> c instanceof PanelMessages);
                // Selecting the "Reports" row fills the text fields, and the one showing
                // "Informes" is the text that the final assertion reads under ES-ES.
                panel.tableMessages.setSelectedObjects(new Object[]{"Reports"});
                ((FlatTextField) find(panel, c -> c instanceof FlatTextField && "Informes".equals(((FlatTextField) c).getText()))).setText("Informes diarios");
                ((FlatButton) find(window, c -> c instanceof FlatButton && String.valueOf(((FlatButton) c).getText()).contains("Save"))).doClick();
            } finally {
                // The window is removed even when a lookup fails and a cast throws.
                GuiManager.removeWindow(window);
            }
        });
        ControllerTransactions controller = (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());
        // The edit is read back for configuration 0L, language "ES-ES", key "Reports".
        assertEquals("Informes diarios", controller.getConfigurationLanguage(0L).messages.get("ES-ES").messages.get("Reports"));
    }

    /**
     * Depth-first search that returns the first component passing the test. A component is tested
     * before its children are searched, and null is returned if nothing matches.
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
