/*
 * Builds a Swing panel that lists the shared alarm model in a read-only table with one row per
 * alarm. Each alarm is wrapped in an AlarmBean together with the device found by its identifier,
 * and each column reads a member of that bean through its field path. Five custom renderers draw
 * the status columns by fetching the bean for the rendered row from the table data. reload and
 * timer both rebuild the rows from Shared.model.modelAlarms, and a double-click passes the row's
 * device to the listener given through setListener. The constructor's order matters: initialise
 * creates panelTableAlarm before initialisePanelTablAlarms fills it, and the final reload needs
 * tableAlarms to exist.
 */
package art.client.GUI.components.alarms;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.listeners.FlatTreeListener;
import art.library.gui.flat.table.FlatCellRender;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.Device;
import art.library.model.transactions.alarms.Alarm;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.text.MaskFormatter;

public class PanelTableAlarms extends ArticPanel {

	/**
	 * Static icons are loaded once per class and shared by every renderer instance; gray and red
	 * mark a flag that is off or on in the status columns.
	 */
	protected static final ImageIcon	iconGray						= Resources.getResourceIcon("data/art.client/icons/8x8/square-gray.png");
	protected static final ImageIcon	iconRed							= Resources.getResourceIcon("data/art.client/icons/8x8/square-red.png");
	protected static final ImageIcon	iconGreen						= Resources.getResourceIcon("data/art.client/icons/8x8/square-green.png");
	protected static final ImageIcon	iconSpeakerRed					= Resources.getResourceIcon("data/art.client/icons/16x16/volume-down-indicator.png");
	protected static final ImageIcon	iconNotificationRed				= Resources.getResourceIcon("data/art.client/icons/24x24/notification.png");
	protected static final ImageIcon	iconDisableRed					= Resources.getResourceIcon("data/art.client/icons/16x16/turn-notifications-off-button.png");

	/**
	 * Receives the device of a double-clicked row; while it is null, which it is until setListener
	 * is called, double-clicks are ignored.
	 */
	private FlatTreeListener			mapListener;

	// Buttons
	private FlatButton					buttonDisconnect				= null;

	// Panels
	private FlatPanel					panelTableAlarm					= null;

	// Tables
	public FlatTableVerticalFilter		tableAlarms						= null;

	// Rows Tables
	private List<AlarmBean>				records							= new ArrayList<>();

	// Edit
	private boolean						editable;

	/**
	 * The three steps must stay in this order, because the table setup adds to panelTableAlarm and
	 * ends with reload, which writes into tableAlarms.
	 */
	public PanelTableAlarms(ArticWindow articWindowsParent) {
		super(articWindowsParent);

		// Initialise panel
		this.initialise();

		// Initialise panel Buttons
		this.initialiseButtons();

		// Initialise panel Table Alarm
		this.initialisePanelTablAlarms();
	}

	/** Initialise panel
	 */
	private void initialise() {
		// Created here rather than in the table setup so that it is already placed in the CENTER
		// of this panel before its own content is built.
		panelTableAlarm = new FlatPanel();

		this.setLayout(new BorderLayout());
		this.add(panelTableAlarm, BorderLayout.CENTER);

	}

	/** Initialise panel Buttons
	 */
	private void initialiseButtons() {
	}

