/*
 * Shows cash items in a database-backed table. installColumns declares each column's title,
 * renderer, filter and SQL type. queryColumn adds the SELECT columns and joins that the visible
 * columns need. One fillColumn overload reads those columns back from a ResultSet; the other reads
 * the same values from a loaded CashItem. The ID column's filter/order field and the aliases used
 * in queryColumn must match the labels read in fillColumn. setCertificateFilter and setTitleFilter
 * narrow the rows to one certificate or one master item.
 */
package net.norvoto.ws3.cashregister.surface.user;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.swings.ComparableLabel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.table.FormattedComponentCellRenderer;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashItemLogic;
import net.norvoto.ws3.cashregister.structure.CashItem;

/**
 * Table of CashItem rows; the COLUMNS constants are the identifiers that link each column
 * definition to its query and fill cases.
 */
public class CashItemTablePanel extends IntegratedTable<CashItem>
{
    /**
     * One shared label instance is returned for every row of the DATA_TYPE column, so all rows
     * show the same caption and icon.
     */
    public final static JLabel TYPE_LABEL = new ComparableLabel(CashRegisterBundle.getString("CASH_ITEM"), CashItemLogic.getIcon(22), SwingConstants.LEFT);
    
    /**
     * Enum constants are column identifiers; the switches below test instanceof COLUMNS first, so
     * columns with other identifiers fall through to null or add nothing.
     */
    public static enum COLUMNS
    {
        ID,
        DATA_TYPE,
        DESCRIPTION,
        DOCUMENT_NUMBER,
        VALUE,
        SYSTEM_CREATION_TIME,
        SYSTEM_CREATOR;
    }
    
    /**
     * Sets the mapped class, the visible title and the table name that the column queries alias as
     * T.
     */
    public CashItemTablePanel()
    {
        setObjectClass(CashItem.class);
        setTitle(CashRegisterBundle.getString("CASH_ITEMS"));
        setTableName("CASH_ITEM");
    }
    
