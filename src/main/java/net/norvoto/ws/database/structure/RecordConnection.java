/*
 * Points at one record through a key and an integer id; when built from a database object, the key
 * is that object's table name. Equality covers both parts. An instance can be read from a result
 * set's CONNECTION_KEY and CONNECTION_ID columns and turned into an SQL condition on those same
 * columns.
 */
package net.norvoto.ws.database.structure;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;

import net.norvoto.ws.database.object.DatabaseObjectInterface;

public class RecordConnection {
    
    private String key;
    private Integer id;
    
    public RecordConnection() {
        
    }
    
    public RecordConnection(DatabaseObjectInterface x) {
        this(x.getTableName(), x.getId());
    }
    
    public RecordConnection(String key, Integer id) {
        this.key = key;
        this.id = id;
    }
    
    /**
     * Returns null rather than a half-filled connection when either part is missing.
     */
    public static RecordConnection create(String connectionKey, Integer connectionId) {
        if (connectionKey == null || connectionId == null) {
            return null;
        }
        return new RecordConnection(connectionKey, connectionId);
    }
    
    public static RecordConnection load(ResultSet r) throws SQLException {
        // The cast needs the driver to return an Integer for CONNECTION_ID; SQL NULL gives null.
        // Either part being null makes the result null.
        Integer connectionId = (Integer) r.getObject("CONNECTION_ID");
        String connectionKey = r.getString("CONNECTION_KEY");
        if (connectionId == null || connectionKey == null) {
            return null;
        }
        return new RecordConnection(connectionKey, connectionId);
    }

    public Integer getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setId(Integer id) {
        this.id = id;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final RecordConnection other = (RecordConnection) obj;
        if (!Objects.equals(this.key, other.key)) {
            return false;
        }
        if (!Objects.equals(this.id, other.id)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 67 * hash + Objects.hashCode(this.key);
        hash = 67 * hash + Objects.hashCode(this.id);
        return hash;
    }
    
    public String getCondition() {
        // Single quotes are doubled, so the key O'X becomes 'O''X'. A null part is matched with IS
        // NULL: id 7 and a null key give (CONNECTION_ID = 7 AND CONNECTION_KEY IS NULL).
        return "(" + (id == null ? "CONNECTION_ID iS NULL" : "CONNECTION_ID = " + id) + " AND " + (key == null ? "CONNECTION_KEY IS NULL" : "CONNECTION_KEY = '" + key.replace("'", "''") + "'") + ")";
    }
    
    public boolean isValid() {
        // Unlike equals, this treats a key of only spaces as invalid.
        return (id != null && key != null && !key.trim().isEmpty());
    }
    
    @Override
    public String toString() {
        // Gives the SQL condition.
        return getCondition();
    }
    
}
