/*
 * An ordered list of data structures. findTableForName asks each structure in list order and
 * returns the first match, or null for a null name or when nothing matches.
 */
package net.norvoto.ws.database.structure;

import java.util.ArrayList;

public class DataStructureList extends ArrayList<AbstractDataStructure> {
    
    public Table findTableForName(String tableName) {
        if (tableName != null) {
            for (AbstractDataStructure structure : this) {
                Table table = structure.findTableForName(tableName);
                if (table != null) {
                    return table;
                }
            }
        }
        return null;
    }

}
