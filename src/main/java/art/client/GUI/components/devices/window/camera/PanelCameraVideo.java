/*
 * Plays live video from a camera device in a render panel. Two combos above the render panel
 * choose one of the configuration's profiles and unicast or multicast. play uses the two selected
 * indexes to pick that profile's RTSP URL, so the profile combo that reload rebuilds must keep the
 * configuration's profile order. A Live video toggle, put into the parent FlatWindow's button menu
 * on selection and removed on deselection, starts and stops playback. A key dispatcher registered
 * with the keyboard focus manager is added and removed by addNotify and removeNotify.
 */
package art.client.GUI.components.devices.window.camera;

import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.CameraConfiguration;
import art.library.model.devices.cctv.camera.configuration.CameraConfigurationProfile;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

public class PanelCameraVideo extends ArticPanel {

	/**
	 * reload(Device) replaces this field, and play reads the camera and its configuration from it
	 * at each call.
	 */
	private Device device = null;
	/**
	 * This value is only stored and read back; grants passes it to edit, which does nothing here.
	 */
	private boolean editionMode = false;

	private FlatToggleButton buttonLive = null;

	private FlatPanel panelCombos = null;
	private FlatComboBox comboBoxProfile = null;
	private FlatComboBox comboBoxCast = null;
	public PanelCameraVideoRender panelCameraVideoRender = null;

	/**
	 * The field is kept so that addNotify and removeNotify can remove the same instance that
	 * events registered.
	 */
	private KeyEventDispatcher dispatcher = null;

	public PanelCameraVideo(Device device) {
		super();
		this.device = device;
		initialise();
		reload();
		events();
	}

	public Device getDevice() {
		return device;
	}

	public boolean isEditing() {
		return editionMode;
	}

	public void setEditing(boolean value) {
		editionMode = value;
	}

	// grants
	public void grants() {
		edit(editionMode);
	}

	// help
	public void help() {
	}

	// timer
	public void timer() {
	}

	// print
	public void print() {
	}
	
	// edit
	public void edit(boolean value) { }

	@Override
	public void selection() {
		// Removing the button first stops repeated selections from adding it to the menu twice.
		deselection();
		try {
			// If the root is not a FlatWindow, or there is no root yet, the cast fails and the
			// catch leaves the menu unchanged.
			FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
			window.addButtonSeparator();
			window.addButtonMenu(new FlatToggleButton[] { buttonLive });
		} catch (Exception exception) {
		}
	}

	@Override
	public void deselection() {
		try {
			FlatWindow window = (FlatWindow) SwingUtilities.getRoot(this);
			window.removeComponentMenu(new Component[] { buttonLive });
		} catch (Exception exception) {
		}
	}

	public void setVisibleOptionsPanel(boolean value) {
		panelCombos.setVisible(value);
	}

	// reload
	public void reload() {
		// A failure, such as a configuration that is not a CameraConfiguration, leaves the
		// previous combo model in place.
		try {
			// This guards against a call before initialise. The list below keeps profile order, so
			// combo index i is lprofile entry i, which play relies on.
			if (comboBoxProfile != null) {
				CameraConfiguration configuration = (CameraConfiguration) device.getDeviceConfiguration();
				List<String> lProfileName = new ArrayList<>();
				for (CameraConfigurationProfile profile : configuration.lprofile) {
					lProfileName.add(profile.name);
				}
				comboBoxProfile.setModel(new DefaultComboBoxModel<>(lProfileName.toArray()));
			}
		} catch (Exception exception) {
		}
	}
	
	// reload
	public void reload(Device device) {
		this.device = device;
		reload();
	}	

