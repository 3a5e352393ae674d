/*
 * Table model holding all row objects in data and the visible subset in rows, which refresh
 * rebuilds after every change to data, filter or sort. A row is visible when any column's display
 * text contains the filter, and rows are ordered by the column named in properties. Because the
 * model orders rows itself, refresh saves the selected row objects from the linked JTable and
 * reselects them at their new positions, setting adjusting meanwhile so selection listeners can
 * ignore the changes. Cell values come from each TableDataColumn's getValue and getText.
 */
package art.library.gui.flat.table.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Rows and columns of a FlatTable. Rows are kept filtered and sorted, so a row index of the
 * JTable is an index of getData.
 */
public class TableData extends AbstractTableModel {

    /**
     * Sort state: the column name to sort by, or null for data order, and its direction.
     */
    public static class Properties {
        public String sortNameColumn;
        public boolean sortAscendent = true;
    }

    public Properties properties = new Properties();
    /** Table whose selection is kept across data changes (set by FlatTable). */
    public JTable table;
    /** True while the rows are being replaced. */
    public boolean adjusting;
    private final List<TableDataColumn> columns = new ArrayList<>();
    private final List<Object> data = new ArrayList<>();
    /**
     * Filtered and sorted view of data, replaced whole by refresh; every row index of this model
     * indexes this list.
     */
    private List<Object> rows = new ArrayList<>();
    /**
     * Stored trimmed and lower-cased; empty means every row passes.
     */
    private String filter = "";

    public void addTableColumn(TableDataColumn column) {
        // Columns whose visibility is false are dropped, so column indexes count visible columns
        // only.
        if (column.visibility) {
            columns.add(column);
        }
    }

    public TableDataColumn getColumn(int column) {
        return columns.get(column);
    }

    public void clearData() {
        data.clear();
        refresh();
    }

    public void setData(Object[] rows) {
        setData(Arrays.asList(rows));
    }

    public void setData(List<?> rows) {
        // The rows are copied, so later changes to the caller's list do not reach the table until
        // setData is called again.
        List<Object> copy = new ArrayList<>(rows);
        data.clear();
        data.addAll(copy);
        refresh();
    }

    public Object getData(int row) {
        return rows.get(row);
    }

    /**
     * Keeps only the rows with a cell whose text contains the filter, ignoring case.
     */
    public void setFilter(String filter) {
        // For example, " Abc " becomes "abc", which matches "xABCy" in any column.
        this.filter = filter.trim().toLowerCase();
        refresh();
    }

    /**
     * Sorts by the column; the same column again reverses the order.
     */
    public void sort(String columnName) {
        // Traced from the start: the first click on "Name" differs from the stored null, so the
        // order is ascending; a second click on "Name" gives false or false, which is descending;
        // a third gives ascending again.
        properties.sortAscendent = !columnName.equals(properties.sortNameColumn) || !properties.sortAscendent;
        properties.sortNameColumn = columnName;
        refresh();
    }

    public void refresh() {
        List<Object> selected = new ArrayList<>();
        // Selection is captured as row objects before rows is replaced, because indexes shift
        // after filtering or sorting.
        int[] selectedRows = table == null ? new int[0] : table.getSelectedRows();
        for (int row : selectedRows) {
            // Guards against selection indexes beyond the old rows.
            if (row < rows.size()) {
                selected.add(rows.get(row));
            }
        }
        List<Object> result = new ArrayList<>();
        for (Object row : data) {
            if (matches(row)) {
                result.add(row);
            }
        }
        for (TableDataColumn column : columns) {
            if (column.name != null && column.name.equals(properties.sortNameColumn)) {
                // Compares the raw column values rather than the display text; List.sort is
                // stable, so equal values keep their order from data.
                Comparator<Object> comparator = (a, b) -> compare(column.getValue(a), column.getValue(b));
                result.sort(properties.sortAscendent ? comparator : comparator.reversed());
            }
        }
        // adjusting stays true through the data event and the reselection; the finally block
        // clears it even if a listener throws.
        adjusting = true;
        try {
            rows = result;
            // A full data change clears the JTable's selection, which is why it is rebuilt below.
            fireTableDataChanged();
            if (table != null) {
                boolean found = false;
                for (int i = 0; i < rows.size(); i++) {
                    // Reselects by equals, so every visible row equal to a saved object is
                    // selected.
                    if (selected.contains(rows.get(i))) {
                        table.addRowSelectionInterval(i, i);
                        found = true;
                    }
                }
                // When no saved object is still visible, the old indexes are reselected where
                // still in range; for example, a selection at row 3 selects nothing if 2 rows
                // remain and selects row 3 if 5 remain.
                for (int row : selectedRows) {
                    if (!found && row < rows.size()) {
                        table.addRowSelectionInterval(row, row);
                    }
                }
            }
        } finally {
            adjusting = false;
        }
    }

    private boolean matches(Object row) {
        if (filter.isEmpty()) {
            return true;
        }
        for (TableDataColumn column : columns) {
            // Searches the display text of every column; one matching column is enough.
            if (column.getText(column.getValue(row)).toLowerCase().contains(filter)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            // A null sorts before any non-null value, and two nulls are equal.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        // Natural order applies only when both values are Comparable and of exactly the same
        // class; for example, Integer 2 sorts before Integer 10, but an Integer compared with a
        // Long falls back to text.
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        // Text comparison ignores case, so with this fallback "10" sorts before "2".
        return a.toString().compareToIgnoreCase(b.toString());
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int column) {
        return columns.get(column).name;
    }

    @Override
    public Object getValueAt(int row, int column) {
        TableDataColumn tableColumn = columns.get(column);
        // Returns the column's display text, not the raw value, so renderers and the filter see
        // the same string.
        return tableColumn.getText(tableColumn.getValue(rows.get(row)));
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Per-column flag only; FlatTable adds its own panel flags on top.
        return columns.get(column).editable;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        TableDataColumn tableColumn = columns.get(column);
        try {
            if (tableColumn.formatDate != null && value instanceof String) {
                // With a date format, edited text is parsed and stored as the long from getTime of
                // the parsed result.
                value = tableColumn.formatDate.parse((String) value).getTime();
            }
            // Writes into the visible row object through the column's field; the object is also in
            // data, so the change persists after refresh.
            TableDataColumn.setValue(rows.get(row), tableColumn.field, value);
            // When parsing or setting throws, the exception is caught and no update event is
            // fired.
            fireTableCellUpdated(row, column);
        } catch (Exception e) {
        }
    }
}
