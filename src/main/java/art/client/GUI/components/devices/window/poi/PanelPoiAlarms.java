package art.client.GUI.components.devices.window.poi;

import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.Device;
import art.library.model.devices.vehicle.Vehicle;

import java.awt.BorderLayout;
import java.awt.Window;
import java.text.SimpleDateFormat;

/**
 * <p>
 * Panel de alarmas del Poi
 */
public class PanelPoiAlarms extends ArticPanel {

    private Device device;
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private FlatTableInput tableAlarms = null;

    /**
     * Constructor
     *
     * @param device
     * @param windowDevice
     */
    public PanelPoiAlarms(Device device, Window windowDevice) {
        this.device = device;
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
     * Crea el panel de alarmas
     */
    private void initialiseTableGeneral() {

        tableAlarms = new FlatTableInput(200);
        tableAlarms.addTitle(Shared.getMessage("Alarms"), 24);
        tableAlarms.addTextField(Shared.getMessage("Last update"), 22);
        tableAlarms.addTextField(Shared.getMessage("Offline"), 22);
        tableAlarms.addTextField(Shared.getMessage("Disabled"), 22);
        tableAlarms.addTextField(Shared.getMessage("Simulated"), 22);
        tableAlarms.setEditable(false);
        tableAlarms.revalidate();

        add(tableAlarms.getScrollPane(), BorderLayout.CENTER);
    }

    /**
     * Recarga los datos del panel
     */
    @Override
    public void reload() {
        try {
            // Clearing first keeps any row that isn't written below from showing a value from an
            // earlier reload.
            clear();

            // Alarm rows are filled only after at least one alarm update has been received; before
            // that they stay blank from clear().
            if (device.getLastTimestampAlarmsUpdate() > 0) {
                tableAlarms.setValue(Shared.getMessage("Last update"), getTimestamp(device.getLastTimestampAlarmsUpdate()));
                tableAlarms.setValue(Shared.getMessage("Offline"), getTimestamp(device.alarms.alarm_offline));
                tableAlarms.setValue(Shared.getMessage("Disabled"), getTimestamp(device.alarms.alarm_disabled));
                tableAlarms.setValue(Shared.getMessage("Simulated"), getTimestamp(device.alarms.alarm_simulated));
            }
        } catch (Exception e) {
            // Any exception while reading the device, such as a null alarms object, leaves every
            // row blank rather than half filled.
            clear();
        }
    }

    /**
     * Borra los datos del panel
     */
    private void clear() {

        // Rows are keyed by their translated label, which must match the label passed to
        // addTextField exactly.
        tableAlarms.setValue(Shared.getMessage("Last update"), "");
        tableAlarms.setValue(Shared.getMessage("Offline"), "");
        tableAlarms.setValue(Shared.getMessage("Disabled"), "");
        tableAlarms.setValue(Shared.getMessage("Simulated"), "");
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
        // A zero timestamp is shown blank instead of being formatted as the epoch date.
        if (timestamp == 0) {
            return "";
        }
        // SimpleDateFormat is not thread-safe, so each call builds its own instance instead of
        // sharing one.
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return formato.format(timestamp);
    }
}
