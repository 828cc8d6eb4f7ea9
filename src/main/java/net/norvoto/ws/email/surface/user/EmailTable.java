/*
 * Defines the columns of a table that lists e-mails and turns each column into SQL select fields
 * and into cell values. The cell values come either from a query row or from an already loaded
 * Email. installColumns registers one descriptor per column, with its renderer, filter, filter and
 * sort field, query field and SQL type. queryColumn adds the select expressions a given column
 * needs, keyed by the same COLUMNS constants. fillColumn(ResultSet) then reads those values back
 * under the column names or aliases the expressions produce, so the aliases in queryColumn, such
 * as SYSTEM_CREATION_TIME_RESULT, must match the query fields set in installColumns.
 */
package net.norvoto.ws.email.surface.user;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.swings.ComparableLabel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.logic.EmailTools;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailTemplateObjects;
import net.norvoto.ws.email.structure.EmailType;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.table.FormattedComponentCellRenderer;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.DateTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.type.IconTypeTableCellRenderer;

public class EmailTable extends IntegratedTable<Email> {
    
    /**
     * A single label is returned for every row's DATA_TYPE cell by both fillColumn methods, so all
     * rows show the same e-mail text and icon. Being static, this one instance is also shared by
     * every EmailTable.
     */
    public static final JLabel TYPE_LABEL = new ComparableLabel(EmailBundle.getString("EMAIL_EMAIL"),Email.getIcon(22),JLabel.LEFT);
    
    /**
     * These constants key the switches in installColumns, queryColumn and both fillColumn methods,
     * so adding a column means adding a case to each of them.
     */
    public enum COLUMNS{
        ID,
        DATA_TYPE,
        TYPE,
        DATABASE_TABLE,
        SUBJECT,
        SENDER,
        REPLY_TO,
        CONTACT_COUNT,
        CONTACTS,
        TRANSFER_DATE,
        SYSTEM_CREATION_TIME,
        SYSTEM_CREATOR,
        SYSTEM_LOCKER;
    }
    
    /**
     * Only sets the entity class, the localized title and the table name the base class works
     * with; the columns are added in installColumns, not here.
     */
    public EmailTable(){
        setObjectClass(Email.class);
        setTitle(EmailBundle.getString("EMAIL_EMAILS"));
        setTableName("EMAIL");
        
    }
    
