/*
 * Lists the external layers fetched from the transactions controller in a one-column, read-only
 * table, with an edit panel beside it in a split. Selecting a row hands that layer to the edit
 * panel. When the edit panel calls its filter listener, the table is fetched again and the edit
 * panel's record is cleared. Edit mode, selection and deselection are passed straight through to
 * the edit panel.
 */
package art.client.GUI.components.externalLayers;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.listener.FilterListener;
import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.model.transactions.gis.ExternalLayer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * External layers: table of the layers on the server and the panel that creates, edits and deletes them.
 */
public class PanelExternalLayers extends ArticPanel {

    private FlatSplitPane split = new FlatSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    private FlatTableVerticalFilter table;
    private PanelExternalLayerEdit panelExternalLayerEdit = null;

    public PanelExternalLayers(ArticWindow window) {
        super(window);
        initialise();
        reload();
    }

    private void initialise() {
        table = new FlatTableVerticalFilter("table.externalLayers");
        TableDataColumn data = new TableDataColumn();
        data.editable = false;
        data.maxWidth = 9999;
        data.minWidth = 0;
        data.name = Shared.getMessage("External Layer Name");
        data.tooltip = Shared.getMessage("External Layer Name");
        data.visibility = true;
        data.widht = 0.15f;
        data.renderType = 0;
        data.editorType = 1;
        data.field = "externalLayerName";
        data.horizontalAlingment = SwingConstants.LEFT;
        table.tableData.addTableColumn(data);
        table.initialise();
        table.setMinimumSize(new Dimension(0, 0));
        // The table is read-only and offers no new rows, so every change to a layer goes through
        // the edit panel.
        table.setEditable(false);
        table.allowEditing(false);
        table.setNewable(false);
        // Single selection
        table.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The listener reacts only to selection; double clicks, edits, additions, deletions and
        // buttons are ignored.
        table.addFlatTableListener(new MyFlatTableListener());

        panelExternalLayerEdit = new PanelExternalLayerEdit(window);
        // MyFilterListener is how the edit panel asks this panel to refresh the list after it
        // acts.
        panelExternalLayerEdit.setListener(new MyFilterListener());

        split.setOneTouchExpandable();
        split.setDividerLocation(0.3);
        split.setLeftComponent(table);
        split.setRightComponent(panelExternalLayerEdit);
        table.setPreferredSize(new Dimension(250, 0));

        setLayout(new BorderLayout());
        add(split, BorderLayout.CENTER);
    }

    @Override
    public void reload() {
        try {
            // The list is fetched from the controller on every reload and turned into an array for
            // the table.
            ExternalLayer[] lExternalLayer = ((ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName()))
                    .getExternalLayers().toArray(new ExternalLayer[0]);
            // Selection is cleared before the rows are replaced, so no selected index points into
            // the new data by accident.
            table.table.clearSelection();
            table.tableData.clearData();
            table.tableData.setData(lExternalLayer);
            table.revalidate();
            table.repaint();
        } catch (Exception e) {
            // Failures are only logged at INFO level; a fetch that fails leaves the previous rows
            // in place.
            Logger.getLogger(PanelExternalLayers.class.getName()).log(Level.INFO, "", e);
        }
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
    public void edit(boolean editable) {
        // The edit panel gets the mode and its editable flag first, then entering edit mode
        // re-runs its selection and leaving it runs its deselection.
        panelExternalLayerEdit.edit(editable);
        panelExternalLayerEdit.setEditable(editable);
        if (editable) {
            panelExternalLayerEdit.selection();
        } else {
            panelExternalLayerEdit.deselection();
        }
    }

    @Override
    public void selection() {
        panelExternalLayerEdit.selection();
    }

    @Override
    public void deselection() {
        panelExternalLayerEdit.deselection();
    }

    private class MyFilterListener extends FilterListener {

        @Override
        public void filter(Object sender) {
            // The list is fetched again first, then the edit panel drops its record, so it holds
            // no layer that may no longer exist.
            reload();
            panelExternalLayerEdit.clearRecord();
        }
    }

    private class MyFlatTableListener extends FlatTableListener {

        @Override
        public void doubleClick(Object[] rows) {
        }

        @Override
        public void selection(Object[] rows) {
            // With single selection, rows holds at most one layer; an empty array, as after a
            // cleared selection, leaves the edit panel's record unchanged.
            if (rows.length > 0) {
                panelExternalLayerEdit.setRecord((ExternalLayer) rows[0]);
            }
        }

        @Override
        public void modified(Object row) {
        }

        @Override
        public void add(int column) {
        }

        @Override
        public void delete(Object[] rows, KeyEvent keyEvent) {
        }

        @Override
        public void button(Object sourceButton, Object[] rows) {
        }
    }
}
