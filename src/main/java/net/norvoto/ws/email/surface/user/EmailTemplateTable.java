/*
 * Describes how email templates appear in an integrated table: which columns exist, which SQL
 * select expressions feed them, and how each cell value is built from a database row or from an
 * EmailTemplate object. installColumns registers the columns under COLUMNS identifiers. For
 * visible columns, queryColumn adds SQL fields whose names or aliases match the names that
 * fillColumn(TableColumn, ResultSet) reads back. The second fillColumn builds the same cells from
 * an EmailTemplate already in memory instead of a row.
 */
package net.norvoto.ws.email.surface.user;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.swings.ComparableLabel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailTemplate;
import net.norvoto.ws.email.structure.EmailTemplateObjects;
import net.norvoto.ws.table.FormattedComponentCellRenderer;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.type.IconTypeTableCellRenderer;

public class EmailTemplateTable extends IntegratedTable<EmailTemplate> {

	/**
	 * One static label instance is returned for the DATA_TYPE cell of every row, so all rows show
	 * the same text and icon.
	 */
	public static final JLabel TYPE_LABEL = new ComparableLabel(EmailBundle.getString("EMAIL_TEMPLATE"), Email.getIcon(22), SwingConstants.LEFT);

	/**
	 * Columns are added in display order; the ID column and the two user columns are added only
	 * under their conditions, so the column count varies between three cases.
	 */
	public void installColumns() {

		IntegratedColumn c;

		// The ID column is left out for table types 2 and 3
		if(type != LIST_EDITOR_TYPE && type != LIST_VIEWER_TYPE) {
			// ID is fixed with weight -1 and a fixed width of 100, unlike the weighted columns
			// below.
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(true);
			c.setIdentifier(COLUMNS.ID);
			c.setTitle(EmailBundle.getString("EMAIL_ID"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
			c.setFilterClass(NumberTableFilter.class);
			c.setWeight(-1);
			c.setFixWidth(100);
			c.setFilterOrderField("T.EMAIL_TEMPLATE_ID");
			c.setSqlType(Types.INTEGER);

			c.setSearchingEnabled(true);
			addIntegratedColumn(c);
		}

		// DATA_TYPE has no query field, filter or SQL type, because its value is the constant
		// TYPE_LABEL rather than anything read from the database.
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(EmailTemplateTable.COLUMNS.DATA_TYPE);
		c.setTitle(EmailBundle.getString("EMAIL_DATA_TYPE"));
		c.setCellRenderer(new FormattedComponentCellRenderer());
		c.setFixWidth(120);

		addIntegratedColumn(c);

		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(EmailTemplateTable.COLUMNS.DATABASE_TABLE);
		c.setTitle(EmailBundle.getString("EMAIL_MODULE"));
		// The stored DATABASE_TABLE string is turned into a category object by fillColumn, and
		// this renderer draws that object.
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
		// Unlike the other columns, this one sets only a filter field and passes null as the order
		// field.
		c.setFilterField("T.REPLY_TO");
		c.setOrderField(null);
		c.setQueryFiled("REPLY_TO");
		c.setSqlType(-16);

		c.setSearchingEnabled(true);
		addIntegratedColumn(c);

		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
		c.setTitle(EmailBundle.getString("EMAIL_CREATED"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setFilterOrderField("T.SYSTEM_CREATION_TIME");
		// The query field is the alias that queryColumn gives to T.SYSTEM_CREATION_TIME, not the
		// raw column name.
		c.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
		c.setSqlType(Types.TIMESTAMP);

		c.setSearchingEnabled(true);
		c.setWeight(5);
		addIntegratedColumn(c);

		// Creator and locker columns exist only when authentication is enabled, since they hold
		// users resolved through the user handler.
		if(DatabaseConfiguration.isAuthenticationEnabled()) {

			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setIdentifier(COLUMNS.SYSTEM_CREATOR);
			c.setTitle(EmailBundle.getString("EMAIL_CREATOR"));
			c.setCellRenderer(new UserTableCellRenderer(16));
			c.setFilterClass(UserTableFilter.class);
			c.setFilterOrderField("T.SYSTEM_CREATOR");
			c.setQueryFiled("SYSTEM_CREATOR_RESULT");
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
	 * Adds to fields the select expression for one column, using the name that fillColumn reads
	 * back. For example, SYSTEM_CREATOR adds "T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT", later
	 * read with getObject("SYSTEM_CREATOR_RESULT"). The connections set is left untouched.
	 */
	protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {

		// Identifiers that are not COLUMNS values are ignored here, which leaves them to other
		// code.
		if(col.getIdentifier() instanceof COLUMNS) {

			switch((COLUMNS) col.getIdentifier()) {
				case ID:
					fields.add("T.EMAIL_TEMPLATE_ID");
					break;
				case SUBJECT:
					fields.add("T.SUBJECT");
					break;
				case SENDER:
					fields.add("T.SENDER");
					break;
				case REPLY_TO:
					fields.add("T.REPLY_TO");
					break;
				case SYSTEM_CREATION_TIME:
					fields.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT");
					break;
				case SYSTEM_CREATOR:
					fields.add("T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT");
					break;
				case SYSTEM_LOCKER:
					fields.add("T.SYSTEM_LOCKER AS SYSTEM_LOCKER_RESULT");
					break;
				case DATABASE_TABLE:
					fields.add("T.DATABASE_TABLE");
					break;
				// DATA_TYPE lands here and adds no field, as its value does not come from the
				// query.
				default:
					break;
			}
		}
	}

	/**
	 * Converts one result row into the cell value for col, reading the names queryColumn selected.
	 * Identifiers outside COLUMNS yield null.
	 */
	public Object fillColumn(TableColumn col, ResultSet r) throws SQLException {

		if(col.getIdentifier() instanceof COLUMNS) {

			switch((COLUMNS) col.getIdentifier()) {
				case ID:
					return r.getInt("EMAIL_TEMPLATE_ID");
				case DATA_TYPE:
					return TYPE_LABEL;
				case DATABASE_TABLE:
					// The raw DATABASE_TABLE string is mapped to its template category object, so
					// this cell shows the same kind of value as x.getObject() in the other
					// fillColumn.
					return EmailTemplateObjects.getTemplateObjects()
							.getForCategory(r.getString("DATABASE_TABLE"));
				case SUBJECT:
					return r.getString("SUBJECT");
				case SYSTEM_CREATION_TIME:
					return r.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
				case SYSTEM_CREATOR:
					// getObject returns null for a SQL NULL, so the Integer cast passes null
					// through to getUser instead of the 0 that getInt would give.
					return Database.getInstance().getUserHandler().getUser((Integer) r.getObject("SYSTEM_CREATOR_RESULT"));
				case SYSTEM_LOCKER:
					return Database.getInstance().getUserHandler().getUser((Integer) r.getObject("SYSTEM_LOCKER_RESULT"));
				case SENDER:
					return r.getString("SENDER");
				case REPLY_TO:
					return r.getString("REPLY_TO");
			}
		}

		return null;
	}

	@Override
	public Object fillColumn(TableColumn col, EmailTemplate x) {

		if(col.getIdentifier() instanceof COLUMNS) {

			switch((COLUMNS) col.getIdentifier()) {
				case ID:
					return x.getId();
				case DATA_TYPE:
					return TYPE_LABEL;
				case DATABASE_TABLE:
					return x.getObject();
				case SUBJECT:
					return x.getSubject();
				case SYSTEM_CREATION_TIME:
					return x.getCreationTime();
				case SYSTEM_CREATOR:
					return x.getCreator();
				case SYSTEM_LOCKER:
					return x.getLocker();
				case SENDER:
					// Objects.toString with a null default keeps an absent sender as null instead
					// of the string "null".
					return Objects.toString(x.getSender(), null);
				case REPLY_TO:
					return Objects.toString(x.getReplyTo(), null);
			}
		}

		return null;
	}

	@Override
	public void clearTemporaryData() {}

	/**
	 * Column identifiers shared by installColumns, queryColumn and both fillColumn methods; each
	 * switch dispatches on these values.
	 */
	public enum COLUMNS {
		ID,
		DATA_TYPE,
		DATABASE_TABLE,
		SUBJECT,
		SENDER,
		REPLY_TO,
		SYSTEM_CREATION_TIME,
		SYSTEM_CREATOR,
		SYSTEM_LOCKER
	}

	/**
	 * Sets the row class, the title and the database table name used by the inherited table code.
	 */
	public EmailTemplateTable() {

		super();

		setObjectClass(EmailTemplate.class);
		setTitle(EmailBundle.getString("EMAIL_TEMPLATES"));
		setTableName("EMAIL_TEMPLATE");
	}
}
