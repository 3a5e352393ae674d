/*
 * Shows a read-only form of general data for a point of interest (Poi) in a scrolling table. The
 * constructor keeps the device, cast to Poi, and builds the table once; reload() then copies
 * values from the Poi and its PoiInformation into rows found by the same localized labels used to
 * create them. Timestamps go through getTimestamp, which turns zero into an empty string. The
 * selection, edit, timer, help and print hooks do nothing, and the window argument is not kept.
 */
package art.client.GUI.components.devices.window.poi;

import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;
import art.library.model.devices.poi.Poi;
import art.library.model.devices.poi.PoiInformation;

import java.awt.BorderLayout;
import java.awt.Window;
import java.text.SimpleDateFormat;

/**
 * <p>
 * Panel de informacion general del Poi
 */
public class PanelPoiInformation extends ArticPanel {

    /**
     * Device shown by the panel, read again on every reload.
     */
    private Poi poi;
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    /**
     * Rows are addressed by localized label, so each setValue must use the same Shared.getMessage
     * key as the call that added the row.
     */
    private FlatTableInput tableGeneral = null;

    /**
     * Constructor
     *
     * @param device
     * @param windowDevice
     */
    public PanelPoiInformation(Device device, Window windowDevice) {
        // Throws ClassCastException if a device that is not a Poi is passed.
        this.poi = (Poi) device;
        initialise();
    }

    /**
     * Inicializacion del panel
     */
    private void initialise() {
        setLayout(new BorderLayout());
        setRaisedBorder(0, 1, 0, 0);

        initialiseTableGeneral();
    }

    /**
     * Crea el panel de informacion general
     */
    private void initialiseTableGeneral() {

        tableGeneral = new FlatTableInput(150);
        tableGeneral.addTitle(Shared.getMessage("Information"), 24);
        tableGeneral.addTextField(Shared.getMessage("Last update"), 22);
        tableGeneral.addTextField(Shared.getMessage("Group"), 22);
        tableGeneral.addTextField(Shared.getMessage("ISSI"), 22);
        tableGeneral.addTextField(Shared.getMessage("Type"), 22);
        tableGeneral.addTextField(Shared.getMessage("Plate"), 22);
        tableGeneral.addTextField(Shared.getMessage("Mark"), 22);
        tableGeneral.addTextField(Shared.getMessage("Model"), 22);
        tableGeneral.addTextField(Shared.getMessage("Color"), 22);
        tableGeneral.addTextField(Shared.getMessage("Year"), 22);
        tableGeneral.addTextField(Shared.getMessage("Mnemonic"), 22);
        tableGeneral.addTextField(Shared.getMessage("Car driver"), 22);

        // Symbol choices are the symbol names the model holds for the Poi class name, turned into
        // an array for the combo box.
        tableGeneral.addComboBox(Shared.getMessage("Symbol"), Shared.model.modelDevices.getSymbolsNames(Poi.class.getName()).toArray(), 22);
        tableGeneral.addNumericTextField(Shared.getMessage("Polling"), 0.0, 0.0, 22);
        // Shows seconds as the unit label beside the Polling field.
        tableGeneral.setMeasurementUnits(Shared.getMessage("Polling"), Shared.getMessage("seconds"), 100, 0);
        tableGeneral.addTextArea(Shared.getMessage("Description"), 88);
        tableGeneral.addTextField(Shared.getMessage("Owner"), 22);
        tableGeneral.addTextField(Shared.getMessage("Maintainer"), 22);
        tableGeneral.addTextField(Shared.getMessage("Creation Date"), 22);
        // The whole table is made read-only once all rows exist; edit() does not change this.
        tableGeneral.setEditable(false);
        tableGeneral.revalidate();

        add(tableGeneral.getScrollPane(), BorderLayout.CENTER);
    }

    /**
     * Recarga los datos del panel
     */
    @Override
    public void reload() {
        PoiInformation information = poi.getDeviceInformation();
        // Only seven rows are filled; ISSI, Type, Plate, Mark, Model, Color, Year, Car driver,
        // Polling and Maintainer keep whatever they already held.
        tableGeneral.setValue(Shared.getMessage("Last update"), getTimestamp(poi.getLastTimestampInformationUpdate()));
        tableGeneral.setValue(Shared.getMessage("Group"), information.group);
        // Mnemonic row is fed from the information field named menmonic.
        tableGeneral.setValue(Shared.getMessage("Mnemonic"), information.menmonic);
        tableGeneral.setValue(Shared.getMessage("Symbol"), information.symbol);
        tableGeneral.setValue(Shared.getMessage("Description"), information.description);
        tableGeneral.setValue(Shared.getMessage("Owner"), information.owner);
        tableGeneral.setValue(Shared.getMessage("Creation Date"), getTimestamp(information.getCreationTimestamp()));
    }

    /**
     * Borra los datos del panel
     */
    private void clear() {
        // Resets rows to empty strings; Owner, Maintainer and Creation Date are not among those
        // reset.
        tableGeneral.setValue(Shared.getMessage("Last update"), "");
        tableGeneral.setValue(Shared.getMessage("Group"), "");
        tableGeneral.setValue(Shared.getMessage("ISSI"), "");
        tableGeneral.setValue(Shared.getMessage("Type"), "");
        tableGeneral.setValue(Shared.getMessage("Plate"), "");
        tableGeneral.setValue(Shared.getMessage("Mark"), "");
        tableGeneral.setValue(Shared.getMessage("Model"), "");
        tableGeneral.setValue(Shared.getMessage("Color"), "");
        tableGeneral.setValue(Shared.getMessage("Year"), "");
        tableGeneral.setValue(Shared.getMessage("Mnemonic"), "");
        tableGeneral.setValue(Shared.getMessage("Car driver"), "");
        tableGeneral.setValue(Shared.getMessage("Description"), "");
        tableGeneral.setValue(Shared.getMessage("Symbol"), "");
        tableGeneral.setValue(Shared.getMessage("Polling"), "");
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
        // Zero becomes an empty string rather than being formatted as the start of the epoch.
        if (timestamp == 0) {
            return "";
        }
        // A new formatter is made on each call, giving day/month/year and 24-hour time in the JVM
        // default time zone; DateFormat.format accepts the long as a Number.
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return formato.format(timestamp);
    }
}
