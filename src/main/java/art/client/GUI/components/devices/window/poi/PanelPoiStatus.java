/*
 * Shows a device's state and position in a read-only two-section table and refills it from the
 * device on each reload(). The constructor calls initialise(), which builds every row, so reload()
 * can then address rows by their translated labels. reload() always blanks the table first, then
 * fills state fields once a status update has arrived, and fills position fields only when a
 * vehicle position exists. Any exception while filling blanks the table again, so a half-filled
 * table never stays on screen.
 */
package art.client.GUI.components.devices.window.poi;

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

/**
 * <p>
 * Panel de estado de posicionamiento y modo del Poi
 */
public class PanelPoiStatus extends ArticPanel {
    
    /**
     * The only constructor argument kept; reload() reads its timestamps, status code and alarm
     * times each time it runs.
     */
    private Device device;
    private FlatTableInput tableStatus = null;
    
    /**
     * Constructor
     *
     * @param device
     * @param windowDevice
     */
    public PanelPoiStatus(Device device, Window windowDevice) {
        this.device = device;       
        initialise();
    }
    
    /**
     * Inicializacion del panel
     */
    private void initialise() {
        setLayout(new BorderLayout());
        initialiseTableGeneral();
    }
    
    /**
     * Crea el panel de informacion general
     */
    private void initialiseTableGeneral() {        
        
        tableStatus = new FlatTableInput(200);
        
        // Rows are later found by their label text, so each setValue in reload() and clear() must
        // pass exactly the same Shared.getMessage key used here.
        tableStatus.addTitle(Shared.getMessage("State"), 24);
        tableStatus.addTextField(Shared.getMessage("Last update"), 22);
        tableStatus.addTextField(Shared.getMessage("State"), 22);
        tableStatus.addTextField(Shared.getMessage("Timestamp disabled"), 22);
        tableStatus.addTextField(Shared.getMessage("Timestamp simulation"), 22);
        tableStatus.addTextField(Shared.getMessage("Timestamp invalid"), 22);
        
        tableStatus.addTitle(Shared.getMessage("Position"), 24);
        tableStatus.addTextField(Shared.getMessage("Time elapsed"), 22);
        tableStatus.addTextField(Shared.getMessage("Longitude"), 22);
        tableStatus.addTextField(Shared.getMessage("Latitude"), 22);
        tableStatus.addTextField(Shared.getMessage("Accuracy"), 22);
        tableStatus.addTextField(Shared.getMessage("Speed"), 22);
        tableStatus.addTextField(Shared.getMessage("Direction"), 22);
        tableStatus.addTextField(Shared.getMessage("Reason"), 22);
        
        // Units are attached by label, so these four rows show a suffix after their value; the two
        // numeric arguments are passed through to FlatTableInput as given.
        tableStatus.setMeasurementUnits(Shared.getMessage("Time elapsed"), " "+Shared.getMessage("seconds"), 100, 2);
        tableStatus.setMeasurementUnits(Shared.getMessage("Accuracy"), " "+Shared.getMessage("meters"), 100, 2);
        tableStatus.setMeasurementUnits(Shared.getMessage("Speed"), " "+Shared.getMessage("km/h"), 100, 2);
        tableStatus.setMeasurementUnits(Shared.getMessage("Direction"), " "+Shared.getMessage("North"), 100, 2);
        
        tableStatus.setEditable(false);
        tableStatus.revalidate();
        
        add(tableStatus.getScrollPane(), BorderLayout.CENTER);
    }
    
