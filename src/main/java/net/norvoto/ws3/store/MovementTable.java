/*
 * Defines the columns of a Swing table that lists store movements from the PRODUCT_MOVEMENT
 * database table, and turns each column into SQL and back into cell values. installColumns
 * registers the fixed columns, which are identified by COLUMNS constants, and every active custom
 * data column, which is identified by its Integer id. Each column gets the SQL expression used to
 * filter and sort it and, for most, the result label its value is read under. queryColumn adds
 * each shown column's select fields and joins to shared sets, and the ResultSet fillColumn reads
 * the matching labels back row by row, while the Movement overload fills the same cells from an
 * object. These steps share the custom column map built by installColumns, the per-row clock value
 * taken by the ID column and the signed flag, and initialize and setExtraFilter merge a
 * restriction from the current user's privileges with any filter supplied from outside.
 */
package net.norvoto.ws3.store;

import icon.tango.TangoIcon;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.swings.ComparableLabel;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.customer.surface.user.CustomerModule;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DeadlineIcon;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.BooleanTableFilter;
import net.norvoto.ws.table.filter.NullTableFilter;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.CheckTableCellRenderer;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.type.ColoredTypeTableCellRenderer;
import net.norvoto.ws.type.IconTypeTableCellRenderer;

public class MovementTable extends IntegratedTable<Movement> {

    /**
     * Loaded once per class. Every column title in installColumns is looked up here except two,
     * which go through StoreBundle.getString directly.
     */
    private static final ResourceBundle bundle = StoreBundle.getResource();
    /**
     * Built once when the class loads and shared by every user of the constant: the STORE_MOVEMENT
     * text beside the 22-pixel Movement icon, aligned left.
     */
    public static final JLabel TYPE_LABEL = new ComparableLabel(bundle.getString("STORE_MOVEMENT"), Movement.getIcon(22), SwingConstants.LEFT);
    
    /**
     * Identifiers of the fixed columns. Custom data columns get Integer identifiers instead, and
     * queryColumn and both fillColumn overloads branch on that difference. The constant order is
     * not the display order: installColumns adds RETURN before STATE and puts the custom columns
     * between PAYABLE and NOTES.
     */
    public enum COLUMNS {
        ID,
        DEADLINE_SIGN,
        TYPE,
        STATE,
        RETURN,
        OWNER,
        INVOICED,
        CREATION_TIME,
        DEADLINE,
        COMPLETION_TIME,
        COMPLETER,
        CLOSING_TIME,
        CLOSER,
        CANCELLATION_TIME,
        CANCELLER,
        PAYED,
        PAYED_SUM,
        PAYMENT_TIME,
        CUSTOMER_ID,
        CUSTOMER,
        ADDRESS,
        NET_SUM,
        TAX_SUM,
        GROSS_SUM,
        DEPOSIT,
        PAYABLE,
        NOTES,
        SYSTEM_CREATION_TIME,
        SYSTEM_CREATOR
    }

    /**
     * Maps each custom data column id of PRODUCT_MOVEMENT to its DataColumn. installColumns
     * rebuilds it, and queryColumn and the ResultSet fillColumn look up Integer-identified columns
     * here, so those calls expect installColumns to have run first.
     */
    private final Map<Integer, DataColumn> movementTableMap = new HashMap<>();
    /**
     * Privilege-based SQL condition on OWNER_ID, recomputed by initialize. It stays null when the
     * user holds both SEE_NO_OWNER and SEE_OTHERS.
     */
    private String ownerFilter;
    /**
     * The raw filter last passed to setExtraFilter, kept before the owner condition is added so
     * that initialize can rebuild the combined filter from it.
     */
    private String externalFilter;
    /**
     * Wall-clock milliseconds captured by the ID case of either fillColumn. DEADLINE_SIGN reads it
     * without refreshing it, so until the ID cell of a row is filled it still holds an earlier
     * row's time, or 0 before the first row.
     */
    private long now;
    /**
     * Reused by the ADDRESS case of the ResultSet fillColumn for every row instead of allocating
     * new objects; one pair exists per table instance.
     */
    private final City city = new City();
    private final Address address = new Address();
    /**
     * True by default. When false, the net, tax, gross and payable columns show and compare
     * absolute amounts, so a row with net -100 displays as 100.
     */
    private boolean signed = true;

    /**
     * Sets the object class, title and database table name. This constructor adds no columns
     * itself; they come from installColumns.
     */
    public MovementTable() {
        super();
        setObjectClass(Movement.class);
        setTitle(bundle.getString("STORE_MOVEMENTS"));
        setTableName("PRODUCT_MOVEMENT");
    }

