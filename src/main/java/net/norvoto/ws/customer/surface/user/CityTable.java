/*
 * Describes the table that lists City records: which columns exist, which SQL select fields each
 * one needs and how each cell value is produced. installColumns builds the columns, adding the
 * DATA_TYPE column only outside the list-editor type and the STATE column only for the US, CA, AU
 * and IN locales. queryColumn adds select fields that use the table alias T, and the ResultSet
 * form of fillColumn reads back those same names or aliases, so the two switches must stay in
 * step. The City form of fillColumn fills the same columns from an object already in memory.
 */
package net.norvoto.ws.customer.surface.user;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.swings.ComparableLabel;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.table.FormattedComponentCellRenderer;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

public class CityTable extends IntegratedTable<City> {

	/**
	 * These constants are the column identifiers, and queryColumn and both fillColumn methods cast
	 * getIdentifier back to this enum.
	 */
	public static enum COLUMNS { ID, DATA_TYPE, STATE, POSTCODE, NAME, SYSTEM_CREATION_TIME, SYSTEM_CREATOR };

	/**
	 * This one shared label instance is returned for every DATA_TYPE cell, whichever row it is in.
	 */
	public static final JLabel TYPE_LABEL = new ComparableLabel(CustomerBundle.getString("CUSTOMER_CITY"), City.getIcon(22), SwingConstants.LEFT);

	public CityTable() {
		setObjectClass(City.class);
		setTitle(CustomerBundle.getString("CUSTOMER_CITY_TABLE_TITLE"));
		setTableName("CITY");

		setFixWidthForced(true);
	}

	@Override
	public void installColumns() {
		IntegratedColumn c;

		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(true);
		c.setIdentifier(COLUMNS.ID);
		c.setTitle(CustomerBundle.getString("CUSTOMER_ID"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
		c.setFilterClass(NumberTableFilter.class);
		c.setWeight(-1);
		c.setFixWidth(100);
		c.setFilterOrderField("T.CITY_ID");
		c.setSqlType(Types.INTEGER);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);

		// The DATA_TYPE column is left out for the list-editor type, and its default visibility
		// otherwise follows WsConfig.simple.
		if (type != LIST_EDITOR_TYPE) {
			c = new IntegratedColumn();
			c.setDefaultVisibility(WsConfig.simple);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.DATA_TYPE);
			c.setTitle(CustomerBundle.getString("CUSTOMER_DATA_TYPE"));
			c.setCellRenderer(new FormattedComponentCellRenderer());
			c.setFixWidth(120);
			addIntegratedColumn(c);
		}

		// This is the same locale set for which CityEditorDialog shows its state field.
		if (Language.US.equals(Language.getDefaultLocale())
			||
			Language.CA.equals(Language.getDefaultLocale())
			||
			Language.AU.equals(Language.getDefaultLocale())
			||
			Language.IN.equals(Language.getDefaultLocale()))
		{
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(true);
			c.setIdentifier(COLUMNS.STATE);
			c.setTitle(CustomerBundle.getString("CUSTOMER_STATE_NAME"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
			c.setWeight(-1);
			c.setFixWidth(100);
			c.setFilterOrderField("T.STATE_NAME");
			c.setSqlType(Types.VARCHAR);
			c.setSearchingEnabled(true);
			addIntegratedColumn(c);
		}

		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(true);
		c.setIdentifier(COLUMNS.POSTCODE);
		c.setTitle(CustomerBundle.getString("CUSTOMER_ZIP"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
		c.setWeight(-1);
		c.setFixWidth(100);
		c.setFilterOrderField("T.POSTCODE");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);

		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(true);
		c.setIdentifier(COLUMNS.NAME);
		c.setTitle(CustomerBundle.getString("CUSTOMER_NAME"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setWeight(10);
		c.setFilterOrderField("T.NAME");
		// The query field here matches the name that queryColumn selects; the creation time and
		// creator columns below name their AS aliases instead.
		c.setQueryFiled("NAME");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);

		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
		c.setTitle(CustomerBundle.getString("CUSTOMER_CREATED"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setFilterOrderField("T.SYSTEM_CREATION_TIME");
		c.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
		c.setSqlType(Types.TIMESTAMP);
		c.setSearchingEnabled(true);
		c.setWeight(5);
		addIntegratedColumn(c);

		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.SYSTEM_CREATOR);
		c.setTitle(CustomerBundle.getString("CUSTOMER_CREATOR"));
		c.setCellRenderer(new UserTableCellRenderer(16));
		c.setFilterClass(UserTableFilter.class);
		c.setFilterOrderField("T.SYSTEM_CREATOR");
		c.setQueryFiled("SYSTEM_CREATOR_RESULT");
		c.setSqlType(Types.SMALLINT);
		c.setWeight(5);
		addIntegratedColumn(c);
	}

	@Override
	protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
		COLUMNS x = (COLUMNS) col.getIdentifier();

		// DATA_TYPE has no case, so it adds no select field, because its cell is the constant
		// TYPE_LABEL.
		switch(x) {
			case ID:
				fields.add("T.CITY_ID");
				break;

			case STATE:
				fields.add("T.STATE_NAME");
				break;

			case POSTCODE:
				fields.add("T.POSTCODE");
				break;

			case NAME:
				fields.add("T.NAME");
				break;

			case SYSTEM_CREATION_TIME:
				fields.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT");
				break;

			case SYSTEM_CREATOR:
				fields.add("T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT");
				break;
		}
	}

	@Override
	public Object fillColumn(TableColumn col, ResultSet r) throws SQLException {
		COLUMNS x = (COLUMNS) col.getIdentifier();

		switch(x) {
			// Columns selected without an alias are read by their bare name, for example T.CITY_ID
			// as CITY_ID, while the creation time and creator are read through their AS aliases.
			case ID:
				return r.getInt("CITY_ID");

			case DATA_TYPE:
				return TYPE_LABEL;

			case STATE:
				return r.getString("STATE_NAME");

			case POSTCODE:
				return r.getString("POSTCODE");

			case NAME:
				return r.getString("NAME");

			case SYSTEM_CREATION_TIME:
				return r.getTimestamp("SYSTEM_CREATION_TIME_RESULT");

			case SYSTEM_CREATOR:
				// The creator is read as an Integer object, so SQL NULL stays null before it is
				// passed to the user handler to resolve a user.
				return Database.getInstance().getUserHandler().getUser((Integer) r.getObject("SYSTEM_CREATOR_RESULT"));
		}

		return null;
	}

	/**
	 * Mirrors the ResultSet version field by field, so any new column must be added to both
	 * switches.
	 */
	@Override
	public Object fillColumn(TableColumn col, City x) {
		Object id = col.getIdentifier();

		switch((COLUMNS) id) {
			case ID:
				return x.getId();

			case DATA_TYPE:
				return TYPE_LABEL;

			case STATE:
				return x.getState();

			case POSTCODE:
				return x.getPostcode();

			case NAME:
				return x.getCityName();

			case SYSTEM_CREATION_TIME:
				return x.getCreationTime();

			case SYSTEM_CREATOR:
				return x.getCreator();
		}

		return null;
	}

	@Override
	public void clearTemporaryData() {}
}
