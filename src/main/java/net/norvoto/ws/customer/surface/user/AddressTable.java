/*
 * Defines the columns of an address list and maps each one both to SQL (selected fields and joins)
 * and to a cell value, read either from a query result row or from a loaded Address object.
 * installColumns builds the fixed columns identified by the COLUMNS enum and, between them, one
 * column for each active customer data column identified by its integer id. It also fills
 * columnMap, which queryColumn and fillColumn(ResultSet) look up for integer ids, so it must run
 * before either of them. fillColumn(Address) reads customer-dependent values through one reused
 * Customer that is reloaded only when the row's customer id changes; clearTemporaryData forces the
 * next reload.
 */
package net.norvoto.ws.customer.surface.user;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.swings.ComparableLabel;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManagerInterface;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.table.FormattedComponentCellRenderer;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

public class AddressTable extends IntegratedTable<Address> {

	/**
	 * One shared label instance, returned as the DATA_TYPE cell of every row by both fillColumn
	 * methods.
	 */
	public static final JLabel TYPE_LABEL = new ComparableLabel(CustomerBundle.getString("CUSTOMER_ADDRESS"), Address.getIcon(22), SwingConstants.LEFT);
	
	/**
	 * Customer data columns keyed by their integer id. It is rebuilt on each installColumns call
	 * and read when a column's identifier is an Integer rather than a COLUMNS value.
	 */
	private final Map<Integer,DataColumn> columnMap = new HashMap<>();
	
	/**
	 * Cache of the customer last loaded by updateCustomer. Consecutive rows of the same customer
	 * share it, so it holds the data of one customer at a time.
	 */
	private final Customer customer = new Customer();

	/**
	 * Identifiers of the fixed columns. Dynamic data columns use Integer identifiers instead,
	 * which is why queryColumn and both fillColumn methods branch on the identifier's type.
	 */
	public static enum COLUMNS {
		ID,
		DATA_TYPE,
		CUSTOMER_ID,
		CATEGORY,
		TYPE,
		NAME,
		STATE,
		POSTCODE,
		CITY,
		STREET,
		VAT_NUMBER,
		SYSTEM_CREATION_TIME, 
		SYSTEM_CREATOR;
	}

	public AddressTable() {
		super();
		setObjectClass(Address.class);
		setTitle(CustomerBundle.getString("CUSTOMER_ADDRESSES"));
		setTableName("ADDRESS");
	}

