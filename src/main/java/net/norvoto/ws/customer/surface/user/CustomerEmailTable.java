/*
 * A table of customers read from their central address rows, showing id, address name and the
 * active email-type data columns. It is filtered to central addresses and joined to CUSTOMER when
 * needed. installColumns builds the columns and a map of data-column ids, which queryColumn and
 * fillColumn later use to build the SQL and read values. Rows can be filled either from a query
 * result or from a Customer object. initialize limits rows to the user's own customers unless
 * authentication is off or the user may view others.
 */
package net.norvoto.ws.customer.surface.user;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.structure.CustomerPrivilege;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnType;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

public class CustomerEmailTable extends IntegratedTable<Customer> {

	/**
	 * Fixed columns; dynamic data columns use their Integer data-column id as identifier instead.
	 */
	public static enum COLUMNS {
		ID,
		NAME,
	}
	
	/**
	 * Data-column id to column definition, rebuilt by installColumns; the Integer branches of
	 * queryColumn and fillColumn read it, so columns must be installed before querying.
	 */
	private final Map<Integer, DataColumn> columnMap = new HashMap<>();

	public CustomerEmailTable() {
        setObjectClass(Customer.class);
		setTitle(CustomerBundle.getString("CUSTOMERS"));
		setTableName("ADDRESS");
		// Only central-address rows are read, so each customer appears once, through its central
		// address.
		setStaticFilter("T.TYPE = " + AddressType.CENTRAL_ADDRESS.getId());
	}
	
	public String getObjectId() {
		return "CUSTOMER_ID";
	}
	
	@Override
	public void initialize() {
		super.initialize();
		if (DatabaseConfiguration.isAuthenticationEnabled()) {
			// With authentication on, the VIEW_OTHERS_CUSTOMERS privilege decides whether other
			// users' customers are listed.
			setViewOthers(Database.getInstance().getUserHandler().getUser().hasPrivilege(CustomerPrivilege.VIEW_OTHERS_CUSTOMERS));
		} else {
			setViewOthers(true);
		}
	}

	public void installColumns() {
        final DataTable tableData = new DataTable("CUSTOMER");
		
		columnMap.clear();
		for (DataColumn c : tableData.getColumns()) {
			columnMap.put(c.getId(), c);
		}
		
		IntegratedColumn c;
		
		// List editor and viewer modes get no id column.
		if (type != LIST_EDITOR_TYPE && type != LIST_VIEWER_TYPE) {
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(true);
			c.setIdentifier(COLUMNS.ID);
			c.setTitle(CustomerBundle.getString("CUSTOMER_ID"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
			c.setFilterClass(NumberTableFilter.class);
			c.setWeight(-1);
			c.setFixWidth(100);
			c.setFilterOrderField("C.CUSTOMER_ID");
			c.setSqlType(Types.INTEGER);
			c.setSearchingEnabled(true);
			addIntegratedColumn(c);
		}
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.NAME);
		c.setTitle(CustomerBundle.getString("CUSTOMER_NAME"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setWeight(10);
		c.setFilterOrderField("T.NAME");
		// Matches the ADDRESS_NAME alias that queryColumn selects and fillColumn reads.
		c.setQueryFiled("ADDRESS_NAME");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);
	
		final List<DataColumn> columns = tableData.getColumns();
		int i = 0;
		for (DataColumn column : columns) {
			if (column.isActive() && column.getType() == DataColumnType.EMAIL_TYPE) {
				c = new IntegratedColumn();
				// Only the first three active email columns are visible by default: i is 0, 1 and
				// 2 for them, and the fourth and later start hidden. Counting covers only the
				// email columns.
				c.setDefaultVisibility(i++ < 3);
				c.setIdentifier(column.getId());
				c.setTitle(column.getColumnName());
				c.setCellRenderer(column.getRenderer());
				c.setFilterClass(column.getType().getFilterClass());
				c.setFilterOrderField("C." + column.getMainColumnName());
				c.setQueryFiled(column.getMainColumnName());
				c.setSumEnabled(column.isSumEnabled());
				c.setSqlType(column.getType().getSqlType());
				c.setSearchingEnabled(column.isSearchingEnabled());
				c.setWeight(1);
				addIntegratedColumn(c);
			}
		}
	}

	/**
	 * The id column and every data column add the same CUSTOMER join text. Because connections is
	 * a set, the join appears once however many such columns are shown. The name column reads the
	 * address table directly and needs no join.
	 */
	protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
		if (col.getIdentifier() instanceof COLUMNS) {
			switch ((COLUMNS)col.getIdentifier()) {
				case ID:
					fields.add("C.CUSTOMER_ID");
					connections.add("RIGHT OUTER JOIN CUSTOMER AS C ON T.CUSTOMER_ID = C.CUSTOMER_ID");
					break;
					
				case NAME: 
					fields.add("T.NAME AS ADDRESS_NAME");
					break;
			}
		} else if (col.getIdentifier() instanceof Integer) {
			connections.add("RIGHT OUTER JOIN CUSTOMER AS C ON T.CUSTOMER_ID = C.CUSTOMER_ID");
			// One data column can span several database columns; each is selected from the joined
			// customer table.
			for (String columnName : columnMap.get((Integer)col.getIdentifier()).getTableColumnNames()) {
				fields.add("C." + columnName);
			}
		}
	}

	public Object fillColumn(TableColumn col, ResultSet r) throws SQLException {
		if (col.getIdentifier() instanceof COLUMNS) {
			switch ((COLUMNS)col.getIdentifier()) {
				case ID:
					// JDBC getInt returns 0 for a SQL NULL id.
					return r.getInt("CUSTOMER_ID");

				case NAME:
					return r.getString("ADDRESS_NAME");
			}
		} else if (col.getIdentifier() instanceof Integer) {
			return columnMap.get((Integer)col.getIdentifier()).loadValueFromResults(r);
		}
		return null;
	}
	
	@Override
	public Object fillColumn(TableColumn col, Customer x) {
		if (col.getIdentifier() instanceof COLUMNS) {
			switch ((COLUMNS)col.getIdentifier()) {					
				case ID:
					return x.getId();

				case NAME: {
                    Address d = x.getAddresses() == null ? null : x.getAddresses().getCentralAddress();
					return d == null ? null : d.getAddressName();
                }
			}
		} else if (col.getIdentifier() instanceof Integer) {
			final DataTable data = x.getData();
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
	
	public void clearTemporaryData() {
	}
}
