/*
 * Checks that FlatTableVerticalFilter reads cells through dotted paths, including a getter step,
 * sorts by a column in a given direction and filters rows by text. Columns are added before
 * initialise, and the sort properties are set before setData. The first load is therefore expected
 * to be ordered by Phone, descending.
 */
package art.library.gui.flat.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import art.library.gui.flat.table.Model.TableDataColumn;
import java.util.List;
import org.junit.jupiter.api.Test;

class FlatTableTest {

    public static class Information {
        public String phoneNumber;
    }

    public static class Device {
        public String name;
        private final Information information = new Information();

        Device(String name, String phoneNumber) {
            this.name = name;
            information.phoneNumber = phoneNumber;
        }

        public Information getDeviceInformation() {
            return information;
        }
    }

    private static TableDataColumn column(String name, String field) {
        TableDataColumn column = new TableDataColumn();
        column.name = name;
        column.field = field;
        return column;
    }

    @Test
    void readsNestedPathSortsAndFilters() {
        FlatTableVerticalFilter table = new FlatTableVerticalFilter("test");
        table.tableData.addTableColumn(column("Name", "name"));
        // "getDeviceInformation" names a public method, not a field, so this path step has to go
        // through the getter; the private field information is never named.
        table.tableData.addTableColumn(column("Phone", "getDeviceInformation.phoneNumber"));
        table.initialise();
        table.tableData.properties.sortNameColumn = "Phone";
        table.tableData.properties.sortAscendent = false;
        Device a = new Device("alpha", "111");
        Device b = new Device("beta", "333");
        Device c = new Device("gamma", "222");
        table.tableData.setData(List.of(a, b, c));

        // Descending by phone gives 333, 222, 111, which is b, c, a; cell (0, 1) is the Phone
        // column of the first row.
        assertEquals("333", table.table.getValueAt(0, 1));
        assertArrayEquals(new Object[]{b, c, a}, rows(table));

        table.tableData.sort("Name");
        assertArrayEquals(new Object[]{a, b, c}, rows(table));

        // Only "gamma" contains "mma". The filter text is upper case, so the test expects matching
        // that ignores case.
        table.textFilter.setText("MMA");
        assertArrayEquals(new Object[]{c}, rows(table));
        table.textFilter.setText("");
        assertEquals(3, table.table.getRowCount());
    }

    /**
     * Reads the data object behind each row index through tableData.getData, so the arrays compare
     * objects in displayed order.
     */
    private static Object[] rows(FlatTable table) {
        Object[] rows = new Object[table.table.getRowCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = table.tableData.getData(i);
        }
        return rows;
    }
}
