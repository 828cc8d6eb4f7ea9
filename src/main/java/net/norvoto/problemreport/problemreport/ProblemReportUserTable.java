/*
 * Defines the column set and row loading for a table of problem-report users. For each column it
 * can add SQL joins and selected fields, and it can produce cell values either from a query row or
 * from a ProblemReportUser object. Columns are identified by the COLUMNS enum or by the Integer id
 * of an active customer data column. Those ids are mapped to DataColumn objects in installColumns,
 * and queryColumn and fillColumn depend on that map being filled first. The object-based path
 * caches one Customer and one UserGroup between calls, so rows that share a customer or group load
 * it only once. fillTable and clearTemporaryData reset these caches.
 */
package net.norvoto.problemreport.problemreport;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.swings.ComparableLabel;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.database.user.UserGroup;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.table.FormattedComponentCellRenderer;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

public class ProblemReportUserTable extends IntegratedTable<ProblemReportUser> {

    public enum COLUMNS {
        ID,
        DATA_TYPE,
        USER,
        GROUP,
        CUSTOMER_CATEGORY,
        CUSTOMER_NAME,
        CUSTOMER_ADDRESS,
        CUSTOMER_NOTES
    }

    /**
     * A shared label returned unchanged for every row's data-type cell.
     */
    public static final JLabel TYPE_LABEL = new ComparableLabel("Bejelentő", ProblemReportUser.getIcon(22), SwingConstants.LEFT);
    private DataTable tableData;
    /**
     * Maps customer data-column ids to their DataColumn. It is rebuilt on every installColumns
     * call and read by queryColumn and the ResultSet fillColumn for Integer identifiers.
     */
    private final Map<Integer, DataColumn> map = new HashMap<>();
    /**
     * Single-entry caches reused across rows. customer holds the last loaded customer, and group
     * the last loaded user group. city and address are scratch objects for building address text.
     */
    private final Customer customer = new Customer();
    private final City city = new City();
    private final Address address = new Address();
    private final UserGroup group = new UserGroup();

