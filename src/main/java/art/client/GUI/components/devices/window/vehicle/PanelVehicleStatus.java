/*
 * Shows a vehicle's live state and last known position, read-only. reload blanks every row first.
 * It fills the rows only when the vehicle's last status update time is positive, and fills the
 * position rows only when the status has a position. A numeric status code picks the state label.
 * Coordinates get five decimals, speed and direction are rounded to whole numbers, and any
 * exception during filling blanks every row.
 */
package art.client.GUI.components.devices.window.vehicle;

import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;
import art.library.model.devices.vehicle.Vehicle;
import art.library.model.devices.vehicle.VehicleStatus;

import java.awt.BorderLayout;
import java.awt.Window;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class PanelVehicleStatus extends ArticPanel {
    /**
     * The same device object for the panel's whole life. Each reload reads its current state, so
     * new data shows only after reload is called.
     */
    private Vehicle vehicle;

    private FlatTableInput tableStatus=null;

    /**
     * A device that is not a Vehicle throws ClassCastException here.
     */
    public PanelVehicleStatus(Device device,Window window) {
        this.vehicle=(Vehicle)device;
        
        initialise();
    }

    private void initialise() {
        setLayout(new BorderLayout());
        
        initialiseTableGeneral();
    }

    private void initialiseTableGeneral() {
        tableStatus = new FlatTableInput(200);
        tableStatus.addTitle(Shared.getMessage("State"),24);
        tableStatus.addTextField(Shared.getMessage("Last update"),22);
        tableStatus.addTextField(Shared.getMessage("State"),22);
        tableStatus.addTextField(Shared.getMessage("Timestamp disabled"),22);
        tableStatus.addTextField(Shared.getMessage("Timestamp simulation"),22);
        tableStatus.addTextField(Shared.getMessage("Timestamp invalid"),22);
        tableStatus.addTitle(Shared.getMessage("Position"),24);
        tableStatus.addTextField(Shared.getMessage("Time elapsed"),22);
        tableStatus.addTextField(Shared.getMessage("Longitude"),22);
        tableStatus.addTextField(Shared.getMessage("Latitude"),22);
        tableStatus.addTextField(Shared.getMessage("Accuracy"),22);
        tableStatus.addTextField(Shared.getMessage("Speed"),22);
        tableStatus.addTextField(Shared.getMessage("Direction"),22);
        tableStatus.addTextField(Shared.getMessage("Reason"),22);
        // Each unit label starts with a space so it stands apart from the value.
        tableStatus.setMeasurementUnits(Shared.getMessage("Time elapsed")," "+Shared.getMessage("seconds"),100,2);
        tableStatus.setMeasurementUnits(Shared.getMessage("Accuracy")," "+Shared.getMessage("meters"),100,2);
        tableStatus.setMeasurementUnits(Shared.getMessage("Speed")," "+Shared.getMessage("km/h"),100,2);
        tableStatus.setMeasurementUnits(Shared.getMessage("Direction")," "+Shared.getMessage("North"),100,2);
        // edit is empty in this class, so the table never becomes editable.
        tableStatus.setEditable(false);
        tableStatus.revalidate();
        add(tableStatus.getScrollPane(),BorderLayout.CENTER);        
    }
    
    @Override
    public void reload() {
        try {
            // Blanks the rows first so that values from an earlier reload do not stay when the
            // checks below fail.
            clear();
            
            // Five fixed decimals for coordinates, so a longitude of 2.1734 shows as "2.17340".
            DecimalFormat decimalFormat = new DecimalFormat("0.00000");
            // Pattern "0" rounds to a whole number with DecimalFormat's half-even default, so a
            // speed of 12.5 shows as "12" and 13.5 as "14".
            DecimalFormat integerFormat = new DecimalFormat("0");
            VehicleStatus status=vehicle.getDeviceStatus();

            // A status update time of zero or less leaves every row blank.
            if(vehicle.getLastTimestampStatusUpdate()>0) {
                tableStatus.setValue(Shared.getMessage("Last update"),getTimestamp(vehicle.getLastTimestampStatusUpdate()));

                // Device status codes
                switch(vehicle.getStatus()) {
                    // Codes other than 1, 2, 4, 5 and 6 match no case, and the State row keeps the
                    // blank set by clear.
                    case 4:
                        tableStatus.setValue(Shared.getMessage("State"),Shared.getMessage("Disable"));
                        break;
                    case 6:
                        tableStatus.setValue(Shared.getMessage("State"),Shared.getMessage("Offline"));
                        break;
                    case 1:
                        tableStatus.setValue(Shared.getMessage("State"),Shared.getMessage("Online"));
                        break;
                    case 5:
                        tableStatus.setValue(Shared.getMessage("State"),Shared.getMessage("Simulated"));
                        break;
                    case 2:
                        tableStatus.setValue(Shared.getMessage("State"),Shared.getMessage("With alarm"));
                        break;
                }

                // These timestamps come from the vehicle's alarms, and a zero value shows blank.
                tableStatus.setValue(Shared.getMessage("Timestamp disabled"),getTimestamp(vehicle.alarms.alarm_disabled));
                tableStatus.setValue(Shared.getMessage("Timestamp simulation"),getTimestamp(vehicle.alarms.alarm_simulated));
                tableStatus.setValue(Shared.getMessage("Timestamp invalid"),getTimestamp(vehicle.alarms.alarm_invalid));

                // With no position, every position row, Reason included, keeps the blank set by
                // clear.
                if(status.position!=null && vehicle.getLastTimestampStatusUpdate()>0) {
                    // Time elapsed and accuracy are joined as raw numbers, with no format applied.
                    tableStatus.setValue(Shared.getMessage("Time elapsed"),""+status.position.timeElapsed);
                    tableStatus.setValue(Shared.getMessage("Longitude"),decimalFormat.format(status.position.longitude));
                    tableStatus.setValue(Shared.getMessage("Latitude"),decimalFormat.format(status.position.latitude));
                    tableStatus.setValue(Shared.getMessage("Accuracy"),""+status.position.accuracy);
                    // Speed and direction go through integerFormat, so fractions are rounded away.
                    tableStatus.setValue(Shared.getMessage("Speed"),integerFormat.format(status.position.speed));
                    tableStatus.setValue(Shared.getMessage("Direction"),integerFormat.format(status.position.direction));

                    // Reason 0: position logged by time
                    if(status.position.reason==0)
                        tableStatus.setValue(Shared.getMessage("Reason"),Shared.getMessage("Time"));
                    else    
                        tableStatus.setValue(Shared.getMessage("Reason"),"");

                } 
            }
        } catch (Exception e) {
            // For example, a null status or alarms object throws a NullPointerException, which
            // comes here and blanks every row.
            clear();
        }
    }
    
    /**
     * Blanks every row, including the position rows and Reason.
     */
    private void clear() {
        tableStatus.setValue(Shared.getMessage("Last update"),"");
        tableStatus.setValue(Shared.getMessage("State"),"");
        tableStatus.setValue(Shared.getMessage("Timestamp disabled"),"");
        tableStatus.setValue(Shared.getMessage("Timestamp simulation"),"");
        tableStatus.setValue(Shared.getMessage("Timestamp invalid"),"");
        tableStatus.setValue(Shared.getMessage("Time elapsed"),"");
        tableStatus.setValue(Shared.getMessage("Longitude"),"");
        tableStatus.setValue(Shared.getMessage("Latitude"),"");
        tableStatus.setValue(Shared.getMessage("Accuracy"),"");
        tableStatus.setValue(Shared.getMessage("Speed"),"");
        tableStatus.setValue(Shared.getMessage("Direction"),"");
        tableStatus.setValue(Shared.getMessage("Reason"),"");
    }

    @Override
    public void grants() {}

    @Override
    public void help() {}

    /**
     * No periodic refresh: the rows change only when reload is called.
     */
    @Override
    public void timer() {}

    @Override
    public void print() {}

    @Override
    public void edit(boolean value) {}

    @Override
    public void selection() {}

    @Override
    public void deselection() {}

    /**
     * Zero means not set and gives "". Any other value is epoch milliseconds formatted in the
     * default time zone, with a new formatter made on each call.
     */
    private String getTimestamp(long timestamp) {
        if(timestamp==0) return "";
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            
        return dateFormat.format(timestamp);    
    }
    
}
