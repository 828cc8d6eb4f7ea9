/*
 * Shared base for the embedded Derby engines. It sets Derby lock and sequence behaviour once at
 * class load and picks the concrete engine from the authentication setting. It also supplies the
 * schema helpers, existence checks, data clearing and identity reset that subclasses reuse through
 * their own getConnection. Most read checks go through Database.getInstance().queryWithRetry with
 * a lambda returning a Boolean, and a null result counts as false. The clear operations walk every
 * data structure behind a progress dialog and then call rebuild, and the retry calls on this
 * engine go to one query executor bound to it.
 */
package net.norvoto.ws.database;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.commons.functional.TriConsumer;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.query.DatabaseQueryExecutor;
import net.norvoto.ws.database.access.DatabaseSource;
import net.norvoto.ws.database.error.DatabaseException;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.database.structure.DatabaseSystemFields;
import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;

public abstract class DerbyEngine implements DatabaseEngineInterface {

    protected boolean systemMode = false;
    protected final ActionListenerSet actionListenerSet;
    /**
     * Random identifier for each instance, from 0 up to Long.MAX_VALUE; the cast truncates the
     * double product, so the value is never negative.
     */
    protected final long sessionId = (long) (Math.random() * Long.MAX_VALUE);//NOSONAR
    protected boolean lockingEnabled = true;
    protected DatabaseMode mode;
    /**
     * Created with this engine as its owner; queryWithRetry and updateWithRetry at the end of the
     * class forward to it.
     */
    private final DatabaseQueryExecutor queryExecutor = new DatabaseQueryExecutor(this);

    static {
        // Runs once when the class loads, before any connection, so Derby reads these as
        // system-wide defaults: sequences hand out one value at a time, deadlock detection starts
        // after 10 seconds and lock waits give up after 15. The configuration source is also
        // switched to the database here.
        System.setProperty("derby.language.sequence.preallocator", "1");
        System.setProperty("derby.locks.deadlockTimeout", "10");
        System.setProperty("derby.locks.waitTimeout", "15");
        Configuration.setSource(new DatabaseSource());
    }

    public DerbyEngine() {
        this.actionListenerSet = new ActionListenerSet(this);
    }

    @Override
    public abstract Connection getConnection() throws Exception;

    /**
     * Passes the same two lock timeouts as connection properties, so each connection opened
     * through the given URL gets them too.
     */
    protected Connection createConnection(String url) throws SQLException {
        Properties props = new Properties();
        props.setProperty("derby.locks.deadlockTimeout", "10");
        props.setProperty("derby.locks.waitTimeout", "15");
        return DriverManager.getConnection(url, props);
    }

