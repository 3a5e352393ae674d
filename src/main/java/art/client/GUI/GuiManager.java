/*
 * Keeps one shared, synchronized list of open windows and provides static factories that build
 * each kind of client window, using either a default size or the position, size and identifier
 * saved in a ParametersWindow. addWindow stamps a window with an identifier and a close listener.
 * removeWindow disposes the window and drops it from the list, and a new login window opens once
 * the list is empty. getWindow finds a window by identifier, so showWindow can reuse an open
 * window or build a new map window. grants re-applies permissions over a copy of the list, and
 * openDeviceWindowProperties picks a device window from the device's class name.
 */
package art.client.GUI;

import art.client.GUI.components.devices.window.camera.WindowCamera;
import art.client.GUI.components.devices.window.poi.PoiWindow;
import art.client.GUI.components.devices.window.transcoder.WindowTranscoder;
import art.client.GUI.components.devices.window.vehicle.VehicleWindow;
import art.client.Windows.Map.MapEditWindow;
import art.client.Windows.Map.MapHistoricalWindow;
import art.client.Windows.Map.MapWindow;
import art.client.models.Shared;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.Device;
import art.library.model.transactions.client.ParametersWindow;
import art.library.osm.OSM;

import java.awt.Component;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

public class GuiManager {

    /**
     * Named flags for the boolean arguments of startGUI, setLocationByPlatform and setVisible, so
     * call sites read as words rather than bare true/false.
     */
    private static final boolean RESIZABLE = true;

    private static final boolean NO_RESIZABLE = true;

    private static final boolean AUTOMATIC_SYSTEM_LOCATION = true;

    private static final boolean NO_AUTOMATIC_SYSTEM_LOCATION = false;

    private static final boolean VISIBLE = true;

    private static final boolean NO_VISIBLE = false;

    /**
     * Registry of every window passed to addWindow. The synchronized wrapper guards single calls
     * such as add, remove and size, but a for-each loop over it is not locked as a whole; grants
     * copies the list before it iterates.
     */
    private static List<FlatWindow> windows = Collections.synchronizedList(new ArrayList<FlatWindow>());

    public static void addWindow(FlatWindow window) {
        // The identifier is the full class name, a dot, and the current millisecond clock. Because
        // getWindow matches by substring, looking up just the class name finds the first
        // registered window of that class.
        window.identifier = window.getClass().getName() + "." + System.currentTimeMillis();
        System.out.println(window.identifier);
        // The adapter sends the window's close button through removeWindow, so a window closed by
        // the user also leaves the registry.
        window.addWindowListener(new MyWindowAdapter());
        windows.add(window);
    }

    /**
     * Named by the reason for removal; it only delegates to removeWindow, so the login fallback
     * applies here too.
     */
    public static void removeWindowByConfig(FlatWindow window) {
        removeWindow(window);
    }

    /**
     * Used by a window that loses its permission during grants, such as LayersListWindow; it
     * behaves exactly like removeWindow.
     */
    public static void removeWindowFromPermissions(FlatWindow window) {
        removeWindow(window);
    }

    /**
     * Disposes the window first, then removes it from the registry. If the registry is empty
     * afterwards, a login window opens, even when the window passed in was never registered.
     */
    public static void removeWindow(FlatWindow window) {
        window.dispose();
        windows.remove(window);

        if (windows.size() == 0) {
            newLoginWindow();
        }
    }
    
    /**
     * Handles only events whose source is a FlatWindow; any other frame this adapter is attached
     * to is ignored.
     */
    private static class MyWindowAdapter extends WindowAdapter {
        @Override
        public void windowClosing(WindowEvent windowEvent) {
            if (windowEvent.getComponent() instanceof FlatWindow) {
                removeWindow((FlatWindow) windowEvent.getComponent());
            }
        }
    }

    /**
     * Shows a yes/no dialog with type code 1. An answer of 0 is treated as yes and ends the JVM
     * with status 0; any other answer leaves the application running.
     */
    public static void closeApplication(JFrame frame) {
        final byte YESNO = 1;
        int answer = FlatDialog.showDialog(frame, Shared.getMessage("Close application"), Shared.getMessage("This will close the application, are you sure you want to exit?"), true, YESNO);
        if (answer == 0) {
            System.exit(0);
        }
    }

