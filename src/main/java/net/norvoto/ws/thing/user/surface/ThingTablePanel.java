/*
 * Builds and feeds the columns of a table of things. installColumns defines fixed columns keyed by
 * the COLUMNS enum, plus one column per active user-defined data field of THING and, when the
 * customer module is active, of CUSTOMER; those columns are keyed by the field's Integer id. For
 * database rows, queryColumn collects the SQL fields and joins each column needs, and
 * fillColumn(TableColumn, ResultSet) reads them back under the same aliases. For Thing objects,
 * fillColumn(TableColumn, Thing) reads the object and a cached Customer instead. Every
 * Integer-keyed lookup goes through the two id maps that installColumns fills, so installColumns
 * has to run before any query or fill can resolve a data column.
 */
package net.norvoto.ws.thing.user.surface;

import icon.onebit.OnebitIcon;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.swings.ComparableLabel;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerModule;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.table.FormattedComponentCellRenderer;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.IconTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.structure.Thing;

public class ThingTablePanel extends IntegratedTable<Thing> {
	/**
	 * Definition of THING's user data fields, rebuilt on each installColumns call; its active
	 * columns become the Integer-keyed table columns.
	 */
	private DataTable thingTableData;
	private DataTable customerTableData;
	/**
	 * Lookup from data field id to field, used by queryColumn and both fillColumn methods to
	 * decide whether an Integer identifier is a THING field (prefix T.) or, if it is absent here,
	 * a CUSTOMER field found in customerTableMap (prefix C., alias C_).
	 */
	private final Map<Integer,DataColumn> thingTableMap=new HashMap();
	private final Map<Integer,DataColumn> customerTableMap=new HashMap();

	/**
	 * Identifiers of the fixed columns. Dynamic data columns use their Integer field id instead,
	 * which is why every lookup first tests the identifier with instanceof.
	 */
	public enum COLUMNS {
		ID,
		DATA_TYPE,
		CUSTOMER_ID,
		CUSTOMER,
		ADDRESS,
		NAME,
		NOTES,
		DELETE,
		SYSTEM_CREATION_TIME,
		SYSTEM_CREATOR,
	};

	public static final Icon OBJECT_ICON=Thing.getIcon(22);
	/**
	 * One static label shared by every instance and returned as the DATA_TYPE cell of every row,
	 * so changing its text changes all of them; installColumns and fillTable reset it to
	 * Thing.getName().
	 */
	public static final JLabel TYPE_LABEL=new ComparableLabel(ThingBundle.getString("THING"), OBJECT_ICON, JLabel.LEFT);

	/**
	 * Last customer loaded by updateCustomer, reused while consecutive rows share a customer id,
	 * and dropped by clearTemporaryData.
	 */
	private Customer customer;
	/**
	 * Reused for every ADDRESS cell read from a ResultSet: each call overwrites their fields and
	 * returns only the resulting string, so no cell keeps a reference to them.
	 */
	private final City city=new City();
	private final Address address=new Address();

	public ThingTablePanel() {
		setObjectClass(Thing.class);
		setTableName("THING");
	}

	/**
	 * Adds columns in display order: ID (left out for the list editor and list viewer types),
	 * DATA_TYPE, NAME, the active THING fields, the customer block, NOTES, creation time, creator,
	 * and DELETE for the list editor type only. The id maps are cleared before refilling, so a
	 * repeated call drops fields that no longer exist.
	 */
	public void installColumns() {
		setTitle(Thing.getName()+" "+ThingBundle.getString("THING_LIST").toLowerCase());
		TYPE_LABEL.setText(Thing.getName());

		thingTableData=new DataTable("THING");
		thingTableMap.clear();
		for (DataColumn c : thingTableData.getColumns()) {
			thingTableMap.put(c.getId(), c);
		}

		customerTableData=new DataTable("CUSTOMER");
		customerTableMap.clear();
		for (DataColumn c : customerTableData.getColumns()) {
			customerTableMap.put(c.getId(), c);
		}

		// Thing ID
		if (type!=LIST_EDITOR_TYPE && type!=LIST_VIEWER_TYPE) {
			IntegratedColumn c;
			c=new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(true);
			c.setIdentifier(COLUMNS.ID);
			c.setTitle(ThingBundle.getString("THING_ID"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
			c.setFilterClass(NumberTableFilter.class);
			c.setFixWidth(100);
			c.setFilterOrderField("T.THING_ID");
			c.setSqlType(Types.INTEGER);
			c.setSearchingEnabled(true);
			addIntegratedColumn(c);
		}

		IntegratedColumn c;

		c=new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.DATA_TYPE);
		c.setTitle(ThingBundle.getString("THING_DATA_TYPE"));
		c.setCellRenderer(new FormattedComponentCellRenderer());
		c.setFixWidth(140);
		addIntegratedColumn(c);

		// Thing name
		c=new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.NAME);
		c.setTitle(Thing.getMainField());
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setWeight(10);
		c.setFilterOrderField("T.NAME");
		c.setQueryFiled("THING_NAME");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);

