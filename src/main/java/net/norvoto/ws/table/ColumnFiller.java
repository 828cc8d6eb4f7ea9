/*
 * Produces a cell value for a table column, either from a loaded database object or from the
 * current ResultSet row.
 */
package net.norvoto.ws.table;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.table.TableColumn;

import net.norvoto.ws.database.object.DatabaseObjectInterface;

public interface ColumnFiller<T extends DatabaseObjectInterface> {

    public Object fillColumn(TableColumn column, T object);

    public Object fillColumn(TableColumn column, ResultSet rs) throws SQLException;

}
