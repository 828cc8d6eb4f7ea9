/*
 * Defines the lookup table of EmailAddress rows: two fixed, searchable text columns for the
 * address and the personal name. Cell values come from the row object, not from a result set, with
 * fillColumn mapping each COLUMNS identifier to its value.
 */
package net.norvoto.ws.email.surface.user;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.table.TableColumn;

import net.norvoto.swings.ComparableLabel;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.structure.EmailAddress;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

public class EmailAddressTable extends IntegratedTable<EmailAddress>
{
    /**
     * One shared label with an icon, returned for every DATA_TYPE cell.
     */
    public static final JLabel TYPE_LABEL = new ComparableLabel(EmailBundle.getString("EMAIL_ADDRESS"), EmailAddress.getIcon(22), JLabel.LEFT);

    public enum COLUMNS
    {
        DATA_TYPE,
        ADDRESS,
        NAME
    }

    public EmailAddressTable()
    {
        setObjectClass              (EmailAddress.class);
        setTitle                    (EmailBundle.getString("EMAIL_ADDRESSES"));
        setTableName                ("EMAIL_ADDRESS");
    }

    public void installColumns()
    {
        IntegratedColumn c;

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed            (true);
        c.setIdentifier       (COLUMNS.ADDRESS);
        c.setTitle            (EmailBundle.getString("EMAIL_ADDRESS"));
        c.setCellRenderer     (new IntegratedTableCellRenderer(JLabel.LEFT));
        c.setWeight           (5);
        // Filter and order use the T-prefixed field, while queries use the plain column name;
        // searching is enabled for this column.
        c.setFilterOrderField ("T.ADDRESS");
        c.setQueryFiled       ("ADDRESS");
        c.setSqlType          (Types.VARCHAR);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed            (true);
        c.setIdentifier       (COLUMNS.NAME);
        c.setTitle            (EmailBundle.getString("EMAIL_NAME"));
        c.setCellRenderer     (new IntegratedTableCellRenderer(JLabel.LEFT));
        c.setWeight           (15);
        c.setFilterOrderField ("T.NAME");
        c.setQueryFiled       ("NAME");
        c.setSqlType          (Types.VARCHAR);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);
    }

    protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields)
    {
        // not implemented
    }

    /**
     * This overload returns null for every column, so no cell is read from a ResultSet here.
     */
    public Object fillColumn(TableColumn col, ResultSet r) throws SQLException
    {
        return null;
    }

    public Object fillColumn(TableColumn col, EmailAddress x)
    {
        // Identifiers that are not COLUMNS values give null. ADDRESS and NAME come from getAddress
        // and getPersonal of the row object's address field.
        if ((col.getIdentifier() instanceof COLUMNS))
        {
            switch ((COLUMNS)col.getIdentifier())
            {
                case DATA_TYPE:
                    return TYPE_LABEL;

                case ADDRESS:
                    return x.address.getAddress();

                case NAME:
                    return x.address.getPersonal();
            }
        }

        return null;
    }

    public void clearTemporaryData()
    {
        // not implemented
    }
}
