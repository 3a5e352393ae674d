/*
 * Adds nothing to PanelDeviceAlarms, so transcoder alarms use its behaviour unchanged.
 */
package art.client.GUI.components.devices.window.transcoder;

import art.client.GUI.components.devices.window.PanelDeviceAlarms;

public class PanelTranscoderAlarms extends PanelDeviceAlarms {
    
}