    /**
     * Column order here is the order of addIntegratedColumn calls; the ID, DESCRIPTION and
     * DOCUMENT_NUMBER columns are marked fixed.
     */
    @Override
    public void installColumns()
    {
        
        IntegratedColumn c;
        
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(true);
        c.setIdentifier(COLUMNS.ID);
        c.setTitle(CashRegisterBundle.getString("CASH_ID"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        c.setFilterClass(NumberTableFilter.class);
        // A weight of -1 together with setFixWidth(100) gives the ID column a fixed width instead
        // of a share of the free space.
        c.setWeight(-1);
        c.setFixWidth(100);
        c.setFilterOrderField("T.CASH_ITEM_ID");
        c.setSqlType(Types.INTEGER);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);
        
        // The DATA_TYPE column is added only when the table is not a list editor; it has no SQL
        // type or filter because its value is the constant TYPE_LABEL.
        if(type != LIST_EDITOR_TYPE)
        {
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setFixed(false);
            c.setIdentifier(COLUMNS.DATA_TYPE);
            c.setTitle(CashRegisterBundle.getString("CASH_DATA_TYPE"));
            c.setCellRenderer(new FormattedComponentCellRenderer());
            c.setFixWidth(120);
            addIntegratedColumn(c);
        }
            
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(true);
        c.setIdentifier(COLUMNS.DESCRIPTION);
        c.setTitle(CashRegisterBundle.getString("CASH_DESCRIPTION"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFilterClass(StringTableFilter.class);
        c.setFilterOrderField("T.DESCRIPTION");
        c.setQueryFiled("DESCRIPTION");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        c.setWeight(15);
        addIntegratedColumn(c);
        
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(true);
        c.setIdentifier(COLUMNS.DOCUMENT_NUMBER);
        c.setTitle(CashRegisterBundle.getString("CASH_DOCUMENT_NUMBER"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFilterOrderField("T.DOCUMENT_NUMBER");
        c.setQueryFiled("DOCUMENT_NUMBER");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        c.setWeight(10);
        addIntegratedColumn(c);
        
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.VALUE);
        c.setTitle(CashRegisterBundle.getString("CASH_VALUE"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        // VALUE has no filter class but sums are enabled, so the column can be totalled while it
        // can't be filtered.
        c.setFilterClass(null);
        c.setFixWidth(120);
        c.setFilterOrderField("T.VALUE");
        c.setSqlType(Types.DECIMAL);
        c.setSumEnabled(true);
        addIntegratedColumn(c);
        
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
        c.setTitle(CashRegisterBundle.getString("CASH_CREATED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.SYSTEM_CREATION_TIME");
        // The query field names the alias SYSTEM_CREATION_TIME_RESULT from queryColumn, not the
        // raw column name.
        c.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
        c.setSqlType(Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        addIntegratedColumn(c);
        
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SYSTEM_CREATOR);
        c.setTitle(CashRegisterBundle.getString("CASH_CREATOR"));
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setFilterClass(UserTableFilter.class);
        c.setFilterOrderField("T.SYSTEM_CREATOR");
        c.setQueryFiled("SYSTEM_CREATOR_RESULT");
        // The creator is stored as a SMALLINT user id; UserTableCellRenderer and UserTableFilter
        // work on users rather than numbers.
        c.setSqlType(Types.SMALLINT);
        c.setWeight(5);
        addIntegratedColumn(c);
        
    }
    
    /**
     * Adds, for one column, its SQL fragments to the shared sets; being sets, a join or column
     * requested by several columns appears only once.
     */
    @Override
    protected void queryColumn(TableColumn col, Set<String> joins, Set<String> columns)
    {
        
        if(col.getIdentifier() instanceof COLUMNS)
            switch((COLUMNS)col.getIdentifier())
            {
                // The ID case also adds the outer join to CASH_CERTIFICATE, so the join is present
                // whenever the ID column is queried.
                case ID:
                    joins.add("LEFT OUTER JOIN CASH_CERTIFICATE ON T.CERTIFICATE_ID = CASH_CERTIFICATE.CASH_CERTIFICATE_ID"); //$NON-NLS-1$
                    columns.add("T.CASH_ITEM_ID"); //$NON-NLS-1$
                    break;
                case DESCRIPTION:
                    columns.add("T.DESCRIPTION"); //$NON-NLS-1$
                    break;
                case DOCUMENT_NUMBER:
                    columns.add("T.DOCUMENT_NUMBER"); //$NON-NLS-1$
                    break;
                case VALUE:
                    columns.add("T.VALUE"); //$NON-NLS-1$
                    break;
                case SYSTEM_CREATION_TIME:
                    // The alias is needed because fillColumn reads SYSTEM_CREATION_TIME_RESULT by
                    // label.
                    columns.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT"); //$NON-NLS-1$
                    break;
                case SYSTEM_CREATOR:
                    columns.add("T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT"); //$NON-NLS-1$
                    break;
            }
            
    }
    
    /**
     * Maps one ResultSet row to a cell value; labels are read without the T. prefix, since JDBC
     * returns the bare column name or alias.
     */
    @Override
    public Object fillColumn(TableColumn col, ResultSet r) throws SQLException
    {
        
        if(col.getIdentifier() instanceof COLUMNS)
            switch((COLUMNS)col.getIdentifier())
            {
                case ID:
                    return r.getInt("CASH_ITEM_ID"); //$NON-NLS-1$ 
                case DATA_TYPE:
                    // DATA_TYPE reads nothing from the row and returns the shared label.
                    return TYPE_LABEL;
                case DESCRIPTION:
                    return r.getString("DESCRIPTION"); //$NON-NLS-1$ 
                case DOCUMENT_NUMBER:
                    return r.getString("DOCUMENT_NUMBER"); //$NON-NLS-1$
                case VALUE:
                    return r.getBigDecimal("VALUE"); //$NON-NLS-1$
                    
                case SYSTEM_CREATION_TIME:
                    return r.getTimestamp("SYSTEM_CREATION_TIME_RESULT"); //$NON-NLS-1$
                case SYSTEM_CREATOR:
                    // Resolves the creator id to a user object through the user handler; the
                    // Integer cast relies on getObject returning an Integer for the SMALLINT
                    // column.
                    return Database.getInstance().getUserHandler().getUser((Integer)r.getObject("SYSTEM_CREATOR_RESULT")); //$NON-NLS-1$
            }
        // Reached for identifiers that are not COLUMNS values.
        return null;
        
    }
    
    /**
     * Same mapping as the ResultSet overload, but taken from an in-memory CashItem, so both
     * sources yield the same value types per column.
     */
    @Override
    public Object fillColumn(TableColumn col, CashItem x)
    {
        
        if(col.getIdentifier() instanceof COLUMNS)
            switch((COLUMNS)col.getIdentifier())
            {
                case ID:
                    return x.getId();
                case DATA_TYPE:
                    return TYPE_LABEL;
                case DESCRIPTION:
                    return x.description;
                case DOCUMENT_NUMBER:
                    return x.documentNumber;
                case VALUE:
                    return x.value;
                case SYSTEM_CREATION_TIME:
                    return x.getCreationTime();
                case SYSTEM_CREATOR:
                    return x.getCreator();
            }
        return null;
        
    }
    
    @Override
    public void clearTemporaryData()
    {
        
    }
    
    /**
     * A null id passes a null filter; an id such as 42 becomes the condition T.CERTIFICATE_ID=42.
     */
    public void setCertificateFilter(Integer certificateId)
    {
        
        if(certificateId == null)
        {
            super.setFilter(null);
        }
        else
        {
            super.setFilter("T.CERTIFICATE_ID="+certificateId);
        }
        
    }
    
    /**
     * Filters by the item's master id, for example titleId 7 gives T.MASTER_ITEM_ID=7; null passes
     * a null filter.
     */
    public void setTitleFilter(Integer titleId)
    {
        
        if(titleId == null)
        {
            super.setFilter(null);
        }
        else
        {
            super.setFilter("T.MASTER_ITEM_ID="+titleId);
        }
        
    }
    
}
