/*
 * A set of tables with lookup by exact name. hasTable and getTable scan every entry, because the
 * set hashes on the Table and not its name. A null name matches nothing.
 */
package net.norvoto.ws.database.structure;

import java.util.HashSet;

public class TableSet extends HashSet<Table> {
    
    public boolean hasTable(String tableName) {
        for (Table t : this) {
            if (t.getName().equals(tableName)) {
                return true;
            }
        }
        return false;
    }
    
    public Table getTable(String tableName) {
        for (Table t : this) {
            if (t.getName().equals(tableName)) {
                return t;
            }
        }
        return null;
    }
    
}
