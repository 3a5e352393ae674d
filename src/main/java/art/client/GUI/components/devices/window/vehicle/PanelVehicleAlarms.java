/*
 * Shows a vehicle's alarm timestamps, read-only: last alarm update, offline, disabled and
 * simulated. reload blanks every row first. It fills the rows only when the vehicle's last alarm
 * update time is positive, so a vehicle with no alarm update shows an empty table. An exception
 * while filling blanks the rows again. Each alarm value is shown as a date, or blank when it is
 * zero.
 */
package art.client.GUI.components.devices.window.vehicle;

import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;
import art.library.model.devices.vehicle.Vehicle;

import java.awt.BorderLayout;
import java.awt.Window;
import java.text.SimpleDateFormat;

public class PanelVehicleAlarms extends ArticPanel {
    private Vehicle vehicle;
    private SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    
    private FlatTableInput tableAlarms=null;

    public PanelVehicleAlarms(Device device,Window window) {
        // A device that is not a Vehicle throws ClassCastException here.
        this.vehicle=(Vehicle)device;
        
        initialise();
    }

    private void initialise() {
        setLayout(new BorderLayout());
        setRaisedBorder(0,1,0,0);
        
        initialiseTableGeneral();
    }

    private void initialiseTableGeneral() {
        tableAlarms = new FlatTableInput(200);
        tableAlarms.addTitle(Shared.getMessage("Alarms"),24);
        tableAlarms.addTextField(Shared.getMessage("Last update"),22);
        tableAlarms.addTextField(Shared.getMessage("Offline"),22);
        tableAlarms.addTextField(Shared.getMessage("Disabled"),22);
        tableAlarms.addTextField(Shared.getMessage("Simulated"),22);
        tableAlarms.setEditable(false);
        tableAlarms.revalidate();
        add(tableAlarms.getScrollPane(),BorderLayout.CENTER);        
    }
    
    @Override
    public void reload() {
        try {
            // Blanks the rows first so that values from an earlier reload do not stay when the
            // condition below fails.
            clear();

            // A last alarm update of zero or less leaves every row blank, including the alarm
            // rows.
            if(vehicle.getLastTimestampAlarmsUpdate()>0) {
                tableAlarms.setValue(Shared.getMessage("Last update"),getTimestamp(vehicle.getLastTimestampAlarmsUpdate()));
                tableAlarms.setValue(Shared.getMessage("Offline"),getTimestamp(vehicle.alarms.alarm_offline));
                tableAlarms.setValue(Shared.getMessage("Disabled"),getTimestamp(vehicle.alarms.alarm_disabled));
                tableAlarms.setValue(Shared.getMessage("Simulated"),getTimestamp(vehicle.alarms.alarm_simulated));
            }
        } catch (Exception e) {
            // Any failure while reading the vehicle's alarms leaves the table fully blank, never
            // half-filled.
            clear();
        }
    }
    
    private void clear() {
        tableAlarms.setValue(Shared.getMessage("Last update"),"");
        tableAlarms.setValue(Shared.getMessage("Offline"),"");
        tableAlarms.setValue(Shared.getMessage("Disabled"),"");
        tableAlarms.setValue(Shared.getMessage("Simulated"),"");
    }

    /**
     * These hooks are empty, so the panel changes only when reload is called from outside.
     */
    @Override
    public void grants() {}

    @Override
    public void help() {}

    @Override
    public void timer() {}

    @Override
    public void print() {}

    /**
     * Empty, so the table stays read-only as set in initialiseTableGeneral.
     */
    @Override
    public void edit(boolean value) {}

    @Override
    public void selection() {}

    @Override
    public void deselection() {}

    /**
     * Zero means not set and gives "". Any other value is epoch milliseconds in the default time
     * zone; for example, 0 gives "" while 86400000 gives the second day of 1970 in UTC. A new
     * formatter is made on each call.
     */
    private String getTimestamp(long timestamp) {
        if(timestamp==0) return "";
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            
        return dateFormat.format(timestamp);    
    }
    
}