	public void installColumns() {
		// Describes the customer data columns. Its column list is read twice: once here for the id
		// map and once below to add the active columns.
		final DataTable tableData = new DataTable("CUSTOMER");
		// Cleared first so that a repeated install does not keep ids of columns that no longer
		// exist.
		columnMap.clear();
		for (DataColumn c : tableData.getColumns()) {
			columnMap.put(c.getId(), c);
		}

		IntegratedColumn c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(true);
		c.setIdentifier(COLUMNS.ID);
		c.setTitle(CustomerBundle.getString("CUSTOMER_ID"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
		c.setFilterClass(NumberTableFilter.class);
		c.setWeight(-1);
		c.setFixWidth(100);
		c.setFilterOrderField("T.ADDRESS_ID");
		c.setSqlType(Types.INTEGER);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);

		// Has no query field, filter or SQL type, and queryColumn has no case for it, because its
		// value is always the constant TYPE_LABEL. Its default visibility follows WsConfig.simple.
		c = new IntegratedColumn();
		c.setDefaultVisibility(WsConfig.simple);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.DATA_TYPE);
		c.setTitle(CustomerBundle.getString("CUSTOMER_DATA_TYPE"));
		c.setCellRenderer(new FormattedComponentCellRenderer());
		c.setFixWidth(120);
		addIntegratedColumn(c);

		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.CUSTOMER_ID);
		c.setTitle(CustomerBundle.getString("CUSTOMER_CUSTOMER_ID"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
		c.setWeight(-1);
		c.setFixWidth(100);
		c.setFilterOrderField("T.CUSTOMER_ID");
		c.setSqlType(Types.INTEGER);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);

		// queryColumn adds nothing for this column. CATEGORY_NAME and its joins are selected only
		// by the ID case, so category values depend on the ID column being queried.
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.CATEGORY);
		c.setTitle(CustomerBundle.getString("CUSTOMER_CATEGORY"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setFilterOrderField("CUSTOMER_CATEGORY.NAME");
		c.setQueryFiled("CATEGORY_NAME");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		c.setWeight(5);
		addIntegratedColumn(c);

		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.TYPE);
		c.setTitle(CustomerBundle.getString("CUSTOMER_ADDRESS_TYPE"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		// The address type filter compares T.TYPE with an integer type id, which matches the
		// SMALLINT type set below.
		c.setFilterClass(AddressTypeTableFilter.class);
		c.setFixWidth(120);
		c.setFilterOrderField("T.TYPE");
		c.setSqlType(Types.SMALLINT);
		addIntegratedColumn(c);

		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.NAME);
		c.setTitle(CustomerBundle.getString("CUSTOMER_NAME"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setFilterOrderField("T.NAME");
		c.setQueryFiled("ADDRESS_NAME");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		c.setWeight(4);
		addIntegratedColumn(c);

		// The state column exists only for these four default locales. queryColumn's STATE case
		// can therefore only be reached in them.
		if(Language.US.equals(Language.getDefaultLocale()) 
				|| Language.CA.equals(Language.getDefaultLocale())
				|| Language.AU.equals(Language.getDefaultLocale())
				|| Language.IN.equals(Language.getDefaultLocale())) {
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(true);
			c.setIdentifier(COLUMNS.STATE);
			c.setTitle(CustomerBundle.getString("CUSTOMER_STATE"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
			c.setFilterClass(StringTableFilter.class);
			c.setWeight(-1);
			c.setFixWidth(100);
			c.setFilterOrderField("CITY.STATE_NAME");
			c.setSqlType(Types.VARCHAR);
			c.setSearchingEnabled(true);
			addIntegratedColumn(c);
		}

		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.POSTCODE);
		c.setTitle(CustomerBundle.getString("CUSTOMER_ZIP"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
		c.setFilterClass(StringTableFilter.class);
		c.setWeight(-1);
		c.setFixWidth(100);
		c.setFilterOrderField("CITY.POSTCODE");
		c.setQueryFiled("POSTCODE");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);

		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.CITY);
		c.setTitle(CustomerBundle.getString("CUSTOMER_CITY"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setWeight(4);
		c.setFilterOrderField("CITY.NAME");
		c.setQueryFiled("CITY_NAME");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);

		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.STREET);
		c.setTitle(CustomerBundle.getString("CUSTOMER_ADDRESS"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setWeight(10);
		c.setFilterOrderField("T.STREET_ADDRESS");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);

		// CUSTOMER.VAT_NUMBER is selected without a join in its own queryColumn case. It relies on
		// the CUSTOMER join added by the ID case.
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.VAT_NUMBER);
		c.setTitle(CustomerBundle.getString("CUSTOMER_VAT_NUMBER"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setWeight(10);
		c.setFilterOrderField("CUSTOMER.VAT_NUMBER");
		c.setQueryFiled("CUSTOMER_VAT_NUMBER");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);
		
		// active customer data columns, identified by their integer id
		int i = 0;
		// The counter advances only for active columns, so the first three active ones are visible
		// by default. For example, with active A, inactive B and active C, D and E, the columns A,
		// C and D are shown and E is hidden.
		final List<DataColumn> columns = tableData.getColumns();
		for (DataColumn column : columns) {
			if (column.isActive()) {
				c = new IntegratedColumn();
				c.setDefaultVisibility(i++ < 3);
				c.setIdentifier(column.getId());
				c.setTitle(column.getColumnName());
				c.setCellRenderer(column.getRenderer());
				c.setFilterClass(column.getType().getFilterClass());
				// Filtering and ordering address the customer table directly, while the query
				// field is the bare column name as it appears in the result set.
				c.setFilterOrderField("CUSTOMER." + column.getMainColumnName());
				c.setQueryFiled(column.getMainColumnName());
				c.setSumEnabled(column.isSumEnabled());
				c.setSqlType(column.getType().getSqlType());
				c.setSearchingEnabled(column.isSearchingEnabled());
				c.setWeight(1);
				addIntegratedColumn(c);
			}
		}

		// The creation and creator columns use _RESULT aliases. These must match the AS names in
		// queryColumn and the labels read in fillColumn(ResultSet).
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

	/**
	 * Adds the joins and select expressions one column needs. The sets remove duplicates, so
	 * STATE, POSTCODE and CITY together still contribute a single CITY join.
	 */
	protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
		if (col.getIdentifier() instanceof COLUMNS) {
			String cityConnection = "LEFT OUTER JOIN CITY ON T.CITY_ID = CITY.CITY_ID";
			
			switch ((COLUMNS) col.getIdentifier()) {
				case ID -> {
					fields.add("T.ADDRESS_ID");
					// The ID case adds the customer and category joins that the CATEGORY and
					// VAT_NUMBER columns depend on.
					connections.add("LEFT OUTER JOIN CUSTOMER ON CUSTOMER.CUSTOMER_ID = T.CUSTOMER_ID");
					connections.add("LEFT OUTER JOIN CUSTOMER_CATEGORY ON CUSTOMER_CATEGORY.CUSTOMER_CATEGORY_ID = CUSTOMER.CUSTOMER_CATEGORY_ID");
					fields.add("CUSTOMER_CATEGORY.PATH AS CATEGORY_PATH");
					fields.add("CUSTOMER_CATEGORY.NAME AS CATEGORY_NAME");
				}
				case CUSTOMER_ID -> fields.add("T.CUSTOMER_ID");
				case CATEGORY -> {}
				case TYPE -> fields.add("T.TYPE");
				case NAME -> fields.add("T.NAME AS ADDRESS_NAME");
				case STATE -> {
					connections.add(cityConnection);
					fields.add("CITY.STATE_NAME");
				}
				case POSTCODE -> {
					connections.add(cityConnection);
					fields.add("CITY.POSTCODE");
				}
				case CITY -> {
					connections.add(cityConnection);
					fields.add("CITY.NAME AS CITY_NAME");
				}
				case STREET -> fields.add("T.STREET_ADDRESS");
				case VAT_NUMBER -> fields.add("CUSTOMER.VAT_NUMBER AS CUSTOMER_VAT_NUMBER");
				case SYSTEM_CREATION_TIME -> fields.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT");
				case SYSTEM_CREATOR -> fields.add("T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT");
			}
		} else if (col.getIdentifier() instanceof Integer) {
			// One data column can span several physical table columns, and each of them is
			// selected from CUSTOMER. The id must already be in columnMap, which installColumns
			// fills.
			for (final String columnName : columnMap.get((Integer) col.getIdentifier()).getTableColumnNames()) {
				fields.add("CUSTOMER." + columnName);
			}
		}
	}

	/**
	 * Reads each value by the label produced in queryColumn. For example, "T.NAME AS ADDRESS_NAME"
	 * is read back as ADDRESS_NAME, and CITY.STATE_NAME as STATE_NAME.
	 */
	public Object fillColumn(TableColumn col, ResultSet resultSet) throws SQLException {
		if (col.getIdentifier() instanceof COLUMNS) {
			return switch ((COLUMNS) col.getIdentifier()) {
				case ID -> resultSet.getInt("ADDRESS_ID");
				case DATA_TYPE -> TYPE_LABEL;
				case CUSTOMER_ID -> resultSet.getObject("CUSTOMER_ID");
				case CATEGORY -> resultSet.getString("CATEGORY_NAME");
				case TYPE -> {
					// getObject keeps a SQL NULL as null instead of 0, so a missing type yields a
					// null cell.
					Integer i = (Integer) resultSet.getObject("TYPE");
					if (i != null) {
						yield AddressType.TYPES.get(i).getName();
					}
					yield null;
				}
				case NAME -> resultSet.getString("ADDRESS_NAME");
				case STATE -> resultSet.getString("STATE_NAME");
				case POSTCODE -> resultSet.getString("POSTCODE");
				case CITY -> resultSet.getString("CITY_NAME");
				case STREET -> resultSet.getString("STREET_ADDRESS");
				case VAT_NUMBER -> resultSet.getString("CUSTOMER_VAT_NUMBER");
				case SYSTEM_CREATION_TIME -> resultSet.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
				// The stored creator id is turned into a user object through the database's user
				// handler.
				case SYSTEM_CREATOR -> Database.getInstance().getUserHandler().getUser((Integer) resultSet.getObject("SYSTEM_CREATOR_RESULT"));
			};
		} else if (col.getIdentifier() instanceof Integer) {
			// Data columns decode their own value or values from the row.
			return columnMap.get((Integer) col.getIdentifier()).loadValueFromResults(resultSet);
		}

		return null;
	}

	/**
	 * Builds values from an already loaded Address without querying it again. Only the CATEGORY,
	 * VAT_NUMBER and integer data columns load the owning customer through updateCustomer.
	 */
	@Override
	public Object fillColumn(TableColumn col, Address address) {
		if (col.getIdentifier() instanceof COLUMNS) {
			final Object id = col.getIdentifier();
			switch ((COLUMNS) id) {
				case ID:
					return address.getId();
				case DATA_TYPE:
					return TYPE_LABEL;
				case CUSTOMER_ID:
					return address.getCustomerId();
				case CATEGORY:
					// When the customer has no category, the break leads to the final return null.
					updateCustomer(address);
					Category category = customer.getCategory();
					if (category != null) {
						return category.getCategoryName();
					}
					break;
				case TYPE:
					return address.getType().getName();
				case NAME:
					return address.getAddressName();
				case STATE:
					return address.getCity().getState();
				case POSTCODE:
					return address.getCity().getPostcode();
				case CITY:
					return address.getCity().getCityName();
				case STREET:
					return address.getStreet();
				case VAT_NUMBER:
					updateCustomer(address);
					return customer.getVatNumber();
				case SYSTEM_CREATION_TIME:
					return address.getCreationTime();
				case SYSTEM_CREATOR:
					return address.getCreator();
			}
		} else if (col.getIdentifier() instanceof Integer) {
			// Data columns are found by a linear scan of the customer's data for a matching id.
			// The result is null when the customer has no data or no column matches.
			updateCustomer(address);
			DataTable data = customer.getData();
			if (data != null) {
				for (DataColumn c : data.getColumns()) {
					if (col.getIdentifier().equals(c.getId())) {
						return c.getValue();
					}
				}
			}
		}

		return null;
	}
	
	/**
	 * Reloads only when the row's customer id differs from the cached one. Rows for customers 5, 5
	 * and 7 therefore cause two loads.
	 */
	private void updateCustomer(Address address) {
		if (!Objects.equals(customer.getId(), address.getCustomerId())) {
			customer.setId(address.getCustomerId());
			final DatabaseManagerInterface database = Database.getInstance();
			database.getEntityHandler().load(customer);
		}
	}
	
	/**
	 * With the id set to null, the next updateCustomer reloads for any non-null customer id, even
	 * one equal to the previous id.
	 */
	public void clearTemporaryData() {
		customer.id = null;
	}

}
