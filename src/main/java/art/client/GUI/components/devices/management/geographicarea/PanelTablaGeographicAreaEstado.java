/*
 * Lists geographic areas with their state and the time of their last state update. The State
 * column gets a renderer that turns each area's status code into an icon and a translated label.
 * Columns come from the shared helpers in PanelTablaGeographicAreaInformacion.
 */
package art.client.GUI.components.devices.management.geographicarea;

import art.client.GUI.ArticWindow;
import art.client.models.Shared;
import art.library.gui.flat.table.FlatCellRender;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.geographicarea.GeographicArea;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Table of geographic areas with their state
 */
public class PanelTablaGeographicAreaEstado extends PanelTablaGeographicArea {

    public PanelTablaGeographicAreaEstado(ArticWindow window, String name) {
        super(window, name);
    }

    @Override
    protected void inicializar() {
        tabla = new FlatTableVerticalFilter("Geographic area table state");
        PanelTablaGeographicAreaInformacion.addColumn(tabla, Shared.getMessage("Group"), "getDeviceInformation.group", 0.2F, null);
        PanelTablaGeographicAreaInformacion.addColumn(tabla, Shared.getMessage("Name"), "getDeviceInformation.name", 0.3F, null);
        // The cell value comes from getStatus; the renderer below replaces its text.
        PanelTablaGeographicAreaInformacion.addColumn(tabla, Shared.getMessage("State"), "getStatus", 0.2F, null);
        // A non-null date format makes this a date column; see
        // PanelTablaGeographicAreaInformacion.addColumn.
        PanelTablaGeographicAreaInformacion.addColumn(tabla, Shared.getMessage("Last update"), "getLastTimestampStatusUpdate", 0.3F, "dd/MM/yyyy HH:mm:ss");
        PanelTablaGeographicAreaInformacion.initialiseTable(tabla, Shared.getMessage("Name"));
        tabla.setFlatCellRender(Shared.getMessage("State"), new FlatCellRender(tabla) {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // The base renderer sets up colours and selection first; its result is taken to be
                // a JLabel so the icon and text can be replaced.
                JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // The status is read from the row's GeographicArea, not from the passed value.
                // E.g. status 2 gives the red icon and "With alarm".
                switch (((GeographicArea) tabla.tableData.getData(row)).getStatus()) {
                    case 1:
                        label.setIcon(iconGreen);
                        label.setText(Shared.getMessage("Online"));
                        break;
                    case 2:
                        label.setIcon(iconRed);
                        label.setText(Shared.getMessage("With alarm"));
                        break;
                    case 3:
                        label.setIcon(iconOrange);
                        label.setText(Shared.getMessage("Invalid"));
                        break;
                    case 4:
                        // Gray is also the icon of unknown codes, so the text tells Disable apart
                        // from those.
                        label.setIcon(iconGray);
                        label.setText(Shared.getMessage("Disable"));
                        break;
                    case 5:
                        label.setIcon(iconBlue);
                        label.setText(Shared.getMessage("Simulated"));
                        break;
                    case 6:
                        label.setIcon(iconMagenta);
                        label.setText(Shared.getMessage("Offline"));
                        break;
                    default:
                        // Any code outside 1 to 6, such as 0, gets a gray icon and no text.
                        label.setIcon(iconGray);
                        label.setText("");
                        break;
                }
                return label;
            }
        });
    }

    @Override
    public void timer() {
        // Repainting on each tick shows status changes without reloading data.
        tabla.repaint();
    }
}