	// initialise
	private void initialise() {

		buttonLive = new FlatToggleButton(Shared.getMessage("&Live video"));
		buttonLive.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/art.png"));
		buttonLive.setPreferredSize(new Dimension(buttonLive.getStringWidth(), 0));
		buttonLive.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				try {
					// isSelected already reflects the click at this point, so a button that was
					// just pressed starts playback.
					if (buttonLive.isSelected()) {
						play();
					} else {
						stop();
					}
				} catch (Exception exception) {
					// A failed play or stop, such as one with no profiles or a device that is not
					// a Camera, resets the button to unpressed, and the message is dropped.
					buttonLive.setSelected(false);
				}
			}
		});

		FlatPanel panel = new FlatPanel();
		panel.setLayout(new BorderLayout());

		panelCombos = new FlatPanel();
		panelCombos.setMatteBorder(0, 0, 1, 0);
		panelCombos.setLayout(new GridLayout(1, 2));

		comboBoxProfile = new FlatComboBox();
		comboBoxProfile.setPreferredSize(new Dimension(300, 28));
		panelCombos.add(comboBoxProfile);

		comboBoxCast = new FlatComboBox();
		comboBoxCast.setPreferredSize(new Dimension(100, 28));
		// Index 0 is Unicast, and play treats any other index as multicast.
		comboBoxCast.setModel(new DefaultComboBoxModel<String>(new String[] { Shared.getMessage("Unicast"), Shared.getMessage("Multicast") }));
		panelCombos.add(comboBoxCast);

		panel.add(panelCombos, BorderLayout.NORTH);

		panelCameraVideoRender = new PanelCameraVideoRender();
		panel.add(panelCameraVideoRender, BorderLayout.CENTER);

		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);

	}

	// play
	public void play() throws Exception {

		Camera camera = (Camera) getDevice();

		// For example, with profiles [A, B], choosing the second profile and Unicast gives indexes
		// 1 and 0, so B's rtspUnicastURL is played.
		int indexProfile = comboBoxProfile.getSelectedIndex();
		int indexCast = comboBoxCast.getSelectedIndex();

		CameraConfiguration configuration = (CameraConfiguration) device.getDeviceConfiguration();

		// An empty list throws with the device identifier; the Live button's listener catches it
		// and unpresses the button.
		if (configuration.lprofile.size() > 0) {

			String profileURL = "";
			if (indexCast == 0) {
				profileURL = configuration.lprofile.get(indexProfile).rtspUnicastURL;
			} else {
				profileURL = configuration.lprofile.get(indexProfile).rtspMulticastURL;
			}
			panelCameraVideoRender.play(camera, profileURL);
		} else {
			throw new Exception(Shared.getMessage("There aren't profiles") + " (" + device.getIdentifier() + ")");
		}

	}

	// stop
	public void stop() throws Exception {
		panelCameraVideoRender.stop();
	}

	// ------------------------------------------------------------------------------------------------------------------------------
	// events
	// ------------------------------------------------------------------------------------------------------------------------------

	// events
	private void events() {
		// The dispatcher belongs to the focus manager rather than to this panel, so it is offered
		// key events from every window of the application.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(dispatcher = new KeyEventDispatcher() {
			int codigoActual = -1;

			public boolean dispatchKeyEvent(KeyEvent e) {
				//
				// No se están recibiendo eventos de teclado.
				//
				if (getWindow(PanelCameraVideo.this).getFocusOwner() == null) {
					return false;
				}
				// paramString is matched as text to tell presses from releases, and each press
				// prints the key code and the device identifier to standard output.
				if (e.paramString().contains("KEY_PRESSED")) {
					System.out.println(e.getKeyCode() + " " + device.getIdentifier());
					// no action yet for these keys: they go on to the control with the focus
					switch (e.getKeyCode()) {
					case KeyEvent.VK_ENTER:
						break;
					case KeyEvent.VK_PAGE_UP:
						break;
					case KeyEvent.VK_PAGE_DOWN:
						break;
					case KeyEvent.VK_LEFT:
						break;
					case KeyEvent.VK_UP:
						break;
					case KeyEvent.VK_RIGHT:
						break;
					case KeyEvent.VK_DOWN:
						break;
					}
				} else if (e.paramString().contains("KEY_RELEASED")) {
				}
				// dispatched here, so the focus manager must not dispatch it again
				KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchKeyEvent(e);
				return true;
			}
		});
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// shown again after removeNotify: the dispatcher comes back, once
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(dispatcher);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(dispatcher);
	}

	@Override
	public void removeNotify() {
		// the window is disposed: its dispatcher no longer holds this panel nor takes keys
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(dispatcher);
		super.removeNotify();
	}

}
