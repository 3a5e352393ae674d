/*
 * Shows a camera's configuration as two tabs, one for video sources and one for profiles, both
 * built from the device's CameraConfiguration. Each lifecycle call (timer, edit, selection,
 * deselection, reload) is passed on to both tab panels, after the superclass version where one is
 * called. A tab-change listener separately tells the newly shown tab it is selected and the
 * previously shown one it is deselected. The constructor must build the tabs before reload so that
 * reload has panels to refresh.
 */
package art.client.GUI.components.devices.window.camera;

import art.client.GUI.components.devices.window.PanelDeviceConfiguration;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.CameraConfiguration;

import java.awt.BorderLayout;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelCameraConfiguration extends PanelDeviceConfiguration {

	/**
	 * Both child panels stay null until initialise assigns them, and the null guards in each
	 * forwarding method skip any call that comes before that.
	 */
	private PanelCameraConfigurationVideoSources panelCameraConfigurationVideoSources = null;
	private PanelCameraConfigurationProfiles panelCameraConfigurationProfiles = null;
	private FlatTabbedPane flatTabbedPane = null;
	/**
	 * Tab last marked as selected, kept so the change listener can deselect it before selecting
	 * the new one.
	 */
	private FlatPanel panelSelected = null;

	public PanelCameraConfiguration(Camera camera) {
		super(camera);
		initialise();
		reload();
	}

	@Override
	public void timer() {
		if (panelCameraConfigurationVideoSources != null) {
			panelCameraConfigurationVideoSources.timer();
		}
		if (panelCameraConfigurationProfiles != null) {
			panelCameraConfigurationProfiles.timer();
		}
	}

	@Override
	public void edit(boolean value) {
		super.edit(value);
		if (panelCameraConfigurationVideoSources != null) {
			panelCameraConfigurationVideoSources.edit(value);
		}
		if (panelCameraConfigurationProfiles != null) {
			panelCameraConfigurationProfiles.edit(value);
		}
	}

	@Override
	public void selection() {
		super.selection();
		if (panelCameraConfigurationVideoSources != null) {
			panelCameraConfigurationVideoSources.selection();
		}
		if (panelCameraConfigurationProfiles != null) {
			panelCameraConfigurationProfiles.selection();
		}
	}

	@Override
	public void deselection() {
		super.deselection();
		if (panelCameraConfigurationVideoSources != null) {
			panelCameraConfigurationVideoSources.deselection();
		}
		if (panelCameraConfigurationProfiles != null) {
			panelCameraConfigurationProfiles.deselection();
		}
	}

	@Override
	public void reload() {
		// Read again on each reload rather than kept in a field, so both tabs refresh from the
		// configuration the superclass holds at that moment.
		CameraConfiguration cameraConfiguration = (CameraConfiguration) getDeviceConfiguration();
		if (panelCameraConfigurationVideoSources != null) {
			panelCameraConfigurationVideoSources.reload(cameraConfiguration);
		}
		if (panelCameraConfigurationProfiles != null) {
			panelCameraConfigurationProfiles.reload(cameraConfiguration);
		}
	}

	private void initialise() {
		flatTabbedPane = new FlatTabbedPane();
		flatTabbedPane.allowTitleChange(false);
		flatTabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (panelSelected != null) {
					panelSelected.deselection();
				}
				// The cast relies on every tab being a FlatPanel, which holds for the two tabs
				// added below.
				panelSelected = (FlatPanel) flatTabbedPane.getSelectedComponent();
				if (panelSelected != null) {
					panelSelected.selection();
				}
			}
		});
		CameraConfiguration cameraConfiguration = (CameraConfiguration) getDeviceConfiguration();
		panelCameraConfigurationVideoSources = new PanelCameraConfigurationVideoSources(cameraConfiguration);
		panelCameraConfigurationProfiles = new PanelCameraConfigurationProfiles(cameraConfiguration);
		flatTabbedPane.addTab(Shared.getMessage("Video sources"), panelCameraConfigurationVideoSources);
		flatTabbedPane.addTab(Shared.getMessage("Profiles"), panelCameraConfigurationProfiles);
		setLayout(new BorderLayout());
		add(flatTabbedPane, BorderLayout.CENTER);
		// Records the tab shown at start so that the first tab change deselects it.
		panelSelected = (FlatPanel) flatTabbedPane.getSelectedComponent();
	}
}
