package net.norvoto.ws.database.object;

import java.util.Collection;
import java.util.Date;

import javax.swing.Icon;

import net.norvoto.ws.database.user.User;

/**
 * Any database object interface.
 */
public interface DatabaseObjectInterface<T> {

    public Integer getObjectCode();

    public String getObjectName();

    public Icon getObjectIcon(int size);

    public String getTableName();

    /**
     * A null id means the object has none. The info band then omits it.
     */
    public void setId(Integer id);

    public Integer getId();

    public void clear();

    public void set(T value);

    public Date getCreationTime();

    public void setCreationTime(Date creationTime);

    /**
     * The user that created the object.
     */
    public User getCreator();

    public void setCreator(User creator);

    /**
     * The user that is editing the object.
     */
    public User getLocker();

    /**
     * A null locker means nobody holds the lock. The info band shows the lock label only when this
     * is non-null.
     */
    public void setLocker(User locker);

    /**
     * Raw type. The adapter returns a set whose elements are DatabaseObjectInterface.
     */
    public Collection getRelatedObjects();

    /**
     * Gets the unique session id which locks.
     */
    public Long getLockSessionId();

    public void setLockSessionId(Long lockSessionId);
}
