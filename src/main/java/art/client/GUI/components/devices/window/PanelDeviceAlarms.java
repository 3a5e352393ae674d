/*
 * Empty base for the alarms tab of a device window. Every ArticPanel callback (reload, grants,
 * help, timer, print, edit, selection, deselection) does nothing, and the constructor uses the
 * ArticPanel no-argument constructor.
 */
package art.client.GUI.components.devices.window;

import art.client.GUI.components.ArticPanel;

/**
 * Base of the alarms panel of a device window.
 */
public class PanelDeviceAlarms extends ArticPanel {

    public PanelDeviceAlarms() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void grants() {
    }

    @Override
    public void help() {
    }

    @Override
    public void timer() {
    }

    @Override
    public void print() {
    }

    @Override
    public void edit(boolean edit) {
    }

    @Override
    public void selection() {
    }

    @Override
    public void deselection() {
    }
}
