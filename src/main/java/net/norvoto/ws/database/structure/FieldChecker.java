/*
 * Reports whether a value is referenced in any registered table column. Inside queryWithRetry it
 * counts matching rows in each connected table and stops at the first table with a match. A null
 * value returns false without a query, and so does a null result from queryWithRetry.
 */
package net.norvoto.ws.database.structure;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

import net.norvoto.ws.database.Database;

public class FieldChecker {
    
    private final Set<TableConnection> connections = new HashSet<>();
    
    public boolean check(Object value) {
        if (value == null) {
            return false;
        }
        Boolean found = Database.getInstance().queryWithRetry("Check table connections.", () -> {
            Connection databaseConnection = Database.getInstance().getConnection();
            for (TableConnection c : connections) {
                // Table and column names are built into the SQL text, while the value is bound as
                // a parameter.
                try (PreparedStatement ps = databaseConnection.prepareStatement("SELECT COUNT(*) FROM " + c.getTableName() + " WHERE " + c.getColumnName() + " = ?")) {
                    ps.setObject(1, value);
                    try (ResultSet r = ps.executeQuery()) {
                        if (r.next()) {
                            if (r.getInt(1) > 0) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        });
        return found != null ? found.booleanValue() : false;
    }
    
    public void addConnection(TableConnection c) {
        connections.add(c);
    }
    
}
