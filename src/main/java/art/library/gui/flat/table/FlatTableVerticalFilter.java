package art.library.gui.flat.table;

import art.library.gui.flat.FlatTextField;
import java.awt.BorderLayout;

/**
 * FlatTable with a filter box above it: only the rows with a cell containing the text are shown.
 */
public class FlatTableVerticalFilter extends FlatTable {

    protected final FlatTextField textFilter = new FlatTextField();

    public FlatTableVerticalFilter(String name) {
        super(name);
        textFilter.setTextListener(e -> tableData.setFilter(textFilter.getText()));
        add(textFilter, BorderLayout.NORTH);
    }
}
