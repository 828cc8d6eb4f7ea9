/*
 * Turns a ResultSet into a sequence of loaded database objects: each row's id column becomes a new
 * instance of the given class, whose id is set and then filled in by the entity handler.
 */
package net.norvoto.ws.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.NoSuchElementException;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.ws.database.object.AbstractDatabaseObject;

public class ResultSetIterator extends AutoCloseableIterator {

    private final String columnName;
    private final ResultSet resultSet;
    /**
     * Caches the result of resultSet.next so that repeated hasNext calls do not skip rows; null
     * means the cursor has not yet moved to the next row.
     */
    private Boolean hasNext;
    private final boolean empty;

    private final Class<AbstractDatabaseObject> c;//NOSONAR

    public ResultSetIterator(ResultSet resultSet, String columnName, Class c) {//NOSONAR
        this.resultSet = resultSet;
        this.columnName = columnName;
        this.c = c;
        // A null result set or column name, as with the no-argument constructor, gives an iterator
        // with no elements.
        this.empty = resultSet == null || columnName == null;
    }

    public ResultSetIterator() {
        this(null, null, null);
    }

    @Override
    public boolean hasNext() {
        if (empty) {
            return false;
        }
        if (hasNext == null) {
            try {
                hasNext = resultSet.next();
            } catch (SQLException e) {
                throw new RuntimeException(e);//NOSONAR
            }
        }
        return hasNext;
    }

    @Override
    public Object next() {
        if (!empty && hasNext()) {
            try {
                // getInt returns 0 for SQL NULL, so a null id column gives an object with id 0.
                final Integer id = resultSet.getInt(columnName);
                final AbstractDatabaseObject o = c.newInstance();
                o.id = id;
                Database.getInstance().getEntityHandler().load(o);
                hasNext = null;
                return o;
            } catch (Exception e) {
                throw new RuntimeException(e);//NOSONAR
            }
        }
        throw new NoSuchElementException();
    }

    @Override
    public void close() throws Exception {
        if (resultSet != null) {
            resultSet.close();
        }
    }

}
