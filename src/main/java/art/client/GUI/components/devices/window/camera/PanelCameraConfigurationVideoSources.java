/*
 * Shows every video source of a camera configuration. It shows nothing when there are none, a
 * single PanelCameraConfigurationVideoSource when there is one, and one tab per source, titled by
 * its token, when there are more. reload stores a new configuration, and refresh chooses the
 * layout from the current source count, rebuilding the tabs only when that count changes.
 */
package art.client.GUI.components.devices.window.camera;

import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.cctv.camera.CameraConfiguration;
import art.library.model.devices.cctv.camera.configuration.CameraConfigurationVideoSource;

import java.awt.BorderLayout;

public class PanelCameraConfigurationVideoSources extends FlatPanel {
    private CameraConfiguration cameraConfiguration = null;
    private FlatTabbedPane flatTabbedPane = null;
    /**
     * Panel for the single-source case; it is created once from the first source and reused by
     * later refreshes.
     */
    private PanelCameraConfigurationVideoSource panelCameraConfigurationVideoSource = null;

    public PanelCameraConfigurationVideoSources(CameraConfiguration cameraConfiguration) {
        this.cameraConfiguration = cameraConfiguration;
        initialise();
        // initialise must run first because the multi-source branch reads the tab count of
        // flatTabbedPane.
        reload(cameraConfiguration);
    }

    public void timer() {
        refresh();
    }

    public void edit(boolean value) {
    }

    public void reload(CameraConfiguration cameraConfiguration) {
        this.cameraConfiguration = cameraConfiguration;

        refresh();
    }

    public void refresh() {
        // The branches depend on the source count; with three sources and two tabs the tabs are
        // rebuilt, and with three sources and three tabs each tab is just refreshed.
        if (cameraConfiguration.lvideoSource.size() == 0) {
            removeAll();
        } else if (cameraConfiguration.lvideoSource.size() == 1) {
            if (panelCameraConfigurationVideoSource == null) {
                panelCameraConfigurationVideoSource = new PanelCameraConfigurationVideoSource(cameraConfiguration.lvideoSource.get(0));
                add(panelCameraConfigurationVideoSource, BorderLayout.CENTER);
            }

            // Refreshes against the source object the panel was built with; the panel is not given
            // the list's current first element.
            panelCameraConfigurationVideoSource.refresh();
        } else {
            if (cameraConfiguration.lvideoSource.size() != flatTabbedPane.getTabCount()) {
                removeAll();
                flatTabbedPane.removeAll();
                // Cleared so that the single-source branch builds a new panel if the count later
                // drops to one.
                panelCameraConfigurationVideoSource = null;

                for (CameraConfigurationVideoSource cameraConfigurationVideoSource : cameraConfiguration.lvideoSource) {
                    PanelCameraConfigurationVideoSource panelCameraConfigurationVideoSource = new PanelCameraConfigurationVideoSource(cameraConfigurationVideoSource);
                    flatTabbedPane.addTab(cameraConfigurationVideoSource.token, panelCameraConfigurationVideoSource);
                }

                add(flatTabbedPane, BorderLayout.CENTER);
            } else {
                // When the count matches, the tabs are kept and each panel refreshes against its
                // own source; the cast holds because only these panels are added as tabs.
                for (int i = 0; i < flatTabbedPane.getTabCount(); i++) {
                    ((PanelCameraConfigurationVideoSource) flatTabbedPane.getComponentAt(i)).refresh();
                }
            }
        }

        repaint();
    }

    private void initialise() {
        flatTabbedPane = new FlatTabbedPane();
        flatTabbedPane.allowTitleChange(false);

        setLayout(new BorderLayout());
    }
}
