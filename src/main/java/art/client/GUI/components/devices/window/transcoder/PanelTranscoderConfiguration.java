/*
 * Shows the settings of the server that a transcoder is reached through, read-only. The
 * constructor builds the table before it calls reload. reload looks the server up in the shared
 * configuration by the device's server address and port, then fills the name, address, port,
 * polling and timeout rows. If the lookup or any field read throws, only the name row is changed,
 * to an unknown-server message.
 */
package art.client.GUI.components.devices.window.transcoder;

import art.client.GUI.components.devices.window.PanelDeviceConfiguration;
import art.client.configuration.ConfigurationServer;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.cctv.transcoding.VideoTranscoder;

import java.awt.BorderLayout;

/**
 * The transcoder has no settings of its own: shows the server it is reached through.
 */
public class PanelTranscoderConfiguration extends PanelDeviceConfiguration {

    private FlatTableInput table = null;

    PanelTranscoderConfiguration(VideoTranscoder transcoder) {
        super(transcoder);
        initialise();
        reload();
    }

    @Override
    public void reload() {
        // table is set only in initialise, so a reload reached before then returns here instead of
        // throwing a NullPointerException.
        if (table == null) {
            return;
        }
        try {
            ConfigurationServer server = Shared.configuration.getServer(getDevice().information.serverAddress, getDevice().information.serverPort);
            table.setValue(Shared.getMessage("Name"), server.name);
            table.setValue(Shared.getMessage("Address"), server.address);
            table.setValue(Shared.getMessage("Port"), server.port);
            table.setValue(Shared.getMessage("Polling"), server.polling);
            table.setValue(Shared.getMessage("Timeout"), server.timeout);
        } catch (Exception e) {
            // The other rows keep whatever they showed before. If getServer returns null, reading
            // server.name throws and control comes here.
            table.setValue(Shared.getMessage("Name"), Shared.getMessage("Unknown server"));
        }
    }

    private void initialise() {
        table = new FlatTableInput(175);
        table.addTitle(Shared.getMessage("Server"), 22);
        table.addTextField(Shared.getMessage("Name"), 22);
        table.addTextField(Shared.getMessage("Address"), 22);
        table.addTextField(Shared.getMessage("Port"), 22);
        table.addTextField(Shared.getMessage("Polling"), 22);
        table.addTextField(Shared.getMessage("Timeout"), 22);
        // Adds a millisecond unit label beside the Polling and Timeout values.
        table.setMeasurementUnits(Shared.getMessage("Polling"), Shared.getMessage("ms"), 75, 0);
        table.setMeasurementUnits(Shared.getMessage("Timeout"), Shared.getMessage("ms"), 75, 0);
        // Nothing in this class turns editing back on, so these rows stay as display only.
        table.setEditable(false);
        setLayout(new BorderLayout());
        add(table.getScrollPane(), BorderLayout.CENTER);
    }
}