    /**
     * Recarga los datos del panel
     */
    @Override
    public void reload() {
        try {            
            // Clearing first means a reload with less data leaves nothing from the previous one,
            // for example when the position turns null or the status timestamp drops to 0.
            clear();
            
            // formato keeps five decimals for coordinates, so 2.1234567 gives "2.12346"; formato2
            // rounds to a whole number, so a speed of 87.6 gives "88".
            DecimalFormat formato = new DecimalFormat("0.00000");
            DecimalFormat formato2 = new DecimalFormat("0");
            
            // A non-Vehicle device gets a fresh VehicleStatus, so status is never null and the
            // position block depends only on that object's position field.
            VehicleStatus status = device instanceof Vehicle ? ((Vehicle) device).getDeviceStatus() : new VehicleStatus();
            
            // A zero timestamp means no status has been received, so every field stays blank from
            // clear().
            if(device.getLastTimestampStatusUpdate() > 0){
                tableStatus.setValue(Shared.getMessage("Last update"), getTimestamp(device.getLastTimestampStatusUpdate()));            

                // codigos de estado del dispositivo
                switch(device.getStatus()){
                    // Codes not listed here, such as 3, set nothing, so the State field keeps the
                    // blank from clear().
                    case 1:     tableStatus.setValue(Shared.getMessage("State"), Shared.getMessage("Online")); break;
                    case 2:     tableStatus.setValue(Shared.getMessage("State"), Shared.getMessage("With alarm")); break;
                    case 4:     tableStatus.setValue(Shared.getMessage("State"), Shared.getMessage("Disable")); break;
                    case 5:     tableStatus.setValue(Shared.getMessage("State"), Shared.getMessage("Simulated")); break;
                    case 6:     tableStatus.setValue(Shared.getMessage("State"), Shared.getMessage("Offline")); break;
                }

                tableStatus.setValue(Shared.getMessage("Timestamp disabled"), getTimestamp(device.alarms.alarm_disabled));
                tableStatus.setValue(Shared.getMessage("Timestamp simulation"), getTimestamp(device.alarms.alarm_simulated));
                tableStatus.setValue(Shared.getMessage("Timestamp invalid"), getTimestamp(device.alarms.alarm_invalid));

                // The timestamp test repeats the enclosing one, so in practice only a null
                // position skips this block.
                if (status.position != null && device.getLastTimestampStatusUpdate() > 0) {
                    // Time elapsed and accuracy are shown with Java's default string form of the
                    // value, unlike the formatted coordinates and speed.
                    tableStatus.setValue(Shared.getMessage("Time elapsed"), "" + status.position.timeElapsed);                
                    tableStatus.setValue(Shared.getMessage("Longitude"), formato.format(status.position.longitude));
                    tableStatus.setValue(Shared.getMessage("Latitude"), formato.format(status.position.latitude));
                    tableStatus.setValue(Shared.getMessage("Accuracy"), "" + status.position.accuracy);
                    tableStatus.setValue(Shared.getMessage("Speed"), formato2.format(status.position.speed));
                    tableStatus.setValue(Shared.getMessage("Direction"), formato2.format(status.position.direction));

                    // Only reason 0 gets a text, the translated "Time"; any other reason code
                    // shows as blank.
                    if(status.position.reason == 0) {
                        tableStatus.setValue(Shared.getMessage("Reason"), Shared.getMessage("Time"));
                    } else {
                        tableStatus.setValue(Shared.getMessage("Reason"), "");
                    }
                }
            }            
        } catch (Exception e) {
            // Resets all rows, even those written before the exception, so the table is either
            // fully filled for this reload or empty.
            clear();
        }
    }
    
    /**
     * Borra los datos del panel
     */
    private void clear() {
        // Must cover every text row added in initialiseTableGeneral; a row left out here would
        // keep its old value across reloads.
        tableStatus.setValue(Shared.getMessage("Last update"),"");
        tableStatus.setValue(Shared.getMessage("State"), "");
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
    
    /**
     * Revisa los permisos
     */
    @Override
    public void grants() {
    }
    
    /**
     * Se ejecuta cada X segundo
     */
    @Override
    public void timer() {
    }
    
    /**
     * Muestra la ventana de ayuda
     */
    @Override
    public void help() {
    }
    
    /**
     * Se ejecuta cuando se quiere imprimir
     */
    @Override
    public void print() {
    }
    
    /**
     * Activa / Desactiva los controles
     *
     * @param value
     */
    @Override
    public void edit(boolean value) {
    }
    
    /**
     * Se ejecuta cuando se selecciona el panel
     */
    @Override
    public void selection() {
    }
    
    /**
     * Se ejecuta cuando se desactiva el panel
     */
    @Override
    public void deselection() {
    }
    
    /**
     * Devuelve la fecha formateada
     *
     * @param timestamp
     * @return
     */
    private String getTimestamp(long timestamp) {
        // A 0 timestamp is treated as unset and shown as blank; any other value is taken as epoch
        // milliseconds and formatted in the default time zone, so 86400000 shows as 02/01/1970
        // 00:00:00 in UTC.
        if (timestamp == 0) {
            return "";
        }
        // A new formatter is built on each call, so calls never share mutable formatter state.
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return formato.format(timestamp);
    }
}
