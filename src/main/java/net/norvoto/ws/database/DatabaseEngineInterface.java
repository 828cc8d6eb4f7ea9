package net.norvoto.ws.database;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Date;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.database.error.DatabaseException;
import net.norvoto.ws.database.error.RecordNotFoundException;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.settings.DatabaseSettings;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.database.structure.DataStructureList;

/**
 * A database engine: connection, name, mode, structure upkeep, save and load.
 */
public interface DatabaseEngineInterface {

    Connection getConnection() throws Exception;

    Connection getConnectionWithExtendedTimeout() throws Exception;

    Connection getConnectionWithLongTimeout() throws Exception;

    ActionListenerSet getActionListenerSet();

    DatabaseEngineInterface createEngine();

    String getProtocol();

    Timestamp getDatabaseTime() throws DatabaseException;

    DatabaseSettings settings();

    boolean hasConnection();

    boolean exists();

    boolean hasPassword() throws DatabaseException;

    void keyReset();

    boolean rebuild() throws DatabaseException;

    void repair() throws DatabaseException;

    boolean saveDatabase(String dir) throws DatabaseException;

    boolean saveDatabaseOnTheFly(String dir) throws DatabaseException;

    void loadDatabase(String dir) throws DatabaseException;

    void registerDataStructure(Class<? extends AbstractDataStructure> structClass);

    DataStructureList getDataStructures();

    void setName(String name) throws DatabaseException;

    String getName();

    void shutdown() throws DatabaseException;

    boolean isBusy();

    boolean lockRecord(String table, Integer id) throws RecordNotFoundException, DatabaseException;

    boolean unlockRecord(String table, Integer id) throws DatabaseException;

    DatabaseMode getMode();

    void setMode(DatabaseMode mode);

    void setSystemMode(boolean systemMode);

    void setLockingEnabled(boolean enabled);

    void clearTransactionalDataBefore(Date d, boolean inclusive) throws DatabaseException;

    void clearAllDataBefore(Date d, boolean inclusive) throws DatabaseException;

    void clearTransactionalDataAfter(Date d, boolean inclusive) throws DatabaseException;

    void clearAllDataAfter(Date d, boolean inclusive) throws DatabaseException;

    boolean checkRecordExistance(String table, Integer id) throws DatabaseException;

    void addField(String tableName, String fieldName, String fieldType) throws Exception;

    boolean checkFieldExistance(String tableName, String columnName) throws DatabaseException;

    boolean tableHasRecords(String table);

    boolean queryHasRecords(String query);

    void checkpoint();

    <T> T queryWithRetry(String taskName, DatabaseQueryOperation<T> operation);

    boolean updateWithRetry(String taskName, DatabaseQueryOperation operation);
}
