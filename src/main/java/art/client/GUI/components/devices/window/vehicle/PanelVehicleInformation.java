/*
 * Shows a vehicle's descriptive information, read-only, in a single table. initialiseTableGeneral
 * builds the rows once at construction, and reload copies every row from the vehicle's
 * VehicleInformation and update timestamps. Unlike the vehicle alarm and status panels, reload has
 * no try/catch. An exception thrown while reading the information reaches the caller, and the rows
 * already set keep their new values.
 */
package art.client.GUI.components.devices.window.vehicle;

import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;
import art.library.model.devices.vehicle.Vehicle;
import art.library.model.devices.vehicle.VehicleInformation;

import java.awt.BorderLayout;
import java.awt.Window;
import java.text.SimpleDateFormat;

public class PanelVehicleInformation extends ArticPanel {
    private Vehicle vehicle=null;
    private SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    
    private FlatTableInput tableGeneral=null;

    public PanelVehicleInformation(Device device,Window window) {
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
        tableGeneral = new FlatTableInput(150);
        tableGeneral.addTitle(Shared.getMessage("Information"),24);
        tableGeneral.addTextField(Shared.getMessage("Last update"),22);
        tableGeneral.addTextField(Shared.getMessage("Group"),22);
        tableGeneral.addTextField(Shared.getMessage("ISSI"),22);
        tableGeneral.addTextField(Shared.getMessage("Type"),22);
        tableGeneral.addTextField(Shared.getMessage("Plate"),22);
        tableGeneral.addTextField(Shared.getMessage("Mark"),22);
        tableGeneral.addTextField(Shared.getMessage("Model"),22);
        tableGeneral.addTextField(Shared.getMessage("Color"),22);
        tableGeneral.addTextField(Shared.getMessage("Year"),22);
        tableGeneral.addTextField(Shared.getMessage("Mnemonic"),22);
        tableGeneral.addTextField(Shared.getMessage("Car driver"),22);
        // The Symbol choices are the symbol names that the device model holds for the Vehicle
        // class, read once here. Names added later do not appear until the panel is built again.
        tableGeneral.addComboBox(Shared.getMessage("Symbol"),Shared.model.modelDevices.getSymbolsNames(Vehicle.class.getName()).toArray(),22);
        tableGeneral.addNumericTextField(Shared.getMessage("Polling"),0.0,0.0,22);
        // Polling is shown in seconds.
        tableGeneral.setMeasurementUnits(Shared.getMessage("Polling"),Shared.getMessage("seconds"),100,0);
        tableGeneral.addTextArea(Shared.getMessage("Description"),88);
        tableGeneral.addTextField(Shared.getMessage("Owner"),22);
        tableGeneral.addTextField(Shared.getMessage("Maintainer"),22);
        tableGeneral.addTextField(Shared.getMessage("Creation Date"),22);
        // edit is empty in this class, so every row stays read-only for the panel's whole life.
        tableGeneral.setEditable(false);
        tableGeneral.revalidate();
        add(tableGeneral.getScrollPane(),BorderLayout.CENTER);        
    }
    
    @Override
    public void reload() {
        // A null information object makes the reads below throw a NullPointerException, which is
        // not caught here.
        VehicleInformation information=vehicle.getDeviceInformation();
        
        // A last update time of zero is shown blank, through getTimestamp.
        tableGeneral.setValue(Shared.getMessage("Last update"),getTimestamp(vehicle.getLastTimestampInformationUpdate()));
        tableGeneral.setValue(Shared.getMessage("Group"),information.group);
        tableGeneral.setValue(Shared.getMessage("ISSI"),information.ISSI);
        tableGeneral.setValue(Shared.getMessage("Type"),information.type);
        tableGeneral.setValue(Shared.getMessage("Plate"),information.plate);
        tableGeneral.setValue(Shared.getMessage("Mark"),information.mark);
        tableGeneral.setValue(Shared.getMessage("Model"),information.model);
        tableGeneral.setValue(Shared.getMessage("Color"),information.color);
        tableGeneral.setValue(Shared.getMessage("Year"),information.year);
        tableGeneral.setValue(Shared.getMessage("Mnemonic"),information.mnemonic);
        tableGeneral.setValue(Shared.getMessage("Car driver"),information.driver);
        tableGeneral.setValue(Shared.getMessage("Description"),information.description);
        tableGeneral.setValue(Shared.getMessage("Symbol"),information.symbol);
        // Polling is turned into text by concatenation, so a polling of 30 shows as "30".
        tableGeneral.setValue(Shared.getMessage("Polling"),""+information.polling);
        tableGeneral.setValue(Shared.getMessage("Owner"),information.owner);
        tableGeneral.setValue(Shared.getMessage("Maintainer"),information.maintainer);
        // The creation date goes through the same zero-is-blank formatting as the last update.
        tableGeneral.setValue(Shared.getMessage("Creation Date"),getTimestamp(information.getCreationTimestamp()));
    }
    
    /**
     * Blanks the rows that reload writes, apart from Owner, Maintainer and Creation Date, which it
     * leaves as they are.
     */
    private void clear() {
        tableGeneral.setValue(Shared.getMessage("Group"),"");
        tableGeneral.setValue(Shared.getMessage("ISSI"),"");
        tableGeneral.setValue(Shared.getMessage("Type"),"");
        tableGeneral.setValue(Shared.getMessage("Plate"),"");
        tableGeneral.setValue(Shared.getMessage("Mark"),"");
        tableGeneral.setValue(Shared.getMessage("Model"),"");
        tableGeneral.setValue(Shared.getMessage("Color"),"");
        tableGeneral.setValue(Shared.getMessage("Year"),"");
        tableGeneral.setValue(Shared.getMessage("Mnemonic"),"");
        tableGeneral.setValue(Shared.getMessage("Car driver"),"");
        tableGeneral.setValue(Shared.getMessage("Description"),"");
        tableGeneral.setValue(Shared.getMessage("Last update"),"");
        tableGeneral.setValue(Shared.getMessage("Symbol"),"");
        tableGeneral.setValue(Shared.getMessage("Polling"),"");
    }

    @Override
    public void grants() {}

    @Override
    public void help() {}

    /**
     * No periodic refresh: the table changes only when reload is called.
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
     * Zero means not set and gives "". Any other value is formatted as epoch milliseconds, using
     * the locale from the shared configuration rather than the default one.
     */
    private String getTimestamp(long timestamp) {
        if(timestamp==0) return "";
        
        SimpleDateFormat dateFormat =new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",Shared.configuration.getLocale());
            
        return dateFormat.format(timestamp);    
    }
    
}
