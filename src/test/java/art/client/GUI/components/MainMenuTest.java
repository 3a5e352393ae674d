/*
 * Checks two things about the main menu. First, windows saved by saveWindows are reopened by
 * loadWindows with the same class and bounds. Second, its menu entries open the windows they name.
 * Each test starts StandIns and logs in as admin, then does all Swing work through invokeAndWait.
 * Its finally block deletes the saved file or removes the opened windows so that later tests start
 * clean.
 */
package art.client.GUI.components;

import art.client.GUI.ArticWindow;
import art.client.GUI.GuiManager;
import art.client.GUI.MonitorWindow;
import art.client.GUI.SettingsWindow;
import art.client.GUI.WindowsManagerWindow;
import art.client.StandIns;
import art.client.models.ModelDevices;
import art.client.models.ModelSession;
import art.client.models.Shared;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatWindow;
import art.library.model.transactions.client.ParametersWindow;
import art.library.utils.resources.Resources;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class MainMenuTest {

    @Test
    public void savedWindowsAreReopenedAtTheirPlaces() throws Exception {
        StandIns.start();
        StandIns.messages();
        ModelSession.login("admin", "admin");
        ParametersWindow pw = new ParametersWindow();
        // The identifier is the window class name plus ".0", and getWindow(pw.identifier) later
        // finds this same window by it.
        pw.identifier = SettingsWindow.class.getName() + ".0";
        pw.x = 30;
        pw.y = 40;
        pw.w = 700;
        pw.h = 500;
        // invokeAndWait returns only after the window exists, so the next block sees it among the
        // frames.
        SwingUtilities.invokeAndWait(() -> GuiManager.newSettingsWindow(pw));
        List<String> before = new ArrayList<>();
        List<String> after = new ArrayList<>();
        // Listing, saving, removing and reloading run in one event-thread task, so they happen in
        // that order. Because the window is removed before loadWindows, any matching window
        // afterwards can only have been reopened from the file.
        SwingUtilities.invokeAndWait(() -> {
            windows(before);
            MainMenu.saveWindows();
            GuiManager.removeWindow(GuiManager.getWindow(pw.identifier));
            MainMenu.loadWindows();
        });
        try {
            SwingUtilities.invokeAndWait(() -> windows(after));
            // Entries have the form "<class> <Rectangle.toString()>", so the bounds 30, 40, 700
            // and 500 set above must appear unchanged.
            assertTrue(before.contains(SettingsWindow.class.getName() + " java.awt.Rectangle[x=30,y=40,width=700,height=500]"), before.toString());
            // Both lists are sorted by windows(), so this compares contents regardless of the
            // order of the frames.
            assertEquals(before, after);
        } finally {
            Resources.getResourceFile(MainMenu.WINDOWS_FILE).delete();
            SwingUtilities.invokeAndWait(() -> GuiManager.removeWindow(GuiManager.getWindow(pw.identifier)));
        }
    }

    @Test
    public void menuEntriesOpenTheirWindows() throws Exception {
        StandIns.start();
        StandIns.messages();
        ModelSession.login("admin", "admin");
        // A one-slot array lets the lambda assign the menu, since a local variable captured by a
        // lambda must be effectively final.
        MainMenu[] menu = new MainMenu[1];
        ModelDevices devices = Shared.model.modelDevices;
        try {
            SwingUtilities.invokeAndWait(() -> {
                menu[0] = new MainMenu(null);
                menu[0].grants();
                item(menu[0], "Configuration windows manager").doClick();
                // a missing camera leaves the monitor window empty
                Shared.model.modelDevices = new ModelDevices();
                item(menu[0], "Monitor").doClick();
            });
        } finally {
            Shared.model.modelDevices = devices;
        }
        SwingUtilities.invokeAndWait(() -> {
            // the monitor window shows on a later turn of the event thread
        });
        List<Window> opened = new ArrayList<>();
        for (Window window : Window.getWindows()) {
            // Only showing windows of the two expected classes count, so disposed or unrelated
            // windows cannot inflate the size of 2.
            if ((window instanceof WindowsManagerWindow || window instanceof MonitorWindow) && window.isShowing()) {
                opened.add(window);
            }
        }
        try {
            assertEquals(2, opened.size(), opened.toString());
            // An identifier no window has gives null.
            assertNull(GuiManager.getWindow("none"));
        } finally {
            SwingUtilities.invokeAndWait(() -> opened.forEach(window -> GuiManager.removeWindow((FlatWindow) window)));
        }
    }

    /**
     * Searches the menu tree depth-first and returns the first FlatMenuItem whose text equals the
     * given text. It checks a node before its children and returns null if nothing matches.
     */
    private static FlatMenuItem item(MenuElement element, String text) {
        if (element instanceof FlatMenuItem && text.equals(((FlatMenuItem) element).getText())) {
            return (FlatMenuItem) element;
        }
        for (MenuElement child : element.getSubElements()) {
            FlatMenuItem found = item(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Adds a "class bounds" string for each displayable ArticWindow frame, then sorts the list in
     * natural string order (sort(null)).
     */
    private static void windows(List<String> list) {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof ArticWindow && frame.isDisplayable()) {
                list.add(frame.getClass().getName() + " " + frame.getBounds());
            }
        }
        list.sort(null);
    }
}