	/**
	 * Initialise Panel Table Alarm
	 */
	private void initialisePanelTablAlarms() {
		// The panel gets a header strip on top and the table below it.
		panelTableAlarm.setLayout(new BorderLayout());

		FlatLabel header = new FlatLabel(Shared.getMessage("Alarms"));
		header.getLook().horizontalAlignment = SwingConstants.CENTER;
		header.revalidate();

		FlatPanel panelHeader = new FlatPanel();
		panelHeader.setLayout(new java.awt.BorderLayout());
		// The 28-pixel preferred height fixes the header strip, and the one-pixel bottom matte
		// border separates it from the table.
		panelHeader.setPreferredSize(new java.awt.Dimension(28, 28));
		panelHeader.setMatteBorder(0, 0, 1, 0);
		panelHeader.add(header, java.awt.BorderLayout.CENTER);

		panelTableAlarm.add(panelHeader, java.awt.BorderLayout.NORTH);

		this.tableAlarms = new FlatTableVerticalFilter("table.alarm");

		// Every column follows the same recipe: not editable, no practical width limits, a
		// relative width, render and editor types, and a field that names the bean member or path
		// to read. Validation and confirmation point at bean fields, but their cells are drawn by
		// custom renderers that read the alarm's user configuration instead.
		TableDataColumn columnValidation = new TableDataColumn();
		columnValidation.editable = false;
		columnValidation.maxWidth = 9999;
		columnValidation.minWidth = 0;
		columnValidation.name = Shared.getMessage("Validation");
		columnValidation.tooltip = Shared.getMessage("Validation");
		columnValidation.visibility = true;
		// Widths are relative; the status columns use 0.08, the text columns 0.20 and the two
		// timestamps 0.16.
		columnValidation.widht = 0.08f;
		columnValidation.renderType = 2;
		columnValidation.editorType = 0;
		columnValidation.field = "timestampValidation";
		columnValidation.horizontalAlingment = SwingConstants.CENTER;
		this.tableAlarms.tableData.addTableColumn(columnValidation);

		TableDataColumn columnConfirmation = new TableDataColumn();
		columnConfirmation.editable = false;
		columnConfirmation.maxWidth = 9999;
		columnConfirmation.minWidth = 0;
		columnConfirmation.name = Shared.getMessage("Confirmation");
		columnConfirmation.tooltip = Shared.getMessage("Confirmation");
		columnConfirmation.visibility = true;
		columnConfirmation.widht = 0.08f;
		columnConfirmation.renderType = 2;
		columnConfirmation.editorType = 0;
		columnConfirmation.field = "timestampConfirmation";
		columnConfirmation.horizontalAlingment = SwingConstants.CENTER;
		this.tableAlarms.tableData.addTableColumn(columnConfirmation);

		TableDataColumn columnSound = new TableDataColumn();
		columnSound.editable = false;
		columnSound.maxWidth = 9999;
		columnSound.minWidth = 0;
		columnSound.name = Shared.getMessage("Sound");
		columnSound.tooltip = Shared.getMessage("This says if the alarm has sound or not");
		columnSound.visibility = true;
		columnSound.widht = 0.08f;
		// The value read through this path is replaced by MyTableCellRenderSound, which shows a
		// countdown or an icon rather than the raw value.
		columnSound.renderType = 0;
		columnSound.editorType = 1;
		columnSound.field = "alarm.alarminformation.sound";
		columnSound.horizontalAlingment = SwingConstants.CENTER;
		this.tableAlarms.tableData.addTableColumn(columnSound);

		TableDataColumn columnNotification = new TableDataColumn();
		columnNotification.editable = false;
		columnNotification.maxWidth = 9999;
		columnNotification.minWidth = 0;
		columnNotification.name = Shared.getMessage("Notification");
		columnNotification.tooltip = Shared.getMessage("Notification");
		columnNotification.visibility = true;
		columnNotification.widht = 0.08f;
		columnNotification.renderType = 0;
		columnNotification.editorType = 1;
		columnNotification.field = "alarm.alarminformation.notification";
		columnNotification.horizontalAlingment = SwingConstants.CENTER;
		this.tableAlarms.tableData.addTableColumn(columnNotification);

		TableDataColumn columnType = new TableDataColumn();
		columnType.editable = false;
		columnType.maxWidth = 9999;
		columnType.minWidth = 0;
		columnType.name = Shared.getMessage("Type");
		columnType.tooltip = Shared.getMessage("Type");
		columnType.visibility = true;
		columnType.widht = 0.20f;
		columnType.renderType = 0;
		columnType.editorType = 1;
		// Points at AlarmBean.getDeviceType, so the cell shows an empty string when the alarm's
		// device could not be found.
		columnType.field = "getDeviceType";
		columnType.horizontalAlingment = SwingConstants.LEFT;
		this.tableAlarms.tableData.addTableColumn(columnType);

		TableDataColumn columnGroup = new TableDataColumn();
		columnGroup.editable = false;
		columnGroup.maxWidth = 9999;
		columnGroup.minWidth = 0;
		columnGroup.name = Shared.getMessage("Group");
		columnGroup.tooltip = Shared.getMessage("Group");
		columnGroup.visibility = true;
		columnGroup.widht = 0.20f;
		columnGroup.renderType = 0;
		columnGroup.editorType = 1;
		columnGroup.field = "getDeviceGroup";
		columnGroup.horizontalAlingment = SwingConstants.LEFT;
		this.tableAlarms.tableData.addTableColumn(columnGroup);

		TableDataColumn columnDevice = new TableDataColumn();
		columnDevice.editable = false;
		columnDevice.maxWidth = 9999;
		columnDevice.minWidth = 0;
		columnDevice.name = Shared.getMessage("Device");
		columnDevice.tooltip = Shared.getMessage("Device");
		columnDevice.visibility = true;
		columnDevice.widht = 0.20f;
		columnDevice.renderType = 0;
		columnDevice.editorType = 1;
		columnDevice.field = "getDeviceName";
		columnDevice.horizontalAlingment = SwingConstants.LEFT;
		this.tableAlarms.tableData.addTableColumn(columnDevice);

		TableDataColumn columnAlarm = new TableDataColumn();
		columnAlarm.editable = false;
		columnAlarm.maxWidth = 9999;
		columnAlarm.minWidth = 0;
		columnAlarm.name = Shared.getMessage("Alarm");
		columnAlarm.tooltip = Shared.getMessage("Alarm");
		columnAlarm.visibility = true;
		columnAlarm.widht = 0.20f;
		columnAlarm.renderType = 0;
		columnAlarm.editorType = 1;
		columnAlarm.field = "alarm.alarmInformation.description";
		columnAlarm.horizontalAlingment = SwingConstants.LEFT;
		this.tableAlarms.tableData.addTableColumn(columnAlarm);

		TableDataColumn columnActivation = new TableDataColumn();
		columnActivation.editable = false;
		columnActivation.maxWidth = 9999;
		columnActivation.minWidth = 0;
		columnActivation.name = Shared.getMessage("Activation");
		columnActivation.tooltip = "";
		columnActivation.visibility = true;
		columnActivation.widht = 0.16f;
		columnActivation.renderType = 5;
		columnActivation.editorType = 2;
		// The date pattern is built with the configured locale, and it lines up digit for digit
		// with the mask below: two-digit day and month, four-digit year, then two-digit hour,
		// minute and second, 19 characters in all.
		columnActivation.formatDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Shared.configuration.getLocale());
		try {
			// MaskFormatter throws ParseException on a malformed mask; it is swallowed, so a bad
			// mask would only leave formatMask unset instead of stopping the panel from opening.
			columnActivation.formatMask = new MaskFormatter("##/##/#### ##:##:##");
		} catch (Exception exception) { }
		columnActivation.field = "alarm.timestampActivation";
		columnActivation.horizontalAlingment = SwingConstants.LEFT;
		this.tableAlarms.tableData.addTableColumn(columnActivation);

