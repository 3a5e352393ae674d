/*
 * Panel wrapping a JTable over a TableData model in a scroll pane, with a Look for cell fonts and
 * colours. Callers add columns to tableData and then call initialise, which builds widths and
 * renderers from them, before filling rows through tableData. Header clicks sort through
 * tableData.sort. Selection changes, double clicks, cell edits and the Delete and Insert keys are
 * forwarded to every registered FlatTableListener. A cell is editable only when both panel flags
 * and the column's own flag allow it.
 */
package art.library.gui.flat.table;

import art.library.gui.FlatGUI;
import art.library.gui.flat.table.Model.TableData;
import art.library.gui.flat.table.Model.TableDataColumn;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Table of row objects whose columns are described by TableDataColumn; sorts by clicking a header.
 */
public class FlatTable extends JPanel {

    public static class Look {
        public Font cellFont = FlatGUI.lookDesign.getFont("list.font");
        public Font cellFontSelected = FlatGUI.lookDesign.getFont("list.font.selected");
        public boolean cellOpaque = FlatGUI.lookDesign.getBoolean("list.opaque");
        public boolean cellOpaqueSelected = true;
        public Color cellColorBackground = FlatGUI.lookDesign.getColor("list.color.background");
        public Color cellColorBackgroundSelected = FlatGUI.lookDesign.getColor("list.color.selected.background");
        public Color cellColorForeground = FlatGUI.lookDesign.getColor("list.color.foreground");
        public Color cellColorForegroundSelected = FlatGUI.lookDesign.getColor("list.color.selected.foreground");
    }

    /**
     * Read by FlatCellRender on every paint, so field changes show at the next repaint; font and
     * background also need revalidate.
     */
    private final Look look = new Look();
    public TableData tableData = new TableData();
    public JTable table;
    protected JScrollPane scrollPane;
    /**
     * Notified in registration order.
     */
    private final List<FlatTableListener> listeners = new ArrayList<>();
    private boolean editable = true;
    private boolean allowEditing = true;
    private boolean newable = true;
    private boolean deletable = true;

    public FlatTable(String name) {
        setName(name);
        setLayout(new BorderLayout());
        table = new JTable(tableData) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // All three must hold: the panel's editable and allowEditing flags and the column
                // flag from TableData.isCellEditable.
                return FlatTable.this.editable && FlatTable.this.allowEditing && super.isCellEditable(row, column);
            }

            @Override
            public void setValueAt(Object value, int row, int column) {
                // The row is passed straight to getData because no row sorter is installed, so
                // view rows equal model rows; TableData orders rows itself.
                super.setValueAt(value, row, column);
                for (FlatTableListener listener : FlatTable.this.listeners) {
                    listener.modified(tableData.getData(row));
                }
            }

