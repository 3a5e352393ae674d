/*
 * Lists geographic areas with group, name, description and last information update. It holds the
 * static helpers that the alarm and state tables in this package also use. Callers first add every
 * column with addColumn, then call initialiseTable once.
 */
package art.client.GUI.components.devices.management.geographicarea;

import art.client.GUI.ArticWindow;
import art.client.models.Shared;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;

import java.awt.Dimension;
import java.text.SimpleDateFormat;

import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.text.MaskFormatter;

/**
 * Table of geographic areas with their information
 */
public class PanelTablaGeographicAreaInformacion extends PanelTablaGeographicArea {

    public PanelTablaGeographicAreaInformacion(ArticWindow window, String name) {
        super(window, name);
    }

    @Override
    protected void inicializar() {
        tabla = new FlatTableVerticalFilter("Geographic area table information");
        addColumn(tabla, Shared.getMessage("Group"), "getDeviceInformation.group", 0.2F, null);
        addColumn(tabla, Shared.getMessage("Name"), "getDeviceInformation.name", 0.3F, null);
        addColumn(tabla, Shared.getMessage("Description"), "getDeviceInformation.description", 0.3F, null);
        // Passing a date format makes this a date column rather than a text one.
        addColumn(tabla, Shared.getMessage("Last update"), "getLastTimestampInformationUpdate", 0.3F, "dd/MM/yyyy HH:mm:ss");
        // Sorts by the translated Name column, the same text used when the column was added.
        initialiseTable(tabla, Shared.getMessage("Name"));
    }

    /*************************************************
     * Function : Add a read only column of the field
     *************************************************/
    static void addColumn(FlatTableVerticalFilter tabla, String name, String field, float widht, String formatDate) {
        TableDataColumn tableColumn = new TableDataColumn();
        tableColumn.editable = false;
        tableColumn.maxWidth = 9999;
        tableColumn.minWidth = 0;
        tableColumn.name = name;
        tableColumn.tooltip = "";
        tableColumn.visibility = true;
        tableColumn.widht = widht;
        tableColumn.renderType = 0;
        tableColumn.editorType = 1;
        tableColumn.field = field;
        tableColumn.horizontalAlingment = SwingConstants.LEFT;
        if (formatDate != null) {
            tableColumn.renderType = 5;
            tableColumn.editorType = 2;
            tableColumn.formatDate = new SimpleDateFormat(formatDate, Shared.configuration.getLocale());
            // A mask that fails to build is left out, and the column stays without one.
            try {
                tableColumn.formatMask = new MaskFormatter("##/##/#### ##:##:##");
            } catch (Exception ex) {
            }
        }
        tabla.tableData.addTableColumn(tableColumn);
    }

    /*************************************************
     * Function : Initialise the table once its columns are added
     *************************************************/
    static void initialiseTable(FlatTableVerticalFilter tabla, String sortNameColumn) {
        tabla.initialise();
        tabla.tableData.properties.sortNameColumn = sortNameColumn;
        tabla.tableData.properties.sortAscendent = false;
        tabla.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tabla.setMinimumSize(new Dimension(0, 0));
        tabla.setEditable(false);
        tabla.allowEditing(false);
        tabla.revalidate();
    }

    @Override
    public void timer() {
        // Repainting on each tick shows the latest values of the rows already loaded.
        tabla.repaint();
    }
}
