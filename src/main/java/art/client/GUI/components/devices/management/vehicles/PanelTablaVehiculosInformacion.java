/*
 * Read-only, multi-selection table of vehicles. inicializar builds a FlatTableVerticalFilter with
 * seven columns, each naming a property path on the row objects: six read from
 * getDeviceInformation and one from getLastTimestampInformationUpdate. reload(List) replaces the
 * rows and reload() empties them, clearing the selection first in both cases. getSelected and
 * setSelected read and set the selected row objects. setListener passes a FlatTableListener to the
 * table, and timer only repaints it.
 */
package art.client.GUI.components.devices.management.vehicles;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.vehicle.Vehicle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.text.MaskFormatter;

/**
 * Table of vehicles with their information
 */
public class PanelTablaVehiculosInformacion extends ArticPanel {

    protected FlatTableVerticalFilter tabla = null;
    protected String name;

    public PanelTablaVehiculosInformacion(ArticWindow window, String name) {
        super(window);

        // inicializar creates tabla, so it must run before add(tabla). name is assigned
        // afterwards, so an override of inicializar still sees it as null.
        inicializar();

        this.name = name;

        setLayout(new BorderLayout());
        add(tabla, BorderLayout.CENTER);
    }

    @Override
    public void grants() {
    }

    @Override
    public void help() {
    }

    @Override
    public void timer() {
        tabla.repaint();
    }

    @Override
    public void print() {
    }

    @Override
    public void edit(boolean value) {
    }

    @Override
    public void selection() {
    }

    @Override
    public void deselection() {
    }

    protected void inicializar() {
        tabla = new FlatTableVerticalFilter("Vehicle table information");

        addColumn(Shared.getMessage("Group"), "getDeviceInformation.group", 0.15F);
        addColumn(Shared.getMessage("Mnemonic"), "getDeviceInformation.mnemonic", 0.15F);
        addColumn(Shared.getMessage("Plate"), "getDeviceInformation.plate", 0.15F);
        addColumn(Shared.getMessage("ISSI"), "getDeviceInformation.ISSI", 0.1F);
        addColumn(Shared.getMessage("Type"), "getDeviceInformation.type", 0.15F);
        addColumn(Shared.getMessage("Car driver"), "getDeviceInformation.driver", 0.15F);

        // Last update
        TableDataColumn tableColumn = addColumn(Shared.getMessage("Last update"), "getLastTimestampInformationUpdate", 0.3F);
        // Replaces the renderType 0 and editorType 1 defaults that addColumn set. The date pattern
        // and the mask line up character for character: dd/MM/yyyy HH:mm:ss against ##/##/####
        // ##:##:##.
        tableColumn.renderType = 5;
        tableColumn.editorType = 2;
        tableColumn.formatDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Shared.configuration.getLocale());
        // MaskFormatter throws ParseException for an invalid mask; the exception is swallowed
        // here, and formatMask then keeps whatever value it had.
        try {
            tableColumn.formatMask = new MaskFormatter("##/##/#### ##:##:##");
        } catch (Exception ex) {
        }

        // Runs once all columns are added. Sorting is keyed by the translated column name, so it
        // must match the name given to addColumn; both come from Shared.getMessage("Mnemonic").
        // The order is descending.
        tabla.initialise();
        tabla.tableData.properties.sortNameColumn = Shared.getMessage("Mnemonic");
        tabla.tableData.properties.sortAscendent = false;
        tabla.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        tabla.setMinimumSize(new Dimension(0, 0));
        tabla.setEditable(false);
        tabla.allowEditing(false);
        tabla.revalidate();
    }

    /**
     * Appends a visible, non-editable, left-aligned column to tabla.tableData and returns it so
     * the caller can override fields, as done for the last update column. tabla must already
     * exist.
     */
    private TableDataColumn addColumn(String name, String field, float widht) {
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
        tabla.tableData.addTableColumn(tableColumn);
        return tableColumn;
    }

    public void setListener(FlatTableListener listener) {
        tabla.addFlatTableListener(listener);
    }

    /**
     * Clears the selection before the rows are swapped, so no selected index is carried over to
     * the new list.
     */
    public void reload(List<Vehicle> lvehicle) {
        tabla.table.clearSelection();
        tabla.tableData.setData(lvehicle);
        tabla.repaint();
    }

    /**
     * The no-argument reload empties the rows instead of refetching them.
     */
    @Override
    public void reload() {
        tabla.table.clearSelection();
        tabla.tableData.clearData();
        tabla.repaint();
    }

    public Object[] getSelected() {
        return tabla.getSelectedData();
    }

    public void setSelected(Object[] lobject) {
        tabla.setSelectedObjects(lobject);
    }
}