		// Only active fields get a column, and i counts only those, so the first three active
		// fields start visible: with A inactive and B, C, D, E active, B, C and D are shown and E
		// is hidden.
		List<DataColumn> columns=thingTableData.getColumns();
		int i=0;
		for (DataColumn column : columns) {
			if (column.isActive()) {
				c=new IntegratedColumn();
				c.setDefaultVisibility(i++<3);
				c.setIdentifier(column.getId());
				c.setTitle(column.getColumnName());
				c.setCellRenderer(column.getRenderer());
				c.setFilterClass(column.getType().getFilterClass());
				// Filtering and ordering use the T. prefixed name, while the query field is the
				// bare name, matching the unaliased T. fields queryColumn selects for this field.
				c.setFilterOrderField("T."+column.getMainColumnName());
				c.setQueryFiled(column.getMainColumnName());
				c.setSumEnabled(column.isSumEnabled());
				c.setSqlType(column.getType().getSqlType());
				c.setSearchingEnabled(column.isSearchingEnabled());
				c.setWeight(1);
				addIntegratedColumn(c);
			}
		}

		// Every customer column reads joined CUSTOMER, ADDRESS or CITY data, so the whole block is
		// added only when CustomerModule is active.
		if (Modules.getInstance().isModuleActive(CustomerModule.class)) {
			// Customer ID
			c=new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.CUSTOMER_ID);
			c.setTitle(ThingBundle.getString("CUSTOMER_ID"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
			c.setFilterClass(NumberTableFilter.class);
			c.setFixWidth(100);
			c.setFilterOrderField("T.CUSTOMER_ID");
			c.setSqlType(Types.INTEGER);
			c.setSearchingEnabled(true);
			addIntegratedColumn(c);

			// Customer name
			c=new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.CUSTOMER);
			c.setTitle(ThingBundle.getString("THING_CUSTOMER"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
			c.setFilterClass(StringTableFilter.class);
			// Filtering and ordering use the joined column, while the query field is the
			// ADDRESS_NAME alias selected in queryColumn.
			c.setFilterOrderField("ADDRESS.NAME");
			c.setQueryFiled("ADDRESS_NAME");
			c.setSqlType(Types.VARCHAR);
			c.setSearchingEnabled(true);
			c.setWeight(10);
			addIntegratedColumn(c);

			// Customer address
			c=new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.ADDRESS);
			c.setTitle(ThingBundle.getString("THING_ADDRESS"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
			c.setWeight(10);
			// The address cell is built from four joined columns, so filtering searches all four
			// while ordering uses only the postcode.
			c.setFilterFields(new String[] {"CITY.POSTCODE", "CITY.NAME", "CITY.STATE_NAME", "ADDRESS.STREET_ADDRESS"});
			c.setOrderField("CITY.POSTCODE");
			c.setSqlType(Types.VARCHAR);
			c.setSearchingEnabled(true);
			addIntegratedColumn(c);

			// Customer data
			columns=customerTableData.getColumns();
			i=0;
			for (DataColumn column : columns) {
				if (column.isActive()) {
					c=new IntegratedColumn();
					c.setDefaultVisibility(i++<3);
					c.setIdentifier(column.getId());
					c.setTitle(column.getColumnName());
					c.setCellRenderer(column.getRenderer());
					c.setFilterClass(column.getType().getFilterClass());
					// Customer fields filter on alias C and query the C_ prefixed alias, matching
					// the "C.x AS C_x" selections in queryColumn; the prefix keeps a customer
					// field from clashing in the result set with a THING field of the same name.
					c.setFilterOrderField("C."+column.getMainColumnName());
					c.setQueryFiled("C_"+column.getMainColumnName());
					c.setSqlType(column.getType().getSqlType());
					c.setSearchingEnabled(column.isSearchingEnabled());
					c.setWeight(1);
					addIntegratedColumn(c);
				}
			}
		}

		// Notes
		c=new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.NOTES);
		c.setTitle(ThingBundle.getString("THING_NOTE"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setWeight(5);
		c.setFilterOrderField("T.NOTES");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);

		// Creation timestamp
		c=new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
		c.setTitle(ThingBundle.getString("THING_CREATED"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setFilterOrderField("T.SYSTEM_CREATION_TIME");
		// The query field must equal the alias queryColumn selects, here
		// SYSTEM_CREATION_TIME_RESULT.
		c.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
		c.setSqlType(Types.TIMESTAMP);
		c.setSearchingEnabled(true);
		c.setWeight(5);
		addIntegratedColumn(c);

		// Creator
		c=new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.SYSTEM_CREATOR);
		c.setTitle(ThingBundle.getString("THING_CREATOR"));
		c.setCellRenderer(new UserTableCellRenderer(16));
		c.setFilterClass(UserTableFilter.class);
		c.setFilterOrderField("T.SYSTEM_CREATOR");
		c.setQueryFiled("SYSTEM_CREATOR_RESULT");
		c.setSqlType(Types.SMALLINT);
		c.setWeight(5);
		addIntegratedColumn(c);

		// Delete field
		if (type==LIST_EDITOR_TYPE) {
			c=new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(true);
			c.setIdentifier(COLUMNS.DELETE);
			c.setTitle("");
			c.setCellRenderer(new IconTableCellRenderer(OnebitIcon.get("onebit_33", 16)));
			c.setFixWidth(32);
			addIntegratedColumn(c);
		}
	}

	@Override
	protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
		Object id=col.getIdentifier();
		if (id instanceof COLUMNS) {
			switch ((COLUMNS)id) {
				case ID:
					fields.add("THING_ID");
					// The CUSTOMER join with alias C is added here and again for each "C."
					// customer data field, so those fields have it even when the ID column is
					// left out (type 2 or 3).
					connections.add("LEFT OUTER JOIN CUSTOMER AS C ON C.CUSTOMER_ID = T.CUSTOMER_ID");
					break;

				case CUSTOMER_ID:
					fields.add("T.CUSTOMER_ID");
					break;

				case CUSTOMER:
					connections.add("LEFT OUTER JOIN ADDRESS ON (ADDRESS.CUSTOMER_ID = T.CUSTOMER_ID AND ADDRESS.TYPE = "+AddressType.CENTRAL_ADDRESS.getId()+")");
					fields.add("ADDRESS.NAME AS ADDRESS_NAME");
					break;

				case ADDRESS:
					connections.add("LEFT OUTER JOIN ADDRESS ON (ADDRESS.CUSTOMER_ID = T.CUSTOMER_ID AND ADDRESS.TYPE = "+AddressType.CENTRAL_ADDRESS.getId()+")");
					connections.add("LEFT OUTER JOIN CITY ON ADDRESS.CITY_ID = CITY.CITY_ID");
					fields.add("CITY.STATE_NAME");
					fields.add("CITY.POSTCODE");
					fields.add("CITY.NAME AS CITY_NAME");
					fields.add("ADDRESS.STREET_ADDRESS");
					break;

				// DATA_TYPE shows the static label and needs no field; DELETE likewise adds
				// nothing.
				case DATA_TYPE:
					break;

				case NOTES:
					fields.add("T.NOTES");
					break;

				case NAME:
					fields.add("T.NAME AS THING_NAME");
					break;

				case SYSTEM_CREATION_TIME:
					fields.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT");
					break;

				case SYSTEM_CREATOR:
					fields.add("T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT");
					break;
					
				case DELETE:
			}
		} else {
			// Any identifier that is not a COLUMNS value is taken as an Integer field id; an id
			// found in neither map adds nothing.
			Integer colId=(Integer)col.getIdentifier();
			DataColumn c=thingTableMap.get(colId);
			if (c!=null) {
				// A field may span several table columns, and each one is selected under its own
				// name.
				for (String s : c.getTableColumnNames()) {
					fields.add("T."+s);
				}
			} else {
				c=customerTableMap.get(colId);
				if (c!=null) {
					connections.add("LEFT OUTER JOIN CUSTOMER AS C ON C.CUSTOMER_ID = T.CUSTOMER_ID");
					for (String s : c.getTableColumnNames()) {
						fields.add("C."+s+" AS C_"+s);
					}
				}
			}
		}
	}

	@Override
	public Object fillColumn(TableColumn col, ResultSet resultSet) throws SQLException {
		Object id=col.getIdentifier();
		if (id instanceof COLUMNS) {
			switch ((COLUMNS)id) {
				case ID:
					// getInt returns 0 for SQL NULL, whereas CUSTOMER_ID and SYSTEM_CREATOR use
					// getObject, so a missing value stays null.
					return resultSet.getInt("THING_ID");

				case DATA_TYPE:
					return TYPE_LABEL;

				case CUSTOMER_ID:
					return (Integer)resultSet.getObject("CUSTOMER_ID");
				case CUSTOMER:
					return resultSet.getObject("ADDRESS_NAME");

				case ADDRESS:
					// STATE_NAME, POSTCODE and STREET_ADDRESS are read by the names of the
					// unaliased CITY and ADDRESS fields, and CITY_NAME by its alias.
					city.setCityName(resultSet.getString("CITY_NAME"));
					city.setState(resultSet.getString("STATE_NAME"));
					city.setPostcode(resultSet.getString("POSTCODE"));
					address.setCity(city);
					address.setStreet(resultSet.getString("STREET_ADDRESS"));
					return address.toString(false);

				case NOTES:
					return resultSet.getString("NOTES");

				case NAME:
					String s=(String)resultSet.getObject("THING_NAME");
					// Null becomes an empty string, as on the Thing path.
					return (s==null ? "" : s);

				case SYSTEM_CREATION_TIME:
					return resultSet.getTimestamp("SYSTEM_CREATION_TIME_RESULT");

				case SYSTEM_CREATOR:
					return Database.getInstance().getUserHandler().getUser((Integer)resultSet.getObject("SYSTEM_CREATOR_RESULT"));
					
				case DELETE:
			}
		} else if (id instanceof Integer) {
			Integer colId=(Integer)col.getIdentifier();
			DataColumn c=thingTableMap.get(colId);
			if (c!=null) {
				// THING fields are read by their bare names, customer fields through the C_ prefix
				// given to them in queryColumn.
				return c.loadValueFromResults(resultSet);
			} else {
				c=customerTableMap.get(colId);
				if (c!=null) {
					return c.loadValueFromResults("C_",resultSet);
				}
			}
		}
		return null;
	}

	@Override
	public Object fillColumn(TableColumn col, Thing thing) {
		Object id=col.getIdentifier();
		if (id instanceof COLUMNS) {
			switch ((COLUMNS)id) {
				case ID:
					return thing.getId();

				case DATA_TYPE:
					return TYPE_LABEL;

				case CUSTOMER_ID:
					return thing.getCustomerId();

				case CUSTOMER:
					updateCustomer(thing.getCustomerId());
					return customer.getName();

				case ADDRESS:
					updateCustomer(thing.getCustomerId());
					return customer.getAddress();

				case NOTES:
					return thing.getNotes();

				case NAME:
					String s=thing.getDenomination();
					return (s==null ? "" : s);

				case SYSTEM_CREATION_TIME:
					return thing.getCreationTime();

				case SYSTEM_CREATOR:
					return thing.getCreator();
					
				case DELETE:
			}
		} else if (id instanceof Integer) {
			Integer colId=(Integer)col.getIdentifier();
			// A THING field's value is searched by id among the thing's own data columns; a thing
			// without data, or without that field, gives null.
			DataColumn dc=thingTableMap.get(colId);
			if (dc!=null) {
				DataTable data=thing.getData();
				if (data!=null) {
					for (DataColumn c : data.getColumns()) {
						if (colId.equals(c.getId())) {
							return c.getValue();
						}
					}
				}
			} else {
				// Customer fields are searched the same way in the cached customer's data.
				dc=customerTableMap.get(colId);
				if (dc!=null) {
					updateCustomer(thing.getCustomerId());
					DataTable data=customer.getData();
					if (data!=null) {
						for (DataColumn c : data.getColumns()) {
							if (colId.equals(c.getId())) {
								return c.getValue();
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Keeps the cached customer when its id equals the requested one and loads a new one
	 * otherwise: for ids 5, 5, 7 it loads 5, reuses it, then loads 7. A cached customer whose id
	 * is null never matches, so a null id causes a new load on every call.
	 */
	private void updateCustomer(Integer id) {
		if (customer==null || customer.getId()==null || !customer.getId().equals(id)) {
			customer=new Customer();
			customer.setId(id);
			Database.getInstance().getEntityHandler().load((AbstractDatabaseObject)customer);
		}
	}

	@Override
	public void fillTable(int startIndex, int recordCount, boolean storeSelection, boolean totalCountAction, boolean reset) {
		// Resets the shared label text before each fill so that DATA_TYPE cells follow the current
		// Thing name.
		TYPE_LABEL.setText(Thing.getName());
		super.fillTable(startIndex, recordCount, storeSelection, totalCountAction, reset);
	}

	@Override
	public void clearTemporaryData() {
		// Makes updateCustomer load afresh on its next call.
		customer=null;
	}
}
