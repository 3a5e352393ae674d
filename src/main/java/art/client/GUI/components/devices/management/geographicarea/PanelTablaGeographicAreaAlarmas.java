/*
 * Lists geographic areas with their offline, disabled and simulated alarm times. It builds the
 * columns with the helpers of PanelTablaGeographicAreaInformacion and gives the three alarm
 * columns one renderer that leaves a zero timestamp blank.
 */
package art.client.GUI.components.devices.management.geographicarea;

import art.client.GUI.ArticWindow;
import art.client.models.Shared;
import art.library.gui.flat.table.FlatCellRender;
import art.library.gui.flat.table.FlatTableVerticalFilter;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Table of geographic areas with their alarms
 */
public class PanelTablaGeographicAreaAlarmas extends PanelTablaGeographicArea {

    public PanelTablaGeographicAreaAlarmas(ArticWindow window, String name) {
        super(window, name);
    }

    @Override
    protected void inicializar() {
        // Columns must all be added before initialiseTable, which then sorts by Name.
        tabla = new FlatTableVerticalFilter("Geographic area table alarms");
        PanelTablaGeographicAreaInformacion.addColumn(tabla, Shared.getMessage("Group"), "getDeviceInformation.group", 0.2F, null);
        PanelTablaGeographicAreaInformacion.addColumn(tabla, Shared.getMessage("Name"), "getDeviceInformation.name", 0.3F, null);
        PanelTablaGeographicAreaInformacion.addColumn(tabla, Shared.getMessage("Offline"), "getDeviceAlarms.alarm_offline", 0.3F, "dd/MM/yyyy HH:mm:ss");
        PanelTablaGeographicAreaInformacion.addColumn(tabla, Shared.getMessage("Disabled"), "getDeviceAlarms.alarm_disabled", 0.3F, "dd/MM/yyyy HH:mm:ss");
        PanelTablaGeographicAreaInformacion.addColumn(tabla, Shared.getMessage("Simulated"), "getDeviceAlarms.alarm_simulated", 0.3F, "dd/MM/yyyy HH:mm:ss");
        PanelTablaGeographicAreaInformacion.initialiseTable(tabla, Shared.getMessage("Name"));
        // an alarm timestamp 0 is an inactive alarm: empty cell
        FlatCellRender render = new FlatCellRender(tabla) {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // The raw value is read again through the column's accessor on the row object. The
                // view column is first turned into its model index, so a moved column still finds
                // its own field.
                Object timestamp = tabla.tableData.getColumn(table.convertColumnIndexToModel(column)).getValue(tabla.tableData.getData(row));
                // Only a Long equal to 0 is blanked (an inactive alarm); a timestamp of another
                // numeric type, or a non-zero one, renders normally as a date.
                return super.getTableCellRendererComponent(table, Long.valueOf(0).equals(timestamp) ? "" : value, isSelected, hasFocus, row, column);
            }
        };
        // One renderer object serves all three columns, found by the same translated names used
        // when the columns were added.
        for (String name : new String[]{"Offline", "Disabled", "Simulated"})
            tabla.setFlatCellRender(Shared.getMessage(name), render);
    }

    @Override
    public void timer() {
        // Repainting on each tick lets changed alarm times show.
        tabla.repaint();
    }
}
