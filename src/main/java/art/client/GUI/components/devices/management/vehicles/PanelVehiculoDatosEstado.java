/*
 * Shows a read-only table of a vehicle's latest status. inicializar builds the labelled rows once.
 * reload(Vehicle) blanks every row, then fills in the last-update time and a state name. When the
 * status carries a position, it also fills the coordinates, motion figures and reason. Rows are
 * addressed by their translated label, so each setValue must pass the same Shared.getMessage key
 * that created the row. If any exception occurs while filling, the table is left blank. The
 * ArticPanel hooks have empty bodies.
 */
package art.client.GUI.components.devices.management.vehicles;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.vehicle.Vehicle;
import art.library.model.devices.vehicle.VehicleStatus;

import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * Vehiculo - Datos Estado (Panel)
 */
public class PanelVehiculoDatosEstado extends ArticPanel {

	// - Table ---------------------------------
	
	private FlatTableInput tabla1 = null;
	
	// - Constructor -------------------------------------------------------------------------------

	public PanelVehiculoDatosEstado(ArticWindow window) {
		super(window);
		
		// The table must exist before reload or clear run, because both dereference tabla1.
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
		tabla1.addTitle(Shared.getMessage("State"), 24);
		tabla1.addTextField(Shared.getMessage("Last update"), 22);
		tabla1.addTextField(Shared.getMessage("State"), 22);
		tabla1.addTitle(Shared.getMessage("Position"), 24);
		tabla1.addTextField(Shared.getMessage("Time elapsed"), 22);
		tabla1.addTextField(Shared.getMessage("Longitude"), 22);
		tabla1.addTextField(Shared.getMessage("Latitude"), 22);
		tabla1.addTextField(Shared.getMessage("Accuracy"), 22);
		tabla1.addTextField(Shared.getMessage("Speed"), 22);
		tabla1.addTextField(Shared.getMessage("Direction"), 22);
		tabla1.addTextField(Shared.getMessage("Reason"), 22);
		
		// The unit text starts with a space so it reads apart from the value shown in the row.
		tabla1.setMeasurementUnits(Shared.getMessage("Time elapsed"), " " + Shared.getMessage("seconds"), 100, 2);
		tabla1.setMeasurementUnits(Shared.getMessage("Accuracy"), " " + Shared.getMessage("meters"), 100, 2);
		tabla1.setMeasurementUnits(Shared.getMessage("Speed"), " " + Shared.getMessage("km/h"), 100, 2);
		tabla1.setMeasurementUnits(Shared.getMessage("Direction"), " " + Shared.getMessage("North"), 100, 2);
		
		// Nothing in this panel makes the table editable again, so every row stays display-only.
		tabla1.setEditable(false);
		tabla1.revalidate();

		setLayout(new BorderLayout());
		setRaisedBorder(0, 1, 0, 0);
		add(tabla1.getScrollPane(), BorderLayout.CENTER);
	}
	
	// - Load --------------------------------------------------------------------------------------
	
	public void reload(Vehicle vehiculo) {		
		try {
			// Blanks every row first, so a previous vehicle's values don't linger when this
			// vehicle has no timestamp or no position.
			clear();
			
			// Five decimals for coordinates, e.g. -3.7037914 shows as "-3.70379". Whole numbers
			// for speed and direction, e.g. 47.6 shows as "48".
			DecimalFormat formatoFlotante = new DecimalFormat("0.00000");
			DecimalFormat formatoEntero = new DecimalFormat("0");
			VehicleStatus status = vehiculo.getDeviceStatus();
			
			// A timestamp of zero or less means no status has been received, and every row then
			// stays blank from clear().
			if (vehiculo.getLastTimestampStatusUpdate() > 0) {
				tabla1.setValue(Shared.getMessage("Last update"), getTimestamp(vehiculo.getLastTimestampStatusUpdate()));
				
				// Only codes 1 to 6 have a name. Any other code leaves the State row empty.
				switch (vehiculo.getStatus()) {
					case 1:
						tabla1.setValue(Shared.getMessage("State"), Shared.getMessage("Online"));
						break;
					case 2:
						tabla1.setValue(Shared.getMessage("State"), Shared.getMessage("With alarm"));
						break;
					case 3:
						tabla1.setValue(Shared.getMessage("State"), Shared.getMessage("Invalid"));
						break;
					case 4:
						tabla1.setValue(Shared.getMessage("State"), Shared.getMessage("Disable"));
						break;
					case 5:
						tabla1.setValue(Shared.getMessage("State"), Shared.getMessage("Simulated"));
						break;
					case 6:
						tabla1.setValue(Shared.getMessage("State"), Shared.getMessage("Offline"));
						break;
				}
				
				// Position rows are filled only when the status holds a position. Otherwise they
				// keep the blanks set by clear().
				if (status.position != null && vehiculo.getLastTimestampStatusUpdate() > 0) {
					tabla1.setValue(Shared.getMessage("Time elapsed"), "" + status.position.timeElapsed);
					tabla1.setValue(Shared.getMessage("Longitude"), formatoFlotante.format(status.position.longitude));
					tabla1.setValue(Shared.getMessage("Latitude"), formatoFlotante.format(status.position.latitude));
					tabla1.setValue(Shared.getMessage("Accuracy"), "" + status.position.accuracy);
					tabla1.setValue(Shared.getMessage("Speed"), formatoEntero.format(status.position.speed));
					tabla1.setValue(Shared.getMessage("Direction"), formatoEntero.format(status.position.direction));
					// Reason 0 is shown as "Time". Any other reason code shows an empty cell.
					if (status.position.reason == 0) {
						tabla1.setValue(Shared.getMessage("Reason"), Shared.getMessage("Time"));
					} else {
						tabla1.setValue(Shared.getMessage("Reason"), "");
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a null vehicle or a null status reached through
			// status.position, wipes the partly filled rows.
			clear();
		}
	}
		
	private void clear() {
		tabla1.setValue(Shared.getMessage("Last update"), "");
		tabla1.setValue(Shared.getMessage("State"), "");
		tabla1.setValue(Shared.getMessage("Time elapsed"), "");
		tabla1.setValue(Shared.getMessage("Longitude"), "");
		tabla1.setValue(Shared.getMessage("Latitude"), "");
		tabla1.setValue(Shared.getMessage("Accuracy"), "");
		tabla1.setValue(Shared.getMessage("Speed"), "");
		tabla1.setValue(Shared.getMessage("Direction"), "");
		tabla1.setValue(Shared.getMessage("Reason"), "");
	}	
	
	// - Rutinas con fecha y hora ------------------------------------------------------------------
	
	private String getTimestamp(long time) {
		// Zero yields an empty cell rather than the formatted epoch. Any other value is taken as
		// milliseconds and formatted with the configured locale.
		if (time == 0) { return ""; }
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Shared.configuration.getLocale());
		return formato.format(time);
	}


}
