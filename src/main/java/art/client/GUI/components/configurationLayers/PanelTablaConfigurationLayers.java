/*
 * Wraps a vertically filtered table with one read-only column bound to the externalLayerName
 * field, fed from the public records list of GeoLine items. Construction builds the table first
 * and then reloads it. The enclosing configuration screen calls reload again from its own reload
 * and whenever an edit panel fires a filter event.
 */
package art.client.GUI.components.configurationLayers;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.models.Shared;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.osm.configurationLayers.GeoLine;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

public class PanelTablaConfigurationLayers extends ArticPanel {

    /**
     * Set only by the two-argument constructor; null otherwise.
     */
    public GeoLine currentGeoLine = null;
    public FlatTableVerticalFilter table;
    /**
     * Source of the rows handed to the table in reload.
     */
    public List<GeoLine> records = new ArrayList<>();

    public PanelTablaConfigurationLayers(ArticWindow window) {
        super(window);
        this.setMinimumSize(new Dimension(0, 0));
        // initialise must run before reload, because reload dereferences table. In the other
        // order, table would be null, and reload's catch would swallow the resulting exception.
        this.initialise();
        this.reload();
        this.grants();
    }

    public PanelTablaConfigurationLayers(ArticWindow window, GeoLine currentGeoLine) {
        super(window);
        this.currentGeoLine = currentGeoLine;
        this.setMinimumSize(new Dimension(0, 0));
        this.initialise();
        this.reload();
        this.grants();
    }

    public void reload() {
        // Any exception raised during the refresh is discarded, leaving the table in whatever
        // state it had reached.
        try {
            // records is cleared before its array goes to setData, so the table receives an empty
            // array here. clearSelection then drops any selection left over from earlier rows.
            this.records.clear();
            this.table.tableData.clearData();
            this.table.tableData.setData(this.records.toArray());
            this.table.table.clearSelection();
            this.table.revalidate();
            this.table.repaint();
        } catch (Exception e) {
        }
    }

    public void grants() {
    }

    public void print() {
    }

    public void help() {
    }

    public void timer() {
    }

    public void edit(boolean mode) {
    }

    public void selection() {
    }

    public void deselection() {
    }

    private void initialise() {
        this.table = new FlatTableVerticalFilter("table.externalLayers");
        TableDataColumn tableData = new TableDataColumn();
        tableData.editable = false;
        tableData.maxWidth = 9999;
        tableData.minWidth = 0;
        tableData.name = Shared.getMessage("External Layer Name");
        tableData.tooltip = Shared.getMessage("External Layer Name");
        tableData.visibility = true;
        tableData.widht = 0.15F;
        tableData.renderType = 0;
        tableData.editorType = 1;
        // Field name read from each row to fill this column. The header and tooltip use the same
        // message key.
        tableData.field = "externalLayerName";
        tableData.horizontalAlingment = SwingConstants.LEFT;
        this.table.tableData.addTableColumn(tableData);
        this.setLayout(new BorderLayout());
        this.table.initialise();
        this.table.setMinimumSize(new Dimension(0, 0));
        // Together with the non-editable column, these calls lock the table: no cell editing and
        // no new rows.
        this.table.setEditable(false);
        this.table.allowEditing(false);
        this.table.setNewable(false);
        this.setLayout(new BorderLayout());
        this.add(this.table, BorderLayout.CENTER);
    }

}