    public ProblemReportUserTable() {
        setPageBarBlocked(true);
        setObjectClass(ProblemReportUser.class);
        setTitle("Bejelentők");
        setTableName("PROBLEM_REPORT_USER");
        // Links the shared city into the shared address once. fillColumn later overwrites the city
        // fields in place.
        address.setCity(city);
        // Single selection, so the list editor can treat the first selected object as the whole
        // selection.
        getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Rebuilds the column list from the current customer data definition. The id map is cleared
     * first, so ids from a previous definition do not linger.
     */
    public void installColumns() {
        tableData = new DataTable("CUSTOMER");

        map.clear();
        for (DataColumn c : tableData.getColumns()) {
            map.put(c.getId(), c);
        }

        IntegratedColumn c;
        // The serial-number column is added only when the table is not shown as a list editor or
        // list viewer.
        if (type != LIST_EDITOR_TYPE && type != LIST_VIEWER_TYPE) {
            c = new IntegratedColumn();
            c.setDefaultVisibility(true);
            c.setFixed(true);
            c.setIdentifier(COLUMNS.ID);
            c.setTitle("Sorszám");
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
            c.setWeight(-1);
            c.setFixWidth(100);
            c.setFilterOrderField("T.PROBLEM_REPORT_USER_ID");
            c.setSqlType(Types.INTEGER);
            c.setSearchingEnabled(true);
            addIntegratedColumn(c);
        }

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.DATA_TYPE);
        c.setTitle("Adattípus");
        c.setCellRenderer(new FormattedComponentCellRenderer());
        c.setFixWidth(120);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(true);
        c.setIdentifier(COLUMNS.USER);
        c.setTitle("Felhasználó");
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setFilterClass(UserTableFilter.class);
        c.setFilterOrderField("USERS.USER_DATA.USER_ID");
        // The query field names match the aliases added in queryColumn (for example USER_DATA_ID).
        // The ResultSet fillColumn reads those aliases back.
        c.setQueryFiled("USER_DATA_ID");
        c.setSqlType(Types.INTEGER);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(true);
        c.setIdentifier(COLUMNS.GROUP);
        c.setTitle("Csoport");
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFilterClass(StringTableFilter.class);
        c.setFilterOrderField("USER_GROUP.NAME");
        c.setQueryFiled("USER_GROUP_NAME");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.CUSTOMER_CATEGORY);
        c.setTitle("Kategória");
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
        c.setFixed(true);
        c.setIdentifier(COLUMNS.CUSTOMER_NAME);
        c.setTitle("Ügyfél");
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFilterClass(StringTableFilter.class);
        c.setFilterOrderField("ADDRESS.NAME");
        c.setQueryFiled("ADDRESS_NAME");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        c.setWeight(10);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.CUSTOMER_ADDRESS);
        c.setTitle("Cím");
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setWeight(10);
        c.setFilterOrderField("CITY.POSTCODE");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);

        List<DataColumn> columns = tableData.getColumns();
        // Each active customer data column becomes a hidden, searchable column identified by its
        // Integer id instead of a COLUMNS value. Inactive ones are skipped, so the map can hold
        // ids that have no table column.
        for (DataColumn column : columns) {
            if (!column.isActive()) {
                continue;
            }
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(column.getId());
            c.setTitle(column.getColumnName());
            c.setCellRenderer(column.getRenderer());
            c.setFilterClass(column.getType().getFilterClass());
            c.setFilterOrderField("CUSTOMER." + column.getMainColumnName());
            c.setQueryFiled(column.getMainColumnName());
            c.setSumEnabled(column.isSumEnabled());
            c.setSqlType(column.getType().getSqlType());
            c.setSearchingEnabled(true);
            c.setWeight(1);
            addIntegratedColumn(c);
        }

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.CUSTOMER_NOTES);
        c.setTitle("Megjegyzés");
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setWeight(5);
        c.setFilterOrderField("CUSTOMER.NOTES");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);
    }

    /**
     * Adds the joins and select fields each visible column needs. connections is a Set, so the
     * identical CUSTOMER and ADDRESS join strings added by several columns appear once. For
     * example, the category and notes columns together add one CUSTOMER join.
     */
    protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
        if (col.getIdentifier() instanceof COLUMNS) {
            switch ((COLUMNS) col.getIdentifier()) {
                case ID:
                    fields.add("T.PROBLEM_REPORT_USER_ID");
                    // The category fields are also added together with the ID column, which falls
                    // through to the CUSTOMER_CATEGORY case below.
                case CUSTOMER_CATEGORY:
                    connections.add("LEFT OUTER JOIN CUSTOMER ON CUSTOMER.CUSTOMER_ID = T.CUSTOMER_ID");
                    connections.add("LEFT OUTER JOIN CUSTOMER_CATEGORY ON CUSTOMER_CATEGORY.CUSTOMER_CATEGORY_ID = CUSTOMER.CUSTOMER_CATEGORY_ID");
                    fields.add("CUSTOMER_CATEGORY.PATH AS CATEGORY_PATH");
                    fields.add("CUSTOMER_CATEGORY.NAME AS CATEGORY_NAME");
                    break;
                case USER:
                    connections.add("LEFT OUTER JOIN USERS.USER_DATA ON USERS.USER_DATA.USER_ID = T.USER_ID");
                    fields.add("USERS.USER_DATA.USER_ID AS USER_DATA_ID");
                    break;
                case GROUP:
                    // This join reads USERS.USER_DATA, which only the USER case joins, so the
                    // group column's SQL needs the user column's join too.
                    connections.add("LEFT OUTER JOIN USER_GROUP ON USER_GROUP.USER_GROUP_ID = USERS.USER_DATA.GROUP_ID");
                    fields.add("USER_GROUP.NAME AS USER_GROUP_NAME");
                    break;
                case CUSTOMER_NAME:
                    // Only the customer's central address is joined, so each row gets at most the
                    // address of that type.
                    connections.add("LEFT OUTER JOIN ADDRESS ON (ADDRESS.CUSTOMER_ID = T.CUSTOMER_ID AND ADDRESS.TYPE = " + AddressType.CENTRAL_ADDRESS.getId() + ")");
                    connections.add("LEFT OUTER JOIN CITY ON ADDRESS.CITY_ID = CITY.CITY_ID");
                    fields.add("ADDRESS.NAME AS ADDRESS_NAME");
                    break;
                case CUSTOMER_ADDRESS:
                    connections.add("LEFT OUTER JOIN ADDRESS ON (ADDRESS.CUSTOMER_ID = T.CUSTOMER_ID AND ADDRESS.TYPE = " + AddressType.CENTRAL_ADDRESS.getId() + ")");
                    connections.add("LEFT OUTER JOIN CITY ON ADDRESS.CITY_ID = CITY.CITY_ID");
                    fields.add("CITY.STATE_NAME");
                    fields.add("CITY.POSTCODE");
                    fields.add("CITY.NAME AS CITY_NAME");
                    fields.add("ADDRESS.STREET_ADDRESS");
                    break;
                case CUSTOMER_NOTES:
                    connections.add("LEFT OUTER JOIN CUSTOMER ON CUSTOMER.CUSTOMER_ID = T.CUSTOMER_ID");
                    fields.add("CUSTOMER.NOTES");
                    break;
            }
        } else if (col.getIdentifier() instanceof Integer) {
            connections.add("LEFT OUTER JOIN CUSTOMER ON CUSTOMER.CUSTOMER_ID = T.CUSTOMER_ID");
            // An Integer identifier can span several physical CUSTOMER columns, and every one of
            // them is selected.
            for (String columnName : map.get((Integer) col.getIdentifier()).getTableColumnNames()) {
                fields.add("CUSTOMER." + columnName);
            }
        }
    }

    /**
     * Reads a cell from one query row using the column labels or aliases that queryColumn
     * selected. Columns that match no case yield null.
     */
    public Object fillColumn(TableColumn col, ResultSet r) throws SQLException {
        if (col.getIdentifier() instanceof COLUMNS) {
            switch ((COLUMNS) col.getIdentifier()) {
                case ID:
                    return r.getInt("PROBLEM_REPORT_USER_ID");
                case DATA_TYPE:
                    return TYPE_LABEL;
                case USER:
                    // USER_DATA_ID is read as an object and cast, so a row whose user join found
                    // nothing passes null to getUser.
                    return Database.getInstance().getUserHandler().getUser((Integer) r.getObject("USER_DATA_ID"));
                case GROUP:
                    return r.getObject("USER_GROUP_NAME");
                case CUSTOMER_CATEGORY:
                    return r.getString("CATEGORY_NAME");
                case CUSTOMER_NAME:
                    return r.getString("ADDRESS_NAME");
                case CUSTOMER_ADDRESS:
                    // Overwrites the shared city and address in place for every row. Only the
                    // resulting string leaves the method, so no row keeps a reference to the
                    // shared objects.
                    city.setCityName(r.getString("CITY_NAME"));
                    city.setState(r.getString("STATE_NAME"));
                    city.setPostcode(r.getString("POSTCODE"));
                    address.setCity(city);
                    address.setStreet(r.getString("STREET_ADDRESS"));
                    return address.toString(false);
                case CUSTOMER_NOTES:
                    return r.getString("NOTES");
            }
        } else if (col.getIdentifier() instanceof Integer) {
            // Delegates to the DataColumn, which reads its own fields from the row.
            return map.get((Integer) col.getIdentifier()).loadValueFromResults(r);
        }
        return null;
    }

    /**
     * Reloads the cached customer only when the requested id differs from the cached one. Rows 1,
     * 2 and 3 with customer ids 7, 7 and 9 cause two loads, not three. An id equal to the cached
     * one, including null against null, keeps the current data.
     */
    private void checkCustomer(Integer id) {
        if (!Objects.equals(id, customer.getId())) {
            customer.setId(id);
            Database.getInstance().getEntityHandler().load(customer);
        }
    }

    @Override
    public Object fillColumn(TableColumn col, ProblemReportUser x) {
        if (col.getIdentifier() instanceof COLUMNS) {
            switch ((COLUMNS) col.getIdentifier()) {
                case ID:
                    return x.getId();
                case DATA_TYPE:
                    return TYPE_LABEL;
                case USER:
                    return Database.getInstance().getUserHandler().getUser(x.getUserId());
                case GROUP:
                    User u = Database.getInstance().getUserHandler().getUser(x.getUserId());
                    // The cached group is reloaded only when the user's group id changes.
                    // Consecutive rows in groups 3, 3 and 5 load group 3 once, then group 5. A
                    // user without an id or group clears the cache so that the method returns
                    // null.
                    if (u != null && u.getId() != null && u.getGroupId() != null) {
                        if (!u.getGroupId().equals(group.getId())) {
                            group.setId(u.getGroupId());
                            Database.getInstance().getEntityHandler().load(group);
                        }
                    } else {
                        group.setId(null);
                    }
                    return group.getId() == null ? null : group.getName();
                case CUSTOMER_CATEGORY:
                    checkCustomer(x.getCustomerId());
                    return customer.getCategory() == null ? null : customer.getCategory().getCategoryName();
                case CUSTOMER_NAME:
                    checkCustomer(x.getCustomerId());
                    // Customer name and address come from the customer's central address. A null
                    // address list or missing central address gives a null cell.
                    Address d = customer.getAddresses() == null ? null : customer.getAddresses().getCentralAddress();
                    return d == null ? null : d.getAddressName();
                case CUSTOMER_ADDRESS:
                    checkCustomer(x.getCustomerId());
                    d = customer.getAddresses() == null ? null : customer.getAddresses().getCentralAddress();
                    return d == null ? null : d.toString(false);
                case CUSTOMER_NOTES:
                    checkCustomer(x.getCustomerId());
                    return customer.getNotes();
            }
        } else if (col.getIdentifier() instanceof Integer) {
            checkCustomer(x.getCustomerId());
            DataTable data = customer.getData();
            if (data != null) {
                // Finds the customer's data column with the same id as the table column and
                // returns its value. No match gives null.
                for (DataColumn c : data.getColumns()) {
                    if (col.getIdentifier().equals(c.getId())) {
                        return c.getValue();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void fillTable(int startIndex, int recordCount, boolean storeSelection, boolean action, boolean selectionChange) {
        // Clears the group cache before each fill, so group names are reloaded once per fill and
        // not carried over from an earlier one.
        group.setId(null);
        super.fillTable(startIndex, recordCount, storeSelection, action, selectionChange);
    }

    public void clearTemporaryData() {
        // Clearing the cached id makes the next checkCustomer call with a non-null id load the
        // customer again.
        customer.id = null;
    }
}
