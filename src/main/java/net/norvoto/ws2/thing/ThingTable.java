/*
 * Builds the Swing list of Thing records. Its columns fall into three groups: fixed columns keyed
 * by the COLUMNS enum, user-defined data columns from the THING data table, and customer, address
 * and customer data columns, which exist only while the customer module is active. installColumns
 * defines the columns, queryColumn turns each shown column into SELECT fields and JOIN clauses,
 * and the fillColumn overloads read each cell either from a query row or from a loaded Thing. The
 * column-id maps built in installColumns must be filled before either query or fill runs. Customer
 * lookups for Thing-based cells share one cached Customer, which clearTemporaryData discards.
 */
package net.norvoto.ws2.thing;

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
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerModule;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.table.FormattedComponentCellRenderer;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.renderer.IconTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

public class ThingTable extends IntegratedTable<Thing> {

    /**
     * Identifiers for the fixed columns; dynamic data columns use their Integer DataColumn id
     * instead, which is how queryColumn and fillColumn tell the two kinds apart.
     */
    public static enum COLUMNS {
        ID, DATA_TYPE, CUSTOMER_ID, CUSTOMER, ADDRESS, NAME, NOTES, DELETE, SYSTEM_CREATION_TIME
    }
    /**
     * Rebuilt by installColumns; the maps resolve an Integer column identifier to its DataColumn,
     * and the THING map is checked first, so an id present in both resolves to the THING column.
     */
    private DataTable thingTableData, customerTableData;
    private final Map<Integer, DataColumn> thingTableMap = new HashMap<>();
    private final Map<Integer, DataColumn> customerTableMap = new HashMap<>();
    public static final Icon OBJECT_ICON = Thing.getIcon(22);
    /**
     * One shared label returned for every DATA_TYPE cell; its text is reset to Thing.getName() in
     * installColumns and fillTable.
     */
    public static final JLabel TYPE_LABEL = new ComparableLabel(ThingBundle.getString("THING"), OBJECT_ICON, SwingConstants.LEFT);
    /**
     * Cache for fillColumn(TableColumn, Thing); updateCustomer reloads it only when the requested
     * customer id differs.
     */
    private Customer customer;
    /**
     * Reused for every ADDRESS cell read from a query row: each call overwrites the city and
     * street, then returns a new string, so no row keeps a reference to these objects.
     */
    private final City city = new City();
    private final Address address = new Address();

    public ThingTable() {
        setObjectClass(Thing.class);
        setTableName("THING");
    }

