/*
 * Holds a lock on one database record, named by table and id, through the shared lock handler, and
 * releases it in close so it fits try-with-resources. Each constructor throws LockException when
 * the handler reports that no lock was taken, so any built instance holds its lock and close
 * always releases it.
 */
package net.norvoto.ws.database.authorization;

import java.io.Closeable;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.error.LockException;
import net.norvoto.ws.database.error.RecordNotFoundException;
import net.norvoto.ws.database.object.DatabaseObjectInterface;

public class RecordLock implements Closeable {

    private final String tableName;
    private final Integer recordId;
    /**
     * Final, and set only after lockRecord returns; a false result throws before the constructor
     * ends.
     */
    private final boolean locked;

    public RecordLock(DatabaseObjectInterface object) throws RecordNotFoundException, LockException {
        this(object.getTableName(), object.getId());
    }

    public RecordLock(String tableName, Integer recordId) throws RecordNotFoundException, LockException {
        this.tableName = tableName;
        this.recordId = recordId;
        locked = Database.getInstance().getLockHandler().lockRecord(tableName, recordId);
        if (!locked) {
            throw new LockException(tableName, recordId);
        }
    }

    /**
     * inBackground and waitingTime go to the handler unchanged; this form reads the table name and
     * id from the object.
     */
    public RecordLock(DatabaseObjectInterface object, boolean inBackground, long waitingTime) throws RecordNotFoundException, LockException {
        this(object.getTableName(), object.getId(), inBackground, waitingTime);
    }

    public RecordLock(String tableName, Integer recordId, boolean inBackground, long waitingTime) throws RecordNotFoundException, LockException {
        this.tableName = tableName;
        this.recordId = recordId;
        locked = Database.getInstance().getLockHandler().lockRecord(tableName, recordId, inBackground, waitingTime);
        if (!locked) {
            throw new LockException(tableName, recordId);
        }
    }

    @Override
    public void close() {
        if (locked) {
            Database.getInstance().getLockHandler().unlockRecord(tableName, recordId);
        }
    }

}
