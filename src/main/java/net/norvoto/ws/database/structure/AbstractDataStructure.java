/*
 * Base class for describing a database structure. Subclasses fill the table set in build through
 * addTable, supply a key and a version, and may register sub-structure classes. The hooks for
 * repair, transport, sample installation, conversion and clearing transactional data do nothing by
 * default, and convert reports success, so subclasses override only what they need. The clear-all
 * methods delete rows from every table of the structure by the SYSTEM_CREATION_TIME system field,
 * inside the database's updateWithRetry.
 */
package net.norvoto.ws.database.structure;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.system.Log;

public abstract class AbstractDataStructure {
    
    /**
     * Table equality goes by class and name, so a second table with the same class and name is not
     * added to this set.
     */
    private final TableSet tables;
    /**
     * Holds classes, not instances, in registration order; duplicates are kept.
     */
    private final Collection<Class<? extends AbstractDataStructure>> subStructureClasses;
    
    public AbstractDataStructure() {
        tables = new TableSet();
        subStructureClasses = new ArrayList<>();
    }
    
    public abstract void build();
    
    protected void addTable(Table table) {
        tables.add(table);
    }
    
    protected void addTables(Collection<Table> t) {
        tables.addAll(t);
    }
    
    public TableSet getTables() {
        return tables;
    }
    
    public void beforeRepair(Connection connection) throws Exception {
        
    }
    
    public void repair(Connection connection) throws Exception {
        
    }
    
    public void afterRepair() throws Exception {
        
    }
    
    /**
     * A rebuild calls this on the new, empty database (target) before the rows of the old one
     * (source) are copied into it.
     */
    public void beforeTransport(Connection source, Connection target) throws Exception {
        
    }
    
    public void installSampleStructure() throws Exception {
        
    }
    
    public void installSampleData() throws Exception {
        
    }
    
    /**
     * Returns true for any version, meaning no conversion is needed.
     */
    public boolean convert(Connection connection, BigDecimal version) {
        return true;
    }
    
    public void clearTransactionalData(String condition) throws Exception {
        
    }
    
    public void clearTransactionalDataBefore(Timestamp time, boolean inclusive) throws Exception {
        // Builds a condition such as SYSTEM_CREATION_TIME<=TIMESTAMP('...'), with the Timestamp in
        // its toString form. inclusive selects <=, so rows created exactly at time are cleared as
        // well.
        clearTransactionalData(DatabaseSystemFields.SYSTEM_CREATION_TIME + (inclusive ? "<=" : "<") + "TIMESTAMP('" + time + "')");
    }
    
    public boolean clearAllDataBefore(Timestamp time, boolean inclusive) {
        // One statement serves every table. The result is whatever updateWithRetry returns for the
        // lambda, whose own value is TRUE once every DELETE has run.
        return Database.getInstance().updateWithRetry("Clear all data before.", () -> {
            try (Statement s = Database.getInstance().createStatement()) {
                // Tables are visited in HashSet order, not the order in which they were added.
                for (Table table : tables) {
                    clearTable(s, table.getName(), DatabaseSystemFields.SYSTEM_CREATION_TIME + (inclusive ? "<=" : "<") + "TIMESTAMP('" + time + "')");
                }
            }
            return Boolean.TRUE;
        });
    }
    
    public void clearTransactionalDataAfter(Timestamp time, boolean inclusive) throws Exception {
        clearTransactionalData(DatabaseSystemFields.SYSTEM_CREATION_TIME + (inclusive ? ">=" : ">") + "TIMESTAMP('" + time + "')");
    }
    
    public boolean clearAllDataAfter(Timestamp time, boolean inclusive) {
        return Database.getInstance().updateWithRetry("Clear all data after.", () -> {
            try (Statement s = Database.getInstance().createStatement()) {
                for (Table table : tables) {
                    // Mirrors clearAllDataBefore with > or >=.
                    clearTable(s, table.getName(), DatabaseSystemFields.SYSTEM_CREATION_TIME + (inclusive ? ">=" : ">") + "TIMESTAMP('" + time + "')");
                }
            }
            return Boolean.TRUE;
        });
    }
    
    /**
     * Protected so that subclasses can change how a table is cleared. The condition is placed
     * verbatim after WHERE.
     */
    protected void clearTable(Statement s, String tableName, String condition) throws Exception {
        s.executeUpdate("DELETE FROM " + tableName + " WHERE " + condition);
    }
    
    public abstract String getKey();
    
    public abstract BigDecimal getVersion();
    
    protected void registerSubStructure(Class<? extends AbstractDataStructure> subStructureClass) {
        subStructureClasses.add(subStructureClass);
    }
    
    public Collection<Class<? extends AbstractDataStructure>> getSubStructures() {
        return subStructureClasses;
    }
    
    /**
     * Scans the tables for an exact, case-sensitive name match; a null name or no match returns
     * null.
     */
    public Table findTableForName(String tableName) {
        if (tableName != null) {
            for (Table table : tables) {
                if (Objects.equals(tableName, table.getName())) {
                    return table;
                }
            }
        }
        return null;
    }
    
    protected void logError(Throwable e, BigDecimal oldVersion, BigDecimal newVersion, String description) {
        // Logs at warning level with text like "Convert Sub 1.2 >> 1.3 - description".
        // toPlainString keeps the versions out of exponent notation.
        Log.warning("Convert " + getClass().getSimpleName() + " " + oldVersion.toPlainString() + " >> " + newVersion.toPlainString() + " - " + description, e);
    }
    
    protected String errorString(BigDecimal oldVersion, BigDecimal newVersion, String description) {
        // The same text as logError, returned instead of logged.
        return "Convert " + getClass().getSimpleName() + " " + oldVersion.toPlainString() + " >> " + newVersion.toPlainString() + " - " + description;
    }
    
    protected int getRecordCount(Connection c, String tableName, String condition) throws SQLException {
        // A null or empty condition leaves out the WHERE clause; a query returning no row gives 0.
        try (Statement st = c.createStatement(); ResultSet r = st.executeQuery("SELECT COUNT(*) FROM " + tableName + (condition != null && !condition.isEmpty() ? " WHERE " + condition : ""));) {
            if (r.next()) {
                return r.getInt(1);
            }
        }
        return 0;
    }
    
}