    @Override
    public void installColumns() {
        setTitle(Thing.getName() + " " + ThingBundle.getString("THING_LIST").toLowerCase());
        TYPE_LABEL.setText(Thing.getName());
        // Both data tables are loaded again on every install and the maps cleared first, so ids of
        // columns from an earlier install cannot linger.
        thingTableData = new DataTable("THING");
        thingTableMap.clear();
        for (DataColumn c : thingTableData.getColumns()) {
            thingTableMap.put(c.getId(), c);
        }
        customerTableData = new DataTable("CUSTOMER");
        customerTableMap.clear();
        for (DataColumn c : customerTableData.getColumns()) {
            customerTableMap.put(c.getId(), c);
        }

        IntegratedColumn c;
        // The ID column is left out when type is 2 or 3; every other value of type gets it.
        if (type != 2 && type != 3) {
            c = new IntegratedColumn();
            c.setDefaultVisibility(true);
            c.setFixed(true);
            c.setIdentifier(COLUMNS.ID);
            c.setTitle(ThingBundle.getString("THING_ID"));
            c.setCellRenderer(new IntegratedTableCellRenderer(JLabel.RIGHT));
            c.setFilterClass(NumberTableFilter.class);
            c.setFixWidth(100);
            c.setFilterOrderField("T.THING_ID");
            c.setSqlType(Types.INTEGER);
            c.setSearchingEnabled(true);
            addIntegratedColumn(c);
        }

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.DATA_TYPE);
        c.setTitle(ThingBundle.getString("THING_DATA_TYPE"));
        c.setCellRenderer(new FormattedComponentCellRenderer());
        c.setFixWidth(140);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.NAME);
        c.setTitle(Thing.getMainField());
        c.setCellRenderer(new IntegratedTableCellRenderer(JLabel.LEFT));
        c.setFilterClass(StringTableFilter.class);
        c.setWeight(10);
        c.setFilterOrderField("T.NAME");
        // The query field is the alias "THING_NAME" that queryColumn gives T.NAME and that
        // fillColumn reads back, so the three must keep the same name.
        c.setQueryFiled("THING_NAME");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);

        // Only active columns are added, and i counts only those, so the first three active
        // columns start visible; with five active columns, columns one to three are shown and four
        // and five are hidden.
        List<DataColumn> columns = thingTableData.getColumns();
        int i = 0;
        for (DataColumn column : columns) {
            if (column.isActive()) {
                c = new IntegratedColumn();
                c.setDefaultVisibility(i++ < 3);
                c.setIdentifier(column.getId());
                c.setTitle(column.getColumnName());
                c.setCellRenderer(column.getRenderer());
                c.setFilterClass(column.getType().getFilterClass());
                c.setFilterOrderField("T." + column.getMainColumnName());
                c.setQueryFiled(column.getMainColumnName());
                c.setSumEnabled(column.isSumEnabled());
                c.setSqlType(column.getType().getSqlType());
                c.setSearchingEnabled(column.isSearchingEnabled());
                c.setWeight(1);
                addIntegratedColumn(c);
            }
        }

        // Customer, address and customer data columns are added only while the customer module is
        // active, so queryColumn never sees their identifiers otherwise.
        if (Modules.getInstance().isModuleActive(CustomerModule.class)) {
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.CUSTOMER_ID);
            c.setTitle(ThingBundle.getString("CUSTOMER_ID"));
            c.setCellRenderer(new IntegratedTableCellRenderer(JLabel.RIGHT));
            c.setFilterClass(NumberTableFilter.class);
            c.setFixWidth(100);
            c.setFilterOrderField("T.CUSTOMER_ID");
            c.setSqlType(Types.INTEGER);
            c.setSearchingEnabled(true);
            addIntegratedColumn(c);

            c = new IntegratedColumn();
            c.setDefaultVisibility(true);
            c.setFixed(false);
            c.setIdentifier(COLUMNS.CUSTOMER);
            c.setTitle(ThingBundle.getString("THING_CUSTOMER"));
            c.setCellRenderer(new IntegratedTableCellRenderer(JLabel.LEFT));
            c.setFilterClass(StringTableFilter.class);
            // Filtering and ordering on ADDRESS.NAME depend on the ADDRESS join that queryColumn
            // adds for the CUSTOMER column.
            c.setFilterOrderField("ADDRESS.NAME");
            c.setQueryFiled("ADDRESS_NAME");
            c.setSqlType(Types.VARCHAR);
            c.setSearchingEnabled(true);
            c.setWeight(10);
            addIntegratedColumn(c);

            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setFixed(false);
            c.setIdentifier(COLUMNS.ADDRESS);
            c.setTitle(ThingBundle.getString("THING_ADDRESS"));
            c.setCellRenderer(new IntegratedTableCellRenderer(JLabel.LEFT));
            c.setWeight(10);
            // The address column filters over postcode, city, state and street together but sorts
            // by postcode alone.
            c.setFilterFields(new String[]{"CITY.POSTCODE", "CITY.NAME", "CITY.STATE_NAME", "ADDRESS.STREET_ADDRESS"});
            c.setOrderField("CITY.POSTCODE");
            c.setSqlType(Types.VARCHAR);
            c.setSearchingEnabled(true);
            addIntegratedColumn(c);

            // Customer data columns are addressed as C.name and read back under the alias C_name,
            // so they can share a column name with a THING data column without clashing; unlike
            // THING columns, searching is always on and the sum setting is not copied.
            columns = customerTableData.getColumns();
            i = 0;
            for (DataColumn column : columns) {
                if (column.isActive()) {
                    c = new IntegratedColumn();
                    c.setDefaultVisibility(i++ < 3);
                    c.setIdentifier(column.getId());
                    c.setTitle(column.getColumnName());
                    c.setCellRenderer(column.getRenderer());
                    c.setFilterClass(column.getType().getFilterClass());
                    c.setFilterOrderField("C." + column.getMainColumnName());
                    c.setQueryFiled("C_" + column.getMainColumnName());
                    c.setSqlType(column.getType().getSqlType());
                    c.setSearchingEnabled(true);
                    c.setWeight(1);
                    addIntegratedColumn(c);
                }
            }
        }

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.NOTES);
        c.setTitle(ThingBundle.getString("THING_NOTE"));
        c.setCellRenderer(new IntegratedTableCellRenderer(JLabel.LEFT));
        c.setWeight(5);
        c.setFilterOrderField("T.NOTES");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);


        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
        c.setTitle(ThingBundle.getString("THING_CREATED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(JLabel.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.SYSTEM_CREATION_TIME");
        c.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
        c.setSqlType(Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        addIntegratedColumn(c);

        // The DELETE column exists only for type 2; queryColumn adds no fields for it and both
        // fillColumn overloads return null for it.
        if (type == 2) {
            c = new IntegratedColumn();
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
        Object id = col.getIdentifier();
        if (id instanceof COLUMNS) {
            switch ((COLUMNS) id) {
                case ID:
                    fields.add("THING_ID");
                    // The customer join C is added with the ID column and also by each customer
                    // data column that reads from C.
                    connections.add("LEFT OUTER JOIN CUSTOMER AS C ON C.CUSTOMER_ID = T.CUSTOMER_ID");
                    break;
                case NAME:
                    fields.add("T.NAME AS THING_NAME");
                    break;
                case CUSTOMER_ID:
                    fields.add("T.CUSTOMER_ID");
                    break;
                case CUSTOMER:
                    // The join keeps to the central address type, so the customer name comes from
                    // that address row.
                    connections.add("LEFT OUTER JOIN ADDRESS ON (ADDRESS.CUSTOMER_ID = T.CUSTOMER_ID AND ADDRESS.TYPE = " + AddressType.CENTRAL_ADDRESS.getId() + ")");
                    fields.add("ADDRESS.NAME AS ADDRESS_NAME");
                    break;
                case ADDRESS:
                    connections.add("LEFT OUTER JOIN ADDRESS ON (ADDRESS.CUSTOMER_ID = T.CUSTOMER_ID AND ADDRESS.TYPE = " + AddressType.CENTRAL_ADDRESS.getId() + ")");
                    // CITY is joined through ADDRESS, so this case also adds the ADDRESS join
                    // itself rather than relying on the CUSTOMER column being shown.
                    connections.add("LEFT OUTER JOIN CITY ON ADDRESS.CITY_ID = CITY.CITY_ID");
                    fields.add("CITY.STATE_NAME");
                    fields.add("CITY.POSTCODE");
                    fields.add("CITY.NAME AS CITY_NAME");
                    fields.add("ADDRESS.STREET_ADDRESS");
                    break;
                case NOTES:
                    fields.add("T.NOTES");
                    break;
                case SYSTEM_CREATION_TIME:
                    fields.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT");
                    break;
                default:
                    break;
            }
        } else {
            // Any identifier that is not a COLUMNS value is treated as an Integer data-column id;
            // an id found in neither map adds nothing.
            Integer colId = (Integer) col.getIdentifier();
            DataColumn c = thingTableMap.get(colId);
            if (c != null) {
                for (String columnName : c.getTableColumnNames()) {
                    fields.add("T." + columnName);
                }
            } else {
                c = customerTableMap.get(colId);
                if (c != null) {
                    connections.add("LEFT OUTER JOIN CUSTOMER AS C ON C.CUSTOMER_ID = T.CUSTOMER_ID");
                    for (String columnName : c.getTableColumnNames()) {
                        // Each customer field gets a C_ alias to match the prefix fillColumn
                        // passes to loadValueFromResults.
                        fields.add("C." + columnName + " AS C_" + columnName);
                    }
                }
            }
        }
    }

    @Override
    public Object fillColumn(TableColumn col, ResultSet r) throws SQLException {
        Object id = col.getIdentifier();
        if (id instanceof COLUMNS) {
            switch ((COLUMNS) id) {
                case ID:
                    return r.getInt("THING_ID");
                case NAME:
                    // A NULL name becomes an empty string so the cell never holds null.
                    String s = (String) r.getObject("THING_NAME");
                    return s == null ? "" : s;
                case CUSTOMER_ID:
                    // getObject keeps SQL NULL as null, whereas getInt, used for THING_ID, would
                    // turn NULL into 0.
                    return (Integer) r.getObject("CUSTOMER_ID");
                case CUSTOMER:
                    return r.getObject("ADDRESS_NAME");
                case ADDRESS:
                    city.setCityName(r.getString("CITY_NAME"));
                    city.setState(r.getString("STATE_NAME"));
                    city.setPostcode(r.getString("POSTCODE"));
                    address.setCity(city);
                    address.setStreet(r.getString("STREET_ADDRESS"));
                    // The address is formatted with toString(false), using the reused city and
                    // address fields.
                    return address.toString(false);
                case NOTES:
                    return r.getString("NOTES");
                case SYSTEM_CREATION_TIME:
                    return r.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
                case DATA_TYPE:
                    // DATA_TYPE needs no query field; every row gets the same shared label.
                    return TYPE_LABEL;
                default:
                    break;
            }
        } else if (id instanceof Integer) {
            Integer colId = (Integer) col.getIdentifier();
            DataColumn c = thingTableMap.get(colId);
            if (c != null) {
                return c.loadValueFromResults(r);
            } else {
                c = customerTableMap.get(colId);
                if (c != null) {
                    // The "C_" prefix matches the aliases written by queryColumn for customer data
                    // columns.
                    return c.loadValueFromResults("C_", r);
                }
            }
        }
        return null;
    }

    @Override
    public Object fillColumn(TableColumn col, Thing x) {
        Object id = col.getIdentifier();
        if (id instanceof COLUMNS) {
            switch ((COLUMNS) id) {
                case ID:
                    return x.getId();
                case NAME:
                    String s = x.getDenomination();
                    return s == null ? "" : s;
                case CUSTOMER_ID:
                    return x.getCustomerId();
                case CUSTOMER:
                    updateCustomer(x.getCustomerId());
                    // updateCustomer has just made customer non-null, so it can be dereferenced
                    // here.
                    return customer.getName();
                case ADDRESS:
                    updateCustomer(x.getCustomerId());
                    return customer.getAddress();
                case NOTES:
                    return x.getNotes();
                case SYSTEM_CREATION_TIME:
                    return x.getCreationTime();
                case DATA_TYPE:
                    return TYPE_LABEL;
                default:
                    break;
            }
        } else if (id instanceof Integer) {
            Integer colId = (Integer) col.getIdentifier();
            DataColumn dc = thingTableMap.get(colId);
            if (dc != null) {
                // The value is looked up by id in the Thing's own data table; a missing table or
                // column yields null.
                DataTable data = x.getData();
                if (data != null) {
                    for (DataColumn c : data.getColumns()) {
                        if (colId.equals(c.getId())) {
                            return c.getValue();
                        }
                    }
                }
            } else {
                dc = customerTableMap.get(colId);
                if (dc != null) {
                    updateCustomer(x.getCustomerId());
                    // Customer data columns take their values from the cached customer's data
                    // table, matched by the same column id.
                    DataTable data = customer.getData();
                    if (data != null) {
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
     * Reloads only when there is no cached customer, the cached id is null, or it differs from id;
     * a null id therefore causes a fresh load on every call.
     */
    private void updateCustomer(Integer id) {
        if (customer == null || customer.getId() == null || !customer.getId().equals(id)) {
            customer = new Customer();
            customer.setId(id);
            Database.getInstance().getEntityHandler().load((AbstractDatabaseObject) customer);
        }
    }

    @Override
    public void fillTable(int startIndex, int recordCount, boolean storeSelection, boolean action, boolean selectionChange) {
        // The label text is refreshed before each fill so DATA_TYPE cells show the current
        // Thing.getName().
        TYPE_LABEL.setText(Thing.getName());
        super.fillTable(startIndex, recordCount, storeSelection, action, selectionChange);
    }

    @Override
    public void openInWindow() {
        // Uses the database id of the selected row; a null id means no Thing is loaded or opened.
        Integer i = getDbIndex(getTable().getSelectedRow());
        if (i != null) {
            Thing x = new Thing();
            x.setId(i);
            // The Thing is loaded in full from the database before its window opens, so the window
            // does not depend on the cell values in the table.
            Database.getInstance().getEntityHandler().load(x);
            x.openInWindow();
        }
    }

    @Override
    public void clearTemporaryData() {
        // Dropping the cached customer forces the next customer-based cell to load it again from
        // the database.
        customer = null;
    }
}