    @Override
    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    /**
     * Returns a new engine, not this one: the multi-user variant when authentication is
     * configured, otherwise the simple one.
     */
    @Override
    public DatabaseEngineInterface createEngine() {
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            return new DerbyMultiEngine();
        } else {
            return new DerbySimpleEngine();
        }
    }

    @Override
    public boolean saveDatabaseOnTheFly(String dir) throws DatabaseException {
        try {
            FileUtils.copyDirectory(new File(Info.getInstance().getPath() + "/database"), new File(dir));
            return true;
        } catch (Exception e) {
            Log.error("Save database on the fly.", e);
            return false;
        }
    }

    /**
     * Restarts every INTEGER auto-increment column in the user tables so that its next generated
     * value follows the largest stored one, skipping tables whose names start with SYS, USER_DATA
     * and USER_PRIVILEGES. Each column runs in its own short transaction, and autocommit is
     * switched back on even after a failure. A failure drops only the remaining columns of that
     * table; the loop then goes on to the next table.
     */
    protected void keyReset(Connection c) throws SQLException {
        Log.info("Reset table ids.");
        List<String> tables = new ArrayList<>();
        DatabaseMetaData md = c.getMetaData();
        try (ResultSet rs = md.getTables(null, null, "%", null)) {
            while (rs.next()) {
                // Column 3 of the JDBC getTables result is TABLE_NAME.
                final String table = rs.getString(3);
                if (!table.startsWith("SYS")
                        && !table.equals("USER_DATA")
                        && !table.equals("USER_PRIVILEGES")) {
                    tables.add(table);
                }
            }
        }
        // Only the first failure is kept, so a run with several failing tables logs a single
        // message.
        String error = null;
        Exception exception = null;
        for (final String table : tables) {
            try {
                Set<String> columns = new HashSet<>();
                try (ResultSet rs = md.getColumns(null, null, table, null)) {
                    while (rs.next()) {
                        if ("INTEGER".equals(rs.getString("TYPE_NAME"))
                                && "YES".equals(rs.getString("IS_AUTOINCREMENT"))) {
                            columns.add(rs.getString("COLUMN_NAME"));
                        }
                    }
                }
                // Restart each identity column right after its current maximum value
                for (final String column : columns) {
                    try {
                        c.setAutoCommit(false);
                        Integer nextIndex = null;
                        try (Statement selectStatement = c.createStatement();
                                ResultSet r = selectStatement.executeQuery("SELECT MAX(" + column + ") FROM " + table)) {
                            if (r.next()) {
                                // MAX over an empty table is SQL NULL, which getInt reads as 0, so
                                // nextIndex becomes 1. With a stored maximum of 41, the column
                                // restarts at 42.
                                nextIndex = r.getInt(1) + 1;
                            }
                        }
                        if (nextIndex != null) {
                            try (Statement updateStatement = c.createStatement()) {
                                updateStatement.executeUpdate("ALTER TABLE " + table + " ALTER COLUMN " + column + " RESTART WITH " + nextIndex);
                            }
                        }
                        c.commit();
                    } finally {
                        c.setAutoCommit(true);
                    }
                }
            } catch (final Exception e) {
                if (error == null) {
                    error = "Reset index for table: " + table;
                    exception = e;
                }
            }
        }
        if (error != null) {
            Log.error(error, exception);
        }
    }

    @Override
    public void clearTransactionalDataBefore(final Date d, final boolean b) throws DatabaseException {
        clear((dataStructure, t, inclusive) -> {
            try {
                dataStructure.clearTransactionalDataBefore(t, inclusive);
            } catch (final Exception e) {
                Log.error("Error by rebuild database by clearing transactional data before date.", e);
            }
        }, d, b);
    }

    @Override
    public void clearAllDataBefore(final Date d, final boolean b) throws DatabaseException {
        clear((dataStructure, t, inclusive) -> {
            try {
                dataStructure.clearAllDataBefore(t, inclusive);
            } catch (final Exception e) {
                Log.error("Error by rebuild database by clearing data before date.", e);
            }
        }, d, b);
    }

    @Override
    public void clearTransactionalDataAfter(final Date d, final boolean b) throws DatabaseException {
        clear((dataStructure, t, inclusive) -> {
            try {
                dataStructure.clearTransactionalDataAfter(t, inclusive);
            } catch (final Exception e) {
                Log.error("Error by rebuild database by clearing transactional data after date.", e);
            }
        }, d, b);
    }

    @Override
    public void clearAllDataAfter(final Date d, final boolean b) throws DatabaseException {
        clear((dataStructure, t, inclusive) -> {
            try {
                dataStructure.clearAllDataAfter(t, inclusive);
            } catch (final Exception e) {
                Log.error("Error by rebuild database by clearing data after date.", e);
            }
        }, d, b);
    }

    /**
     * Runs inside a WorkingDialog whose progress bar counts data structures. The value is set to
     * the index before each structure is handled, so with 5 structures it shows 0 to 4. The cutoff
     * Date is turned into a Timestamp once and passed with the inclusive flag to every structure.
     * Once all structures are done, rebuild runs, and a failure there is logged, not thrown.
     */
    private void clear(final TriConsumer<AbstractDataStructure, Timestamp, Boolean> consumer, final Date d, final boolean b) throws DatabaseException {
        WorkingDialog wd = new WorkingDialog(DatabaseBundle.getString("CLEARING_ARCHIVED_DATA") + "...", systemMode);
        wd.showDialog(() -> {
            wd.setProgressVisible(true);
            wd.setIndeterminate(false);
            final List<AbstractDataStructure> dataStructures = getDataStructures();
            wd.setMinimum(0);
            wd.setMaximum(dataStructures.size());
            int i = 0;
            final Timestamp time = new Timestamp(d.getTime());
            for (final AbstractDataStructure s : dataStructures) {
                try {
                    wd.setValue(i++);
                    consumer.accept(s, time, b);
                } catch (final Exception e) {
                    Log.error("Error by clearing data structure with key: " + s.getKey() + ".", e);
                }
            }
            try {
                rebuild();
            } catch (final Exception e) {
                Log.error("Error by rebuild database after clearing.", e);
            }
        });
    }

    /**
     * Appends nextState straight after state with no separator: state 08001 with nextState XJ040
     * gives SQLState: 08001XJ040, and with a null nextState gives SQLState: 08001. A null state
     * gives null, whatever nextState is.
     */
    protected String createSQLStateMessage(String state, String nextState) {
        if (state != null) {
            return "SQLState: " + state + ((nextState == null) ? "" : nextState);
        }
        return null;
    }

    /**
     * Accepts any name with at least one non-whitespace character; a null, empty or blank name
     * throws DATABASE_NAME_IS_WRONG.
     */
    protected void checkDatabaseName(String name) throws DatabaseException {
        if (name != null) {
            if (!name.trim().isEmpty()) {
                return;
            }
        }
        throw new DatabaseException(DatabaseException.DATABASE_NAME_IS_WRONG);
    }

    /**
     * Adds the field as a column only when its name is not in columns, the set of existing names
     * the caller collects beforehand. The set is not updated here, and a failing ALTER is logged
     * so the caller can go on with other fields.
     */
    protected void alterTable(Statement statement, String tableName, Set<String> columns, Field field) {
        try {
            if (!columns.contains(field.getName())) {
                statement.execute("ALTER TABLE " + tableName + " ADD COLUMN " + field.toFullString());
            }
        } catch (SQLException e) {
            Log.error("Alter table", e);
        }
    }

    /**
     * Runs alterTable for each field in DatabaseSystemFields.FIELDS, so system columns that
     * already exist are left as they are.
     */
    protected void addSystemColumns(Statement statement, Set<String> columns, Table table) {
        for (Field f : DatabaseSystemFields.FIELDS) {
            alterTable(statement, table.getName(), columns, f);
        }
    }

    @Override
    public void setSystemMode(boolean systemMode) {
        this.systemMode = systemMode;
    }

    @Override
    public void setLockingEnabled(boolean enabled) {
        this.lockingEnabled = enabled;
    }

    @Override
    public boolean checkRecordExistance(String table, Integer id) throws DatabaseException {
        if (id == null) {
            return false;
        }
        Boolean result = Database.getInstance().queryWithRetry("Check record existence", () -> {
            try (Statement s = getConnection().createStatement(); ResultSet r = s.executeQuery("SELECT COUNT(*) FROM " + table + " WHERE " + table + "_ID=" + id)) {
                if (r.next()) {
                    if (r.getInt(1) > 0) {
                        return true;
                    }
                }
                return false;
            }
        });
        return result != null? result : false;
    }

    @Override
    public void addField(String tableName, String fieldName, String fieldType) throws Exception {
        if (checkFieldExistance(tableName, fieldName)) {
            return;
        }
        Database.getInstance().getQueryExecutor().executeUpdate("ALTER TABLE " + tableName + " ADD COLUMN " + fieldName + " " + fieldType);
    }

    @Override
    public boolean checkFieldExistance(String tableName, String columnName) throws DatabaseException {
        Boolean result = Database.getInstance().queryWithRetry("Check field existence", () -> {
            try (Connection conn = getConnection()) {
                DatabaseMetaData dbMetaData = conn.getMetaData();
                try (ResultSet columns = dbMetaData.getColumns(null, null, tableName.toUpperCase(), columnName.toUpperCase())) {
                    if (columns.next()) {
                        return true;
                    }
                }
            }
            return false;
        });
        return result != null? result : false;
    }

    @Override
    public boolean tableHasRecords(String table) {
        Boolean result = Database.getInstance().queryWithRetry("Table has records", () -> {
            try (Statement s = getConnection().createStatement(); ResultSet r = s.executeQuery("SELECT COUNT(*) FROM " + table)) {
                if (r.next()) {
                    if (r.getInt(1) > 0) {
                        return true;
                    }
                }
                return false;
            }
        });
        return result != null? result : false;
    }

    @Override
    public boolean queryHasRecords(String query) {
        Boolean result = Database.getInstance().queryWithRetry("Query has records.", () -> {
            try (Statement s = getConnection().createStatement(); ResultSet r = s.executeQuery(query)) {
                if (r.next()) {
                    if (r.getInt(1) > 0) {
                        return true;
                    }
                }
                return false;
            }
        });
        return result != null? result : false;
    }

    @Override
    public void checkpoint() {
        Database.getInstance().getQueryExecutor().execute("CALL SYSCS_UTIL.SYSCS_CHECKPOINT_DATABASE()");
    }

    @Override
    public DatabaseMode getMode() {
        return mode;
    }

    @Override
    public void setMode(DatabaseMode mode) {
        this.mode = mode;
    }

    @Override
    public <T> T queryWithRetry(String taskName, DatabaseQueryOperation<T> operation) {
        return queryExecutor.queryWithRetry(taskName, operation);
    }

    @Override
    public boolean updateWithRetry(String taskName, DatabaseQueryOperation operation) {
        return queryExecutor.updateWithRetry(taskName, operation);
    }
}
