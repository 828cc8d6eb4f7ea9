package net.norvoto.ws.database;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.combo.SuperCombo;

/**
 * Editable combo offering the values already stored in one column of a table.
 */
public class DatabaseFieldCombo extends SuperCombo {

    public DatabaseFieldCombo() {
        super();
        setEditable(true);
    }

    public void fill(String table, String column, boolean emptyItem) {
        fill(table, column, emptyItem, null);
    }

    /**
     * Loads the distinct non-empty values of the column, in order; the typed text is kept. With
     * emptyItem the list starts with an empty entry. The condition is an SQL fragment of the
     * caller, joined to the WHERE clause. A failed query is logged and leaves the list empty.
     */
    public void fill(String table, String column, boolean emptyItem, String condition) {
        Object edited = getEditor() != null ? getEditor().getItem() : null;
        List<Object> values = Database.getInstance().queryWithRetry("Fill combo from " + table + "." + column, () -> {
            List<Object> list = new ArrayList<>();
            StringBuilder q = new StringBuilder("SELECT DISTINCT ").append(column).append(" FROM ").append(table)
                    .append(" WHERE ").append(column).append(" IS NOT NULL");
            if (condition != null && !condition.trim().isEmpty()) {
                q.append(" AND (").append(condition).append(")");
            }
            q.append(" ORDER BY ").append(column);
            try (Statement s = Database.getInstance().createStatement(); ResultSet r = s.executeQuery(q.toString())) {
                while (r.next()) {
                    Object o = r.getObject(1);
                    if (o != null && !o.toString().trim().isEmpty()) {
                        list.add(o.toString());
                    }
                }
            }
            return list;
        });
        removeAllItems();
        if (emptyItem) {
            addItem("");
        }
        if (values != null) {
            for (Object v : values) {
                addItem(v);
            }
        }
        setSelectedItem(edited);
    }
}
