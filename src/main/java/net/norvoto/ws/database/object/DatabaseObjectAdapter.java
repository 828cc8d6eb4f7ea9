/*
 * Gives a do-nothing implementation of DatabaseObjectInterface on top of ModifiableObject. Every
 * getter returns null, except the table name, which is an empty string, and the two collection
 * getters, which return a new empty HashSet. Every setter, clear and set ignore their arguments. A
 * subclass may override any of these members.
 */
package net.norvoto.ws.database.object;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

import javax.swing.Icon;

import net.norvoto.commons.structure.ModifiableObject;
import net.norvoto.ws.database.user.User;

public class DatabaseObjectAdapter extends ModifiableObject implements DatabaseObjectInterface {

    @Override
    public String getObjectName() {
        return null;
    }

    @Override
    public Icon getObjectIcon(final int size) {
        return null;
    }

    /**
     * Returns an empty string rather than null, unlike the other getters.
     */
    @Override
    public String getTableName() {
        return "";
    }

    @Override
    public void setId(final Integer i) {
    }

    @Override
    public Integer getId() {
        return null;
    }

    @Override
    public void clear() {
    }

    @Override
    public void set(final Object x) {
    }

    @Override
    public Date getCreationTime() {
        return null;
    }

    @Override
    public User getCreator() {
        return null;
    }

    @Override
    public void setCreator(final User creator) {
    }

    @Override
    public User getLocker() {
        return null;
    }

    @Override
    public void setLocker(final User creator) {
    }

    /**
     * A new set is built on each call, so a caller may add to it without affecting the adapter or
     * other callers.
     */
    @Override
    public Collection<DatabaseObjectInterface> getRelatedObjects() {
        return new HashSet<>();
    }

    /**
     * Not part of the interface; like getRelatedObjects, it returns a fresh empty set on each
     * call.
     */
    public Collection<Class<? extends DatabaseObjectInterface>> getRelatedClasses() {
        return new HashSet<>();
    }

    @Override
    public Long getLockSessionId() {
        return null;
    }

    @Override
    public void setLockSessionId(final Long lockSessionId) {
    }

    @Override
    public Integer getObjectCode() {
        return null;
    }

    @Override
    public void setCreationTime(final Date creationTime) {
    }
}
