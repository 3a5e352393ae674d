/*
 * Shows each video profile of a CameraConfiguration in its own tab. Each tab is a FlatTableInput
 * with name, RTSP unicast URL and RTSP multicast URL fields set from that profile. reload rebuilds
 * the tabs only when the number of profiles changes; otherwise it reuses the existing tables and
 * passes them the new profile objects. edit toggles every table and stores the state for tables
 * built later.
 */
package art.client.GUI.components.devices.window.camera;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.cctv.camera.CameraConfiguration;
import art.library.model.devices.cctv.camera.configuration.CameraConfigurationProfile;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * One tab per video profile of the camera (name and stream addresses).
 */
public class PanelCameraConfigurationProfiles extends FlatPanel {

    private CameraConfiguration cameraConfiguration = null;
    private FlatTabbedPane flatTabbedPane = null;
    private List<FlatTableInput> ltable = new ArrayList<>();
    /**
     * Stored so that tables created by a later reload start in the current edit state.
     */
    private boolean editable = false;

    public PanelCameraConfigurationProfiles(CameraConfiguration cameraConfiguration) {
        this.cameraConfiguration = cameraConfiguration;
        initialise();
        reload(cameraConfiguration);
    }

    @Override
    public void timer() {
    }

    @Override
    public void edit(boolean value) {
        editable = value;
        for (FlatTableInput table : ltable) {
            table.setEditable(value);
        }
    }

    public void reload(CameraConfiguration cameraConfiguration) {
        this.cameraConfiguration = cameraConfiguration;
        // A null configuration or a null profile list counts as no profiles, so a previously
        // filled panel loses all its tabs.
        List<CameraConfigurationProfile> lprofile = cameraConfiguration == null || cameraConfiguration.lprofile == null ? new ArrayList<>() : cameraConfiguration.lprofile;
        // Tabs are rebuilt only when the counts differ. With equal counts the tab titles stay as
        // they were: if two profiles come back with the first one renamed, only its Name field
        // changes.
        if (lprofile.size() != ltable.size()) {
            flatTabbedPane.removeAll();
            ltable.clear();
            for (CameraConfigurationProfile profile : lprofile) {
                FlatTableInput table = new FlatTableInput(175);
                table.addTitle(Shared.getMessage("Profile"), 22);
                table.addTextField(Shared.getMessage("Name"), 22);
                table.addTextField(Shared.getMessage("RTSP unicast URL"), 22);
                table.addTextField(Shared.getMessage("RTSP multicast URL"), 22);
                table.setEditable(editable);
                ltable.add(table);
                flatTabbedPane.addTab(profile.name, table.getScrollPane());
            }
        }
        for (int i = 0; i < lprofile.size(); i++) {
            FlatTableInput table = ltable.get(i);
            // Runs on every reload, so each table is given the profile object at the same index of
            // the current list.
            table.setField(Shared.getMessage("Name"), lprofile.get(i), "name");
            table.setField(Shared.getMessage("RTSP unicast URL"), lprofile.get(i), "rtspUnicastURL");
            table.setField(Shared.getMessage("RTSP multicast URL"), lprofile.get(i), "rtspMulticastURL");
        }
        repaint();
    }

    private void initialise() {
        flatTabbedPane = new FlatTabbedPane();
        flatTabbedPane.allowTitleChange(false);
        setLayout(new BorderLayout());
        add(flatTabbedPane, BorderLayout.CENTER);
    }
}
