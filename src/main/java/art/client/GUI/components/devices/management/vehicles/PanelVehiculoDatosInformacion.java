/*
 * Shows and edits a vehicle's descriptive information. reload(Vehicle) copies the vehicle's
 * VehicleInformation into labelled rows and remembers the vehicle. editable turns row editing and
 * the Clear button on or off. getVehicle reads the rows back into a new VehicleInformation, turns
 * the chosen server name into an address and port, and attaches the result to the remembered
 * vehicle. editionMode and vehicle are shared across these calls: together they stop reload from
 * overwriting typed values while the same vehicle is being edited. Rows are addressed by their
 * translated label.
 */
package art.client.GUI.components.devices.management.vehicles;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.controllers.ControllerServer;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.vehicle.Vehicle;
import art.library.model.devices.vehicle.VehicleInformation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingConstants;

/**
 * Vehiculo - Datos Informacion (Panel)
 */
public class PanelVehiculoDatosInformacion extends ArticPanel {

	// - Table ---------------------------------
	
	private FlatTableInput tabla1 = null;
		
	/**
	 * The Clear button empties the information rows. It can only be reached while editing, because
	 * its panel is hidden otherwise.
	 */
	private FlatButton buttonClear = null;
	/**
	 * Holds the Clear button. editable shows or hides this panel.
	 */
	private FlatPanel panel1 = null;
	
	// - Variables ---------------------------------------------------------------------------------
	
	private boolean editionMode = false;				// Indica si estamos en modo edicion
	/**
	 * Set only after a reload succeeds and reset to null when one fails. getVehicle creates a new
	 * Vehicle when this is null.
	 */
	private Vehicle vehicle = null;						// Vehiculo recibido
	
	// - Constructor -------------------------------------------------------------------------------

	public PanelVehiculoDatosInformacion(ArticWindow window) {
		super(window);
		
		inicializar();
	}
	
	// - Implements (ArticPanel) -------------------------------------------------------------------
	
	public void reload() {
	}
	
	public void grants() {
	}
	
	public void help() {
	}
	
	public void timer() {
	}
	
	public void print() {
	}
	
	public void edit(boolean edition) {
	}
	
	public void selection() {
	}
	
	public void deselection() {
	}
		
	// - UI creation -------------------------------------------------------------------------------
	
	private void inicializar() {
		tabla1 = new FlatTableInput(200);
		tabla1.addTitle(Shared.getMessage("Information"), 24);
		List<String> lServerName = Shared.model.getControllerNames(Vehicle.class.getName());
		// Starts with the controller names known at build time. Each reload replaces this list
		// with the current names.
		tabla1.addComboBox(Shared.getMessage("Server"), lServerName.toArray(), 22);					
		tabla1.addTextField(Shared.getMessage("Last update"), 22);

		tabla1.addTextField(Shared.getMessage("Group"), 22);					
		tabla1.addTextField(Shared.getMessage("ISSI"), 22);
		tabla1.addTextField(Shared.getMessage("Type"), 22);						
		tabla1.addTextField(Shared.getMessage("Plate"), 22);					
		tabla1.addTextField(Shared.getMessage("Mark"), 22);
		tabla1.addTextField(Shared.getMessage("Model"), 22);					
		tabla1.addTextField(Shared.getMessage("Color"), 22);					
		tabla1.addTextField(Shared.getMessage("Year"), 22);
		tabla1.addTextField(Shared.getMessage("Mnemonic"), 22);					
		tabla1.addTextField(Shared.getMessage("Car driver"), 22);
		tabla1.addComboBox(Shared.getMessage("Symbol"), Shared.model.modelDevices.getSymbolsNames(Vehicle.class.getName()).toArray(), 22);
		// The Polling and headquarter fields are read back as doubles by getNumber.
		tabla1.addNumericTextField(Shared.getMessage("Polling"), 0, 0, 22);
		tabla1.setMeasurementUnits(Shared.getMessage("Polling"), Shared.getMessage("seconds"), 100, 0);
		tabla1.addTextArea(Shared.getMessage("Description"), 88);

		tabla1.addTitle(Shared.getMessage("Headquarter"), 22);
		tabla1.addNumericTextField(Shared.getMessage("Latitude"), 0, 0, 22);
		tabla1.addNumericTextField(Shared.getMessage("Longitude"), 0, 0, 22);
		tabla1.addNumericTextField(Shared.getMessage("Radius"), 0, 0, 22);
		tabla1.setMeasurementUnits(Shared.getMessage("Radius"), Shared.getMessage("meters"), 100, 0);
		
		// Rows stay read-only until editable(true) is called.
		tabla1.setEditable(false);
		tabla1.revalidate();
		
		panel1 = new FlatPanel();
		
		buttonClear = new FlatButton(Shared.getMessage("&Clear"));
		buttonClear.getLook().horizontalTextPosition = SwingConstants.CENTER;
		buttonClear.getLook().horizontalAlignment = SwingConstants.CENTER;
		buttonClear.revalidate();

		panel1.setLayout(new BorderLayout());
		panel1.setRaisedBorder(1, 0, 0, 0);
		panel1.add(buttonClear, BorderLayout.CENTER);
		// BorderLayout gives the SOUTH component its preferred height, so the button strip is 36
		// pixels tall.
		panel1.setPreferredSize(new Dimension(36, 36));
		
		setLayout(new BorderLayout());
		setRaisedBorder(0, 1, 0, 0);
		add(tabla1.getScrollPane(), BorderLayout.CENTER);
		add(panel1, BorderLayout.SOUTH);
		
		// Listeners are attached only after the button exists.
		events();
	}
	
