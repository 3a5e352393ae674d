/*
 * Shows the state of a geographic area in a read-only table with a State section and a Position
 * section. The constructor builds all rows once. When a status update time exists,
 * reload(GeographicArea) blanks every row through clear and then writes the last update time, a
 * translated name for the numeric status code and three alarm timestamps converted by
 * getTimestamp. Rows are addressed by their translated label, so the labels used in inicializar,
 * reload and clear must match.
 */
package art.client.GUI.components.devices.management.geographicarea;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.geographicarea.GeographicArea;

import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * Create an informative table about the geographic area
 * It contains the current state and position of the geographic area
 */
public class PanelGeographicAreaDatosEstado extends ArticPanel {
    
    /**
     * Table containing the state of geographicarea
     */
    private FlatTableInput tabla1 = null;
    
    
    /**
     * Building the table in the constructor lets reload run on a freshly created panel.
     */
    public PanelGeographicAreaDatosEstado(ArticWindow windows) {
        super(windows);
        inicializar();
    }
    
    /*************************************************
     * Function : Inherited, unused members
     *************************************************/
    @Override
    public void reload() { 
    
    }
    @Override
    public void grants() {
    }
    @Override
    public void help() {
    }
    @Override
    public void timer() {        
    }
    @Override
    public void print() {        
    }
    @Override
    public void edit(boolean edit) {
    }
    @Override
    public void selection() {
    }
    @Override
    public void deselection() {
    }
    
    /*************************************************
     * Function : Initialize the panels
     *************************************************/
    /**
     * Initialize the device status Panel
     */
    private void inicializar() {
        // The same label text is the key for setValue, so a row renamed here must be renamed in
        // reload and clear as well.
        tabla1 = new FlatTableInput(200);
        tabla1.addTitle(Shared.getMessage("State"), 24);
        tabla1.addTextField(Shared.getMessage("Last update"), 22);
        tabla1.addTextField(Shared.getMessage("State"), 22); 
        tabla1.addTextField(Shared.getMessage("Timestamp disabled"), 22);
        tabla1.addTextField(Shared.getMessage("Timestamp simulation"), 22);
        tabla1.addTextField(Shared.getMessage("Timestamp invalid"), 22);       
        // A second title starts the section that groups the position rows.
        tabla1.addTitle(Shared.getMessage("Position"), 24);
        tabla1.addTextField(Shared.getMessage("Time elapsed"), 22);
        tabla1.addTextField(Shared.getMessage("Longitude"), 22);
        tabla1.addTextField(Shared.getMessage("Latitude"), 22);
        tabla1.addTextField(Shared.getMessage("Accuracy"), 22);
        tabla1.addTextField(Shared.getMessage("Speed"), 22);
        tabla1.addTextField(Shared.getMessage("Direction"), 22);
        tabla1.addTextField(Shared.getMessage("Reason"), 22);
        
        // Appends a translated unit text after the value of each numeric position row, such as "
        // seconds" after Time elapsed.
        tabla1.setMeasurementUnits(Shared.getMessage("Time elapsed"), " " + Shared.getMessage("seconds"), 100, 2);
        tabla1.setMeasurementUnits(Shared.getMessage("Accuracy"), " " + Shared.getMessage("meters"), 100, 2);
        tabla1.setMeasurementUnits(Shared.getMessage("Speed"), " " + Shared.getMessage("km/h"), 100, 2);
        tabla1.setMeasurementUnits(Shared.getMessage("Direction"), " " + Shared.getMessage("North"), 100, 2);        
        
        // The view is read-only: values are displayed, not entered.
        tabla1.setEditable(false);
        tabla1.revalidate();
        
        setLayout(new BorderLayout());
        setRaisedBorder(0, 1, 0, 0);
        add(tabla1.getScrollPane(), BorderLayout.CENTER);            
    }
    
    /*************************************************
     * Function : Read the information from the device
     *************************************************/
    public void reload(GeographicArea geographicArea) {
        try {
            // Blanking first ensures nothing from a previously shown area survives this reload.
            clear();
            DecimalFormat df6 = new DecimalFormat("0.00000");
            DecimalFormat df = new DecimalFormat("0");
            geographicArea.getDeviceStatus();
            // A zero status update time means no status has been received, so every row stays
            // blank.
            if (geographicArea.getLastTimestampStatusUpdate() > 0) {
                tabla1.setValue(Shared.getMessage("Last update"), getTimestamp(geographicArea.getLastTimestampStatusUpdate()));
                
                // Codes 1, 2, 4, 5 and 6 each get a translated word. Any other code, for example 0
                // or 3, falls to default, and State keeps the blank written by clear.
                switch (geographicArea.getStatus()) {
                    case 1:
                        tabla1.setValue(Shared.getMessage("State"), Shared.getMessage("Online"));
                        break;
                    case 2:
                        tabla1.setValue(Shared.getMessage("State"), Shared.getMessage("With alarm"));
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
                    default:
                        break;
                }
                
                // These values are read directly from the public alarms field. A zero timestamp
                // shows as an empty cell through getTimestamp.
                tabla1.setValue(Shared.getMessage("Timestamp disabled"), getTimestamp(geographicArea.alarms.alarm_disabled));
                tabla1.setValue(Shared.getMessage("Timestamp simulation"), getTimestamp(geographicArea.alarms.alarm_simulated));
                tabla1.setValue(Shared.getMessage("Timestamp invalid"), getTimestamp(geographicArea.alarms.alarm_invalid));  
            }
        } catch (Exception ex) {
            // Any exception, for example from a null area or a null alarms object, blanks the
            // table again so a partial fill is not left on screen.
            clear();
        }
        
    }
    
    /*************************************************
     * Function : clear the table
     *************************************************/   
    private void clear() {
        // Writes an empty string to every row of both sections, keyed by the same labels used in
        // inicializar.
        tabla1.setValue(Shared.getMessage("Last update"), "");        
        tabla1.setValue(Shared.getMessage("State"), ""); 
        tabla1.setValue(Shared.getMessage("Timestamp disabled"), "");       
        tabla1.setValue(Shared.getMessage("Timestamp simulation"), "");
        tabla1.setValue(Shared.getMessage("Timestamp invalid"), "");
        tabla1.setValue(Shared.getMessage("Time elapsed"), "");
        tabla1.setValue(Shared.getMessage("Longitude"), "");
        tabla1.setValue(Shared.getMessage("Latitude"), "");
        tabla1.setValue(Shared.getMessage("Accuracy"), "");
        tabla1.setValue(Shared.getMessage("Speed"), "");
        tabla1.setValue(Shared.getMessage("Direction"), "");
        tabla1.setValue(Shared.getMessage("Reason"), ""); 
    }
    
    /*************************************************
     * Function : return the date into date string format
     * @param timestamp
     *************************************************/
    private String getTimestamp(long timestamp) {
        // Zero stands for no time set and becomes an empty cell instead of the epoch date.
        if (timestamp == 0)
            return "";
        
        // Uses the same pattern as the alarms panel. A fresh formatter on each call avoids sharing
        // a SimpleDateFormat, which is not thread-safe, and the long is read as epoch milliseconds
        // in the default time zone.
        SimpleDateFormat formato1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Shared.configuration.getLocale());
        return formato1.format(timestamp);
    }
        
}
