/*
 * Camera management panel: choosing groups in the groups table lists their cameras, and choosing
 * exactly one camera shows it in the PanelCameraDatos form. With no camera chosen the form
 * describes a new camera. Edit mode puts Save, and Delete if the session allows, on the window
 * menu. save() sends the form to the controller at the chosen server's address. delete() removes
 * the selected cameras from their controllers and the local model. Both call reload(), which
 * refreshes the groups and then the cameras through showGroups(). editable is shared state: it is
 * read by timer(), save(), delete() and updateButtons(), and set only by edit().
 */
package art.client.GUI.components.devices.management.camera;

import art.client.GUI.components.devices.management.PanelDevices;
import art.client.models.Shared;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.CameraInformation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.MaskFormatter;

/**
 * 
 * Panel of the cameras administrator
 *  
 */
public class PanelCameras extends PanelDevices {

	/**
	 * Table of the cameras of the selected groups
	 */
	private FlatTableVerticalFilter tableCameras;

	/**
	 * Form of the selected camera
	 */
	private PanelCameraDatos panelCameraDatos;

	/**
	 * This method creates the class
	 */
	public PanelCameras() {
		// tableGroups, the tabbed pane, the split panes and the Save and Delete buttons used below
		// all come from PanelDevices.
		super();
		// table of cameras
		tableCameras = initialiseTableCameras();
		flatTabbedPane1.addTab(Shared.getMessage("Information"), tableCameras);
		// form of the camera with its title
		FlatTableInput title = new FlatTableInput(200);
		title.addTitle(Shared.getMessage("Camera"), 24);
		FlatPanel panelTitle = new FlatPanel();
		panelTitle.setLayout(new BorderLayout());
		panelTitle.add(title.getScrollPane(), BorderLayout.CENTER);
		panelTitle.setRaisedBorder(0, 0, 1, 0);
		panelCameraDatos = new PanelCameraDatos();
		panelCameraDatos.setMinimumSize(new Dimension(0, 0));
		panelDeviceDataContainer = new FlatPanel();
		panelDeviceDataContainer.setLayout(new BorderLayout());
		panelDeviceDataContainer.add(panelTitle, BorderLayout.NORTH);
		panelDeviceDataContainer.add(panelCameraDatos, BorderLayout.CENTER);
		// place the parts in the split panels
		flatSplitPane1.setLeftComponent(flatSplitPane2);
		flatSplitPane1.setRightComponent(panelDeviceDataContainer);
		// listeners
		tableGroups.addFlatTableListener(new GroupsTableListener());
		tableCameras.addFlatTableListener(new CamerasTableListener());
		// load the cameras
		reload();
	}

