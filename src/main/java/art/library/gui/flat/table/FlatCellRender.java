/*
 * Table cell renderer that reuses one JLabel for every cell: each call sets the text, the
 * alignment of the cell's model column, and font, opacity and colours from the owning table's
 * Look, using the selected variants when the cell is selected.
 */
package art.library.gui.flat.table;

import java.awt.Component;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Cell renderer of a FlatTable: the cell text with the table look and the column alignment.
 */
public class FlatCellRender implements TableCellRenderer {

    protected FlatTable flatTable;
    /**
     * Shared by all cells, so every varying property is reset on each call; otherwise values from
     * the previous cell would carry over.
     */
    private final JLabel label = new JLabel();

    public FlatCellRender(FlatTable flatTable) {
        this.flatTable = flatTable;
        label.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        FlatTable.Look look = flatTable.getLook();
        // A null value shows as empty text.
        label.setText(value == null ? "" : value.toString());
        // The view column is converted to a model index before the TableDataColumn lookup, so the
        // alignment belongs to the right column.
        label.setHorizontalAlignment(flatTable.tableData.getColumn(table.convertColumnIndexToModel(column)).horizontalAlingment);
        label.setFont(isSelected ? look.cellFontSelected : look.cellFont);
        label.setOpaque(isSelected ? look.cellOpaqueSelected : look.cellOpaque);
        label.setBackground(isSelected ? look.cellColorBackgroundSelected : look.cellColorBackground);
        label.setForeground(isSelected ? look.cellColorForegroundSelected : look.cellColorForeground);
        return label;
    }
}
