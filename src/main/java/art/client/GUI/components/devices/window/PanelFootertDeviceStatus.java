/*
 * Renders a footer strip for one device: on the left its status and alarm severity, and on the
 * right the server that reports it and how recent its last status update is. The constructor calls
 * initialise to build tinted icons and nested panels, then calls reload to fill the four labels.
 * Each refresh method reads the device and the shared configuration and model, sets a label's icon
 * and text, then resizes that label's panel to the new text width. setDevice repaints everything
 * for another device, while timer redraws only the synchronisation label, because elapsed time is
 * the one thing that changes with no new data.
 */
package art.client.GUI.components.devices.window;

import art.client.configuration.ConfigurationServer;
import art.client.models.Shared;
import art.library.gui.FlatGUI;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceGraphics;
import art.library.utils.common.DateUtils;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class PanelFootertDeviceStatus extends FlatPanel {
	private Device device;
	private FlatPanel panelServerSynchro = null;
	private FlatPanel panelDeviceStatus = null;
	private FlatPanel panelServer = null;
	private FlatPanel panelSynchro = null;
	private FlatPanel panelAlarm = null;
	private FlatPanel panelState = null;
	private FlatLabel labelServer = null;
	private FlatLabel labelSynchro = null;
	private FlatLabel labelState = null;
	private FlatLabel labelAlarm = null;
	private Locale locale = null;
	/**
	 * Indexed directly by a status or severity number, so a value outside the array length throws
	 * in the refresh methods. These arrays are static yet rebuilt by each instance's initialise,
	 * so every panel shares the icons of the most recently built one.
	 */
	private static ImageIcon iconStatus[];
	private static ImageIcon iconAlarm[];
	private static ImageIcon iconStatusServer[];
	/**
	 * Built once at class load: the same round image tinted magenta, green or red for never
	 * synchronised, fresh and stale data.
	 */
	private static ImageIcon SYNCHRO_UNKNOWN = new ImageIcon(FlatGUI.getImage22url(Color.black, Color.magenta, 15,
			Resources.getResourceURL("data/art.client/icons/16x16/round1.png")));
	private static ImageIcon SYNCHRO_ONLINE = new ImageIcon(FlatGUI.getImage22url(Color.black, Color.green.darker(), 15,
			Resources.getResourceURL("data/art.client/icons/16x16/round1.png")));
	private static ImageIcon SYNCHRO_OFFLINE = new ImageIcon(FlatGUI.getImage22url(Color.black, Color.red, 15,
			Resources.getResourceURL("data/art.client/icons/16x16/round1.png")));

	public PanelFootertDeviceStatus(Device device, Locale locale) {
		super();
		this.device = device;
		this.locale = locale;
		initialise();
		reload();
	}

	private void initialise() {
		// Arrays are sized from the colour tables, so adding a colour adds an icon slot for that
		// index.
		iconStatus = new ImageIcon[DeviceGraphics.COLOR_STATUS.length];
		iconAlarm = new ImageIcon[DeviceGraphics.COLOR_ALARM.length];
		iconStatusServer = new ImageIcon[DeviceGraphics.COLOR_STATUS.length];
		for (int i = 0; i < iconStatus.length; i++) {
			iconStatus[i] = new ImageIcon(FlatGUI.getImage22url(Color.black, DeviceGraphics.COLOR_STATUS[i], 15,
					Resources.getResourceURL("data/art.client/icons/16x16/plug36.png")));
			iconStatusServer[i] = new ImageIcon(FlatGUI.getImage22url(Color.black, DeviceGraphics.COLOR_STATUS[i], 15,
					Resources.getResourceURL("data/art.client/icons/16x16/cloud179.png")));
		}
		for (int i = 0; i < iconAlarm.length; i++) {
			iconAlarm[i] = new ImageIcon(FlatGUI.getImage22url(Color.black, DeviceGraphics.COLOR_ALARM[i], 15,
					Resources.getResourceURL("data/art.client/icons/16x16/bell70.png")));
		}
		FlatGUI.setPanelMargins(this, new Insets(3, 3, 3, 3));
		setLayout(new BorderLayout());
		{ // Server et Synchro
			panelServerSynchro = new FlatPanel();
			panelServerSynchro.setLayout(new BorderLayout());
			{ // Server
				labelServer = new FlatLabel();
				labelServer.getLook().horizontalAlignment = SwingConstants.RIGHT;
				labelServer.getLook().horizontalTextPosition = SwingConstants.TRAILING;
				labelServer.revalidate();
				panelServer = new FlatPanel();
				panelServer.setLayout(new BorderLayout());
				// Initial size uses this panel's own preferred height for both sides; each refresh
				// later replaces it with the label's text width by 24.
				panelServer.setPreferredSize(new Dimension(getPreferredSize().height, getPreferredSize().height));
				panelServer.add(labelServer, BorderLayout.CENTER);
				panelServerSynchro.add(panelServer, BorderLayout.WEST);
			}
			{ // Synchro
				labelSynchro = new FlatLabel();
				labelSynchro.getLook().horizontalAlignment = SwingConstants.RIGHT;
				labelSynchro.getLook().horizontalTextPosition = SwingConstants.TRAILING;
				labelSynchro.revalidate();
				panelSynchro = new FlatPanel();
				panelSynchro.setLayout(new BorderLayout());
				panelSynchro.setPreferredSize(new Dimension(getPreferredSize().height, getPreferredSize().height));
				panelSynchro.add(labelSynchro, BorderLayout.CENTER);
				panelServerSynchro.add(panelSynchro, BorderLayout.EAST);
			}
			// Server and synchro sit at the right edge (EAST), while device status and alarm are
			// placed at the left (WEST) below.
			add(panelServerSynchro, BorderLayout.EAST);
		}
		{ // DeviceStatus
			panelDeviceStatus = new FlatPanel();
			panelDeviceStatus.setLayout(new BorderLayout());
			{ // Status
				labelState = new FlatLabel();
				labelState.getLook().horizontalAlignment = SwingConstants.LEFT;
				labelState.getLook().horizontalTextPosition = SwingConstants.TRAILING;
				labelState.revalidate();
				panelState = new FlatPanel();
				panelState.setLayout(new BorderLayout());
				panelState.setPreferredSize(new Dimension(getPreferredSize().height, getPreferredSize().height));
				panelState.add(labelState, BorderLayout.CENTER);
				panelDeviceStatus.add(panelState, BorderLayout.WEST);
			}
			{ // Alarm
				labelAlarm = new FlatLabel();
				labelAlarm.getLook().horizontalAlignment = SwingConstants.RIGHT;
				labelAlarm.getLook().horizontalTextPosition = SwingConstants.TRAILING;
				labelAlarm.revalidate();
				panelAlarm = new FlatPanel();
				panelAlarm.setLayout(new BorderLayout());
				panelAlarm.setPreferredSize(new Dimension(getPreferredSize().height, getPreferredSize().height));
				panelAlarm.add(labelAlarm, BorderLayout.CENTER);
				panelDeviceStatus.add(panelAlarm, BorderLayout.EAST);
			}
			add(panelDeviceStatus, BorderLayout.WEST);
		}
	}

	public void setDevice(Device device) {
		this.device = device;
		reload();
	}

	/**
	 * Server runs before synchro because refreshSynchro sizes the combined right-hand panel from
	 * labelServer's current text width.
	 */
	public void reload() {
		refreshServer();
		refreshSynchro();
		refreshAlarms();
		refreshState();
	}

	private void refreshServer() {
		// Default text kept when the configuration lookup, the server device lookup or the icon
		// index throws. Any icon set on an earlier call then stays as it was.
		String mensaje = Shared.getMessage("Unknown server");
		try {
			ConfigurationServer configurationServer = Shared.configuration.getServer(device.information.serverAddress, device.information.serverPort);
			Device server = Shared.model.modelDevices.getDevice(configurationServer.name);
			labelServer.setIcon(iconStatusServer[server.getStatus()]);
			String computerName = server.getDeviceInformation().name;
			// The name comes from the server device, but the address shown is the one stored on
			// the watched device. Both must be non-empty, or the text stays at the default.
			String computerAddress = device.information.serverAddress;
			if (computerName.length() > 0 && computerAddress.length() > 0) {
				mensaje = Shared.getMessage("Server: ") + computerName + " (" + computerAddress + ")";
			}
		} catch (Exception exception) {
		}
		labelServer.setText(mensaje);
		panelServer.setPreferredSize(new Dimension(labelServer.getStringWidth(), 24));
	}

	private void refreshSynchro() {
		try {
			// A zero timestamp is read as never updated and shows the magenta icon with no date.
			if (device.getLastTimestampStatusUpdate() == 0) {
				labelSynchro.setIcon(SYNCHRO_UNKNOWN);
				labelSynchro.setText(Shared.getMessage("Unsynchronized data"));
			} else {
				// Worked example: with a server polling value of 5000, an update 16000 ms old
				// exceeds 15000 and shows red, while one 12000 ms old shows green.
				long time = System.currentTimeMillis() - device.getLastTimestampStatusUpdate();
				// stale: not updated within three pollings of its server
				if (time > Shared.configuration.getServer(device.information.serverAddress, device.information.serverPort).polling * 3) {
					labelSynchro.setIcon(SYNCHRO_OFFLINE);
				} else {
					labelSynchro.setIcon(SYNCHRO_ONLINE);
				}
				labelSynchro.setText(DateUtils.getddMMyyyHHmmss(device.getLastTimestampStatusUpdate()));
			}
		} catch (Exception exception) {
		}
		// Runs even after an exception; the label then keeps its previous icon and text but is
		// still remeasured.
		panelSynchro.setPreferredSize(new Dimension(labelSynchro.getStringWidth(), 24));
		// The combined width assumes both labels were laid out side by side with no gap.
		panelServerSynchro.setPreferredSize(new Dimension(labelServer.getStringWidth() + labelSynchro.getStringWidth(), 24));
	}

	private void refreshAlarms() {
		try {
			int severityAlarm = device.getServerityAlarm();
			// The severity picks the icon first. A value outside iconAlarm throws and leaves the
			// label unchanged, while an in-range value outside 0 to 5 gets a new icon but keeps
			// its old text.
			labelAlarm.setIcon(iconAlarm[severityAlarm]);
			switch (severityAlarm) {
			case 0:
				labelAlarm.setText(Shared.getMessage("No alarms"));
				break;
			case 1:
				labelAlarm.setText(Shared.getMessage("Alarm Level") + " " + Shared.getMessage("Unknown"));
				break;
			case 2:
				labelAlarm.setText(Shared.getMessage("Alarm Level") + " " + Shared.getMessage("Low"));
				break;
			case 3:
				labelAlarm.setText(Shared.getMessage("Alarm Level") + " " + Shared.getMessage("Middle"));
				break;
			case 4:
				labelAlarm.setText(Shared.getMessage("Alarm Level") + " " + Shared.getMessage("High"));
				break;
			case 5:
				labelAlarm.setText(Shared.getMessage("Alarm Level") + " " + Shared.getMessage("Critical"));
				break;
			}
		} catch (Exception exception) {
		}
		panelAlarm.setPreferredSize(new Dimension(labelAlarm.getStringWidth(), 24));
	}

	private void refreshState() {
		try {
			int status = device.getStatus();
			// Status 0 gets an icon but matches no case, so its previous text remains. A status
			// beyond iconStatus throws and falls to the catch below.
			labelState.setIcon(iconStatus[status]);
			switch (device.getStatus()) {
			case 1:
				labelState.setText(Shared.getMessage("Status") + " " + Shared.getMessage("Online"));
				break;
			case 2:
				labelState.setText(Shared.getMessage("Status") + " " + Shared.getMessage("Alarm"));
				break;
			case 3:
				labelState.setText(Shared.getMessage("Status") + " " + Shared.getMessage("Not valid"));
				break;
			case 4:
				labelState.setText(Shared.getMessage("Status") + " " + Shared.getMessage("Disable"));
				break;
			case 5:
				labelState.setText(Shared.getMessage("Status") + " " + Shared.getMessage("Simulation"));
				break;
			case 6:
				labelState.setText(Shared.getMessage("Status") + " " + Shared.getMessage("Offline"));
				break;
			case 7:
				labelState.setText(Shared.getMessage("Status") + " " + Shared.getMessage("Unknown"));
				break;
			case 8:
				labelState.setText(Shared.getMessage("Status") + " " + Shared.getMessage("Warning"));
				break;
			}
		} catch (Exception exception) {
			// Only this refresh method replaces its text on failure; the other three keep what
			// they showed before.
			labelState.setText(Shared.getMessage("Unknown status"));
		}
		panelState.setPreferredSize(new Dimension(labelState.getStringWidth(), 24));
	}

	public void grants() {
	}

	public void edit(boolean value) {
	}

	/**
	 * Called periodically from outside, so the age of the last update can move from green to red
	 * without the device changing.
	 */
	public void timer() {
		refreshSynchro();
	}
}
