/*
 * Maintenance helpers for a database file given by path: archiving it, deleting data before or
 * after a date, and building a separate engine for it. The delete operations go through
 * doOnDatabase. It stops the shared database manager, restarts it embedded on the given file, runs
 * the work, and in every case restarts the manager with its earlier system mode and user.
 */
package net.norvoto.ws.database;

import java.io.File;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;

import net.norvoto.ws.database.error.DatabaseException;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.save.group.DataGroupMeta;
import net.norvoto.ws.database.save.group.DataGroupSaver;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.system.Log;

public class DatabaseTools {

    /**
     * Settings are included or left out through the default group metadata, and the result of the
     * save is returned as it is.
     */
    public static boolean archive(final File database, final boolean settings, final File output, final boolean compressed) {

        DataGroupMeta meta = DataGroupMeta.createDefault();
        meta.settingsIncluded = settings;

        DataGroupSaver saver = new DataGroupSaver(meta, database, compressed);
        return saver.save(output);
    }

    public static boolean clearAllBefore(File database, Date borderDate, boolean removeDate) {
        // The checked exception is wrapped in a RuntimeException so it can leave the Runnable;
        // doOnDatabase catches it and returns false.
        return doOnDatabase(database, () -> {
            try { Database.getInstance().getEngine().clearAllDataBefore(borderDate, removeDate); }
            catch (Exception ex) { Log.error("Clear before.", ex); throw new RuntimeException(ex); }
        });
    }

    public static boolean clearTransactionalBefore(File database, Date borderDate, boolean removeDate) {
        return doOnDatabase(database, () -> {
            try { Database.getInstance().getEngine().clearTransactionalDataBefore(borderDate, removeDate); }
            catch (Exception ex) { Log.error("Clear before.", ex); throw new RuntimeException(ex); }
        });
    }

    public static boolean clearTransactionalAfter(File database, Date borderDate, boolean removeDate) {
        return doOnDatabase(database, () -> {
            try { Database.getInstance().getEngine().clearTransactionalDataAfter(borderDate, removeDate); }
            catch (Exception ex) { Log.error("Clear before.", ex); throw new RuntimeException(ex); }
        });
    }

    /**
     * Switches the shared manager to the given file in embedded system mode, runs method against
     * it, and returns true. Any exception, whether from the restart or from method, is logged and
     * gives false. The finally block always stops the manager and restarts it on the normal
     * database, so the target file is closed again once this returns.
     */
    public static boolean doOnDatabase(File database, Runnable method) {

        DatabaseManagerInterface dbm = Database.getInstance();
        
        boolean systemMode = dbm.isSystemMode();
        net.norvoto.ws.database.user.User user = null;
        
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            // The current user is cloned before stop, so the same credentials can start both the
            // forced and the restored session.
            user = (net.norvoto.ws.database.user.User)dbm.getUserHandler().getUser().clone();
        }

        try {

            dbm.stop();

            dbm.setForcedMode(DatabaseMode.EMBEDDED_MODE);
            dbm.setForcedName(database.getPath());
            dbm.setSystemMode(true);

            if (DatabaseConfiguration.isAuthenticationEnabled()) dbm.startWithAuthentication(user);
            else dbm.startWithoutAuthentication();

            // The flags are reset right after start; the running engine keeps the forced file
            // until the restart in finally.
            dbm.setSystemMode(systemMode);
            dbm.setForcedMode(null);
            dbm.setForcedName(null);

            method.run();

            return true;
        }
        
        catch (Exception ex) {
            Log.error("Clear after.", ex);
            return false;
        }

        finally {

            try {
                dbm.stop();
                dbm.setSystemMode(systemMode);
                dbm.setForcedMode(null);
                dbm.setForcedName(null);

                // A failed restart is only logged, so the caller still gets the result from the
                // try block.
                if (DatabaseConfiguration.isAuthenticationEnabled()) dbm.startWithAuthentication(user);
                else dbm.startWithoutAuthentication();
            }
            
            catch (Exception e) {
                Log.error("Set database name.", e);
            }
        }
    }

    /**
     * Derives a fresh engine from the current one and points it at the file in system mode; multi
     * engines also log in. Any failure is logged and gives null instead of the declared exception,
     * so callers must check for null.
     */
    public static DatabaseEngineInterface createAndPrepareEngine(File database) throws DatabaseException {

        try {

            DatabaseEngineInterface engineInterface = Database.getInstance().getEngine().createEngine();
            engineInterface.setSystemMode(true);

            engineInterface.setName(database.getPath());
            if (engineInterface instanceof DatabaseMultiEngineInterface) {
                ((DatabaseMultiEngineInterface)engineInterface).login();
            }

            return engineInterface;
        }
        
        catch (Exception e) {
            Log.error("Create and prepare engine.", e);
            return null;
        }
    }

    /**
     * Exact, case-sensitive match against every result column; JDBC column indexes run from 1 to
     * the column count.
     */
    public static boolean hasColumn(ResultSet rs, String columnName) throws SQLException {
	ResultSetMetaData rsmd = rs.getMetaData();
	int columns = rsmd.getColumnCount();
	for (int x = 1; x <= columns; x++) {
	    if (columnName.equals(rsmd.getColumnName(x))) {
		return true;
	    }
	}
	return false;
    }
}