    @Override
    public void installColumns() {
        IntegratedColumn c = null;
        
        // The ID column is left out when the base-class type field is the list editor or list
        // viewer mode, so in those modes no ID field is selected or filled.
        if(type != LIST_EDITOR_TYPE && type != LIST_VIEWER_TYPE){

            c = new IntegratedColumn();
            c.setDefaultVisibility(true);
            c.setFixed(true);
            c.setIdentifier(COLUMNS.ID);
            c.setTitle(EmailBundle.getString("EMAIL_ID"));
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
            c.setFilterClass(NumberTableFilter.class);
            c.setWeight(-1);
            c.setFixWidth(100);
            c.setFilterOrderField("T.EMAIL_ID");
            c.setSqlType(Types.INTEGER);
            c.setSearchingEnabled(true);
            addIntegratedColumn(c);
            
        }
        
        // DATA_TYPE has no filter, sort field, query field or SQL type, and queryColumn adds
        // nothing for it, because its value is always the constant TYPE_LABEL and needs no
        // database data.
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.DATA_TYPE);
        c.setTitle(EmailBundle.getString("EMAIL_DATA_TYPE"));
        c.setCellRenderer(new FormattedComponentCellRenderer());
        c.setFixWidth(120);
        addIntegratedColumn(c);
        
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.TYPE);
        c.setTitle(EmailBundle.getString("EMAIL_TYPE"));
        c.setCellRenderer(new IconTypeTableCellRenderer());
        // The type is stored as a SMALLINT code and shown as the EmailType that fillColumn gets
        // from EmailType.get.
        c.setFilterClass(EmailTypeTableFilter.class);
        c.setFilterOrderField("T.TYPE");
        c.setQueryFiled("TYPE");
        c.setSqlType(Types.SMALLINT);
        c.setWeight(5);
        addIntegratedColumn(c);
        
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        // Unlike TYPE, this column sets no filter class; the stored category string is shown as
        // whatever getForCategory returns for it.
        c.setIdentifier(COLUMNS.DATABASE_TABLE);
        c.setTitle(EmailBundle.getString("EMAIL_MODULE"));
        c.setCellRenderer(new IconTypeTableCellRenderer());
        c.setFilterOrderField("T.DATABASE_TABLE");
        c.setQueryFiled("DATABASE_TABLE");
        c.setSqlType(Types.VARCHAR);
        c.setWeight(5);
        addIntegratedColumn(c);
        
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.SUBJECT);
        c.setTitle(EmailBundle.getString("EMAIL_OBJECT"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFilterClass(StringTableFilter.class);
        c.setWeight(10);
        c.setFilterOrderField("T.SUBJECT");
        c.setQueryFiled("SUBJECT");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);
        
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SENDER);
        c.setTitle(EmailBundle.getString("EMAIL_SENDER"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setWeight(5);
        c.setFilterOrderField("T.SENDER");
        c.setQueryFiled("SENDER");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);
        
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.REPLY_TO);
        c.setTitle(EmailBundle.getString("EMAIL_REPLY_ADDRESS"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setWeight(5);
        // Sets the filter field and clears the order field, where most other columns set both at
        // once through setFilterOrderField.
        c.setFilterField("T.REPLY_TO");
        c.setOrderField(null);
        c.setQueryFiled("REPLY_TO");
        c.setSqlType(Types.LONGNVARCHAR);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);
        
        // No query field is set and searching is off; fillColumn reads CONTACT_COUNT with getInt,
        // which turns an SQL NULL into 0.
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.CONTACT_COUNT);
        c.setTitle(EmailBundle.getString("ADDRESS_COUNT"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        c.setWeight(5);
        c.setFilterOrderField("T.CONTACT_COUNT");
        c.setSqlType(Types.INTEGER);
        c.setSearchingEnabled(false);
        addIntegratedColumn(c);
        
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.CONTACTS);
        c.setTitle(EmailBundle.getString("ADDRESSES"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setWeight(5);
        // Same filter-only setup as REPLY_TO; the cell shows EmailTools.preview of the stored
        // string rather than the raw list.
        c.setFilterField("T.CONTACTS");
        c.setOrderField(null);
        c.setQueryFiled("CONTACTS");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);
        
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.TRANSFER_DATE);
        c.setTitle(EmailBundle.getString("EMAIL_SENT_TIME"));
        // The sent time gets a date-format renderer, while the creation time below uses the plain
        // integrated renderer.
        c.setCellRenderer(new DateTableCellRenderer(Format.getDateFormat(),SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setWeight(5);
        c.setFilterOrderField("T.TRANSFER_DATE");
        c.setQueryFiled("TRANSFER_DATE");
        c.setSqlType(Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);
        
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
        c.setTitle(EmailBundle.getString("EMAIL_CREATED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.SYSTEM_CREATION_TIME");
        // Filtering and ordering use the real column T.SYSTEM_CREATION_TIME, while the query field
        // is the alias selected in queryColumn.
        c.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
        c.setSqlType(Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        addIntegratedColumn(c);
        
        // The creator and locker columns exist only when authentication is enabled, so without it
        // their queryColumn and fillColumn cases are never reached.
        if(DatabaseConfiguration.isAuthenticationEnabled()){
            c = new IntegratedColumn();
            c.setDefaultVisibility(true);
            c.setIdentifier(COLUMNS.SYSTEM_CREATOR);
            c.setTitle(EmailBundle.getString("EMAIL_CREATOR"));
            c.setCellRenderer(new UserTableCellRenderer(16));
            c.setFilterClass(UserTableFilter.class);
            c.setFilterOrderField("T.SYSTEM_CREATOR");
            c.setQueryFiled("SYSTEM_CREATOR_RESULT");
            // Stored as a SMALLINT user id, which fillColumn resolves to a user object through the
            // user handler.
            c.setSqlType(Types.SMALLINT);
            c.setWeight(5);
            addIntegratedColumn(c);
            
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.SYSTEM_LOCKER);
            c.setTitle(EmailBundle.getString("EMAIL_LOCKER"));
            c.setCellRenderer(new UserTableCellRenderer(16));
            c.setFilterClass(UserTableFilter.class);
            c.setFilterOrderField("T.SYSTEM_LOCKER");
            c.setQueryFiled("SYSTEM_LOCKER_RESULT");
            c.setSqlType(Types.SMALLINT);
            c.setWeight(5);
            addIntegratedColumn(c);
        }
    }

    /**
     * Adds the select expression for a single column to fields. A Set keeps a repeated expression
     * once. connections is never touched, because every value here comes from the T columns.
     * DATA_TYPE and non-COLUMNS identifiers add nothing.
     */
    @Override
    protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
        if(col.getIdentifier() instanceof COLUMNS){
            switch((COLUMNS)col.getIdentifier()){
                case ID:
                    fields.add("T.EMAIL_ID");
                    break;
                case TYPE :
                    fields.add("T.TYPE");
                    break;
                case DATABASE_TABLE :
                    fields.add("T.DATABASE_TABLE");
                    break;
                case SUBJECT :
                    fields.add("T.SUBJECT");
                    break;
                case SENDER :
                    fields.add("T.SENDER");
                    break;
                case REPLY_TO :
                    fields.add("T.REPLY_TO");
                    break;
                case CONTACT_COUNT :
                    fields.add("T.CONTACT_COUNT");
                    break;
                case CONTACTS :
                    fields.add("T.CONTACTS");
                    break;
                case TRANSFER_DATE :
                    fields.add("T.TRANSFER_DATE");
                    break;
                case SYSTEM_CREATION_TIME :
                    // The alias gives a result name apart from the T column that is used for
                    // filtering and ordering; fillColumn must read the same alias.
                    fields.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT");
                    break;
                case SYSTEM_CREATOR :
                    fields.add("T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT");
                    break;
                case SYSTEM_LOCKER :
                    fields.add("T.SYSTEM_LOCKER AS SYSTEM_LOCKER_RESULT");
                    break;
            }
        }
    }

    /**
     * Converts one result row into the value of one cell, reading under the names queryColumn
     * selected; for example, T.SUBJECT is read back as SUBJECT. Identifiers that are not COLUMNS
     * fall through to null.
     */
    @Override
    public Object fillColumn(TableColumn col, ResultSet r) throws SQLException {
        if(col.getIdentifier() instanceof COLUMNS){
            switch((COLUMNS)col.getIdentifier()){
                case ID:
                    // getInt returns 0 for an SQL NULL, so a missing id shows as 0 rather than as
                    // an empty cell.
                    return r.getInt("EMAIL_ID");
                case DATA_TYPE :
                    return TYPE_LABEL;
                case TYPE :
                    // Read with getObject rather than getInt, so a NULL type gives a null cell
                    // instead of the result of EmailType.get(0).
                    Integer i = (Integer)r.getObject("TYPE");
                    return i == null ? null : EmailType.get(i);
                case DATABASE_TABLE :
                    return EmailTemplateObjects.getTemplateObjects().getForCategory(r.getString("DATABASE_TABLE"));
                case SUBJECT :
                    return r.getString("SUBJECT");
                case SENDER :
                    return r.getString("SENDER");
                case REPLY_TO :
                    return r.getString("REPLY_TO");
                case CONTACT_COUNT :
                    return r.getInt("CONTACT_COUNT");
                case CONTACTS :
                    return EmailTools.preview(r.getString("CONTACTS"));
                case TRANSFER_DATE :
                    return r.getTimestamp("TRANSFER_DATE");
                case SYSTEM_CREATION_TIME :
                    return r.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
                case SYSTEM_CREATOR :
                    // The aliased creator id is looked up in the shared user handler of the
                    // Database singleton; the locker case below does the same with its own alias.
                    return Database.getInstance().getUserHandler().getUser((Integer)r.getObject("SYSTEM_CREATOR_RESULT"));
                case SYSTEM_LOCKER :
                    return Database.getInstance().getUserHandler().getUser((Integer)r.getObject("SYSTEM_LOCKER_RESULT"));
            }
        }
        return null;
    }
    
    /**
     * Builds the same cell values from an in-memory Email instead of a result row, so the cases
     * mirror the ResultSet variant.
     */
    @Override
    public Object fillColumn(TableColumn col,Email x){
        if(col.getIdentifier() instanceof COLUMNS){
            switch((COLUMNS)col.getIdentifier()){
                case ID :
                    return x.getId();
                case DATA_TYPE :
                    return TYPE_LABEL;
                case TYPE :
                    return x.getType();
                case DATABASE_TABLE :
                    return x.getObject();
                case SUBJECT :
                    return x.getSubject();
                case SENDER :
                    // String.valueOf turns a null sender or reply address into the text "null",
                    // while the ResultSet path returns null for the same field.
                    return String.valueOf(x.getSender());
                case REPLY_TO :
                    return String.valueOf(x.getReplyTo());
                case CONTACT_COUNT :
                    return x.getContactCount();
                case CONTACTS :
                    return EmailTools.preview(x.getContacts());
                case TRANSFER_DATE :
                    return x.getTransferDate();
                case SYSTEM_CREATION_TIME :
                    return x.getCreationTime();
                case SYSTEM_CREATOR :
                    return x.getCreator();
                case SYSTEM_LOCKER :
                    return x.getLocker();
            }
        }
        return null;
    }

    /**
     * The table keeps no temporary data, so there is nothing to clear here.
     */
    @Override
    public void clearTemporaryData() {}

}
