package net.norvoto.ws.database.object;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

import javax.swing.Icon;

import net.norvoto.commons.structure.ModifiableObject;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.user.User;

/**
 * Base of every stored entity: its table, id, the system fields (creation time, creator, lock
 * owner and lock session) and the modified flag. A subclass adds its own fields to clear and set.
 */
public abstract class AbstractDatabaseObject<T> extends ModifiableObject implements DatabaseObjectInterface<T> {

    /** Null while the object has no row. */
    public Integer id;
    public Date creationTime;
    public User creator;
    protected User locker;
    protected Long lockSessionId;
    public final String tableName;

    protected AbstractDatabaseObject(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public Integer getObjectCode() {
        return id;
    }

    @Override
    public String getObjectName() {
        return null;
    }

    @Override
    public Icon getObjectIcon(int size) {
        return null;
    }

    /**
     * Forgets the row and the system fields; subclasses clear their own fields too.
     */
    @Override
    public void clear() {
        id = null;
        creationTime = null;
        creator = null;
        locker = null;
        lockSessionId = null;
        setModified(false);
    }

    /**
     * Copies the system fields of the given object (when it is a database object); subclasses
     * copy their own fields.
     */
    @Override
    public void set(T value) {
        if (value instanceof DatabaseObjectInterface) {
            DatabaseObjectInterface<?> o = (DatabaseObjectInterface<?>) value;
            creationTime = o.getCreationTime();
            creator = o.getCreator();
            locker = o.getLocker();
            lockSessionId = o.getLockSessionId();
        }
    }

    @Override
    public Date getCreationTime() {
        return creationTime;
    }

    @Override
    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    @Override
    public User getCreator() {
        return creator;
    }

    @Override
    public void setCreator(User creator) {
        this.creator = creator;
    }

    @Override
    public User getLocker() {
        return locker;
    }

    @Override
    public void setLocker(User locker) {
        this.locker = locker;
    }

    @Override
    public Long getLockSessionId() {
        return lockSessionId;
    }

    @Override
    public void setLockSessionId(Long lockSessionId) {
        this.lockSessionId = lockSessionId;
    }

    /**
     * Loads the object again from its row (by id); true if the row was found.
     */
    public boolean load() {
        return Database.getInstance().getEntityHandler().load(this);
    }

    /**
     * The objects stored with this one; none by default.
     */
    @Override
    public Collection getRelatedObjects() {
        return new HashSet<DatabaseObjectInterface>();
    }
}
