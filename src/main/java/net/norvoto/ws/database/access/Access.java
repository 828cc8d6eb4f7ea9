/*
 * Holds one row of the ACCESS table: which instance connected, from which computer, IP address and
 * user, and when it last reported. The Entity annotation ties the class to AccessEntityHandler,
 * which fills and stores these public fields; the length constants are the column limits that
 * handler cuts strings to before writing.
 */
package net.norvoto.ws.database.access;

import java.sql.Timestamp;

import javax.swing.Icon;

import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;

@Entity(tableName = Access.TABLE_NAME, handler = AccessEntityHandler.class)
public class Access extends AbstractDatabaseObject<Access>
{
    public static final String TABLE_NAME = "ACCESS";
    public static final int IP_ADDRESS_LENGTH = 64;
    public static final int COMPUTER_LENGTH = 32;
    public static final int USER_LENGTH = 256;

    public Long         instanceId;
    public String      computer;
    public String      ip;
    public String      user;
    public Timestamp   time;

    public Access()
    {
        super(TABLE_NAME);
    }

    @Override
    public void clear()
    {
        // Base state is reset first, then every column field including the inherited id is set to
        // null.
        super.clear();
        id          = null;
        instanceId  = null;
        computer    = null;
        ip          = null;
        user        = null;
        time        = null;
    }

    @Override
    public String getObjectName()
    {
        // The display name comes from the access resource bundle, keyed by the table name.
        return AccessBundle.getString(TABLE_NAME);
    }

    @Override
    public Icon getObjectIcon(int size)
    {
        return null;
    }

    @Override
    public String toString()
    {
        // Id, computer and ip are left out, so a printed row shows only instance, time and user.
        return "Access{" + "instanceId=" + instanceId + ", time=" + time + ", user=" + user + '}';
    }
}