            @Override
            protected JTableHeader createDefaultTableHeader() {
                return new JTableHeader(columnModel) {
                    @Override
                    public String getToolTipText(MouseEvent e) {
                        int column = columnAtPoint(e.getPoint());
                        // Shows the column's tooltip field; outside any column it returns null, so
                        // no tooltip appears.
                        return column < 0 ? null : tableData.getColumn(convertColumnIndexToModel(column)).tooltip;
                    }
                };
            }
        };
        // Links the model back to the table so TableData.refresh can save and restore the
        // selection around data changes.
        tableData.table = table;
        table.setShowGrid(false);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.setFillsViewportHeight(true);
        // At least 16 pixels, even when the theme value is smaller.
        table.setRowHeight(Math.max(16, FlatGUI.lookDesign.getInteger("tree.row.height")));
        // Keeps view and model column order equal, which initialise and setFlatCellRender rely on
        // when they pair column-model index i with tableData column i.
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int column = table.columnAtPoint(e.getPoint());
                if (column >= 0) {
                    // Sorting goes through refresh, which keeps the selected row objects selected
                    // at their new positions.
                    tableData.sort(tableData.getColumnName(table.convertColumnIndexToModel(column)));
                }
            }
        });
        table.getSelectionModel().addListSelectionListener(e -> {
            // Skips events during a drag and while TableData.refresh restores the selection, so
            // listeners get one event for the final selection instead of one per restored row.
            if (!e.getValueIsAdjusting() && !tableData.adjusting) {
                Object[] rows = getSelectedData();
                for (FlatTableListener listener : listeners) {
                    listener.selection(rows);
                }
            }
        });
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Reports the selection that the first click of the pair already set.
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    Object[] rows = getSelectedData();
                    for (FlatTableListener listener : listeners) {
                        listener.doubleClick(rows);
                    }
                }
            }
        });
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                for (FlatTableListener listener : listeners) {
                    // The key test is inside the loop, so each listener gets its own delete or add
                    // call; with no listeners nothing happens. Insert passes the selected view
                    // column, or -1 when none is selected.
                    if (e.getKeyCode() == KeyEvent.VK_DELETE && deletable) {
                        listener.delete(getSelectedData(), e);
                    } else if (e.getKeyCode() == KeyEvent.VK_INSERT && newable) {
                        listener.add(table.getSelectedColumn());
                    }
                }
            }
        });
        scrollPane = new JScrollPane(table);
        add(scrollPane, BorderLayout.CENTER);
        // Applies the Look now that table and scroll pane both exist.
        revalidate();
    }

    public Look getLook() {
        return look;
    }

    @Override
    public void revalidate() {
        // scrollPane is assigned last in the constructor, so this guard skips styling while JPanel
        // construction and the table setup are still in progress.
        if (scrollPane != null) {
            table.setFont(look.cellFont);
            table.setBackground(look.cellColorBackground);
            scrollPane.getViewport().setBackground(look.cellColorBackground);
        }
        super.revalidate();
    }

    /**
     * Builds the table columns from the columns added to tableData.
     */
    public void initialise() {
        // Makes the JTable recreate its columns from the model, which drops earlier renderers and
        // widths; the loop below sets them again.
        tableData.fireTableStructureChanged();
        // One renderer instance serves all columns.
        FlatCellRender render = new FlatCellRender(this);
        for (int i = 0; i < tableData.getColumnCount(); i++) {
            TableDataColumn column = tableData.getColumn(i);
            TableColumn tableColumn = table.getColumnModel().getColumn(i);
            tableColumn.setCellRenderer(render);
            tableColumn.setMinWidth(column.minWidth);
            tableColumn.setMaxWidth(column.maxWidth);
            // The column's widht is scaled by 1000 and truncated, with a floor of 15 pixels; for
            // example, 0.12 gives 120 and 0.01 gives 15.
            tableColumn.setPreferredWidth(Math.max(15, (int) (column.widht * 1000)));
        }
        // Rebuilds the rows so the current filter and sort apply to the new columns.
        tableData.refresh();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void allowEditing(boolean allow) {
        this.allowEditing = allow;
    }

    public void setNewable(boolean newable) {
        this.newable = newable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public void addFlatTableListener(FlatTableListener listener) {
        listeners.add(listener);
    }

    /**
     * Maps selected view rows to their row objects; the array is empty when nothing is selected.
     */
    public Object[] getSelectedData() {
        int[] rows = table.getSelectedRows();
        Object[] result = new Object[rows.length];
        for (int i = 0; i < rows.length; i++) {
            result[i] = tableData.getData(rows[i]);
        }
        return result;
    }

    public void setSelectedObjects(Object[] objects) {
        // Matching uses equals through List.contains; objects not among the currently filtered
        // rows are ignored, and duplicates add nothing.
        List<Object> list = Arrays.asList(objects);
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < tableData.getRowCount(); i++) {
            if (list.contains(tableData.getData(i))) {
                rows.add(i);
            }
        }
        setSelectedRows(rows.stream().mapToInt(Integer::intValue).toArray());
    }

    public void setSelectedRows(int[] rows) {
        // If the selection is unchanged, it returns early and no selection event fires; the
        // comparison depends on order, and both arrays are ascending here.
        if (Arrays.equals(table.getSelectedRows(), rows)) {
            return;
        }
        ListSelectionModel model = table.getSelectionModel();
        // Holding the adjusting flag across the clear and the adds collapses them into the single
        // event fired when it is set back to false.
        model.setValueIsAdjusting(true);
        table.clearSelection();
        for (int row : rows) {
            // Indexes outside the current rows are skipped.
            if (row >= 0 && row < table.getRowCount()) {
                table.addRowSelectionInterval(row, row);
            }
        }
        model.setValueIsAdjusting(false);
    }

    /**
     * Replaces the renderer of every column with this name; call it after initialise, since
     * initialise recreates columns and their renderers.
     */
    public void setFlatCellRender(String columnName, FlatCellRender renderer) {
        for (int i = 0; i < tableData.getColumnCount(); i++) {
            if (columnName.equals(tableData.getColumnName(i))) {
                table.getColumnModel().getColumn(i).setCellRenderer(renderer);
            }
        }
    }
}
