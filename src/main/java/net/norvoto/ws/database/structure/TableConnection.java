package net.norvoto.ws.database.structure;

import java.util.Objects;

/**
 * A table column that refers to a value (for example a foreign id); equality uses both names.
 */
public class TableConnection {

    private final String tableName;
    private final String columnName;

    public TableConnection(String tableName, String columnName) {
        this.tableName = tableName;
        this.columnName = columnName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final TableConnection other = (TableConnection) obj;
        return Objects.equals(tableName, other.tableName) && Objects.equals(columnName, other.columnName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tableName, columnName);
    }
}