    /**
     * Iterates over a copy, so a window that removes itself from the registry inside its own
     * grants call does not disturb the loop. Each entry is cast to ArticWindow before grants is
     * called on it.
     */
    public static void grants() {
        try {
            List<FlatWindow> windowsTmp = new ArrayList<>(windows);
            Iterator it = windowsTmp.iterator();

            while (it.hasNext()) {
                ArticWindow window = (ArticWindow) it.next();
                window.grants();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hiding and then re-showing each registered window makes Swing show it again. Any exception
     * is logged at INFO level.
     */
    public static void hideShowWindows() {
        try {
            Iterator it = windows.iterator();

            while (it.hasNext()) {
                FlatWindow window = (FlatWindow) it.next();
                window.setVisible(false);
                window.setVisible(true);
            }
        } catch (Exception e) {
            Logger.getLogger(GuiManager.class.getName()).log(Level.INFO, "", e);
        }
    }

    /**
     * If a window matches the identifier, it is shown, and map windows also take the new
     * parameters. If none matches, a new map window is always built from the parameters, whatever
     * kind of window the identifier named.
     */
    public static void showWindow(ParametersWindow parameters) {
        FlatWindow window = getWindow(parameters.identifier);

        if (window != null) {
            window.setVisible(true);
            if (window instanceof MapWindow) {
                ((MapWindow) window).setConfiguration(parameters);
            }
        } else {
            newMapWindow(parameters);
        }
    }

    public static void hideWindow(String identifier) {
        FlatWindow window = getWindow(identifier);
        if (window != null) {
            window.setVisible(false);
        }
    }

    public static void hideWindows() {
        for (FlatWindow window : windows) {
            window.setVisible(false);
        }
    }

    /**
     * A linear scan that returns the first window in registry order whose identifier contains the
     * given text, or null. Windows without an identifier are skipped. A null argument makes
     * String.contains throw NullPointerException once a window with an identifier is reached.
     */
    public static FlatWindow getWindow(String identifier) {
        Iterator<FlatWindow> iterator = windows.iterator();
        FlatWindow next;

        while (iterator.hasNext()) {
            next = iterator.next();

            if (next instanceof ArticWindow) {
                ((ArticWindow) next).getConfiguration();
            }
            System.out.println(next.identifier);
            if (next.identifier != null && next.identifier.contains(identifier)) {
                return next;
            }
        }
        return null;
    }

    /**
     * Fills the default screen's current display mode from the top-left corner; a 1920x1080 mode
     * gives bounds 0,0,1920,1080. The window starts hidden.
     */
    public static void newMapWindow() {
        GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        MapWindow mapWindow = new MapWindow(new OSM());
        mapWindow.startGUI(0, 0, gd.getDisplayMode().getWidth(), gd.getDisplayMode().getHeight(), RESIZABLE, NO_VISIBLE);
    }

    /**
     * The configuration is applied before startGUI, so the window is built with its saved state
     * and then placed at the saved bounds.
     */
    public static void newMapWindow(ParametersWindow pw) {
        MapWindow mapWindow = new MapWindow(new OSM());
        mapWindow.setConfiguration(pw);
        mapWindow.startGUI(pw.x, pw.y, pw.w, pw.h, RESIZABLE, NO_VISIBLE);
    }

    /**
     * Same full-screen, hidden placement as newMapWindow, but builds the editing map window.
     */
    public static void newMapEditWindow() {
        GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        art.client.Windows.Map.MapEditWindow mapEditWindow = new art.client.Windows.Map.MapEditWindow(new OSM());
        mapEditWindow.startGUI(0, 0, gd.getDisplayMode().getWidth(), gd.getDisplayMode().getHeight(), RESIZABLE, NO_VISIBLE);
    }

    public static void newMapEditWindow(ParametersWindow pw) {
        MapEditWindow mapWindow = new MapEditWindow(new OSM());
        mapWindow.setConfiguration(pw);
        mapWindow.startGUI(pw.x, pw.y, pw.w, pw.h, RESIZABLE, NO_VISIBLE);
    }

    /**
     * Historical map variant, also sized to the full default screen and started hidden.
     */
    public static void newMapHistoricalWindow() {
        GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        MapHistoricalWindow mapHistoricalWindow = new MapHistoricalWindow(new OSM());
        mapHistoricalWindow.startGUI(0, 0, gd.getDisplayMode().getWidth(), gd.getDisplayMode().getHeight(), RESIZABLE, NO_VISIBLE);
    }

    /**
     * Takes half the screen in each dimension at the top-left corner; a 1920x1080 mode gives a
     * 960x540 window.
     */
    public static void newMonitorWindow(Device device) {
        GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        MonitorWindow monitor = new MonitorWindow(device);
        monitor.startGUI(0, 0, gd.getDisplayMode().getWidth() / 2, gd.getDisplayMode().getHeight() / 2, RESIZABLE, NO_VISIBLE);
    }

    public static void newConfigurationLayerWindow() {
        ConfigurationLayerWindow configurationLayerWindow = new ConfigurationLayerWindow();
        configurationLayerWindow.startGUI(0, 0, 640, 560, RESIZABLE, NO_VISIBLE);
    }

    /**
     * The parameter versions copy the saved identifier onto the window, so a later getWindow call
     * with that identifier can find this window.
     */
    public static void newConfigurationLayerWindow(ParametersWindow pw) {
        ConfigurationLayerWindow configurationLayerWindow = new ConfigurationLayerWindow();
        configurationLayerWindow.identifier = pw.identifier;
        configurationLayerWindow.startGUI(pw.x, pw.y, pw.w, pw.h, RESIZABLE, NO_VISIBLE);
    }

    /**
     * revalidate after startGUI lays out the panels that were added in the constructor against the
     * window's final size.
     */
    public static void newLayersListWindow() {
        LayersListWindow layersListWindow = new LayersListWindow();
        layersListWindow.startGUI(0, 0, 800, 600, RESIZABLE, NO_VISIBLE);
        layersListWindow.revalidate();
    }

    public static void newLayersListWindow(ParametersWindow cw) {
        LayersListWindow layersListWindow = new LayersListWindow();
        layersListWindow.identifier = cw.identifier;
        layersListWindow.startGUI(cw.x, cw.y, cw.w, cw.h, RESIZABLE, NO_VISIBLE);
        layersListWindow.revalidate();
    }

    /**
     * The user and session windows use fixed default sizes of 1024x768 and 900x400, started
     * hidden.
     */
    public static void newUserWindow() {
        UserWindow userWindow = new UserWindow();
        userWindow.startGUI(0, 0, 1024, 768, RESIZABLE, NO_VISIBLE);
    }

    public static void newUserWindow(ParametersWindow cw) {
        UserWindow userWindow = new UserWindow();
        userWindow.identifier = cw.identifier;
        userWindow.startGUI(cw.x, cw.y, cw.w, cw.h, RESIZABLE, NO_VISIBLE);
    }

    public static void newSessionWindow() {
        SessionManagementWindow sessionWindow = new SessionManagementWindow();
        sessionWindow.startGUI(0, 0, 900, 400, RESIZABLE, NO_VISIBLE);
    }

    public static void newSessionWindow(ParametersWindow cw) {
        SessionManagementWindow sessionWindow = new SessionManagementWindow();
        sessionWindow.identifier = cw.identifier;
        sessionWindow.startGUI(cw.x, cw.y, cw.w, cw.h, RESIZABLE, NO_VISIBLE);
    }

    /**
     * The settings, permissions, alarms, device and GIS managers all default to 1280x1024 at the
     * origin, started hidden.
     */
    public static void newSettingsWindow() {
        SettingsWindow settingsWindow = new SettingsWindow();
        settingsWindow.startGUI(0, 0, 1280, 1024, RESIZABLE, NO_VISIBLE);
    }

    public static void newSettingsWindow(ParametersWindow cw) {
        SettingsWindow settingsWindow = new SettingsWindow();
        settingsWindow.identifier = cw.identifier;
        settingsWindow.startGUI(cw.x, cw.y, cw.w, cw.h, RESIZABLE, NO_VISIBLE);
    }

    public static void newPermissionsManagementWindow() {
        PermissionsManagementWindow permissionsManagementWindow = new PermissionsManagementWindow();
        permissionsManagementWindow.startGUI(0, 0, 1280, 1024, RESIZABLE, NO_VISIBLE);
    }

    public static void newPermissionsManagementWindow(ParametersWindow cw) {
        PermissionsManagementWindow permissionsManagementWindow = new PermissionsManagementWindow();
        permissionsManagementWindow.identifier = cw.identifier;
        permissionsManagementWindow.startGUI(cw.x, cw.y, cw.w, cw.h, RESIZABLE, NO_VISIBLE);
    }

    public static void newAlarmsManagementWindow() {
        AlarmsManagementWindow alarmsManagementWindow = new AlarmsManagementWindow();
        alarmsManagementWindow.startGUI(0, 0, 1280, 1024, RESIZABLE, NO_VISIBLE);
    }

    /**
     * Centres the login window using its preferred size, read before pack. On a 1920-wide screen
     * with a 400-wide preferred size, x = (1920 - 400) / 2 = 760. The cast applies to the
     * difference, and the division by 2 is integer division. Platform placement is turned off so
     * that setLocation decides the position. The login window is not added to the registry here.
     */
    public static void newLoginWindow() {
        GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        LoginWindow window = new LoginWindow();
        window.setLocationByPlatform(NO_AUTOMATIC_SYSTEM_LOCATION);
        final int x = (int) (gd.getDisplayMode().getWidth() - window.getPreferredSize().getWidth()) / 2;
        final int y = (int) (gd.getDisplayMode().getHeight() - window.getPreferredSize().getHeight()) / 2;
        window.pack();
        window.setLocation(x, y);
        window.setVisible(VISIBLE);
    }

    /**
     * Unlike the other factories, this one sets the size and visibility directly and registers the
     * window through addWindow itself.
     */
    public static void newWindowsManagerWindow() {
        art.client.GUI.WindowsManagerWindow window = new WindowsManagerWindow();
        window.setSize(575, 350);
        window.setVisible(VISIBLE);
        GuiManager.addWindow(window);
    }

    /**
     * The help window uses the startGUI overload that takes a null parent first and lets the
     * platform choose the location.
     */
    public static void newHelpWindow() {
        HelpWindow window = new HelpWindow();
        window.startGUI(null, 0, 0, 1280, 1024, RESIZABLE, NO_VISIBLE, AUTOMATIC_SYSTEM_LOCATION);
    }

    public static void newDevicesManagerWindow() {
        DeviceManagerWindow deviceManagerWindow = new DeviceManagerWindow();
        deviceManagerWindow.startGUI(0, 0, 1280, 1024, RESIZABLE, NO_VISIBLE);
    }

    public static void newGisManagerWindow() {
        GisManagerWindow gisManagerWindow = new GisManagerWindow();
        gisManagerWindow.startGUI(0, 0, 1280, 1024, RESIZABLE, NO_VISIBLE);
    }

    /**
     * Opens the given window at 1024x768 at the origin, started hidden.
     */
    public static void newWindowDevice(Device device, WindowDevice window) {
        window.startGUI(0, 0, 1024, 768, RESIZABLE, NO_VISIBLE);
    }

    public static enum DeviceAction {
        Vehicle
    }

    /**
     * Chooses the window by the device's simple class name, so a subclass with another name falls
     * through to the default case and is only logged. A null device does nothing. Both
     * "VideoTranscoder" and "Application" open a WindowTranscoder.
     */
    public static void openDeviceWindowProperties(java.awt.Component component, Device device) {
        if (device != null) {
            switch (device.getClass().getSimpleName()) {
                case "Vehicle":
                    setDefaultDeviceWindowProperties(component, new VehicleWindow(device));
                    break;
                case "Camera":
                    setDefaultDeviceWindowProperties(component, new WindowCamera(device));
                    break;
                case "Poi":
                    setDefaultDeviceWindowProperties(component, new PoiWindow(device));
                    break;
                case "VideoTranscoder":
                    setDefaultDeviceWindowProperties(component, new WindowTranscoder(device));
                    break;
                case "Application":
                    setDefaultDeviceWindowProperties(component, new WindowTranscoder(device));
                    break;
                default:
                    Logger.getLogger(GuiManager.class.getName()).log(Level.INFO, "This classname is not in the switch cases", device);
                    break;
            }
        }
    }

    /**
     * Starts the window visible at 1024x768, with the given component passed as its first
     * argument, and keeps it above other windows.
     */
    private static void setDefaultDeviceWindowProperties(java.awt.Component component, WindowDevice window) {
        window.startGUI(component, 0, 0, 1024, 768, RESIZABLE, VISIBLE);
        window.setAlwaysOnTop(true);
    }

}
