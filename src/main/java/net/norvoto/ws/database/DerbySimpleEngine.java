/*
 * Runs an embedded Derby database that is addressed by a directory name, and keeps its tables in
 * line with registered data-structure definitions. It opens pooled connections set to schema APP,
 * and it can create a database on disk, in memory or from DB.zip. Long jobs such as repair,
 * rebuild, clear, sample installs and creation run through a WorkingDialog and set the busy flag.
 * They close the connection pool before and after, so later calls reconnect. Repair runs four
 * phases in order (before, repair, after, optional convert) over the settings structure, then the
 * files structure, then the registered ones. Backup, restore and rebuild move whole database
 * directories after shutting the engine down.
 */
package net.norvoto.ws.database;

import java.io.File;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.commons.file.ZipUtils;
import net.norvoto.ws.database.error.DatabaseException;
import net.norvoto.ws.database.error.RecordNotFoundException;
import net.norvoto.ws.database.file.DatabaseFilesDataStructure;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.save.DatabaseSimpleTransporter;
import net.norvoto.ws.database.settings.DatabaseSettings;
import net.norvoto.ws.database.settings.DatabaseSettingsDataStructure;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.database.structure.DataStructureList;
import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.database.structure.TableSet;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.TempDir;

public class DerbySimpleEngine extends DerbyEngine implements DatabaseSimpleEngineInterface {

    /**
     * Prefix for every connection URL. The database name is appended to it, and Derby attributes
     * such as ;create=true or ;shutdown=true follow after that.
     */
    private static final String PROTOCOL = "jdbc:derby:";

    /**
     * Database location. It is a directory path used both in the URL and as a File for delete,
     * copy and backup. It becomes a memory: name only while an in-memory database is being built.
     */
    private String name;
    protected final ConnectionPool connectionPool = new ConnectionPool();
    /**
     * Static, so registrations are shared by every engine instance. The HashSet drops duplicates
     * and has no defined order, so the order of structures from getDataStructures can vary.
     */
    private static final Set<Class<? extends AbstractDataStructure>> dataStructureClasses = new HashSet<>();

    private boolean busy = false;
    private boolean structureChecked = false;

    /**
     * Settings stored through this engine. They are started during repair once their own table
     * exists, stopped at shutdown, and used by conversion to remember each structure's version.
     */
    private final DatabaseSettings settings = new DatabaseSettings(this);

    @Override
    public String getProtocol() {
        return PROTOCOL;
    }

    @Override
    public Timestamp getDatabaseTime() throws DatabaseException {
        // Stays null when the query returns no row or fails. Errors are logged, not thrown.
        Timestamp time = null;
        try (Statement statement = getConnection().createStatement();
             ResultSet r = statement.executeQuery("VALUES CURRENT_TIMESTAMP")) { //$NON-NLS-1$
            if (r.next()) {
                time = r.getTimestamp(1);
            }
        } catch (Exception e) {
            Log.error("Get current time.", e); //$NON-NLS-1$
        }

        return time;
    }

    @Override
    public DatabaseSettings settings() {
        return settings;
    }

    /**
     * Makes APP the current schema of a new connection. repairDataStructure reads column metadata
     * from schema APP, so tables made through these connections are where it looks.
     */
    private void setDefaultSchema(Connection c) throws SQLException {
        try (Statement s = c.createStatement()) {
            s.execute("SET SCHEMA APP"); //$NON-NLS-1$
        }
    }

    private String getBaseURL() {
        return PROTOCOL + name;
    }

