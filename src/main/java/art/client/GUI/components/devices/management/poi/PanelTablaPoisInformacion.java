/*
 * Builds the POI list table for the information view: a filterable table with group, name, phone
 * number, radio number, a hidden description and last update columns, each reading its value from
 * the row's Poi through the path in its field. After construction, callers attach a
 * PanelPois.PoisTableListener with setListener and supply the rows with reload(List). The
 * no-argument reload clears the selection and repaints, and timer only repaints.
 */
package art.client.GUI.components.devices.management.poi;

import art.client.GUI.ArticWindow;
import art.client.models.Shared;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.devices.poi.Poi;

import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.text.MaskFormatter;

public class PanelTablaPoisInformacion extends PanelTablaPois{

    public PanelTablaPoisInformacion(ArticWindow window,String name){
        super(window,name);
    }

    /**
     * Columns are added in display order, and each is fully configured before addTableColumn is
     * called.
     */
    protected void inicializar(){

        tabla = new FlatTableVerticalFilter("POI table information");

        TableDataColumn tableColumn;

        // Group
        tableColumn = new TableDataColumn();
        tableColumn.editable = false;
        tableColumn.maxWidth = 9999;
        tableColumn.minWidth = 0;
        tableColumn.name = Shared.getMessage("Group");
        tableColumn.tooltip = "";
        tableColumn.visibility = true;
        tableColumn.widht = 0.15F;
        tableColumn.renderType = 0;
        tableColumn.editorType = 1;
        // A dotted path read from each row's Poi: getDeviceInformation, then its group member.
        tableColumn.field = "getDeviceInformation.group";
        tableColumn.horizontalAlingment = SwingConstants.LEFT;
        tabla.tableData.addTableColumn(tableColumn);



        // Name
        tableColumn = new TableDataColumn();
        tableColumn.editable = false;
        tableColumn.maxWidth = 9999;
        tableColumn.minWidth = 0;
        tableColumn.name = Shared.getMessage("Name");
        tableColumn.tooltip = "";
        tableColumn.visibility = true;
        tableColumn.widht = 0.20F;
        tableColumn.renderType = 0;
        tableColumn.editorType = 1;
        tableColumn.field = "getDeviceInformation.name";
        tableColumn.horizontalAlingment = SwingConstants.LEFT;
        tabla.tableData.addTableColumn(tableColumn);

        // PhoneNumber
        tableColumn = new TableDataColumn();
        tableColumn.editable = false;
        tableColumn.maxWidth = 9999;
        tableColumn.minWidth = 0;
        tableColumn.name = Shared.getMessage("Phone Number");
        tableColumn.tooltip = "";
        tableColumn.visibility = true;
        tableColumn.widht = 0.15F;
        tableColumn.renderType = 0;
        tableColumn.editorType = 1;
        tableColumn.field = "getDeviceInformation.phoneNumber";
        tableColumn.horizontalAlingment = SwingConstants.LEFT;
        tabla.tableData.addTableColumn(tableColumn);

        // RadioNumber
        tableColumn = new TableDataColumn();
        tableColumn.editable = false;
        tableColumn.maxWidth = 9999;
        tableColumn.minWidth = 0;
        tableColumn.name = Shared.getMessage("Radio Number");
        tableColumn.tooltip = "";
        tableColumn.visibility = true;
        tableColumn.widht = 0.15F;
        tableColumn.renderType = 0;
        tableColumn.editorType = 1;
        tableColumn.field = "getDeviceInformation.radioNumber";
        tableColumn.horizontalAlingment = SwingConstants.LEFT;
        tabla.tableData.addTableColumn(tableColumn);

        // Description
        tableColumn = new TableDataColumn();
        tableColumn.editable = false;
        tableColumn.maxWidth = 9999;
        tableColumn.minWidth = 0;
        tableColumn.name = Shared.getMessage("Description");
        tableColumn.tooltip = "";
        // The description column exists but starts hidden.
        tableColumn.visibility = false;
        tableColumn.widht = 0.2F;
        tableColumn.renderType = 0;
        tableColumn.editorType = 1;
        tableColumn.field = "getDeviceInformation.description";
        tableColumn.horizontalAlingment = SwingConstants.LEFT;
        tabla.tableData.addTableColumn(tableColumn);



        // Last update
        tableColumn = new TableDataColumn();
        tableColumn.editable = false;
        tableColumn.maxWidth = 9999;
        tableColumn.minWidth = 0;
        tableColumn.name = Shared.getMessage("Last update");
        tableColumn.tooltip = "";
        tableColumn.visibility = true;
        tableColumn.widht = 0.3F;
        // Last update uses a date render and editor type with its own formatter. The mask
        // ##/##/#### ##:##:## lines up digit for digit with the dd/MM/yyyy HH:mm:ss pattern.
        tableColumn.renderType = 5;
        tableColumn.editorType = 2;
        tableColumn.formatDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Shared.configuration.getLocale());
        try{
            tableColumn.formatMask = new MaskFormatter("##/##/#### ##:##:##");
        }
        catch (Exception ex){
        }
        tableColumn.field = "getLastTimestampInformationUpdate";
        tableColumn.horizontalAlingment = SwingConstants.LEFT;
        tabla.tableData.addTableColumn(tableColumn);


        // The sort settings are set after initialise, sorting by the Mnemonic column name in
        // descending order.
        tabla.initialise();
        tabla.tableData.properties.sortNameColumn = Shared.getMessage("Mnemonic");
        tabla.tableData.properties.sortAscendent = false;
        // Several separate rows can be selected at once, e.g. to act on a group of POIs through
        // the listener.
        tabla.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        tabla.setMinimumSize(new Dimension(0, 0));
        tabla.setEditable(false);
        tabla.allowEditing(false);
        tabla.revalidate();

    }

    public void setListener(PanelPois.PoisTableListener listener){
        tabla.addFlatTableListener(listener);
    }


    /**
     * The selection is cleared before the data is replaced, so no old row index stays selected
     * against the new list.
     */
    public void reload(List<Poi> lpoi){
        tabla.table.clearSelection();
        tabla.tableData.setData(lpoi);
        tabla.repaint();
    }

    public void reload(){
        tabla.table.clearSelection();
        tabla.repaint();
    }

    /**
     * Only repaints; the rows stay the Poi objects already set, and repainting draws their current
     * values again.
     */
    @Override
    public void timer(){
        tabla.repaint();
    }

}