	// - Eventos -----------------------------------------------------------------------------------
	
	private void events() {
		buttonClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The Server combo is not part of clear(), so it keeps its selection.
				clear();
			}
		});
	}
	
	// - Edit --------------------------------------------------------------------------------------
	
	public void editable(boolean edit) {
		// Remembered so that reload can tell whether user edits need protecting.
		editionMode = edit;
		tabla1.setEditable(edit);
		// Last update is filled from the vehicle's timestamp, so it stays read-only even while
		// editing.
		tabla1.setEditable(Shared.getMessage("Last update"), false);
		panel1.setVisible(edit);
	}
	
	// - Load --------------------------------------------------------------------------------------
	
	public void reload(Vehicle vehicle) {		
		try {		
			// While editing, a reload with the same Vehicle instance (reference equality) returns
			// early so typed values survive. A different instance, or any reload outside edit
			// mode, refills the rows.
			if (editionMode && this.vehicle == vehicle) { return; }
			
			VehicleInformation info = vehicle.getDeviceInformation();		
			// - Rellenar COMBO BOX Servidores -------------------------------------------------------
			List<String> lServerName = Shared.model.getControllerNames(Vehicle.class.getName());
			FlatComboBox comboBoxServer = (FlatComboBox) tabla1.getComponentValue(Shared.getMessage("Server"));
			// Replaces the combo's model with the current controller names before selecting one,
			// so the stored server can be picked even if it appeared after the panel was built.
			comboBoxServer.setModel(new DefaultComboBoxModel(lServerName.toArray()));
			// Finds the server's name from the stored address and port. If this lookup throws, the
			// catch below forgets the vehicle and blanks the rows.
			String serverName = Shared.model.getController(info.serverAddress, info.serverPort).getConfiguration().name;
			tabla1.setValue(Shared.getMessage("Server"), serverName);
			tabla1.setValue(Shared.getMessage("Last update"), getTimestamp(vehicle.getLastTimestampInformationUpdate()));
			tabla1.setValue(Shared.getMessage("Group"), info.group);
			tabla1.setValue(Shared.getMessage("ISSI"), info.ISSI);
			tabla1.setValue(Shared.getMessage("Type"), info.type);
			tabla1.setValue(Shared.getMessage("Plate"), info.plate);
			tabla1.setValue(Shared.getMessage("Mark"), info.mark);
			tabla1.setValue(Shared.getMessage("Model"), info.model);
			tabla1.setValue(Shared.getMessage("Color"), info.color);
			tabla1.setValue(Shared.getMessage("Year"), info.year);
			tabla1.setValue(Shared.getMessage("Mnemonic"), info.mnemonic);
			tabla1.setValue(Shared.getMessage("Car driver"), info.driver);
			tabla1.setValue(Shared.getMessage("Description"), info.description);
			tabla1.setValue(Shared.getMessage("Symbol"), info.symbol);
			// Numbers become text by concatenation, e.g. polling 30 shows as "30" and latitude
			// 40.4 as "40.4".
			tabla1.setValue(Shared.getMessage("Polling"), "" + info.polling);
			tabla1.setValue(Shared.getMessage("Latitude"), "" + info.headQuarterLatitude);
			tabla1.setValue(Shared.getMessage("Longitude"), "" + info.headQuarterLongitude);
			tabla1.setValue(Shared.getMessage("Radius"), "" + info.headQuarterRadius);
			// The vehicle is remembered only after every row is filled, so a failed fill never
			// keeps a half-shown vehicle.
			this.vehicle = vehicle;
		} catch (Exception e) {
			// Forgetting the vehicle lets the next reload proceed even in edit mode, and makes
			// getVehicle start from a new Vehicle.
			this.vehicle = null;
			clear();
		}
	}
	
	// - Load --------------------------------------------------------------------------------------
	
	public void selectedGroup(String groupName) {
		try {
			// Only the Group row changes; every other row keeps its value.
			tabla1.setValue(Shared.getMessage("Group"), groupName);
		} catch (Exception e) {
			clear();
		}
	}
	
	// - Obtener informacion ------------------------------------
	
	public VehicleInformation getVehicle() throws Exception {
		// A new VehicleInformation is built on each call. Only the identifier is taken from the
		// remembered vehicle, whose information field is then replaced.
		if (vehicle == null) { vehicle = new Vehicle(); }
		VehicleInformation information = new VehicleInformation();
		String serverName = (String) tabla1.getValue(Shared.getMessage("Server"));
		// Turns the selected name back into the controller's address and port. Any exception
		// propagates to the caller.
		ControllerServer controller = Shared.model.getControllerByName(serverName);
		information.serverAddress = controller.getConfiguration().address;
		information.serverPort = controller.getConfiguration().port;
		information.group = (String) tabla1.getValue(Shared.getMessage("Group"));
		information.ISSI = (String) tabla1.getValue(Shared.getMessage("ISSI"));
		information.type = (String) tabla1.getValue(Shared.getMessage("Type"));
		information.plate = (String) tabla1.getValue(Shared.getMessage("Plate"));
		information.mark = (String) tabla1.getValue(Shared.getMessage("Mark"));
		information.model = (String) tabla1.getValue(Shared.getMessage("Model"));
		information.color = (String) tabla1.getValue(Shared.getMessage("Color"));
		information.year = (String) tabla1.getValue(Shared.getMessage("Year"));
		information.mnemonic = (String) tabla1.getValue(Shared.getMessage("Mnemonic"));
		information.driver = (String) tabla1.getValue(Shared.getMessage("Car driver"));
		information.description = (String) tabla1.getValue(Shared.getMessage("Description"));
		information.symbol = (String) tabla1.getValue(Shared.getMessage("Symbol"));		
		// Polling and radius are parsed as doubles and cast to int, which truncates, e.g. "12.9"
		// becomes 12.
		information.polling = (int) getNumber(Shared.getMessage("Polling"));
		information.headQuarterLatitude = getNumber(Shared.getMessage("Latitude"));
		information.headQuarterLongitude = getNumber(Shared.getMessage("Longitude"));
		information.headQuarterRadius = (int) getNumber(Shared.getMessage("Radius"));
		// Copying the identifier ties the new information to the same device as the remembered
		// vehicle.
		information.setIdentifier(vehicle.getIdentifier());
		vehicle.information = information;
		
		return information;
	}
		
	// - Clear -------------------------------------------------------------------------------------
	
	private void clear() {
		// Server is not cleared. Last update is cleared even though it is not editable.
		tabla1.setValue(Shared.getMessage("Group"), "");	
		tabla1.setValue(Shared.getMessage("ISSI"), "");	
		tabla1.setValue(Shared.getMessage("Type"), "");	
		tabla1.setValue(Shared.getMessage("Plate"), "");	
		tabla1.setValue(Shared.getMessage("Mark"), "");	
		tabla1.setValue(Shared.getMessage("Model"), "");
		tabla1.setValue(Shared.getMessage("Color"), "");
		tabla1.setValue(Shared.getMessage("Year"), "");
		tabla1.setValue(Shared.getMessage("Mnemonic"), "");
		tabla1.setValue(Shared.getMessage("Car driver"), "");
		tabla1.setValue(Shared.getMessage("Description"), "");
		tabla1.setValue(Shared.getMessage("Last update"), "");
		tabla1.setValue(Shared.getMessage("Symbol"), "");
		tabla1.setValue(Shared.getMessage("Polling"), "");
		tabla1.setValue(Shared.getMessage("Latitude"), "");
		tabla1.setValue(Shared.getMessage("Longitude"), "");
		tabla1.setValue(Shared.getMessage("Radius"), "");
	}	

	// - Obtener campo numerico --------------------------------------------------------------------
	
	private double getNumber(String fieldName) throws Exception {
		try {
			// An empty or non-numeric field throws NumberFormatException, e.g. "" in Radius. That
			// becomes an Exception whose message has %1 replaced by the field's label.
			return Double.parseDouble((String) tabla1.getValue(fieldName));
		} catch (NumberFormatException e) {
			throw new Exception(Shared.getMessage("Number format error in field %1").replace("%1", fieldName));
		}
	}
	
	// - Rutinas con fecha y hora ------------------------------------------------------------------
	
	private String getTimestamp(long time) {
		// Zero yields an empty cell. Any other value is formatted as milliseconds with the
		// configured locale.
		if (time == 0) { return ""; }
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Shared.configuration.getLocale());
		return formato.format(time);
	}

}