    @Override
    public boolean hasConnection() {
        // Opens a throwaway connection and closes it at once. Any exception or a null connection
        // counts as no connection.
        String url = getBaseURL();

        try {
            try (Connection connection = createConnection(url)) {
                if (connection == null) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    @Override
    public boolean exists() {
        // A successful connect means the database exists. A missing-database error means it is
        // absent. An in-use error or a connection error means it is present but cannot be opened
        // now. Any other error is logged and reported as absent.
        try {
            String url = getBaseURL();
            try (Connection connection = createConnection(url)) {
                if (connection != null) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Checked before logging so that a plain absence is not written to the log.
            if(DatabaseError.missingDatabaseError(e)) {
                return false;
            }

            Log.error("Check database existence.", e); //$NON-NLS-1$
            if (DatabaseError.databaseAlreadyUsdedError(e)) {
                return  true;
            }

            if (DatabaseError.isConnectionError(e)) {
                return true;
            }
        }

        return  false;
    }

    @Override
    public boolean hasPassword() throws DatabaseException {
        String url = getBaseURL();
        try {
            try (Connection connection = createConnection(url)) {
                if (connection != null) {
                    connection.close();
                    return false;
                }
            }
        } catch (SQLException e) {
            // SQLState 08004 means the connection was rejected, which is read here as the database
            // requiring credentials. A successful connect means no password is needed.
            if (e.getSQLState().equals("08004")) { //$NON-NLS-1$
               return true;
            }

            Log.error("Check if has password.", e); //$NON-NLS-1$
        }

        return false;
    }

    @Override
    public void keyReset() {
        // The try-with-resources closes the pooled connection afterwards. getConnection replaces
        // closed connections, so the next caller gets a fresh one.
        try (Connection c = getConnection()) {
            keyReset(c);
        } catch (Exception e) {
            Log.error("Reset indices.", e); //$NON-NLS-1$
        }
    }

    /**
     * Brings every structure in line with its definition while driving the progress bar. An
     * exception in any step stops all remaining steps and is only logged.
     */
    private void repairProcess(ProgressInterface p, boolean convert, List<AbstractDataStructure> dataStructures) {
        try {
            setBusy(true);

            // The settings structure is repaired and settings are started before anything else,
            // because convertDataStructure reads and writes versions through settings.
            DatabaseSettingsDataStructure databaseSettingsDataStructure = new DatabaseSettingsDataStructure();
            databaseSettingsDataStructure.build();
            repairDataStructure(databaseSettingsDataStructure);
            settings.start();

            DatabaseFilesDataStructure filesDataStructure = new DatabaseFilesDataStructure();
            filesDataStructure.build();

            // Drops pooled connections so the phases below start on fresh ones, opened by
            // getConnection with schema APP.
            connectionPool.closeAllConnections();

            p.setIndeterminate(false);
            p.setMinimum(0);
            // Four phases of (structures + 2) steps each, the two extra being the settings and
            // files structures. With 3 registered structures the maximum is 20.
            p.setMaximum((dataStructures.size() + 2) * 4);
            int i = 1;

            // Phases run strictly in order across all structures. Every beforeRepair finishes
            // before any table is altered, and every afterRepair sees all tables already repaired.
            p.setValue(i++);
            beforeRepairDataStructure(databaseSettingsDataStructure);

            p.setValue(i++);
            beforeRepairDataStructure(filesDataStructure);

            p.setValue(i++);
            for (AbstractDataStructure s: dataStructures) {
                p.setValue(i++);
                beforeRepairDataStructure(s);
            }

            p.setValue(i++);
            repairDataStructure(databaseSettingsDataStructure);

            p.setValue(i++);
            repairDataStructure(filesDataStructure);

            p.setValue(i++);
            for (AbstractDataStructure s: dataStructures) {
                p.setValue(i++);
                repairDataStructure(s);
            }

            p.setValue(i++);
            afterRepairDataStructure(databaseSettingsDataStructure);

            p.setValue(i++);
            afterRepairDataStructure(filesDataStructure);

            p.setValue(i++);
            for (AbstractDataStructure s: dataStructures) {
                p.setValue(i++);
                afterRepairDataStructure(s);
            }

            // Conversion runs only when asked. Creation from a zip or in memory passes false, so
            // no versions are recorded on those paths.
            if(convert) {
                p.setValue(i++);
                convertDataStructure(databaseSettingsDataStructure);

                p.setValue(i++);
                convertDataStructure(filesDataStructure);

                p.setValue(i++);
                for (AbstractDataStructure s: dataStructures) {
                    p.setValue(i++);
                    convertDataStructure(s);
                }
            }
        } catch (Exception e) {
            Log.error("Repair data structures.", e); //$NON-NLS-1$
        } finally {
            // Closing in finally releases connections used during repair even when a phase failed,
            // and busy is cleared last.
            try {
                connectionPool.closeAllConnections();
            } catch (Exception e) {
                Log.error("Close connections after repair.", e); //$NON-NLS-1$
            }
            setBusy(false);
        }
    }

    private void repair(boolean convert, List<AbstractDataStructure> dataStructures) throws DatabaseException {
        Log.info("Repair database."); //$NON-NLS-1$

        // The dialog is also the ProgressInterface that repairProcess updates.
        WorkingDialog d = new WorkingDialog(DatabaseBundle.getString("DB_REFRESHING_DATASTRUCTURE") + "...", systemMode); //$NON-NLS-1$ //$NON-NLS-2$
        d.setProgressVisible(true);
        d.showDialog(new Runnable() {
            @Override
            public void run() {
                repairProcess(d, convert, dataStructures);
            }
        });
    }

    /**
     * Returns the task's success flag as read right after showDialog returns. It is false when the
     * user declines after a failed transport, when any step throws, or when the task has not
     * finished.
     */
    @Override
    public boolean rebuild() throws DatabaseException {
        try {
            Log.info("Rebuild database."); //$NON-NLS-1$
            WorkingDialog wd = new WorkingDialog(DatabaseBundle.getString("DB_REBUILD_DB") + "...", systemMode); //$NON-NLS-1$ //$NON-NLS-2$
            RebuildTask rebuildTask = new RebuildTask(wd);
            wd.showDialog(rebuildTask);
            return rebuildTask.success;
        } catch (Exception e) {
            Log.error("Rebuild database.", e); //$NON-NLS-1$
        }

        return false;
    }

    /**
     * Rebuilds by transporting the database into a temporary directory, then replacing the
     * database directory with that copy.
     */
    private class RebuildTask implements Runnable {

        private final WorkingDialog wd;
        private boolean success;

        public RebuildTask(WorkingDialog wd) {
            this.wd = wd;
        }

        @Override
        public void run() {
            // Reset on each run so that a repeated rebuild doesn't report an older success.
            success = false;
            try (TempDir tempDir = new TempDir("rebuild")) { //$NON-NLS-1$
                DatabaseSimpleTransporter tr = new DatabaseSimpleTransporter(DerbySimpleEngine.this);

                // If transport reports failure, the user is asked whether to go on. Declining
                // returns before the database is shut down or deleted.
                if (!tr.transport(wd, tempDir.getPath())) {
                    if(!Io.showQuestionDialog(DatabaseBundle.getString("DB_REBUILD_DB") //$NON-NLS-1$
                            , DatabaseBundle.getString("DB_REBUILD_DB_ERROR"))) { //$NON-NLS-1$
                        return;
                    }
                }

                // The database name doubles as the directory path of the on-disk files.
                File dbDir = new File(DerbySimpleEngine.this.getName());

                // Shut down first so that Derby releases its files before the directory is
                // deleted.
                DerbySimpleEngine.this.shutdown();

                FileUtils.deleteDirectory(dbDir);

                dbDir.mkdirs();
                FileUtils.copyDirectory(tempDir, dbDir);

                // Opens a connection on the copied files. If this throws, success stays false.
                DerbySimpleEngine.this.getConnection();

                success = true;

                if(!systemMode) {
                    Io.showInfoMessage(DatabaseBundle.getString("DB_REBUILD_DB"), DatabaseBundle.getString("DB_REBUILD_DB_SUCCESS")); //$NON-NLS-1$ //$NON-NLS-2$
                }
            } catch (Exception e) {
                Log.error("Rebuild database dialog.", e); //$NON-NLS-1$
            }
        }


    }

    @Override
    public void repair() throws DatabaseException {
        // Full repair, including version conversion, over the currently registered structures.
        repair(true, getDataStructures());
    }

    /**
     * Calls installSampleStructure on each structure in list order. A failure is logged per
     * structure and the loop continues with the next.
     */
    public void installSampleStructure(List<AbstractDataStructure> dataStructures)  throws DatabaseException {
        WorkingDialog d = new WorkingDialog(DatabaseBundle.getString("DB_INSTALLING_DATASTRUCTURE"), systemMode); //$NON-NLS-1$
        d.showDialog(new Runnable() {
            @Override
            public void run() {
                try {
                    setBusy(true);
                    // The pool is closed before and after, so the structure code starts on fresh
                    // connections and none stay pooled afterwards.
                    connectionPool.closeAllConnections();

                    d.setIndeterminate(false);
                    d.setMinimum(0);
                    d.setMaximum(dataStructures.size());
                    d.setProgressVisible(true);
                    int i = 1;

                    for (AbstractDataStructure s : dataStructures) {
                        try {
                            d.setValue(i++);
                            s.installSampleStructure();
                        } catch (Exception e) {
                            Log.error("Install sample data for " + s.getClass().getSimpleName() + ".", e); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }
                } catch (Exception e) {
                    setBusy(false);
                } finally {
                    try {
                        connectionPool.closeAllConnections();
                    } catch (Exception e) {
                        Log.error("Close connections after repair.", e); //$NON-NLS-1$
                    }
                    setBusy(false);
                }
            }
        });
    }

    public void installSampleData(List<AbstractDataStructure> dataStructures)  throws DatabaseException {
        // Same flow as installSampleStructure but calls installSampleData. Silent mode is also
        // passed to the dialog.
        WorkingDialog d = new WorkingDialog(DatabaseBundle.getString("DB_INSTALLING_SAMPLE_DATA"), systemMode || DatabaseConfiguration.isSilentMode()); //$NON-NLS-1$
        d.showDialog(new Runnable() {
            @Override
            public void run() {

                try {
                    setBusy(true);
                    connectionPool.closeAllConnections();

                    d.setIndeterminate(false);
                    d.setMinimum(0);
                    d.setMaximum(dataStructures.size());
                    d.setProgressVisible(true);
                    int i = 1;

                    for (AbstractDataStructure s : dataStructures) {
                        try {
                            d.setValue(i++);
                            s.installSampleData();
                        } catch (Exception e) {
                            Log.error("Install sample data for " + s.getClass().getSimpleName() + ".", e); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }
                } catch (Exception e) {
                    setBusy(false);
                } finally {
                    try {
                        connectionPool.closeAllConnections();
                    } catch (Exception e) {
                        Log.error("Close connections after repair.", e); //$NON-NLS-1$
                    }
                    setBusy(false);
                }
            }
        });
    }

    /**
     * Drops every erasable table of each registered structure. repair() then recreates them empty
     * from their definitions, because repairDataStructure creates any table that is missing.
     */
    @Override
    public void clear() throws DatabaseException {
        // Structures are built once here for the drop loop. repair() builds its own fresh list.
        List<AbstractDataStructure> dataStructures = getDataStructures();
        WorkingDialog d = new WorkingDialog(DatabaseBundle.getString("DB_CLEARING_DATA"), systemMode); //$NON-NLS-1$
        d.showDialog(new Runnable() {
            @Override
            public void run() {
                try {
                    setBusy(true);
                    connectionPool.closeAllConnections();

                    Connection connection = getConnection();

                    Statement st = connection.createStatement();

                    d.setIndeterminate(false);
                    d.setMinimum(0);
                    d.setMaximum(dataStructures.size());
                    d.setProgressVisible(true);
                    int i = 1;

                    for (AbstractDataStructure s : dataStructures) {
                        try {
                            d.setValue(i++);

                            // Keeps only the first drop failure of a structure. The remaining
                            // tables are still dropped, and that one error is logged once for the
                            // structure.
                            Exception e = null;

                            for (Table t : s.getTables()) {
                                if (t.isEraseable()) {
                                    try {
                                        st.execute("DROP TABLE " + t.getName()); //$NON-NLS-1$
                                    } catch (Exception ex) {
                                        if (e == null) {
                                            e = ex;
                                        }
                                    }
                                }
                            }

                            if (e != null) {
                                throw e;
                            }
                        } catch (Exception e) {
                            Log.error("Clear data of " + s.getClass().getSimpleName() + ".", e); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }
                } catch (Exception e) {
                    setBusy(false);
                } finally {
                    try {
                        connectionPool.closeAllConnections();
                    } catch (Exception e) {
                        Log.error("Close connections after repair.", e); //$NON-NLS-1$
                    }
                    setBusy(false);
                }
            }
        });

        // Runs after showDialog returns, with conversion, so the dropped tables come back with
        // their system and field columns.
        repair();
    }

    /**
     * Gives the structure a hook on the live connection before any table changes. It runs inside a
     * transaction that is committed only if the hook returns normally.
     */
    private void beforeRepairDataStructure(final AbstractDataStructure dataStructure) throws DatabaseException {
        updateWithRetry("Before repair data structure " + dataStructure.getClass().getSimpleName(), () -> {
            try (Transaction transaction = Database.getInstance().createTransaction()) {
                Connection connection = getConnection();

                dataStructure.beforeRepair(connection);

                transaction.commit();
            }

            return true;
        });
    }

    /**
     * Creates missing tables, adds missing system and field columns, then lets the structure run
     * its own repair, all in one transaction.
     */
    private void repairDataStructure(final AbstractDataStructure dataStructure) throws DatabaseException {
        if (Info.getInstance().isDebug()) {
            System.out.println("Repair: " + dataStructure.getKey()); //$NON-NLS-1$
        }

        updateWithRetry("Repair " + dataStructure.getClass().getSimpleName(), () -> {
            try (Transaction transaction = Database.getInstance().createTransaction()) {
                Connection connection = getConnection();

                try (Statement statement = connection.createStatement()) {
                    // Existing table names are read once per structure. They must match
                    // table.getName() exactly, which holds for tables made by createTable because
                    // it quotes the name.
                    Set<String> tables = DatabaseUtils.getTables(connection);

                    TableSet structure = dataStructure.getTables();

                    for (Table table : structure) {
                        if (!tables.contains(table.getName())) {
                            createTable(statement, table);
                        }

                        // Collects current column names so that addSystemColumns and alterTable
                        // can tell which columns already exist.
                        Set<String> oldColumns = new HashSet<>();

                        try (ResultSet r = connection.getMetaData().getColumns(null, "APP", table.getName(), null)) { //$NON-NLS-1$
                            while (r.next()) {
                                // Column 4 of DatabaseMetaData.getColumns is COLUMN_NAME. The
                                // lookup is limited to schema APP and this exact table name.
                                oldColumns.add(r.getString(4));
                            }
                        }

                        addSystemColumns(statement, oldColumns, table);

                        for (int x = 0; x < table.size(); x++) {
                            alterTable(statement, table.getName(), oldColumns, table.get(x));
                        }
                    }

                    // Runs only after every table of the structure exists with its columns.
                    dataStructure.repair(connection);
                }

                transaction.commit();
            }

            return true;
        });
    }

    /**
     * Calls the structure's afterRepair, then adds a descending index for each table that has a
     * <TABLE>_ID field.
     */
    private void afterRepairDataStructure(final AbstractDataStructure dataStructure) throws DatabaseException {
        updateWithRetry("After repair data structure " + dataStructure.getClass().getSimpleName(), () -> {
            dataStructure.afterRepair();

            try (Statement statement = getConnection().createStatement()) {
                for (Table table : dataStructure.getTables()) {
                    // For table ORDERS the field must be named ORDERS_ID, and the index becomes
                    // ORDERS_ID_INDEX_DESC.
                    if(table.hasField(table.getName() + "_ID")) { //$NON-NLS-1$
                        createDescIndexForld(statement, table.getName());
                    }
                }
            }

            return true;
        });
    }

    /**
     * Identifiers are unquoted here, so Derby folds them to upper case. For table ITEM the
     * statement is CREATE INDEX ITEM_ID_INDEX_DESC ON ITEM (ITEM_ID DESC).
     */
    private void createDescIndexForld(Statement s, String table) throws DatabaseException, SQLException {
        s.executeUpdate("CREATE INDEX " + table + "_ID_INDEX_DESC ON " + table + " (" + table + "_ID DESC)");
    }

    /**
     * Upgrades stored data when the structure's version is higher than the one recorded in
     * settings under <key>.version, then records the current version.
     */
    private void convertDataStructure(final AbstractDataStructure dataStructure) throws DatabaseException {
        updateWithRetry("Convert data structure" + dataStructure.getClass().getSimpleName(), () -> {
            Connection connection = getConnection();

            BigDecimal oldVersion = settings.get(dataStructure.getKey() + ".version", BigDecimal.ZERO); //$NON-NLS-1$
            // Also treats a stored null as zero, so a never-converted structure compares against
            // 0.
            if (oldVersion == null) {
                oldVersion = BigDecimal.ZERO;
            }

            BigDecimal version = dataStructure.getVersion();
            // Example: stored 1.1 and structure 1.3 calls convert(connection, 1.1) and then stores
            // 1.3. Stored 1.3 skips convert and stores 1.3 again.
            if (version.compareTo(oldVersion) > 0) {
                try {
                    dataStructure.convert(connection, oldVersion);
                } catch (Exception e) {
                    Log.error("Convert datastructure named " + dataStructure.getClass().getName(), e); //$NON-NLS-1$
                    // Returning here skips the version update, so the same conversion is tried
                    // again on the next repair.
                    return true;
                }
            }

            settings.set(dataStructure.getKey() + ".version", version); //$NON-NLS-1$

            return true;
        });
    }

    /**
     * Builds CREATE TABLE with each field as its quoted name, type and type extension,
     * comma-separated, followed by any extra fields appended as text.
     */
    private void createTable(Statement s, Table table) throws Exception {
        StringBuilder queryString = new StringBuilder();
        queryString.append("CREATE TABLE "); //$NON-NLS-1$
        queryString.append("\"").append(table.getName()).append("\" ( "); //$NON-NLS-1$ //$NON-NLS-2$

        // A null extra-field list counts as empty.
        boolean hasExtraFields = table.getExtraFields() != null ? !table.getExtraFields().isEmpty() : false;

        for (Iterator i = table.iterator(); i.hasNext();) {
            Field field = (Field) i.next();

            // The comma is left off only for the last field when no extra fields follow. With
            // extras, every field gets a comma and the extras text closes the list.
            if (!i.hasNext() && !hasExtraFields) {
                queryString.append("\"").append(field.getName()).append("\" ").append(field.getType()) //$NON-NLS-1$ //$NON-NLS-2$
                        .append(" ").append(field.getTypeExtension()); //$NON-NLS-1$
            } else {
                queryString.append("\"").append(field.getName()).append("\" ").append(field.getType()) //$NON-NLS-1$ //$NON-NLS-2$
                        .append(" ").append(field.getTypeExtension()).append(", "); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        if (hasExtraFields) {
            queryString.append(table.getExtraFields());
        }

        // Example: table T with fields A INTEGER NOT NULL and B VARCHAR(20) with an empty
        // extension, and no extras, gives CREATE TABLE "T" ( "A" INTEGER NOT NULL, "B" VARCHAR(20)
        // ).
        queryString.append(" )"); //$NON-NLS-1$
        s.execute(queryString.toString());
    }

    /**
     * Backs up the running database with Derby's SYSCS_BACKUP_DATABASE procedure into a temporary
     * directory, then copies that backup into the target. busy is set for the duration.
     */
    @Override
    public boolean saveDatabase(String dir) throws DatabaseException {
        Boolean result = queryWithRetry("Save database", () -> {
            try (TempDir tempDir = new TempDir("savederbydb")) {  //$NON-NLS-1$
                setBusy(true);

                // Each pass of the loop returns. It returns true after a good copy, and false on a
                // failed copy or on any exception, which is logged.
                int i=3;

                while(i-- > 0) {
                    try (Connection connection = getConnection();
                         CallableStatement cs = connection.prepareCall("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)")) { //$NON-NLS-1$
                        cs.setString(1, tempDir.getPath());
                        cs.execute();

                        // Derby writes the backup into a subdirectory named after the database's
                        // last path element, so for name /data/shop the files are under
                        // <temp>/shop.
                        File f = new File(name);
                        // The backup is copied to "<dir>/database", which also works when the temp
                        // directory and the target are on different file stores. A failed copy is
                        // reported as false.
                        if (!FileUtils.copyDirectory(new File(tempDir + "/" + f.getName()), new File(dir + "/database"))) { //$NON-NLS-1$ //$NON-NLS-2$
                            return false;
                        }

                        return true;
                    } catch (Exception e) {
                        Log.error("Save database.", e); //$NON-NLS-1$
                        return false;
                    }
                }

                return false;
            } finally {
                setBusy(false);
            }
        });

        // A null from queryWithRetry is reported as false.
        return result != null ? result : false;
    }

    /**
     * Replaces the database directory with the contents of dir. The engine is shut down first so
     * that Derby lets go of the files.
     */
    @Override
    public void loadDatabase(String dir) throws DatabaseException {
        try {
            setBusy(true);

            // Throws DATABASE_IS_NOT_LOCAL when nothing named after the database exists on disk,
            // before anything is shut down or deleted.
            checkDatabaseIsLocal();

            shutdown();

            try {
                File dbDir = new File(name);

                FileUtils.deleteDirectory(dbDir);

                if (!FileUtils.copyDirectory(new File(dir), dbDir)) {
                    throw new DatabaseException(DatabaseException.GENERAL, "Couldn't replace old database with the new."); //$NON-NLS-1$
                }
            } catch (Exception e) {
                // DatabaseExceptions pass through unchanged. Anything else is wrapped as GENERAL.
                if (e instanceof DatabaseException) {
                    throw e;
                }

                throw new DatabaseException(DatabaseException.GENERAL, e);
            }
        } finally {
            setBusy(false);
        }
    }

    @Override
    public void registerDataStructure(Class<? extends AbstractDataStructure> structClass) {
        // Nulls are ignored, and a class registered twice is kept once.
        if (structClass != null) {
            dataStructureClasses.add(structClass);
        }
    }

    /**
     * Creates and builds a fresh instance of each registered class on every call, each followed by
     * its sub-structures, so callers never share instances.
     */
    @Override
    public DataStructureList getDataStructures() {
        DataStructureList dataStructures = new DataStructureList();
        for (Class<? extends AbstractDataStructure> structureClass : dataStructureClasses) {
            try {
                AbstractDataStructure structure = structureClass.newInstance();
                structure.build();
                dataStructures.add(structure);

                for (Class<? extends AbstractDataStructure> subStructureClass : structure.getSubStructures()) {
                    AbstractDataStructure subStructure = subStructureClass.newInstance();
                    subStructure.build();
                    dataStructures.add(subStructure);
                }
            } catch (Exception ex) {
                Log.error("Create new data structure instance for class: " + structureClass.getSimpleName(), ex); //$NON-NLS-1$
            }
        }

        return dataStructures;
    }

    @Override
    public void setName(String name) throws DatabaseException {
        // The name is validated before it is stored, so an invalid name leaves the previous one in
        // place.
        checkDatabaseName(name);
        Log.info("Database name: " + name); //$NON-NLS-1$
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Reuses the pooled connection while it is open. Otherwise it opens a new one, sets schema APP
     * on it and stores it in the pool.
     */
    @Override
    public Connection getConnection() throws SQLException {
        Connection connection = connectionPool.get();

        if (connection == null || connection.isClosed()) {
            if (Info.getInstance().isDebug()) {
                Log.info("Connect to DB: " + name); //$NON-NLS-1$
            }

            connection = createConnection(getBaseURL());

            setDefaultSchema(connection);

            connectionPool.put(connection);
        }

        return connection;
    }

    /**
     * Gets a connection in the same way as getConnection.
     */
    @Override
    public Connection getConnectionWithExtendedTimeout() throws SQLException {
        Connection connection = connectionPool.get();

        if (connection == null || connection.isClosed()) {
            if (Info.getInstance().isDebug()) {
                Log.info("Connect to DB: " + name); //$NON-NLS-1$
            }

            connection = createConnection(getBaseURL());

            setDefaultSchema(connection);

            connectionPool.put(connection);
        }

        return connection;
    }

    /**
     * Gets a connection in the same way as getConnection.
     */
    @Override
    public Connection getConnectionWithLongTimeout() throws SQLException {
        Connection connection = connectionPool.get();

        if (connection == null || connection.isClosed()) {
            if (Info.getInstance().isDebug()) {
                Log.info("Connect to DB: " + name); //$NON-NLS-1$
            }

            connection = createConnection(getBaseURL());

            setDefaultSchema(connection);

            connectionPool.put(connection);
        }

        return connection;
    }

    /**
     * Unpacks DB.zip into the database directory and repairs it without conversion, then installs
     * sample structure and data as requested.
     */
    private void createDatabaseFromZip(File databaseDirectory, File zip, boolean installSampleStructure, boolean installSampleData, List<AbstractDataStructure> dataStructures) throws Exception {
        databaseDirectory.mkdirs();
        ZipUtils.unzipDirectory(zip, databaseDirectory);
        repair(false, dataStructures);
        if (installSampleStructure) {
            installSampleStructure(dataStructures);
        }
        if (installSampleData) {
            installSampleData(dataStructures);
        }
    }

    private void createDatabaseOnStorage(boolean installSampleStructure, boolean installSampleData, List<AbstractDataStructure> dataStructures) throws Exception {
        // create=true makes the database. TERRITORY_BASED:TERTIARY collation makes string
        // comparisons follow the locale's rules and tell case and accents apart.
        Connection c = createConnection(getBaseURL() + ";create=true;collation=TERRITORY_BASED:TERTIARY"); //$NON-NLS-1$
        c.close();

        try {
            // Derby reports a successful database shutdown by throwing an SQLException, which is
            // why this catch stays silent.
            c = createConnection(getBaseURL() + ";shutdown=true"); //$NON-NLS-1$
            c.close();
        } catch (SQLException e) {
            // errors on shutdown are ignored
        }

        // Repair with conversion, so each structure's version is recorded in the new database's
        // settings.
        repair(true, dataStructures);
        if (installSampleStructure) {
            installSampleStructure(dataStructures);
        }
        if (installSampleData) {
            installSampleData(dataStructures);
        }
    }

    /**
     * Builds the database in memory under a memory: name, then backs it up into the directory part
     * of the original name so the result lands on disk. The original name is restored on both
     * success and failure.
     */
    private void createDatabaseInMemory(boolean installSampleStructure, boolean installSampleData, List<AbstractDataStructure> dataStructures) throws Exception {
        String oldName = name;
        try {
            String subDir = FileUtils.extractFileNameFromPath(name);

            // getBaseURL reads name, so every connection below goes to the in-memory database
            // until name is restored.
            name = "memory:" + subDir; //$NON-NLS-1$

            Connection c = createConnection(getBaseURL() + ";create=true;collation=TERRITORY_BASED:TERTIARY"); //$NON-NLS-1$
            c.close();

            try {
                c = createConnection(getBaseURL() + ";shutdown=true"); //$NON-NLS-1$
                c.close();
            } catch (SQLException e) {
                // errors on shutdown are ignored
            }

            // Reconnects after the shutdown so the in-memory database is open again before repair.
            c = createConnection(getBaseURL());
            c.close();

            repair(false, dataStructures);
            if (installSampleStructure) {
                installSampleStructure(dataStructures);
            }
            if (installSampleData) {
                installSampleData(dataStructures);
            }

            try(Connection c2 = createConnection(getBaseURL());
                CallableStatement cs = c2.prepareCall("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)")) { //$NON-NLS-1$
                // The backup lands in a subdirectory named after the in-memory database, inside
                // the directory part of the original name.
                cs.setString(1, FileUtils.extractDirectoryFromPath(oldName));
                cs.execute();
            }

            try {
                c = createConnection(getBaseURL() + ";shutdown=true"); //$NON-NLS-1$
                c.close();
            } catch (SQLException e) {
                // errors on shutdown are ignored
            }

            name = oldName;
        } catch (Exception e) {
            name = oldName;
            throw e;
        }

    }

    @Override
    public void create(boolean inMemory, boolean installSampleStructure, boolean installSampleData) throws Exception {
        // The recorded exception is read after showDialog returns and rethrown to the caller.
        CreatorTask creatorTask = new CreatorTask(inMemory, installSampleStructure, installSampleData);
        WorkingDialog d = new WorkingDialog(DatabaseBundle.getString("CREATING_NEW_DATABASE"), systemMode || DatabaseConfiguration.isSilentMode()); //$NON-NLS-1$
        d.showDialog(creatorTask);
        if (creatorTask.exception != null) {
            throw creatorTask.exception;
        }
    }

    private class CreatorTask implements Runnable {
        private final boolean inMemory;
        private final boolean installSampleStructure;
        private final boolean installSampleData;
        private Exception exception;

        public CreatorTask(boolean inMemory, boolean installSampleStructure, boolean installSampleData) {
            this.inMemory = inMemory;
            this.installSampleStructure = installSampleStructure;
            this.installSampleData = installSampleData;
        }

        @Override
        public void run() {
            // The caller's system mode is saved and forced on, so the dialogs opened by repair and
            // installs inside the task are created with systemMode true. finally restores it.
            boolean oldSystemMode = systemMode;
            try {
                setBusy(true);
                setSystemMode(true);

                int i = 3;
                // There are up to three attempts. Each successful path breaks out. A failed
                // attempt records its exception and tries again, so create() throws the last error
                // only if all three attempts fail. Each attempt clears the recorded exception
                // first, so a success after an earlier failure is not reported as an error.
                while (i-- > 0) {
                    try {
                        exception = null;
                        File databaseDirectory = new File(name);

                        // Any existing directory under the name is deleted first, so each attempt
                        // starts from nothing.
                        if (databaseDirectory.exists() && databaseDirectory.isDirectory()) {
                            FileUtils.deleteDirectory(databaseDirectory);
                        }

                        // A DB.zip in the working directory takes precedence over both the
                        // in-memory and on-storage paths.
                        File zip = new File("DB.zip"); //$NON-NLS-1$
                        List<AbstractDataStructure> dataStructures = getDataStructures();
                        if (zip.exists()) {
                            createDatabaseFromZip(databaseDirectory, zip, installSampleStructure, installSampleData, dataStructures);
                            break;
                        } else if (inMemory) {
                            createDatabaseInMemory(installSampleStructure, installSampleData, dataStructures);
                            break;
                        } else {
                            createDatabaseOnStorage(installSampleStructure, installSampleData, dataStructures);
                            break;
                        }
                    } catch (Exception e) {
                        exception = e;
                        Log.error("Cannot create database.", e); //$NON-NLS-1$
                    }
                }

            } finally {
                setBusy(false);
                setSystemMode(oldSystemMode);
            }
        }
    }

    /**
     * Stops settings, closes pooled connections and asks Derby to shut the database down, at most
     * three times.
     */
    @Override
    public void shutdown() throws DatabaseException {
        settings.stop();

        int i = 3;

        while (i-- > 0) {
            try {
                connectionPool.closeAllConnections();
                // A normal Derby shutdown throws an SQLException, so reaching the catch usually
                // means success and ends the loop. If the call returns without throwing, the loop
                // tries again.
                createConnection(getBaseURL() + ";shutdown=true"); //$NON-NLS-1$
            } catch (Exception e) {
                if (e instanceof SQLException se) {
                    // 08004 means the connection was rejected and is turned into
                    // AUTHENTICATION_ERROR. Any other exception just ends the loop.
                    if (se.getSQLState().equals("08004")) { //$NON-NLS-1$
                        throw new DatabaseException(DatabaseException.AUTHENTICATION_ERROR);
                    }
                }
                break;
            }
        }
    }

    private void checkDatabaseIsLocal() throws DatabaseException {
        // Only checks that a file or directory with the database name exists.
        if (!new File(name).exists()) {
            throw new DatabaseException(DatabaseException.DATABASE_IS_NOT_LOCAL);
        }
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    /**
     * Wakes every thread waiting on this engine's monitor after the flag changes, so waiters can
     * re-check isBusy.
     */
    private void setBusy(boolean b) {
        this.busy = b;
        synchronized(this) {
            notifyAll();
        }    
    }

    /**
     * Returns true without touching any record.
     */
    @Override
    public boolean lockRecord(String table, Integer id) throws RecordNotFoundException, DatabaseException {
        return true;
    }

    @Override
    public boolean unlockRecord(String table, Integer id) throws DatabaseException {
        // Returns true without touching any record.
        return true;
    }

    @Override
    public DatabaseMode getMode() {
        // Always reports embedded mode.
        return DatabaseMode.EMBEDDED_MODE;
    }
}