		TableDataColumn columnDeactivation = new TableDataColumn();
		columnDeactivation.editable = false;
		columnDeactivation.maxWidth = 9999;
		columnDeactivation.minWidth = 0;
		columnDeactivation.name = Shared.getMessage("Deactivation");
		columnDeactivation.tooltip = "";
		columnDeactivation.visibility = true;
		columnDeactivation.widht = 0.16f;
		columnDeactivation.renderType = 5;
		columnDeactivation.editorType = 2;
		columnDeactivation.formatDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Shared.configuration.getLocale());
		try {
			columnDeactivation.formatMask = new MaskFormatter("##/##/#### ##:##:##");
		} catch (Exception exception) { }
		columnDeactivation.field = "alarm.timestampDeactivation";
		columnDeactivation.horizontalAlingment = SwingConstants.LEFT;
		this.tableAlarms.tableData.addTableColumn(columnDeactivation);

		TableDataColumn columnDuration = new TableDataColumn();
		columnDuration.editable = false;
		columnDuration.maxWidth = 9999;
		columnDuration.minWidth = 0;
		columnDuration.name = Shared.getMessage("Duration");
		columnDuration.tooltip = "";
		columnDuration.visibility = true;
		columnDuration.widht = 0.08f;
		columnDuration.renderType = 8;
		columnDuration.editorType = 1;
		// Reads the alarm's own getDuration method through the bean's alarm field.
		columnDuration.field = "alarm.getDuration";
		columnDuration.horizontalAlingment = SwingConstants.CENTER;
		this.tableAlarms.tableData.addTableColumn(columnDuration);

		TableDataColumn columnDisable = new TableDataColumn();
		columnDisable.editable = false;
		columnDisable.maxWidth = 9999;
		columnDisable.minWidth = 0;
		columnDisable.name = Shared.getMessage("Disable");
		columnDisable.tooltip = "";
		columnDisable.visibility = true;
		columnDisable.widht = 0.08f;
		columnDisable.renderType = 8;
		columnDisable.editorType = 1;
		// The cells of this column are drawn by MyTableCellRenderDisable from the disable
		// countdown, not from the value named here.
		columnDisable.field = "timestampDisable";
		columnDisable.horizontalAlingment = SwingConstants.CENTER;
		this.tableAlarms.tableData.addTableColumn(columnDisable);

		// All columns are registered before this call, and the custom renderers are attached only
		// after it.
		this.tableAlarms.initialise();

		MyTableCellRenderValidation myTableCellRenderValidation = new MyTableCellRenderValidation(tableAlarms);
		MyTableCellRenderConfirmation myTableCellRenderConfirmation = new MyTableCellRenderConfirmation(tableAlarms);
		MyTableCellRenderSound myTableCellRenderSound = new MyTableCellRenderSound(tableAlarms);
		MyTableCellRenderNotification myTableCellRenderNotification = new MyTableCellRenderNotification(tableAlarms);
		MyTableCellRenderDisable myTableCellRenderDisable = new MyTableCellRenderDisable(tableAlarms);

		// Renderers are keyed by the same translated text given to each column's name, so renaming
		// a column's message here or above alone would leave that column with its default
		// rendering.
		tableAlarms.setFlatCellRender(Shared.getMessage("Validation"), myTableCellRenderValidation);
		tableAlarms.setFlatCellRender(Shared.getMessage("Confirmation"), myTableCellRenderConfirmation);
		tableAlarms.setFlatCellRender(Shared.getMessage("Sound"), myTableCellRenderSound);
		tableAlarms.setFlatCellRender(Shared.getMessage("Notification"), myTableCellRenderNotification);
		tableAlarms.setFlatCellRender(Shared.getMessage("Disable"), myTableCellRenderDisable);

		tableAlarms.setMinimumSize(new Dimension(0, 0));
		tableAlarms.setEditable(false);
		tableAlarms.allowEditing(false);
		tableAlarms.setNewable(false);
		// Several rows can be selected at once, but the listener only acts on the first selected
		// bean.
		tableAlarms.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tableAlarms.addFlatTableListener(new MyFlatTableAlarmsListener());

		this.tableAlarms.revalidate();
		this.tableAlarms.repaint();

		tableAlarms.setEditable(false);
		panelTableAlarm.add(tableAlarms, BorderLayout.CENTER);

		// Fills the table with the current alarms as soon as it is built, so the panel is not
		// empty until the first timer tick.
		this.reload();

	}

	public void seleccion() {
	}

	public void deseleccion() {
		// Any exception while removing the button from the window menu is ignored, so deselection
		// always returns normally.
		try {
			window.removeComponentMenu(buttonDisconnect);
		} catch (Exception exception) { }
	}

	@Override
	public void reload() {
		// The same list instance is cleared and refilled rather than replaced, so the records
		// field keeps one list for the panel's whole life.
		records.clear();
		// A new bean, and with it a fresh device lookup, is made for every alarm on each reload,
		// so device changes show up on the next refresh.
		records.addAll(getAlarmBean(Shared.model.modelAlarms.getAlarmsList()));
		// Here the table receives an array copy of the records, whereas timer passes the list
		// itself.
		tableAlarms.tableData.setData(records.toArray());
		tableAlarms.repaint();
	}

	@Override
	public void grants() {

	}

	@Override
	public void help() {

	}

	@Override
	public void timer() {
		// Runs the same rebuild as reload on each timer tick, then scrolls so that the selected
		// row stays in view.
		records.clear();
		records.addAll(getAlarmBean(Shared.model.modelAlarms.getAlarmsList()));
		tableAlarms.tableData.setData(records);
		// getCellRect of the selected row in column 0 gives the area to scroll to, which keeps the
		// user's selection visible after the data is replaced.
		tableAlarms.table.scrollRectToVisible(new Rectangle(tableAlarms.table.getCellRect(tableAlarms.table.getSelectedRow(), 0, false)));
		tableAlarms.repaint();
	}

	@Override
	public void print() {

	}

	@Override
	public void edit(boolean edit) {

	}

	/**
	 * Only stores the flag; the table itself was made read-only in the setup.
	 */
	public void setEditable(boolean Editado) {
		this.editable = Editado;
	}

	@Override
	public void selection() {
		// Both English entry points delegate to the older methods, so the behaviour lives in
		// seleccion and deseleccion.
		seleccion();
	}

	@Override
	public void deselection() {
		deseleccion();
	}

	public void setListener(FlatTreeListener mapListener) {
		this.mapListener = mapListener;
	}

	/** Alarm + Device
	 */
	private class AlarmBean {
		public Alarm	alarm	= null;
		public Device	device	= null;

		/**
		 * A failed device lookup for the alarm's deviceIdentifier is swallowed and leaves device
		 * null, which the getters below and the double-click handler treat as "no device".
		 */
		public AlarmBean(Alarm alarm) {
			this.alarm = alarm;
			try {
				device = Shared.model.modelDevices.getDevice(alarm.alarmInformation.deviceIdentifier);
			} catch (Exception exception) {
			}
		}

		public String getDeviceType() {
			if (device != null) {
				// The translated message is keyed by the device's full runtime class name, so each
				// device subclass needs its own message entry to show a readable type.
				return Shared.getMessage(device.getClass().getName());
			} else {
				return "";
			}
		}

		public String getDeviceGroup() {
			if (device != null) {
				// The device's group text is passed through the message table as well, so groups
				// with a message entry appear translated.
				return Shared.getMessage(device.getDeviceInformation().group);
			} else {
				return "";
			}
		}

		public String getDeviceName() {
			if (device != null) {
				return device.toString();
			} else {
				return "";
			}
		}
	}

	/** Fill array of objects beans
	 * @param lalarm alarms
	 * @return list Beans
	 */
	public List<AlarmBean> getAlarmBean(List<Alarm> lalarm) {
		// Makes one bean per alarm in list order; an empty alarm list gives an empty result, and a
		// null list fails at the loop.
		List<AlarmBean> result = new ArrayList<>();
		for (Alarm alarm : lalarm) {
			result.add(new AlarmBean(alarm));
		}
		return result;
	}

	/* ====================================================================================================================================== */
	/* Listener */
	/* ====================================================================================================================================== */

	private class MyFlatTableAlarmsListener extends FlatTableListener {

		@Override
		public void doubleClick(Object[] object) {
			// The table passes the selected row objects; only the first one is used, so with
			// several rows selected the double-click acts on the topmost selection it reports.
			if ((object != null) && (object.length > 0)) {
				AlarmBean alarm = (AlarmBean) object[0];
				// Nothing happens when no listener is set or the alarm's device was not found when
				// the bean was built.
				if ((mapListener != null) && (alarm.device != null)) {
					mapListener.doubleClick(alarm.device);
				}
			}
		}

		@Override
		public void selection(Object[] object) {
			if ((object != null) && (object.length > 0)) {
				AlarmBean alarm = (AlarmBean) object[0];
			}
		}

		@Override
		public void modified(Object object) {

		}

		@Override
		public void add(int column) {

		}

		@Override
		public void delete(Object[] object, KeyEvent keyEvent) {

		}

		@Override
		public void button(Object sourceButton, Object[] object) {

		}

	}

	/* ====================================================================================================================================== */
	/* Render Table */
	/* ====================================================================================================================================== */

	private class MyTableCellRenderValidation extends FlatCellRender {
		/**
		 * Two labels are reused for every cell this renderer draws: one styled like normal table
		 * cells and one styled like selected cells, both copied from the table's look in the
		 * constructor.
		 */
		private FlatLabel flatLabel = new FlatLabel();
		private FlatLabel flatLabelSelected = new FlatLabel();

		public MyTableCellRenderValidation(FlatTable flatTable) {
			super(flatTable);

			flatLabel.getLook().font = flatTable.getLook().cellFont;
			flatLabel.getLook().opaque = flatTable.getLook().cellOpaque;
			flatLabel.getLook().colorBackground = flatTable.getLook().cellColorBackground;
			flatLabel.getLook().colorForeground = flatTable.getLook().cellColorForeground;
			flatLabel.getLook().horizontalAlignment = SwingConstants.CENTER;

			flatLabelSelected.getLook().font = flatTable.getLook().cellFontSelected;
			flatLabelSelected.getLook().opaque = flatTable.getLook().cellOpaqueSelected;
			flatLabelSelected.getLook().colorBackground = flatTable.getLook().cellColorBackgroundSelected;
			flatLabelSelected.getLook().colorForeground = flatTable.getLook().cellColorForegroundSelected;
			flatLabelSelected.getLook().horizontalAlignment = SwingConstants.CENTER;
		}

		@Override
		public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			ImageIcon image = null;
			// The text starts as "?" and stays that way, with no icon, if reading the bean or its
			// configuration throws, for example when the row holds no AlarmBean or the user
			// configuration is null.
			String text = "?";
			try {
				// The row index is used to fetch the bean from the table data directly; the value
				// argument passed by Swing is ignored.
				AlarmBean alarmBean = (AlarmBean) tableAlarms.tableData.getData(row);
				// Red means the alarm's user configuration asks for validation, and gray means it
				// does not.
				if (alarmBean.alarm.alarmUserConfiguration.validation) {
					text = "";
					image = iconRed;
				} else {
					text = "";
					image = iconGray;
				}
			} catch (Exception exception) {
			}
			// Selected rows get the selected label so that the table's selection colours stay in
			// place; only text and icon change per cell.
			if (isSelected) {
				flatLabelSelected.setText(text);
				flatLabelSelected.setIcon(image);
				return flatLabelSelected;
			} else {
				flatLabel.setText(text);
				flatLabel.setIcon(image);
				return flatLabel;
			}
		}
	}

	private class MyTableCellRenderConfirmation extends FlatCellRender {
		private FlatLabel flatLabel = new FlatLabel();
		private FlatLabel flatLabelSelected = new FlatLabel();

		public MyTableCellRenderConfirmation(FlatTable flatTable) {
			super(flatTable);

			flatLabel.getLook().font = flatTable.getLook().cellFont;
			flatLabel.getLook().opaque = flatTable.getLook().cellOpaque;
			flatLabel.getLook().colorBackground = flatTable.getLook().cellColorBackground;
			flatLabel.getLook().colorForeground = flatTable.getLook().cellColorForeground;
			flatLabel.getLook().horizontalAlignment = SwingConstants.CENTER;

			flatLabelSelected.getLook().font = flatTable.getLook().cellFontSelected;
			flatLabelSelected.getLook().opaque = flatTable.getLook().cellOpaqueSelected;
			flatLabelSelected.getLook().colorBackground = flatTable.getLook().cellColorBackgroundSelected;
			flatLabelSelected.getLook().colorForeground = flatTable.getLook().cellColorForegroundSelected;
			flatLabelSelected.getLook().horizontalAlignment = SwingConstants.CENTER;
		}

		@Override
		public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			ImageIcon image = null;
			String text = "?";
			try {
				AlarmBean alarmBean = (AlarmBean) tableAlarms.tableData.getData(row);
				// The same scheme as the validation renderer, driven by the confirmation flag
				// instead.
				if (alarmBean.alarm.alarmUserConfiguration.confirmation) {
					text = "";
					image = iconRed;
				} else {
					text = "";
					image = iconGray;
				}
			} catch (Exception exception) {
			}
			if (isSelected) {
				flatLabelSelected.setText(text);
				flatLabelSelected.setIcon(image);
				return flatLabelSelected;
			} else {
				flatLabel.setText(text);
				flatLabel.setIcon(image);
				return flatLabel;
			}
		}
	}

	private class MyTableCellRenderSound extends FlatCellRender {
		private FlatLabel flatLabel = new FlatLabel();
		private FlatLabel flatLabelSelected = new FlatLabel();

		public MyTableCellRenderSound(FlatTable flatTable) {
			super(flatTable);

			flatLabel.getLook().font = flatTable.getLook().cellFont;
			flatLabel.getLook().opaque = flatTable.getLook().cellOpaque;
			flatLabel.getLook().colorBackground = flatTable.getLook().cellColorBackground;
			flatLabel.getLook().colorForeground = flatTable.getLook().cellColorForeground;
			flatLabel.getLook().horizontalAlignment = SwingConstants.CENTER;

			flatLabelSelected.getLook().font = flatTable.getLook().cellFontSelected;
			flatLabelSelected.getLook().opaque = flatTable.getLook().cellOpaqueSelected;
			flatLabelSelected.getLook().colorBackground = flatTable.getLook().cellColorBackgroundSelected;
			flatLabelSelected.getLook().colorForeground = flatTable.getLook().cellColorForegroundSelected;
			flatLabelSelected.getLook().horizontalAlignment = SwingConstants.CENTER;
		}

		@Override
		public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			ImageIcon image = null;
			String text = "?";
			// Defaults to the table's cell colours; they are replaced only for active alarms
			// below.
			Color background = flatTable.getLook().cellColorBackground;
			Color foreground = flatTable.getLook().cellColorForeground;
			try {
				AlarmBean alarmBean = (AlarmBean) tableAlarms.tableData.getData(row);
				// The countdown is read before the sound flag is checked, so if this call throws,
				// the cell shows "?" even for alarms without sound.
				int countDown = alarmBean.alarm.getCountDownSonority();
				if (alarmBean.alarm.alarmUserConfiguration.sound) {
					// With sound on, a positive countdown is shown as a number with no icon, for
					// example 5 gives "5". A countdown of 0 or less shows the red speaker icon
					// instead.
					if (countDown > 0) {
						text = "" + countDown;
					} else {
						text = "";
						image = iconSpeakerRed;
					}
				} else {
					text = "";
					image = iconGray;
				}
				if (alarmBean.alarm.isActive()) {
					// The configured background and foreground are int RGB values turned into
					// opaque colours, so 0xFF0000 gives red; this colouring applies only while the
					// alarm is active.
					background = new Color(alarmBean.alarm.alarmUserConfiguration.background);
					foreground = new Color(alarmBean.alarm.alarmUserConfiguration.foreground);
				}
			} catch (Exception exception) {
			}
			if (isSelected) {
				flatLabelSelected.setText(text);
				flatLabelSelected.setIcon(image);
				return flatLabelSelected;
			} else {
				// The shared unselected label has its colours rewritten on every call, so an
				// inactive row falls back to the table defaults instead of keeping the colours of
				// the last active row drawn.
				flatLabel.getLook().colorBackground = background;
				flatLabel.getLook().colorForeground = foreground;
				flatLabel.setText(text);
				flatLabel.setIcon(image);
				return flatLabel;
			}
		}
	}

	private class MyTableCellRenderNotification extends FlatCellRender {
		private FlatLabel flatLabel = new FlatLabel();
		private FlatLabel flatLabelSelected = new FlatLabel();

		public MyTableCellRenderNotification(FlatTable flatTable) {
			super(flatTable);

			flatLabel.getLook().font = flatTable.getLook().cellFont;
			flatLabel.getLook().opaque = flatTable.getLook().cellOpaque;
			flatLabel.getLook().colorBackground = flatTable.getLook().cellColorBackground;
			flatLabel.getLook().colorForeground = flatTable.getLook().cellColorForeground;
			flatLabel.getLook().horizontalAlignment = SwingConstants.CENTER;

			flatLabelSelected.getLook().font = flatTable.getLook().cellFontSelected;
			flatLabelSelected.getLook().opaque = flatTable.getLook().cellOpaqueSelected;
			flatLabelSelected.getLook().colorBackground = flatTable.getLook().cellColorBackgroundSelected;
			flatLabelSelected.getLook().colorForeground = flatTable.getLook().cellColorForegroundSelected;
			flatLabelSelected.getLook().horizontalAlignment = SwingConstants.CENTER;
		}

		@Override
		public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			ImageIcon image = null;
			String text = "?";
			Color background = flatTable.getLook().cellColorBackground;
			Color foreground = flatTable.getLook().cellColorForeground;
			try {
				AlarmBean alarmBean = (AlarmBean) tableAlarms.tableData.getData(row);
				// The notification countdown is a long, unlike the int countdowns of the sound and
				// disable columns, but it is shown the same way.
				long countDown = alarmBean.alarm.getCountDownNotification();
				if (alarmBean.alarm.alarmUserConfiguration.notification) {
					// With notification on, a positive countdown is shown as a number, and
					// otherwise the notification icon appears; with notification off the cell
					// shows the gray icon.
					if (countDown > 0) {
						text = "" + countDown;
					} else {
						text = "";
						image = iconNotificationRed;
					}
				} else {
					text = "";
					image = iconGray;
				}
				if (alarmBean.alarm.isActive()) {
					background = new Color(alarmBean.alarm.alarmUserConfiguration.background);
					foreground = new Color(alarmBean.alarm.alarmUserConfiguration.foreground);
				}
			} catch (Exception exception) {
			}
			if (isSelected) {
				flatLabelSelected.setText(text);
				flatLabelSelected.setIcon(image);
				return flatLabelSelected;
			} else {
				flatLabel.getLook().colorBackground = background;
				flatLabel.getLook().colorForeground = foreground;
				flatLabel.setText(text);
				flatLabel.setIcon(image);
				return flatLabel;
			}
		}
	}

	private class MyTableCellRenderDisable extends FlatCellRender {
		private FlatLabel flatLabel = new FlatLabel();
		private FlatLabel flatLabelSelected = new FlatLabel();

		public MyTableCellRenderDisable(FlatTable flatTable) {
			super(flatTable);

			flatLabel.getLook().font = flatTable.getLook().cellFont;
			flatLabel.getLook().opaque = flatTable.getLook().cellOpaque;
			flatLabel.getLook().colorBackground = flatTable.getLook().cellColorBackground;
			flatLabel.getLook().colorForeground = flatTable.getLook().cellColorForeground;
			flatLabel.getLook().horizontalAlignment = SwingConstants.CENTER;

			flatLabelSelected.getLook().font = flatTable.getLook().cellFontSelected;
			flatLabelSelected.getLook().opaque = flatTable.getLook().cellOpaqueSelected;
			flatLabelSelected.getLook().colorBackground = flatTable.getLook().cellColorBackgroundSelected;
			flatLabelSelected.getLook().colorForeground = flatTable.getLook().cellColorForegroundSelected;
			flatLabelSelected.getLook().horizontalAlignment = SwingConstants.CENTER;
		}

		@Override
		public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			ImageIcon image = null;
			String text = "?";
			Color background = flatTable.getLook().cellColorBackground;
			Color foreground = flatTable.getLook().cellColorForeground;
			try {
				AlarmBean alarmBean = (AlarmBean) tableAlarms.tableData.getData(row);
				int countDown = alarmBean.alarm.getCountDownDisable();
				// Unlike the sound and notification columns, the icon appears only while the
				// countdown runs: disable on with a countdown of 3 shows "3" plus the disable
				// icon. A finished countdown, or disable off, leaves an empty cell with no icon.
				if (alarmBean.alarm.alarmUserConfiguration.disable) {
					if (countDown > 0) {
						text = "" + countDown;
						image = iconDisableRed;
					} else {
						text = "";
					}
				} else {
					text = "";
				}
				// Active alarms get their configured colours here just as in the sound and
				// notification columns, and only the unselected label uses them.
				if (alarmBean.alarm.isActive()) {
					background = new Color(alarmBean.alarm.alarmUserConfiguration.background);
					foreground = new Color(alarmBean.alarm.alarmUserConfiguration.foreground);
				}
			} catch (Exception exception) {
			}
			if (isSelected) {
				flatLabelSelected.setText(text);
				flatLabelSelected.setIcon(image);
				return flatLabelSelected;
			} else {
				flatLabel.getLook().colorBackground = background;
				flatLabel.getLook().colorForeground = foreground;
				flatLabel.setText(text);
				flatLabel.setIcon(image);
				return flatLabel;
			}
		}
	}
}
