package net.norvoto.ws.table.deadline;

import java.util.Date;

import javax.swing.Icon;

import net.norvoto.ws.database.entity.UserEntity;
import net.norvoto.ws.database.object.DatabaseObjectAdapter;

/**
 * One row of the deadlines table: a date of a record of some module. The record itself is
 * reached through objectClass and id (DeadlineLogic.getDatabaseObject).
 */
@UserEntity(handler = DeadlineUserEntityHandler.class)
public class DeadlineObject extends DatabaseObjectAdapter {

    public Integer id;
    public Class objectClass;
    public Icon icon;
    /** Name of the record kind, e.g. "Munkalap". */
    public String type;
    public DeadlineField field;
    public Date date;
    /** Milliseconds from loading until the date; negative when it has passed. */
    public long left;
    public String customer;
    public String address;

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(final Integer id) {
        this.id = id;
    }

    @Override
    public String getObjectName() {
        return type;
    }

    @Override
    public Icon getObjectIcon(final int size) {
        return icon;
    }

    @Override
    public String getTableName() {
        DeadlineType t = DeadlineLogic.searchForClass(objectClass);
        return t == null ? "" : t.table;
    }

    public boolean isExpired() {
        return date != null && date.getTime() < System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return (type == null ? "" : type) + (field == null || field.name == null ? "" : " - " + field.name);
    }
}
