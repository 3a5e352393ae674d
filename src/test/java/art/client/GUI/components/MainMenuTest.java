package art.client.GUI.components;

import art.client.GUI.ArticWindow;
import art.client.GUI.GuiManager;
import art.client.GUI.SettingsWindow;
import art.client.StandIns;
import art.client.models.ModelSession;
import art.library.model.transactions.client.ParametersWindow;
import art.library.utils.resources.Resources;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class MainMenuTest {

    @Test
    public void savedWindowsAreReopenedAtTheirPlaces() throws Exception {
        StandIns.start();
        StandIns.messages();
        ModelSession.login("admin", "admin");
        ParametersWindow pw = new ParametersWindow();
        pw.identifier = SettingsWindow.class.getName() + ".0";
        pw.x = 30;
        pw.y = 40;
        pw.w = 700;
        pw.h = 500;
        SwingUtilities.invokeAndWait(() -> GuiManager.newSettingsWindow(pw));
        List<String> before = new ArrayList<>();
        List<String> after = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            windows(before);
            MainMenu.saveWindows();
            GuiManager.removeWindow(GuiManager.getWindow(pw.identifier));
            MainMenu.loadWindows();
        });
        try {
            SwingUtilities.invokeAndWait(() -> windows(after));
            assertTrue(before.contains(SettingsWindow.class.getName() + " java.awt.Rectangle[x=30,y=40,width=700,height=500]"), before.toString());
            assertEquals(before, after);
        } finally {
            Resources.getResourceFile(MainMenu.WINDOWS_FILE).delete();
            SwingUtilities.invokeAndWait(() -> GuiManager.removeWindow(GuiManager.getWindow(pw.identifier)));
        }
    }

    private static void windows(List<String> list) {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof ArticWindow && frame.isDisplayable()) {
                list.add(frame.getClass().getName() + " " + frame.getBounds());
            }
        }
        list.sort(null);
    }
}
