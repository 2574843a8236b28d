/*
 * Stores a table name and a fixed list of column names. A column's index is its position among the
 * constructor arguments, so the second name gets index 1.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

/** A table's name and its column names, in order. */
public class TableSchema {
    public String tableName;
    private final List<String> columns;

    public TableSchema(String tableName, String... columns) {
        this.tableName = tableName;
        this.columns = Arrays.asList(columns);
    }

    public int getColumnCount() {
        return columns.size();
    }

    /** -1 for a name that is not a column. */
    public int getColumnIndex(String name) {
        return columns.indexOf(name);
    }
}
