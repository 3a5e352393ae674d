/*
 * Shows the alarm timestamps of a geographic area in a read-only table of four labelled rows. The
 * constructor builds the table once. Each call to reload(GeographicArea) first blanks every row
 * through clear, then fills the rows from the area's alarms, with getTimestamp turning epoch
 * milliseconds into dd/MM/yyyy HH:mm:ss text in the configured locale. Rows are addressed by their
 * translated label, so the labels used in inicializar, reload and clear must stay identical.
 */
package art.client.GUI.components.devices.management.geographicarea;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.geographicarea.GeographicArea;
import art.library.model.devices.geographicarea.GeographicAreaAlarms;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;

/**
 * Form with the alarms data of geoareas
 */
public class PanelGeographicAreaDatosAlarmas extends ArticPanel {

     /**
     * Table containing the alarms of geographicarea
     */
    private FlatTableInput tabla1 = null;

    /**
     * Building the table at construction lets reload be called on a new panel straight away.
     */
    public PanelGeographicAreaDatosAlarmas(ArticWindow windows) {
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
     * Function : Initialize the component
     *************************************************/
    private void inicializar() {
        // Rows are later looked up by the translated label passed here, so renaming a label means
        // changing it in reload and clear too.
        tabla1 = new FlatTableInput(200);
        tabla1.addTitle(Shared.getMessage("Alarms"), 24);
        tabla1.addTextField(Shared.getMessage("Last update"), 22);
        tabla1.addTextField(Shared.getMessage("Offline"), 22);
        tabla1.addTextField(Shared.getMessage("Disabled"), 22);
        tabla1.addTextField(Shared.getMessage("Simulated"), 22);
        // The table is read-only: values are shown, not entered.
        tabla1.setEditable(false);
        tabla1.revalidate();      

        setLayout(new BorderLayout());
        setRaisedBorder(0, 1, 0, 0);
        add(tabla1.getScrollPane(), BorderLayout.CENTER);      
    }
     
    /*************************************************
     * Function : reload the table data
     * @param geographicArea
     *************************************************/
    public void reload(GeographicArea geographicArea) {
        try {
            // Blanking first means a panel reused for another area never keeps values from the
            // previous one.
            clear(); 
            
            GeographicAreaAlarms alarms = geographicArea.getDeviceAlarms();
            // A zero last-update time means no alarm data has arrived, so all four rows stay
            // blank.
            if (geographicArea.getLastTimestampAlarmsUpdate() > 0) {                
                tabla1.setValue(Shared.getMessage("Last update"), getTimestamp(geographicArea.getLastTimestampAlarmsUpdate()));
                tabla1.setValue(Shared.getMessage("Offline"), getTimestamp(alarms.alarm_offline));
                tabla1.setValue(Shared.getMessage("Disabled"), getTimestamp(alarms.alarm_disabled));
                tabla1.setValue(Shared.getMessage("Simulated"), getTimestamp(alarms.alarm_simulated));               
            }
        } catch (Exception ex) {
            // Any failure, such as a null area or a null alarms object, blanks the table again so
            // a half-filled set of rows is not left showing.
            clear();
        }        
    }
    
    /*************************************************
     * Function : clear the table
     *************************************************/
    private void clear() {
        tabla1.setValue(Shared.getMessage("Last update"), "");
        tabla1.setValue(Shared.getMessage("Offline"), "");
        tabla1.setValue(Shared.getMessage("Disabled"), "");
        tabla1.setValue(Shared.getMessage("Simulated"), "");        
    }
    
    /*************************************************
     * Function : return the date into date string format
     * @param timestamp
     *************************************************/
    private String getTimestamp(long timestamp) {
        // Zero marks an alarm with no time set, and it shows as an empty cell rather than the
        // epoch date.
        if (timestamp == 0)
            return "";
        
        // A new formatter is created on each call, so no SimpleDateFormat instance is shared,
        // since these are not thread-safe. The long is boxed and read as milliseconds since the
        // epoch in the default time zone.
        SimpleDateFormat formato1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Shared.configuration.getLocale());
        return formato1.format(timestamp);
        
    }
}