	/**
	 * This method initialize the table of cameras
	 */
	private FlatTableVerticalFilter initialiseTableCameras() {
		// Column fields are accessor paths on each Camera, e.g. "getDeviceInformation.group". The
		// widths 0.15, 0.2, 0.2, 0.1, 0.1 and 0.25 add up to 1.0.
		FlatTableVerticalFilter tabla = new FlatTableVerticalFilter("Camera table information");
		addColumn(tabla, Shared.getMessage("Group"), "getDeviceInformation.group", 0.15F);
		addColumn(tabla, Shared.getMessage("Name"), "getDeviceInformation.name", 0.2F);
		addColumn(tabla, Shared.getMessage("Location"), "getDeviceInformation.location", 0.2F);
		addColumn(tabla, Shared.getMessage("Manufacturer"), "getDeviceInformation.manufacturer", 0.1F);
		addColumn(tabla, Shared.getMessage("Protocol"), "getDeviceInformation.protocol", 0.1F);
		TableDataColumn column = addColumn(tabla, Shared.getMessage("Last update"), "getLastTimestampInformationUpdate", 0.25F);
		// Last update uses other render and editor types together with formatDate and formatMask.
		column.renderType = 5;
		column.editorType = 2;
		column.formatDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Shared.configuration.getLocale());
		try {
			// The mask lines up character for character with dd/MM/yyyy HH:mm:ss. If MaskFormatter
			// throws, the column simply has no mask.
			column.formatMask = new MaskFormatter("##/##/#### ##:##:##");
		} catch (Exception ex) {
		}
		// initialise() runs only after every column is added; sorting is then set to Name,
		// descending.
		tabla.initialise();
		tabla.tableData.properties.sortNameColumn = Shared.getMessage("Name");
		tabla.tableData.properties.sortAscendent = false;
		tabla.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tabla.setMinimumSize(new Dimension(0, 0));
		tabla.setEditable(false);
		tabla.allowEditing(false);
		return tabla;
	}

	/**
	 * Builds a read-only, left-aligned, visible column with the default render and editor types;
	 * callers adjust the returned column.
	 */
	private TableDataColumn addColumn(FlatTableVerticalFilter tabla, String name, String field, float widht) {
		TableDataColumn column = new TableDataColumn();
		column.editable = false;
		column.maxWidth = 9999;
		column.minWidth = 0;
		column.name = name;
		column.tooltip = "";
		column.visibility = true;
		column.widht = widht;
		column.renderType = 0;
		column.editorType = 1;
		column.field = field;
		column.horizontalAlingment = SwingConstants.LEFT;
		tabla.tableData.addTableColumn(column);
		return column;
	}

	/**
	 * The window that holds the panel (this panel has no ArticWindow of its own)
	 */
	private FlatWindow getFlatWindow() {
		try {
			// Gives null both when the panel is not in a window (getRoot returns null) and when
			// the root is not a FlatWindow (the cast fails).
			return (FlatWindow) SwingUtilities.getRoot(this);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void reload() {
		// Selection is kept by row position, so after the groups reload the same positions are
		// selected again, whatever groups they now hold.
		int[] lselected = tableGroups.table.getSelectedRows();
		try {
			tableGroups.table.clearSelection();
			tableGroups.tableData.setData(Shared.model.modelDevices.getGroups(Camera.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tableGroups.setSelectedRows(lselected);
		// Refreshes the camera table and resets the form from the restored group selection.
		showGroups(tableGroups.getSelectedData());
	}

	@Override
	public void grants() {
		FlatWindow window = getFlatWindow();
		// Without the Delete permission the Delete button is taken off the window menu.
		if (window != null && !Shared.model.currentSession.getPermissionFeature("art.client.GUI.DeviceManagerWindow", "Delete"))
			window.removeComponentMenu(buttonDelete);
	}

	@Override
	public void help() {
	}

	@Override
	public void timer() {
		tableCameras.repaint();
		// timer() repaints for live values, and refreshes the form only for a single selection
		// outside edit mode, so no edit is ever overwritten.
		Object[] selecteds = tableCameras.getSelectedData();
		if (selecteds.length == 1 && !editable)
			panelCameraDatos.reload((Camera) selecteds[0]);
	}

	@Override
	public void print() {
	}

	@Override
	public void edit(boolean value) {
		// editable must be set before updateButtons() and the form, since both read it.
		editable = value;
		panelCameraDatos.editable(value);
		// Entering edit mode adds Save, and Delete only with permission. Leaving it removes both
		// through deselection().
		if (value) {
			FlatWindow window = getFlatWindow();
			if (window != null) {
				window.addButtonMenu(buttonSave);
				if (Shared.model.currentSession.getPermissionFeature("art.client.GUI.DeviceManagerWindow", "Delete"))
					window.addButtonMenu(buttonDelete);
			}
		} else
			deselection();
		updateButtons();
	}

	@Override
	public void selection() {
		// Re-applies the current mode, so the menu buttons come back when the panel is selected
		// again.
		edit(editable);
	}

	@Override
	public void deselection() {
		FlatWindow window = getFlatWindow();
		if (window != null)
			window.removeComponentMenu(buttonSave, buttonDelete);
	}

	@Override
	protected void save() {
		if (!editable) return;
		try {
			// May throw for a non-numeric coordinate; the error dialog below then shows the
			// field's message.
			CameraInformation information = panelCameraDatos.getCamera();
			InteropParameters parameters = new InteropParameters();
			parameters.addParameter(new InteropParameter("operation", "addDevices"));
			parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
			// The camera is sent as a one-element serialized array in the addDevices call.
			parameters.addParameter(new InteropParameter("body-content", Serialization.toString(new CameraInformation[]{information})));
			// The controller is found by the address and port that getCamera() took from the
			// chosen server.
			Shared.model.getController(information.serverAddress, information.serverPort).addDevices(parameters);
			// After saving, the tables reload and the form goes back to a new camera through
			// showGroups().
			reload();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Error"), e.getMessage() != null ? e.getMessage() : Shared.getMessage("Error"), true, (byte) 3);
		}
	}

	@Override
	protected void delete(boolean interactive) {
		if (!editable) return;
		Object[] selecteds = tableCameras.getSelectedData();
		if (selecteds.length == 0) return;
		try {
			// Any answer other than 0 cancels; Shift+Delete in the table passes interactive=false
			// and skips the question.
			if (interactive && FlatDialog.showDialog(this,
					Shared.getMessage("Remove") + " " + Shared.getMessage(Camera.class.getName()),
					Shared.getMessage("Please confirm to delete selected %1 (total %2)").replace("%1", Shared.getMessage(Camera.class.getName())).replace("%2", "" + selecteds.length),
					true, (byte) 1) != 0)
				return;
			// Each camera is deleted on its own controller and then from the local model. The
			// first failure stops the loop: cameras already handled stay deleted, later ones stay,
			// and reload() is skipped.
			for (Object selected : selecteds) {
				Device device = (Device) selected;
				Shared.model.getController(device).deleteDevices(new String[]{device.getIdentifier()});
				Shared.model.modelDevices.removeDevices(device.getIdentifier());
			}
			reload();
		} catch (Exception e) {
			FlatDialog.showDialog(this, Shared.getMessage("Error"), Shared.getMessage("Error"), true, (byte) 3);
		}
	}

	/**
	 * Shows the cameras of the groups
	 */
	private void showGroups(Object[] objects) {
		// Group rows are group names; the Object[] is copied into a String[] for the device
		// lookup.
		String[] lgroup = Arrays.asList(objects).toArray(new String[objects.length]);
		tableCameras.table.clearSelection();
		tableCameras.tableData.setData(Shared.model.modelDevices.getDevices(Camera.class.getName(), lgroup));
		// A new group choice always clears the form, then prefills Group with the first chosen
		// group.
		panelCameraDatos.reload((Camera) null);
		if (lgroup.length >= 1)
			panelCameraDatos.selectedGroup(lgroup[0]);
		updateButtons();
	}

	/**
	 * Enables the buttons as the selection allows
	 */
	private void updateButtons() {
		// Save works with no selection (a new camera) or one; Delete needs at least one. E.g. with
		// three rows selected, Save is off, Delete is on and the form is hidden.
		int selecteds = tableCameras.getSelectedData().length;
		buttonSave.setEnabled(editable && selecteds <= 1);
		buttonDelete.setEnabled(editable && selecteds >= 1);
		panelCameraDatos.setVisible(selecteds <= 1);
	}

	private class GroupsTableListener extends FlatTableListener {
		public void selection(Object[] objects) {
			showGroups(objects);
		}

		public void doubleClick(Object[] objects) {
		}

		public void modified(Object object) {
		}

		public void add(int index) {
		}

		public void delete(Object[] objects, KeyEvent evt) {
		}

		public void button(Object source, Object[] objects) {
		}
	}

	private class CamerasTableListener extends FlatTableListener {
		public void selection(Object[] objects) {
			// Exactly one camera shows it; none or several give a new-camera form.
			panelCameraDatos.reload(objects.length == 1 ? (Camera) objects[0] : null);
			updateButtons();
		}

		public void doubleClick(Object[] objects) {
		}

		public void modified(Object object) {
		}

		public void add(int index) {
		}

		public void delete(Object[] objects, KeyEvent evt) {
			// Shift held means delete without asking.
			PanelCameras.this.delete(!evt.isShiftDown());
		}

		public void button(Object source, Object[] objects) {
		}
	}
}