    /**
     * Builds the full column list in display order. Each column gets an identifier, title,
     * renderer, filter class and an SQL expression for filtering and sorting. The signed flag is
     * read here, so the filter and sort expressions of the sum columns are fixed to the mode in
     * force at this call. The three customer columns are added only while CustomerModule is
     * active.
     */
    public void installColumns() {
        DataTable movementTableData = new DataTable("PRODUCT_MOVEMENT");
        // Clearing first means a repeated call drops the ids of custom columns that are no longer
        // defined instead of keeping stale entries.
        movementTableMap.clear();
        for (DataColumn c : movementTableData.getColumns()) {
            movementTableMap.put(c.getId(), c);
        }
        // The ID column is fixed and visible by default. Its query case also selects STATE,
        // DEADLINE and three time fields that several other columns read, so those columns depend
        // on it.
        IntegratedColumn c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(true);
        c.setIdentifier(COLUMNS.ID);
        c.setTitle(bundle.getString("STORE_ID"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        c.setFilterClass(NumberTableFilter.class);
        c.setWeight(-1);
        c.setFixWidth(100);
        c.setFilterOrderField("T.PRODUCT_MOVEMENT_ID");
        c.setSqlType(Types.INTEGER);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);
        // Deadline sign
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.DEADLINE_SIGN);
        c.setTitle(bundle.getString("STORE_NOTIFICATION"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER, true));
        c.setFilterClass(MovementDeadlineTableFilter.class);
        // Filtering uses the raw DEADLINE value, while sorting uses the boolean expression below,
        // so the filter and the sort key of this column differ.
        c.setFilterField("T.DEADLINE");
        // Sorting uses a boolean expression that is true when a deadline is set and the movement
        // is not CLOSED.
        c.setOrderField("(DEADLINE IS NOT NULL AND STATE<>" + MovementState.CLOSED.getId() + ")");
        c.setQueryFiled("DEADLINE");
        c.setFixWidth(100);
        addIntegratedColumn(c);
        // Type
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.TYPE);
        c.setTitle(bundle.getString("STORE_TYPE"));
        // The cell holds the MovementType object that fillColumn looks up from the numeric TYPE
        // field, not the raw number.
        c.setCellRenderer(new IconTypeTableCellRenderer());
        c.setFilterClass(MovementTypeTableFilter.class);
        c.setFilterOrderField("T.TYPE");
        c.setQueryFiled("TYPE");
        c.setSqlType(Types.SMALLINT);
        c.setWeight(5);
        addIntegratedColumn(c);
        // Return
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.RETURN);
        c.setTitle(bundle.getString("STORE_RETURN_SHORT"));
        // The cell is a Boolean telling whether RETURN_ID is set, while filtering and sorting work
        // on the RETURN_ID field itself.
        c.setCellRenderer(new CheckTableCellRenderer(null, TangoIcon.get("actions/go-back", 22), null));
        c.setFilterClass(NullTableFilter.class);
        c.setFilterOrderField("T.RETURN_ID");
        c.setQueryFiled("RETURN_ID");
        c.setSqlType(Types.INTEGER);
        c.setFixWidth(80);
        addIntegratedColumn(c);
        // State
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.STATE);
        c.setTitle(bundle.getString("STORE_STATE"));
        // As with TYPE, the cell holds a MovementState looked up from the numeric STATE field.
        // That field reaches the query through the ID column.
        c.setCellRenderer(new ColoredTypeTableCellRenderer());
        c.setFilterClass(MovementStateTableFilter.class);
        c.setFilterOrderField("T.STATE");
        c.setQueryFiled("STATE");
        c.setSqlType(Types.SMALLINT);
        c.setWeight(5);
        addIntegratedColumn(c);
        // Owner
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.OWNER);
        c.setTitle(bundle.getString("STORE_OWNER"));
        // The cell holds the User returned for the OWNER_ID value, while filtering and sorting
        // work on the raw id.
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setFilterClass(UserTableFilter.class);
        c.setFilterOrderField("T.OWNER_ID");
        c.setQueryFiled("OWNER_ID");
        c.setWeight(5);
        addIntegratedColumn(c);
        // Invoiced
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.INVOICED);
        c.setTitle(bundle.getString("STORE_INVOICE"));
        // INVOICED is a SMALLINT in SQL and becomes a Boolean through getBoolean in fillColumn.
        c.setCellRenderer(new CheckTableCellRenderer(null, TangoIcon.get("actions/invoice", 22), null));
        c.setFilterClass(BooleanTableFilter.class);
        c.setFilterOrderField("T.INVOICED");
        c.setQueryFiled("INVOICED");
        c.setSqlType(Types.SMALLINT);
        c.setFixWidth(80);
        addIntegratedColumn(c);
        // Creation Time
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.CREATION_TIME);
        c.setTitle(bundle.getString("STORE_CREATED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.CREATION_TIME");
        c.setQueryFiled("CREATION_TIME");
        c.setSqlType(Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setWeight(10);
        addIntegratedColumn(c);
        // Deadline
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.DEADLINE);
        c.setTitle(bundle.getString("STORE_DEADLINE"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.DEADLINE");
        c.setQueryFiled("DEADLINE");
        c.setSqlType(Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setWeight(10);
        addIntegratedColumn(c);
        // Completion Time
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.COMPLETION_TIME);
        c.setTitle(bundle.getString("STORE_COMPLETED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.COMPLETION_TIME");
        c.setQueryFiled("COMPLETION_TIME");
        c.setSqlType(Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setWeight(10);
        addIntegratedColumn(c);
        // Completer
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.COMPLETER);
        c.setTitle(bundle.getString("STORE_COMPLETER"));
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setFilterClass(UserTableFilter.class);
        c.setFilterOrderField("T.COMPLETER");
        c.setQueryFiled("COMPLETER");
        c.setSqlType(Types.SMALLINT);
        c.setWeight(5);
        addIntegratedColumn(c);
        // Closing Time
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.CLOSING_TIME);
        c.setTitle(bundle.getString("STORE_CLOSING_TIME"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.CLOSING_TIME");
        c.setQueryFiled("CLOSING_TIME");
        c.setSqlType(Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setWeight(10);
        addIntegratedColumn(c);
        // Closer
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.CLOSER);
        c.setTitle(bundle.getString("STORE_CLOSER"));
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setFilterClass(UserTableFilter.class);
        c.setFilterOrderField("T.CLOSER");
        c.setQueryFiled("CLOSER");
        c.setSqlType(Types.SMALLINT);
        c.setWeight(5);
        addIntegratedColumn(c);
        // Cancellation Time
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.CANCELLATION_TIME);
        c.setTitle(bundle.getString("STORE_UNVALIDATED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.CANCELLATION_TIME");
        // The value is read under an alias, which queryColumn defines for this column.
        c.setQueryFiled("CANCELLATION_TIME_RESULT");
        c.setSqlType(Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        addIntegratedColumn(c);
        // Cancellation user
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.CANCELLER);
        c.setTitle(bundle.getString("STORE_UNVALIDATER"));
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setFilterClass(UserTableFilter.class);
        c.setFilterOrderField("T.CANCELLER");
        // Like CANCELLATION_TIME, this is read under a _RESULT alias that queryColumn assigns.
        c.setQueryFiled("CANCELLER_RESULT");
        c.setSqlType(Types.SMALLINT);
        c.setWeight(5);
        addIntegratedColumn(c);
        // Payed
        c = new IntegratedColumn();
        c.setFixed(false);
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.PAYED);
        c.setTitle(bundle.getString("STORE_PAYED"));
        c.setCellRenderer(new CheckTableCellRenderer());
        c.setFilterClass(BooleanTableFilter.class);
        c.setFixWidth(80);
        // The cell is a Boolean from getBoolean, so a NULL PAYED comes back as false.
        c.setFilterOrderField("T.PAYED");
        c.setQueryFiled("PAYED");
        addIntegratedColumn(c);
        // Payed sum
        c = new IntegratedColumn();
        // PAYED_SUM sets no query label; both fillColumn overloads return the deposit for it.
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.PAYED_SUM);
        c.setTitle(bundle.getString("STORE_PAYED_SUM"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        c.setFilterClass(NumberTableFilter.class);
        c.setFixWidth(100);
        // This column filters and sorts on T.DEPOSIT, the same source that queryColumn and
        // fillColumn use for PAYED_SUM.
        c.setFilterOrderField("T.DEPOSIT");
        c.setSqlType(Types.DECIMAL);
        c.setSumEnabled(true);
        addIntegratedColumn(c);
        // Payed time
        c = new IntegratedColumn();
        c.setFixed(false);
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.PAYMENT_TIME);
        c.setTitle(bundle.getString("STORE_PAYMENT_TIME"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.PAYMENT_TIME");
        c.setQueryFiled("PAYMENT_TIME");
        c.setSqlType(Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setFixWidth(80);
        addIntegratedColumn(c);
        // Customer
        if (Modules.getInstance().isModuleActive(CustomerModule.class)) {
            // Customer ID
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.CUSTOMER_ID);
            c.setTitle(StoreBundle.getString("CUSTOMER_ID"));
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
            c.setFilterClass(NumberTableFilter.class);
            c.setFixWidth(100);
            c.setFilterOrderField("T.CUSTOMER_ID");
            c.setSqlType(Types.INTEGER);
            c.setSearchingEnabled(true);
            addIntegratedColumn(c);
            c = new IntegratedColumn();
            c.setDefaultVisibility(true);
            c.setIdentifier(COLUMNS.CUSTOMER);
            c.setTitle(bundle.getString("STORE_CUSTOMER"));
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
            c.setFilterClass(StringTableFilter.class);
            // Filtering and sorting use ADDRESS.NAME, which is valid in the query only once
            // queryColumn has added the ADDRESS join for this column or for ADDRESS.
            c.setFilterOrderField("ADDRESS.NAME");
            c.setQueryFiled("ADDRESS_NAME");
            c.setSqlType(Types.VARCHAR);
            c.setSearchingEnabled(true);
            c.setWeight(10);
            addIntegratedColumn(c);
            // Address
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setFixed(false);
            c.setIdentifier(COLUMNS.ADDRESS);
            c.setTitle(bundle.getString("STORE_ADDRESS"));
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
            c.setWeight(10);
            // A filter value is matched against four fields (postcode, city name, state name and
            // street), while sorting uses only the postcode. No query label is set because
            // queryColumn selects those fields under their own names.
            c.setFilterFields(new String[] {"CITY.POSTCODE", "CITY.NAME", "CITY.STATE_NAME", "ADDRESS.STREET_ADDRESS"});
            c.setOrderField("CITY.POSTCODE");
            c.setSqlType(Types.VARCHAR);
            c.setSearchingEnabled(true);
            addIntegratedColumn(c);
        }
        // Net sum
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.NET_SUM);
        c.setTitle(bundle.getString("STORE_NET_SUM_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        c.setFilterClass(NumberTableFilter.class);
        c.setWeight(5);
        // When unsigned, filtering and sorting use ABS(...) so they agree with the absolute values
        // that queryColumn selects.
        if (signed) {
            c.setFilterOrderField("T.NET_SUM");
        } else {
            c.setFilterOrderField("ABS(T.NET_SUM)");
        }
        c.setSqlType(Types.DECIMAL);
        c.setSumEnabled(true);
        addIntegratedColumn(c);
        // Tax sum
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.TAX_SUM);
        c.setTitle(bundle.getString("STORE_TAX_SUM_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        c.setFilterClass(NumberTableFilter.class);
        c.setWeight(5);
        if (signed) {
            c.setFilterOrderField("T.TAX_SUM");
        } else {
            c.setFilterOrderField("ABS(T.TAX_SUM)");
        }
        c.setSqlType(Types.DECIMAL);
        c.setSumEnabled(true);
        addIntegratedColumn(c);
        // Gross sum
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.GROSS_SUM);
        c.setTitle(bundle.getString("STORE_GROSS_SUM_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        c.setFilterClass(NumberTableFilter.class);
        c.setWeight(5);
        // In signed mode the parentheses keep the sum intact inside larger filter or sort SQL. In
        // unsigned mode ABS wraps the total, not each part: net -100 with tax 27 gives ABS(-73) =
        // 73, not 127.
        if (signed) {
            c.setFilterOrderField("(T.NET_SUM+T.TAX_SUM)");
        } else {
            c.setFilterOrderField("ABS(T.NET_SUM+T.TAX_SUM)");
        }
        c.setSqlType(Types.DECIMAL);
        c.setSumEnabled(true);
        addIntegratedColumn(c);
        // Deposit
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.DEPOSIT);
        c.setTitle(bundle.getString("STORE_DEPOSIT"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        c.setFilterClass(NumberTableFilter.class);
        c.setFixWidth(100);
        // Filters and sorts on the raw T.DEPOSIT, where NULL stays NULL, although the ResultSet
        // fillColumn shows a NULL deposit as zero.
        c.setFilterOrderField("T.DEPOSIT");
        c.setSqlType(Types.DECIMAL);
        c.setSumEnabled(true);
        addIntegratedColumn(c);
        // Derived payable
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.PAYABLE);
        c.setTitle(StoreBundle.getString("STORE_PAYABLE"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        c.setFilterClass(NumberTableFilter.class);
        c.setFixWidth(100);
        if (signed) {
            // This must stay the same expression as the DERIVED_PAYABLE field in queryColumn;
            // otherwise sorting and filtering would disagree with the displayed value.
            c.setFilterOrderField("CASE WHEN T.PAYED=1 "
                    + "THEN 0 ELSE T.NET_SUM+T.TAX_SUM-"
                    + "(CASE WHEN T.DEPOSIT IS NULL THEN 0 ELSE T.DEPOSIT END) END");
        } else {
            c.setFilterOrderField("CASE WHEN T.PAYED=1 "
                    + "THEN 0 ELSE ABS(T.NET_SUM+T.TAX_SUM)-"
                    + "(CASE WHEN T.DEPOSIT IS NULL THEN 0 ELSE T.DEPOSIT END) END");
        }
        c.setQueryFiled("DERIVED_PAYABLE");
        c.setSqlType(Types.DECIMAL);
        c.setSumEnabled(true);
        addIntegratedColumn(c);
        // Active custom data columns; the first two are visible by default
        int i = 0;
        List<DataColumn> columns = movementTableData.getColumns();
        for (DataColumn column : columns) {
            if (column.isActive()) {
                c = new IntegratedColumn();
                // i grows only inside the isActive branch, so the count skips inactive columns.
                // With columns that are inactive, active, active, active, the second and third are
                // visible by default and the fourth is hidden.
                c.setDefaultVisibility(i++<2);
                // An Integer identifier sends queryColumn and both fillColumn overloads to their
                // custom-column branch instead of the COLUMNS switch.
                c.setIdentifier(column.getId());
                c.setTitle(column.getColumnName());
                c.setCellRenderer(column.getRenderer());
                c.setFilterClass(column.getType().getFilterClass());
                // Filtering and sorting use the main database column, while queryColumn selects
                // every table column name the DataColumn reports. A custom column may therefore
                // span several fields, which loadValueFromResults reads together.
                c.setFilterOrderField("T." + column.getMainColumnName());
                c.setQueryFiled(column.getMainColumnName());
                c.setSumEnabled(column.isSumEnabled());
                c.setSqlType(column.getType().getSqlType());
                c.setSearchingEnabled(column.isSearchingEnabled());
                c.setWeight(1);
                addIntegratedColumn(c);
            }
        }
        // Note
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.NOTES);
        c.setTitle(bundle.getString("STORE_NOTE"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setWeight(10);
        c.setFilterOrderField("T.NOTES");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);
        // System creation time
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
        c.setTitle(bundle.getString("STORE_CREATED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.SYSTEM_CREATION_TIME");
        c.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
        c.setSqlType(Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        addIntegratedColumn(c);
        // Creation user
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SYSTEM_CREATOR);
        c.setTitle(bundle.getString("STORE_CREATOR"));
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setFilterClass(UserTableFilter.class);
        c.setFilterOrderField("T.SYSTEM_CREATOR");
        c.setQueryFiled("SYSTEM_CREATOR_RESULT");
        c.setSqlType(Types.SMALLINT);
        c.setWeight(5);
        addIntegratedColumn(c);
    }

    /**
     * Adds the joins and select fields that one visible column needs to two sets shared across all
     * columns of the query, so equal strings from different columns collapse into one. Several
     * cases add nothing because the ID case already selects what their cells read. Every select
     * string here has to produce the result label that fillColumn uses for the same column.
     */
    protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
        Object id = col.getIdentifier();
        if (id instanceof COLUMNS) {
            switch ((COLUMNS) id) {
                case ID:
                    // Besides the key, this selects the fields read by STATE, DEADLINE_SIGN,
                    // CREATION_TIME, DEADLINE, COMPLETION_TIME and CLOSING_TIME, whose own cases
                    // below add nothing.
                    fields.add("T.PRODUCT_MOVEMENT_ID");
                    fields.add("T.STATE");
                    fields.add("T.CREATION_TIME");
                    fields.add("T.DEADLINE");
                    fields.add("T.COMPLETION_TIME");
                    fields.add("T.CLOSING_TIME");
                    break;
                case DEADLINE_SIGN:
                    break;
                case TYPE:
                    fields.add("T.TYPE");
                    break;
                case STATE:
                    break;
                case RETURN:
                    fields.add("T.RETURN_ID");
                    break;
                case OWNER:
                    fields.add("T.OWNER_ID");
                    break;
                case INVOICED:
                    fields.add("T.INVOICED");
                    break;
                case CREATION_TIME:
                    break;
                case DEADLINE:
                    break;
                case COMPLETION_TIME:
                    break;
                case COMPLETER:
                    fields.add("T.COMPLETER");
                    break;
                case CLOSING_TIME:
                    break;
                case CLOSER:
                    fields.add("T.CLOSER");
                    break;
                case CANCELLATION_TIME:
                    // The _RESULT alias is the label that both fillColumn and the setQueryFiled
                    // value in installColumns use. The same pattern holds for CANCELLER and the
                    // two SYSTEM_ fields.
                    fields.add("T.CANCELLATION_TIME AS CANCELLATION_TIME_RESULT");
                    break;
                case CANCELLER:
                    fields.add("T.CANCELLER AS CANCELLER_RESULT");
                    break;
                case PAYED:
                    fields.add("T.PAYED");
                    break;
                case PAYED_SUM:
                    // Selects the same string as the DEPOSIT case, so showing both columns still
                    // puts T.DEPOSIT into the select list once.
                    fields.add("T.DEPOSIT");
                    break;
                case PAYMENT_TIME:
                    fields.add("T.PAYMENT_TIME");
                    break;
                case CUSTOMER_ID:
                    fields.add("T.CUSTOMER_ID");
                    break;
                case CUSTOMER:
                    // CUSTOMER and ADDRESS add this identical join string, so the set keeps just
                    // one copy when both columns are shown. The two strings must stay exactly
                    // equal, or the ADDRESS table would be joined twice. Only the address of type
                    // CENTRAL_ADDRESS is joined, which keeps a customer to at most that address
                    // type per row.
                    connections.add("LEFT OUTER JOIN ADDRESS ON (ADDRESS.CUSTOMER_ID = T.CUSTOMER_ID AND ADDRESS.TYPE = " + AddressType.CENTRAL_ADDRESS.getId() + ")");
                    fields.add("ADDRESS.NAME AS ADDRESS_NAME");
                    break;
                case ADDRESS:
                    connections.add("LEFT OUTER JOIN ADDRESS ON (ADDRESS.CUSTOMER_ID = T.CUSTOMER_ID AND ADDRESS.TYPE = " + AddressType.CENTRAL_ADDRESS.getId() + ")");
                    // This join refers to ADDRESS.CITY_ID, so it is valid only when the ADDRESS
                    // join above is emitted before it.
                    connections.add("LEFT OUTER JOIN CITY ON ADDRESS.CITY_ID = CITY.CITY_ID");
                    // STATE_NAME, POSTCODE and STREET_ADDRESS keep their plain names, which
                    // fillColumn reads directly.
                    fields.add("CITY.STATE_NAME");
                    fields.add("CITY.POSTCODE");
                    // Aliased because ADDRESS.NAME may also be selected, as ADDRESS_NAME.
                    // fillColumn reads this value back as CITY_NAME.
                    fields.add("CITY.NAME AS CITY_NAME");
                    fields.add("ADDRESS.STREET_ADDRESS");
                    break;
                case NET_SUM:
                    // Unlike installColumns, this reads signed each time a query is built.
                    if (signed) {
                        fields.add("T.NET_SUM");
                    } else {
                        // The alias keeps the result label NET_SUM in both modes, so fillColumn
                        // can read it by the same name whether or not "signed" is set. The same
                        // applies to TAX_SUM, GROSS_SUM and DERIVED_PAYABLE below.
                        fields.add("ABS(T.NET_SUM) AS NET_SUM");
                    }
                    break;
                case TAX_SUM:
                    if (signed) {
                        fields.add("T.TAX_SUM");
                    } else {
                        fields.add("ABS(T.TAX_SUM) AS TAX_SUM");
                    }
                    break;
                case GROSS_SUM:
                    if (signed) {
                        // Both variants are expressions, so both need the GROSS_SUM alias to give
                        // fillColumn a label to read.
                        fields.add("(T.NET_SUM + T.TAX_SUM) AS GROSS_SUM");
                    } else {
                        fields.add("ABS(T.NET_SUM + T.TAX_SUM) AS GROSS_SUM");
                    }
                    break;
                case DEPOSIT:
                    fields.add("T.DEPOSIT");
                    break;
                case PAYABLE:
                    if (signed) {
                        // Payable is 0 when PAYED=1, otherwise gross minus deposit, with a NULL
                        // deposit counted as 0. For example, net 100 + tax 27 with deposit 20
                        // gives 107. In the unsigned variant only the gross is made absolute:
                        // gross -127 with deposit 20 gives 127 - 20 = 107.
                        fields.add("(CASE WHEN T.PAYED=1 THEN 0 ELSE T.NET_SUM+T.TAX_SUM-(CASE WHEN T.DEPOSIT IS NULL THEN 0 ELSE T.DEPOSIT END) END) AS DERIVED_PAYABLE");
                    } else {
                        fields.add("(CASE WHEN T.PAYED=1 THEN 0 ELSE ABS(T.NET_SUM+T.TAX_SUM)-(CASE WHEN T.DEPOSIT IS NULL THEN 0 ELSE T.DEPOSIT END) END) AS DERIVED_PAYABLE");
                    }
                    break;
                case NOTES:
                    fields.add("T.NOTES");
                    break;
                case SYSTEM_CREATION_TIME:
                    fields.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT");
                    break;
                case SYSTEM_CREATOR:
                    fields.add("T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT");
                    break;
            }
        } else {
            // For a custom column, the id is cast to Integer and looked up in movementTableMap.
            // Every underlying table column of that DataColumn is then selected with the T.
            // prefix.
            for (String columnName : movementTableMap.get((Integer)col.getIdentifier()).getTableColumnNames()) {
                fields.add("T." + columnName);
            }
        }
    }

    /**
     * Turns the fields of one result row into the value of one cell. The labels read here must
     * match those produced by queryColumn for the same column. Numeric reads through getInt return
     * 0 for NULL, whereas getObject with a cast keeps NULL as null.
     */
    public Object fillColumn(TableColumn col, ResultSet resultSet) throws SQLException {
        Object id = col.getIdentifier();
        if (id instanceof COLUMNS) {
            switch ((COLUMNS) id) {
                case ID:
                    // Captures the clock once per row, so the DEADLINE_SIGN case of the same row
                    // compares against this value rather than reading the clock again.
                    now = System.currentTimeMillis();
                    return resultSet.getInt("PRODUCT_MOVEMENT_ID");
                case DEADLINE_SIGN:
                    // STATE and DEADLINE are not requested by the DEADLINE_SIGN or STATE cases of
                    // queryColumn. They are only present in the result because the ID case adds
                    // them, so this read depends on the ID column being part of the query.
                    MovementState state = MovementState.STATES.get((Integer)resultSet.getObject("STATE"));
                    Date deadline = resultSet.getTimestamp("DEADLINE");
                    // A marker is shown only when a deadline is set and the state is BID, REQUEST,
                    // PENDING, OPENED or COMPLETED. Any other state, or a null deadline, leaves
                    // the cell empty.
                    if (deadline != null && (state == MovementState.BID ||
                            state == MovementState.REQUEST || 
                            state == MovementState.PENDING || 
                            state == MovementState.OPENED || 
                            state == MovementState.COMPLETED)) { 
                        // A deadline equal to "now" still counts as not expired; only a strictly
                        // later "now" gives DEADLINE_EXPIRED.
                        if (now > deadline.getTime()) {
                            return DeadlineIcon.DEADLINE_EXPIRED;
                        } else {
                            return DeadlineIcon.DEADLINE;
                        }
                    } else {
                        return null;
                    }
                case TYPE:
                    // getInt returns 0 for a NULL TYPE, so such a row looks up key 0 in TYPES.
                    return MovementType.TYPES.get(resultSet.getInt("TYPE"));
                case STATE:
                    // Reads the STATE field that the ID case selects, through getInt, so a NULL
                    // state looks up key 0, unlike DEADLINE_SIGN, which passes the raw object.
                    return MovementState.STATES.get(resultSet.getInt("STATE"));
                case RETURN:
                    // The cell is true when a return id is present and false for NULL; the id
                    // itself is not shown.
                    return resultSet.getObject("RETURN_ID") != null;
                case OWNER:
                    // Casting getObject, instead of calling getInt, keeps a NULL OWNER_ID as null
                    // rather than 0. JDBC maps INTEGER and SMALLINT to Integer for getObject,
                    // which this cast relies on. The same pattern serves COMPLETER, CLOSER,
                    // CANCELLER and SYSTEM_CREATOR.
                    return Database.getInstance().getUserHandler().getUser((Integer)resultSet.getObject("OWNER_ID"));
                case INVOICED:
                    // getBoolean returns false for NULL, so an unset INVOICED value comes back as
                    // false. PAYED below behaves the same way.
                    return resultSet.getBoolean("INVOICED");
                case CREATION_TIME:
                    return resultSet.getTimestamp("CREATION_TIME");
                case DEADLINE:
                    return resultSet.getTimestamp("DEADLINE");
                case COMPLETION_TIME:
                    return resultSet.getTimestamp("COMPLETION_TIME");
                case COMPLETER:
                    return Database.getInstance().getUserHandler().getUser((Integer)resultSet.getObject("COMPLETER"));
                case CLOSING_TIME:
                    return resultSet.getTimestamp("CLOSING_TIME");
                case CLOSER:
                    return Database.getInstance().getUserHandler().getUser((Integer)resultSet.getObject("CLOSER"));
                case CANCELLATION_TIME:
                    return resultSet.getTimestamp("CANCELLATION_TIME_RESULT");
                case CANCELLER:
                    return Database.getInstance().getUserHandler().getUser((Integer)resultSet.getObject("CANCELLER_RESULT"));
                case PAYED:
                    return resultSet.getBoolean("PAYED");
                case PAYED_SUM:
                    // JDBC returns DECIMAL and NUMERIC values from getObject as BigDecimal, and a
                    // NULL deposit stays null here.
                    return (BigDecimal)resultSet.getObject("DEPOSIT");
                case PAYMENT_TIME:
                    return resultSet.getTimestamp("PAYMENT_TIME");
                case CUSTOMER_ID:
                    return (Integer)resultSet.getObject("CUSTOMER_ID");
                case CUSTOMER:
                    // This is null when the row has no customer or the customer has no central
                    // address, because the join is a LEFT OUTER JOIN.
                    return resultSet.getObject("ADDRESS_NAME");
                case ADDRESS:
                    // These fields are null for rows without a matching address or city, since
                    // both joins are LEFT OUTER.
                    city.setCityName(resultSet.getString("CITY_NAME"));
                    city.setState(resultSet.getString("STATE_NAME"));
                    city.setPostcode(resultSet.getString("POSTCODE"));
                    address.setCity(city);
                    address.setStreet(resultSet.getString("STREET_ADDRESS"));
                    // city and address are shared fields that are overwritten for every row. Only
                    // the returned string leaves this method.
                    return address.toString(false);
                case NET_SUM:
                    return resultSet.getBigDecimal("NET_SUM");
                case TAX_SUM:
                    return resultSet.getBigDecimal("TAX_SUM");
                case GROSS_SUM:
                    return resultSet.getBigDecimal("GROSS_SUM");
                case DEPOSIT:
                    BigDecimal deposit = (BigDecimal)resultSet.getObject("DEPOSIT");
                    // A NULL deposit is shown as zero in this column, while PAYED_SUM passes NULL
                    // through unchanged.
                    return deposit == null ? BigDecimal.ZERO : deposit;
                case PAYABLE:
                    // When PAYED is not 1 and either sum is NULL, SQL arithmetic yields NULL, so
                    // null comes back. A NULL deposit alone does not cause this, since the CASE
                    // turns it into 0.
                    return (BigDecimal)resultSet.getObject("DERIVED_PAYABLE");
                case NOTES:
                    return resultSet.getString("NOTES");
                case SYSTEM_CREATION_TIME:
                    return resultSet.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
                case SYSTEM_CREATOR:
                    return Database.getInstance().getUserHandler().getUser(
                            (Integer)resultSet.getObject("SYSTEM_CREATOR_RESULT"));
            }
        } else if (id instanceof Integer) {
            // The DataColumn reads its own underlying fields from the row.
            return movementTableMap.get((Integer)col.getIdentifier()).loadValueFromResults(resultSet);
        }
        // Reached only for an identifier that is neither a COLUMNS constant nor an Integer, since
        // every COLUMNS case above returns.
        return null;
    }

    

    /**
     * Fills a cell from an in-memory Movement instead of a result row, returning the same kinds of
     * values as the ResultSet version for most columns. No case here consults signed, so NET_SUM,
     * TAX_SUM and PAYABLE give the Movement's own values. For ADDRESS the switch matches nothing
     * and the method returns null.
     */
    @Override
    public Object fillColumn(TableColumn col, Movement x) {
        Object id = col.getIdentifier();
        if (id instanceof COLUMNS) {
            switch ((COLUMNS) id) {
                case ID:
                    // Same per-row clock capture as in the ResultSet version, and the
                    // DEADLINE_SIGN case below reads it.
                    now = System.currentTimeMillis();
                    return x.getId();
                case DEADLINE_SIGN:
                    // Same rule as the ResultSet version: a marker appears only for a set deadline
                    // and one of five states, and it counts as expired only when now is strictly
                    // later.
                    if (x.getDeadline() != null && (x.getState() == MovementState.BID ||
                            x.getState() == MovementState.REQUEST ||
                            x.getState() == MovementState.PENDING ||
                            x.getState() == MovementState.OPENED ||
                            x.getState() == MovementState.COMPLETED)) {
                        if (now > x.getDeadline().getTime()) {
                            return DeadlineIcon.DEADLINE_EXPIRED;
                        } else {
                            return DeadlineIcon.DEADLINE;
                        }
                    } else {
                        return null;
                    }
                case TYPE:
                    return x.getType();
                case STATE:
                    return x.getState();
                case RETURN:
                    // True when the Movement carries a return id.
                    return x.getReturnId() != null;
                case OWNER:
                    return x.getOwner();
                case INVOICED:
                    return x.isInvoiced();
                case CREATION_TIME:
                    return x.getCreated();
                case DEADLINE:
                    return x.getDeadline();
                case COMPLETION_TIME:
                    return x.getCompletionTime();
                case COMPLETER:
                    return x.getCompleter();
                case CLOSING_TIME:
                    return x.getClosingTime();
                case CLOSER:
                    return x.getCloser();
                case CANCELLATION_TIME:
                    return x.getCancellationTime();
                case CANCELLER:
                    return x.getCanceller();
                case PAYED:
                    return x.isPaid();
                case PAYED_SUM:
                    // Like the query version, PAYED_SUM returns the deposit. The DEPOSIT case
                    // below returns it without the null-to-zero replacement that the ResultSet
                    // version applies.
                    return x.getDeposit();
                case PAYMENT_TIME:
                    return x.getPaymentTime();
                case CUSTOMER_ID:
                    return x.getCustomerId();
                case CUSTOMER:
                    // Returns the customer id here; the result-row version returns the address
                    // name instead.
                    return x.getCustomerId();
                case NET_SUM:
                    return x.getNetSum();
                case TAX_SUM:
                    return x.getTaxSum();
                case GROSS_SUM:
                    // Assumes both sums are non-null, and always gives the signed gross.
                    return x.getNetSum().add(x.getTaxSum());
                case DEPOSIT:
                    return x.getDeposit();
                case PAYABLE:
                    return x.getPayable();
                case NOTES:
                    return x.getNotes();
                case SYSTEM_CREATION_TIME:
                    return x.getCreationTime();
                case SYSTEM_CREATOR:
                    return x.getCreator();
            }
        } else if (id instanceof Integer) {
            // The Movement's own DataTable is searched here rather than movementTableMap, so this
            // overload does not depend on installColumns having filled that map.
            Integer colId = (Integer)col.getIdentifier();
            DataTable data = x.getData();
            if (data != null) {
                // Looks up the Movement's own custom data by column id. The result is null when
                // the Movement has no data or no matching column.
                for (DataColumn c : data.getColumns()) {
                    if (colId.equals(c.getId())) {
                        return c.getValue();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Assumes t is non-null.
     */
    public void setTypeFilter(MovementType t) {
        // Builds an equality condition on the numeric type id and hands it to setFilter; a type
        // with id 3 gives "T.TYPE = 3".
        setFilter("T.TYPE = " + t.getId());
    }

    /**
     * Recomputes the owner restriction from the current user's privileges on each call, then
     * reapplies it together with the stored external filter. ownerFilter is reset first, so a user
     * holding both privileges leaves it null.
     */
    @Override
    public void initialize() {
        super.initialize();
        ownerFilter = null;
        User u = Database.getInstance().getUserHandler().getUser();
        boolean seeNoOwner = u.hasPrivilege(StorePrivilege.SEE_NO_OWNER);
        boolean seeOthers = u.hasPrivilege(StorePrivilege.SEE_OTHERS);
        // With SEE_OTHERS only, owned movements are visible. With SEE_NO_OWNER only, unowned
        // movements and the user's own are visible. With both privileges there is no restriction.
        // With neither, only the user's own movements are visible.
        if (!seeNoOwner && seeOthers) {
            ownerFilter = "(OWNER_ID IS NOT NULL)";
        } else if (seeNoOwner && !seeOthers) {
            ownerFilter = "(OWNER_ID IS NULL OR OWNER_ID=" + u.getId() + ")";
        }
        // A separate if rather than another else-if; it can match only when neither branch above
        // did, since the three conditions exclude one another. For a user with id 7 and neither
        // privilege, the restriction is "(OWNER_ID=7)".
        if (!seeNoOwner && !seeOthers) {
            ownerFilter = "(OWNER_ID=" + u.getId() + ")";
        }
        // Combines the owner restriction with the last external filter, wrapping each part in
        // parentheses before joining them with AND. A blank external filter is skipped.
        String f = ownerFilter;
        if (externalFilter != null && !externalFilter.trim().isEmpty()) {
            if (f != null) {
                f += " AND ";
            } else {
                f = "";
            }
            // With ownerFilter "(OWNER_ID=7)" and external filter "T.TYPE = 3", the result is
            // "(OWNER_ID=7) AND (T.TYPE = 3)". With no owner restriction it is "(T.TYPE = 3)", and
            // with neither part it stays null.
            f += "(" + externalFilter + ")";
        }
        // Calls the superclass method directly so that this class's override does not overwrite
        // externalFilter with the combined string.
        super.setExtraFilter(f);
    }

    /**
     * Stores the raw filter, then appends the owner restriction with AND, putting the external
     * part first. With filter "T.TYPE = 3" and owner "(OWNER_ID=7)", the result is "(T.TYPE = 3)
     * AND ((OWNER_ID=7))". A blank or null filter leaves just the wrapped owner part, and with no
     * owner restriction the filter passes through unchanged, blank or null included.
     */
    @Override
    public void setExtraFilter(String filter) {
        // Saved before combining so initialize can rebuild the filter from the external part
        // alone.
        externalFilter = filter;
        String f = filter;
        if (ownerFilter != null && !ownerFilter.trim().isEmpty()) {
            if (f != null && !f.trim().isEmpty()) {
                f = "(" + f + ") AND ";
            } else {
                f = "";
            }
            f += "(" + ownerFilter + ")";
        }
        super.setExtraFilter(f);
    }

    /**
     * Does nothing; the per-row fields city, address and now are overwritten on each row rather
     * than cleared here.
     */
    public void clearTemporaryData() {
    }

    /**
     * queryColumn reads this flag every time a query is built, but installColumns copies the
     * matching filter and sort expressions into the columns when it runs. Setting the flag before
     * installColumns keeps filtering and sorting in step with the displayed values.
     */
    public void setSigned(boolean signed) {
        this.signed = signed;
    }
    
}
