/*
 * Shows a transcoder's general device information in a form table. initialise builds the rows,
 * reload fills them from getDeviceInformation, and edit switches the table's editability along
 * with the superclass's edit state. Six rows are bound through setField to named fields of the
 * DeviceInformation object. The server and creation date rows are set as computed text.
 */
package art.client.GUI.components.devices.window.transcoder;

import art.client.GUI.components.devices.window.PanelDeviceInformation;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.cctv.transcoding.VideoTranscoder;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;

public class PanelTranscoderInformation extends PanelDeviceInformation {

    private FlatTableInput table = null;

    PanelTranscoderInformation(VideoTranscoder transcoder) {
        super(transcoder);
        initialise();
        reload();
    }

    @Override
    public void edit(boolean value) {
        super.edit(value);
        // Keeps the table's editable state in step with the window's edit mode. edit(false)
        // returns it to the read-only state that initialise sets.
        table.setEditable(value);
    }

    @Override
    public void reload() {
        // table is assigned only in initialise, so a reload reached before that returns here and
        // does not dereference null.
        if (table == null) {
            return;
        }
        DeviceInformation information = getDeviceInformation();
        // Each setField names the DeviceInformation field that the row is bound to, so a renamed
        // field must be changed in these strings too.
        table.setField(Shared.getMessage("Identifier"), information, "identifier");
        table.setField(Shared.getMessage("Name"), information, "name");
        table.setField(Shared.getMessage("Group"), information, "group");
        table.setField(Shared.getMessage("Description"), information, "description");
        table.setField(Shared.getMessage("Latitude"), information, "latitude");
        table.setField(Shared.getMessage("Longitude"), information, "longitude");
        // Joins the address and port, so host and 8080 show as host:8080.
        table.setValue(Shared.getMessage("Server"), information.serverAddress + ":" + information.serverPort);
        // A zero creation timestamp is taken as unset and shown blank. Any other value is read as
        // epoch milliseconds and formatted in the default time zone.
        table.setValue(Shared.getMessage("Creation Date"), information.creationTimestamp == 0 ? "" : new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(information.creationTimestamp));
    }

    private void initialise() {
        table = new FlatTableInput(175);
        table.addTitle(Shared.getMessage("Information"), 22);
        table.addTextField(Shared.getMessage("Identifier"), 22);
        table.addTextField(Shared.getMessage("Name"), 22);
        table.addTextField(Shared.getMessage("Group"), 22);
        table.addTextArea(Shared.getMessage("Description"), 66);
        // Latitude input is limited to -90..90 and longitude input to -180..180.
        table.addNumericTextField(Shared.getMessage("Latitude"), -90d, 90d, 22);
        table.addNumericTextField(Shared.getMessage("Longitude"), -180d, 180d, 22);
        table.addTextField(Shared.getMessage("Server"), 22);
        table.addTextField(Shared.getMessage("Creation Date"), 22);
        table.setEditable(false);
        setLayout(new BorderLayout());
        add(table.getScrollPane(), BorderLayout.CENTER);
    }
}
