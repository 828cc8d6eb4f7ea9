/*
 * Builds and fills a Swing table of tire records on top of IntegratedTable, drawing rows either
 * from a SQL result set or from Tire objects. installColumns declares fixed columns keyed by
 * COLUMNS constants and dynamic ones keyed by the Integer ids of the TIRE and THING DataTable
 * columns. For each visible column, queryColumn adds the SELECT fields and JOINs it needs, and
 * fillColumn then reads those same labels back from each result row. While ID cells are filled,
 * rows in the INVALID state are recorded so prepareComponent can tint them. The last loaded Thing
 * and Customer are cached so consecutive Tire rows that share them avoid repeated loads.
 */
package net.norvoto.ws3.tireregister;

import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import net.norvoto.commons.Tools;
import net.norvoto.swings.ComparableLabel;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Addresses;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerModule;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DeadlineIcon;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.table.FormattedComponentCellRenderer;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.BooleanTableFilter;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.CheckTableCellRenderer;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.table.renderer.TimeDistanceTableCellRenderer;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.type.ColoredTypeTableCellRenderer;
import net.norvoto.ws.units.TaxRate;

/**
 * Tire-specific IntegratedTable: it defines the columns, the SQL fragments per column and the cell
 * value extraction for both the result-set path and the object path. The tire table's columns are
 * qualified with the T prefix throughout, thing columns with G.
 */
public class TireTable extends IntegratedTable<Tire> {

    /**
     * Definition of the TIRE data table's dynamic columns, rebuilt on each installColumns call.
     */
    private DataTable tireTableData;
    /**
     * Dynamic TIRE data columns by DataColumn id, used by queryColumn and both fillColumn methods
     * to resolve Integer column identifiers; it is checked before thingTableMap, so an id present
     * in both resolves as a tire column.
     */
    private final Map<Integer, DataColumn> tireTableMap = new HashMap<>();
    /**
     * Dynamic THING data columns by DataColumn id; values for these come from the joined THING row
     * (result-set path) or the cached thing (object path).
     */
    private final Map<Integer, DataColumn> thingTableMap = new HashMap<>();
    /**
     * Cache of the last Thing loaded by checkThing; reused while consecutive rows carry the same
     * thing id and reset by clearTemporaryData.
     */
    private Thing thing;
    /**
     * Cache of the last Customer loaded by checkCustomer, with the same reuse and reset rules as
     * thing.
     */
    private Customer customer;
    /**
     * Shared label returned for every DATA_TYPE cell, so all rows display the same instance.
     */
    public static JLabel TYPE_LABEL = new ComparableLabel("Gumi", Tire.getIcon(22), SwingConstants.LEFT);
    /**
     * Ids of tires in the INVALID state, collected while ID cells are filled and cleared at the
     * start of each fillTable; prepareComponent reads it to tint those rows.
     */
    private final Set<Integer> cancelledIds = new HashSet<>();
    /**
     * Color blended into the background of rows whose id is in cancelledIds.
     */
    private final Color cancelledColor = Color.gray;

    /**
     * Identifiers of the fixed columns; dynamic data columns use Integer ids instead, which is how
     * queryColumn and fillColumn tell the two kinds apart.
     */
    public static enum COLUMNS {
        ID,
        OUTDATED,
        DATA_TYPE,
        STATE,
        INVOICED,
        CUSTOMER,
        THING,
        QUANTITY,
        TAX_RATE,
        NET_PRICE,
        TAX,
        GROSS_PRICE,
        NET_SUM,
        TAX_SUM,
        GROSS_SUM,
        START_TIME,
        PERIOD,
        PASSED_TIME,
        BACK_TIME,
        END_TIME,
        GIVE_OUT_TIME,
        GIVE_OUT_USER,
        SORT_OUT_TIME,
        SORT_OUT_USER,
        CANCELLATION_TIME,
        CANCELLER,
        NOTES,
        SYSTEM_CREATION_TIME,
        SYSTEM_CREATOR
    }

    /**
     * Binds the table to Tire objects and to the TIRE table name, with a localized title.
     */
    public TireTable() {
        setObjectClass(Tire.class);
        setTitle(TireRegisterBundle.getString("TIRE_REGISTER_TIRES"));
        setTableName("TIRE");
    }

    /**
     * Declares every column in display order: ID (except in list editor and viewer modes), status
     * and basic columns, the active THING data columns, the customer column if the customer module
     * is active, price and sum columns, time and user columns, the active TIRE data columns, then
     * notes and creation audit columns. Each column's filter/order field is an SQL expression used
     * for filtering and sorting, while the query field is the result-set label that fillColumn
     * reads, so both must match what queryColumn selects.
     */
    public void installColumns() {
        // The id maps are cleared and refilled here, so calling installColumns again does not
        // leave stale entries from an earlier column set.
        tireTableData = new DataTable("TIRE");
        tireTableMap.clear();
        for (DataColumn c : tireTableData.getColumns()) {
            tireTableMap.put(c.getId(), c);
        }

        DataTable thingTableData = new DataTable("THING");
        thingTableMap.clear();
        for (DataColumn c : thingTableData.getColumns()) {
            thingTableMap.put(c.getId(), c);
        }

        IntegratedColumn c;
        // List editor and list viewer modes get no ID column, and then no cancelled-row tinting
        // happens, because cancelledIds is filled only while ID cells are filled.
        if (type != LIST_EDITOR_TYPE && type != LIST_VIEWER_TYPE) {
            c = new IntegratedColumn();
            c.setDefaultVisibility(true);
            c.setFixed(true);
            c.setIdentifier(COLUMNS.ID);
            c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_ID"));
            c.setCellRenderer(new IntegratedTableCellRenderer(javax.swing.SwingConstants.RIGHT));
            c.setFilterClass(NumberTableFilter.class);
            c.setWeight(-1);
            c.setFixWidth(100);
            c.setFilterOrderField("T.TIRE_ID");
            c.setSqlType(java.sql.Types.INTEGER);
            c.setSearchingEnabled(true);
            addIntegratedColumn(c);
        }

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.OUTDATED);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_NOTIFICATION"));
        c.setCellRenderer(new IntegratedTableCellRenderer(javax.swing.SwingConstants.CENTER, true));
        c.setFilterClass(TireDeadlineTableFilter.class);
        c.setFilterField("T.END_TIME");
        // Sorting on this column orders by a boolean: true when END_TIME lies in the past
        // (positive seconds difference to now) and the tire is IN_HOTEL, which mirrors when
        // fillColumn shows the expired-deadline icon.
        c.setOrderField("({fn TIMESTAMPDIFF(SQL_TSI_SECOND, T.END_TIME, CURRENT_TIMESTAMP)}>0 AND STATE=" + TireState.IN_HOTEL.getId() + ")");
        c.setQueryFiled("END_TIME");
        c.setFixWidth(80);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.DATA_TYPE);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_DATA_TYPE"));
        c.setCellRenderer(new FormattedComponentCellRenderer());
        c.setFixWidth(100);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.STATE);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_STATE"));
        c.setCellRenderer(new ColoredTypeTableCellRenderer());
        c.setFilterClass(TireStateTableFilter.class);
        c.setFilterOrderField("T.STATE");
        c.setQueryFiled("STATE");
        c.setFixWidth(140);
        c.setSqlType(java.sql.Types.SMALLINT);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.INVOICED);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_INVOICE"));
        c.setCellRenderer(new CheckTableCellRenderer(null, TangoIcon.get("actions/invoice", 22), null));
        c.setFilterClass(BooleanTableFilter.class);
        c.setFilterOrderField("T.INVOICED");
        c.setQueryFiled("INVOICED");
        c.setFixWidth(80);
        c.setSqlType(java.sql.Types.SMALLINT);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.THING);
        c.setTitle(Thing.getMainField());
        c.setCellRenderer(new IntegratedTableCellRenderer(javax.swing.SwingConstants.LEFT));
        c.setFilterClass(StringTableFilter.class);
        // G is the THING alias. The join that defines it is registered in queryColumn.
        c.setFilterOrderField("G.NAME");
        c.setQueryFiled("THING_NAME");
        c.setSqlType(java.sql.Types.VARCHAR);
        c.setSearchingEnabled(true);
        c.setWeight(10);
        addIntegratedColumn(c);

        // i counts only active thing columns, so i++ < 2 makes the first two active ones visible
        // by default (i is 0 and 1) and hides the rest.
        int i = 0;
        List<DataColumn> columns = thingTableData.getColumns();
        for (DataColumn column : columns) {
            if (column.isActive()) {
                c = new IntegratedColumn();
                c.setDefaultVisibility(i++ < 2);
                c.setIdentifier(column.getId());
                c.setTitle(column.getColumnName());
                c.setCellRenderer(column.getRenderer());
                c.setFilterClass(column.getType().getFilterClass());
                c.setFilterOrderField("G." + column.getMainColumnName());
                // The G_ prefix matches the alias queryColumn gives each thing data field, so
                // thing values never collide with same-named tire columns in the result set.
                c.setQueryFiled("G_" + column.getMainColumnName());
                c.setSumEnabled(column.isSumEnabled());
                c.setWeight(1);
                c.setSqlType(column.getType().getSqlType());
                c.setSearchingEnabled(column.isSearchingEnabled());
                addIntegratedColumn(c);
            }
        }
        // The customer column and its joins exist only when the customer module is active.
        if (Modules.getInstance().isModuleActive(CustomerModule.class)) {
            c = new IntegratedColumn();
            c.setFixed(false);
            c.setDefaultVisibility(true);
            c.setIdentifier(COLUMNS.CUSTOMER);
            c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_CUSTOMER"));
            c.setCellRenderer(new IntegratedTableCellRenderer(javax.swing.SwingConstants.LEFT));
            c.setFilterClass(StringTableFilter.class);
            c.setFilterOrderField("ADDRESS.NAME");
            c.setQueryFiled("ADDRESS_NAME");
            c.setWeight(10);
            c.setSqlType(java.sql.Types.VARCHAR);
            c.setSearchingEnabled(true);
            addIntegratedColumn(c);
        }

        c = new IntegratedColumn();
        c.setFixed(true);
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.QUANTITY);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_QUANTITY_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getDecimalFormat(), SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setFilterOrderField("T.QUANTITY");
        c.setQueryFiled("QUANTITY");
        c.setWeight(6);
        c.setSumEnabled(true);
        c.setSqlType(java.sql.Types.DECIMAL);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.TAX_RATE);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_TAX_RATE"));
        c.setCellRenderer(new IntegratedTableCellRenderer(javax.swing.SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setFixWidth(70);
        c.setFilterOrderField("T.TAX_RATE");
        c.setSqlType(java.sql.Types.DECIMAL);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.NET_PRICE);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_NET_PRICE"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setFixWidth(100);
        c.setFilterOrderField("T.PRICE");
        c.setSqlType(java.sql.Types.DECIMAL);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.TAX);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_TAX"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setFixWidth(100);
        // Tax is ordered by PRICE*TAX_RATE, with the rate held as a fraction: a price of 100 and a
        // rate of 0.27 gives 27, and the gross price below gives 100*(0.27+1) = 127.
        c.setFilterOrderField("T.PRICE*T.TAX_RATE");
        c.setSqlType(java.sql.Types.DECIMAL);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.GROSS_PRICE);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_GROSS_PRICE"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setFixWidth(100);
        c.setFilterOrderField("T.PRICE*(T.TAX_RATE+1)");
        c.setSqlType(java.sql.Types.DECIMAL);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.NET_SUM);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_NET_SUM_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setFixWidth(100);
        c.setFilterOrderField("T.QUANTITY*T.PRICE");
        c.setSumEnabled(true);
        c.setSqlType(java.sql.Types.DECIMAL);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.TAX_SUM);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_TAX_SUM_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setFixWidth(100);
        c.setFilterOrderField("T.QUANTITY*T.PRICE*(T.TAX_RATE)");
        c.setSumEnabled(true);
        c.setSqlType(java.sql.Types.DECIMAL);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.GROSS_SUM);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_GROSS_SUM_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setFixWidth(100);
        // Gross sum multiplies quantity, price and (rate+1): 4 units at 10 with a rate of 0.27
        // give 4*10*1.27 = 50.8; the net and tax sums above drop the +1 or the final factor the
        // same way.
        c.setFilterOrderField("T.QUANTITY*T.PRICE*(T.TAX_RATE+1)");
        c.setSumEnabled(true);
        c.setSqlType(java.sql.Types.DECIMAL);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setFixed(false);
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.START_TIME);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_START_DATE"));
        c.setCellRenderer(new IntegratedTableCellRenderer(javax.swing.SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.START_TIME");
        c.setQueryFiled("START_TIME");
        c.setWeight(5);
        c.setSqlType(java.sql.Types.DECIMAL);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setFixed(false);
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.PERIOD);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_PERIOD"));
        c.setCellRenderer(new TimeDistanceTableCellRenderer(false, javax.swing.SwingConstants.LEFT));
        c.setWeight(5);
        // Orders by the seconds between START_TIME and END_TIME, the same span that fillColumn
        // reports for PERIOD.
        c.setFilterOrderField("{fn TIMESTAMPDIFF(SQL_TSI_SECOND, T.END_TIME, T.START_TIME)}");
        c.setSqlType(java.sql.Types.TIMESTAMP);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setFixed(false);
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.PASSED_TIME);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_PASSED_TIME"));
        c.setCellRenderer(new TimeDistanceTableCellRenderer(false, javax.swing.SwingConstants.LEFT));
        c.setWeight(5);
        c.setFilterOrderField("{fn TIMESTAMPDIFF(SQL_TSI_SECOND, CURRENT_TIMESTAMP, T.START_TIME)}");
        c.setSqlType(java.sql.Types.TIMESTAMP);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setFixed(false);
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.BACK_TIME);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_BACK_TIME"));
        // Back time is rendered in bold red, and the value is the time remaining until END_TIME,
        // which fillColumn reports only for tires still IN_HOTEL.
        c.setCellRenderer(new TimeDistanceTableCellRenderer(false, javax.swing.SwingConstants.LEFT, getFont().deriveFont(java.awt.Font.BOLD), java.awt.Color.red));
        c.setWeight(10);
        c.setFilterOrderField("{fn TIMESTAMPDIFF(SQL_TSI_SECOND, T.END_TIME, CURRENT_TIMESTAMP)}");
        c.setSqlType(java.sql.Types.TIMESTAMP);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setFixed(false);
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.END_TIME);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_END_DATE"));
        c.setCellRenderer(new IntegratedTableCellRenderer(javax.swing.SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.END_TIME");
        c.setQueryFiled("END_TIME");
        c.setSqlType(java.sql.Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setWeight(10);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setFixed(false);
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.GIVE_OUT_TIME);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_GIVE_OUT_TIME"));
        c.setCellRenderer(new IntegratedTableCellRenderer(javax.swing.SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.GIVE_OUT_TIME");
        c.setQueryFiled("GIVE_OUT_TIME");
        c.setSqlType(java.sql.Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setWeight(10);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.GIVE_OUT_USER);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_GIVE_OUT_USER"));
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setFilterClass(UserTableFilter.class);
        c.setFilterOrderField("T.GIVE_OUT_USER");
        c.setQueryFiled("GIVE_OUT_USER");
        c.setSqlType(java.sql.Types.SMALLINT);
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setFixed(false);
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SORT_OUT_TIME);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_SORT_OUT_TIME"));
        c.setCellRenderer(new IntegratedTableCellRenderer(javax.swing.SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.SORT_OUT_TIME");
        c.setQueryFiled("SORT_OUT_TIME");
        c.setSqlType(java.sql.Types.TIMESTAMP);
        c.setWeight(10);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SORT_OUT_USER);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_SHORT_OUT_USER"));
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setFilterClass(UserTableFilter.class);
        c.setFilterOrderField("T.SORT_OUT_USER");
        c.setQueryFiled("SORT_OUT_USER");
        c.setSqlType(java.sql.Types.SMALLINT);
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.CANCELLATION_TIME);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_UNVALIDATED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(javax.swing.SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.CANCELLATION_TIME");
        // The CANCELLATION_TIME field is selected under a _RESULT alias, and this query field must
        // match that alias; CANCELLER and the system creation columns follow the same pattern.
        c.setQueryFiled("CANCELLATION_TIME_RESULT");
        c.setSqlType(java.sql.Types.TIMESTAMP);
        c.setWeight(5);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.CANCELLER);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_UNVALIDATER"));
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setFilterClass(UserTableFilter.class);
        c.setFilterOrderField("T.CANCELLER");
        c.setQueryFiled("CANCELLER_RESULT");
        c.setSqlType(java.sql.Types.SMALLINT);
        c.setWeight(5);
        addIntegratedColumn(c);

        // Reuses columns and i for the TIRE data columns; i restarts at zero, so the first three
        // active tire columns are visible by default.
        columns = tireTableData.getColumns();
        i = 0;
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
                c.setWeight(1);
                c.setSqlType(column.getType().getSqlType());
                c.setSearchingEnabled(column.isSearchingEnabled());
                addIntegratedColumn(c);
            }
        }

        c = new IntegratedColumn();
        c.setFixed(false);
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.NOTES);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_NOTES"));
        c.setCellRenderer(new IntegratedTableCellRenderer(javax.swing.SwingConstants.LEFT));
        c.setFilterOrderField("T.NOTES");
        c.setSqlType(java.sql.Types.VARCHAR);
        c.setSearchingEnabled(true);
        c.setWeight(10);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_CREATED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(javax.swing.SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.SYSTEM_CREATION_TIME");
        c.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
        c.setSqlType(java.sql.Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SYSTEM_CREATOR);
        c.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_CREATOR"));
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setFilterClass(UserTableFilter.class);
        c.setFilterOrderField("T.SYSTEM_CREATOR");
        c.setQueryFiled("SYSTEM_CREATOR_RESULT");
        c.setSqlType(java.sql.Types.SMALLINT);
        c.setWeight(5);
        addIntegratedColumn(c);
    }

    /**
     * Adds to the shared sets the SELECT fields and JOIN clauses that one visible column needs.
     * Because both are sets, identical JOIN strings from several columns (ID, THING and the thing
     * data columns all add the same THING join) appear only once. Enum columns are handled case by
     * case; any other identifier is treated as an Integer id and looked up first in the tire map,
     * then in the thing map.
     */
    protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
        Object id = col.getIdentifier();
        if (id instanceof COLUMNS) {
            switch ((COLUMNS) id) {
                case ID:
                    fields.add("T.TIRE_ID");
                    fields.add("T.STATE");
                    // ID selects STATE as well because fillColumn checks it to record cancelled
                    // tires.
                    connections.add("LEFT OUTER JOIN THING AS G ON G.THING_ID=T.THING_ID");
                    break;
                // OUTDATED, PASSED_TIME and BACK_TIME also select STATE because their values are
                // computed only for tires in the IN_HOTEL state.
                case OUTDATED:
                    fields.add("T.END_TIME");
                    fields.add("T.STATE");
                    break;
                case STATE:
                    fields.add("T.STATE");
                    break;
                case INVOICED:
                    fields.add("T.INVOICED");
                    break;
                case CUSTOMER:
                    connections.add("LEFT OUTER JOIN CUSTOMER ON CUSTOMER.CUSTOMER_ID = T.CUSTOMER_ID");
                    // Only the central address is joined, so at most that address's name appears,
                    // and the LEFT OUTER joins keep tires without a customer or address in the
                    // result with a null name.
                    connections.add("LEFT OUTER JOIN ADDRESS ON (ADDRESS.CUSTOMER_ID = CUSTOMER.CUSTOMER_ID AND ADDRESS.TYPE = " + AddressType.CENTRAL_ADDRESS.getId() + ")");
                    fields.add("T.CUSTOMER_ID");
                    fields.add("ADDRESS.NAME AS ADDRESS_NAME");
                    break;
                case THING:
                    connections.add("LEFT OUTER JOIN THING AS G ON G.THING_ID=T.THING_ID");
                    fields.add("G.NAME AS THING_NAME");
                    break;
                case QUANTITY:
                    fields.add("T.QUANTITY");
                    break;
                // TAX_RATE_TYPE is selected next to the rate because fillColumn builds the TaxRate
                // from both.
                case TAX_RATE:
                    fields.add("T.TAX_RATE_TYPE");
                    fields.add("T.TAX_RATE");
                    break;
                case NET_PRICE:
                    fields.add("T.PRICE");
                    break;
                case TAX:
                    fields.add("T.TAX_RATE");
                    fields.add("T.PRICE");
                    break;
                case GROSS_PRICE:
                    fields.add("T.TAX_RATE");
                    fields.add("T.PRICE");
                    break;
                case NET_SUM:
                    fields.add("T.QUANTITY");
                    fields.add("T.PRICE");
                    break;
                case TAX_SUM:
                    fields.add("T.QUANTITY");
                    fields.add("T.TAX_RATE");
                    fields.add("T.PRICE");
                    break;
                case GROSS_SUM:
                    fields.add("T.QUANTITY");
                    fields.add("T.TAX_RATE");
                    fields.add("T.PRICE");
                    break;
                case START_TIME:
                    fields.add("T.START_TIME");
                    break;
                case END_TIME:
                    fields.add("T.END_TIME");
                    break;
                case PERIOD:
                    fields.add("T.START_TIME");
                    fields.add("T.END_TIME");
                    break;
                case PASSED_TIME:
                    fields.add("T.START_TIME");
                    fields.add("T.STATE");
                    break;
                case BACK_TIME:
                    fields.add("T.END_TIME");
                    fields.add("T.STATE");
                    break;
                case GIVE_OUT_TIME:
                    fields.add("T.GIVE_OUT_TIME");
                    break;
                case GIVE_OUT_USER:
                    fields.add("T.GIVE_OUT_USER");
                    break;
                case SORT_OUT_TIME:
                    fields.add("T.SORT_OUT_TIME");
                    break;
                case SORT_OUT_USER:
                    fields.add("T.SORT_OUT_USER");
                    break;
                case CANCELLATION_TIME:
                    // Aliased so the result label matches the column's query field
                    // CANCELLATION_TIME_RESULT, which fillColumn reads.
                    fields.add("T.CANCELLATION_TIME AS CANCELLATION_TIME_RESULT");
                    break;
                case CANCELLER:
                    fields.add("T.CANCELLER AS CANCELLER_RESULT");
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
                default:
                    break;
            }
        } else {
            // Non-enum identifiers are dynamic data columns; a DataColumn may span several table
            // columns, and each is added.
            Integer colId = (Integer) col.getIdentifier();
            DataColumn c = tireTableMap.get(colId);
            if (c != null) {
                for (String columnName : c.getTableColumnNames()) {
                    fields.add("T." + columnName);
                }
            } else {
                c = thingTableMap.get(colId);
                if (c != null) {
                    connections.add("LEFT OUTER JOIN THING AS G ON G.THING_ID=T.THING_ID");
                    // thing data columns are aliased with a G_ prefix to avoid clashes with tire columns
                    for (String columnName : c.getTableColumnNames()) {
                        fields.add("G." + columnName + " AS G_" + columnName);
                    }
                }
            }
        }
    }

    /**
     * Result-set path: turns one row into the value for one column, reading only the labels
     * queryColumn selected for that column, so a column whose fields were not selected fails here.
     * Derived money values are computed in BigDecimal, time spans are returned as millisecond
     * longs, and unknown or incomplete cases fall through to null.
     */
    public Object fillColumn(TableColumn col, ResultSet resultSet) throws SQLException {
        Object id = col.getIdentifier();
        if (id instanceof COLUMNS) {
            switch ((COLUMNS) id) {
                case ID: {
                    Integer tid = resultSet.getInt("TIRE_ID");
                    // STATE is read with getObject so a NULL state stays null instead of becoming
                    // 0, so only rows that really hold the INVALID id are added to cancelledIds.
                    Integer sid = (Integer) resultSet.getObject("STATE");
                    if (Objects.equals(TireState.INVALID.getId(), sid)) {
                        cancelledIds.add(tid);
                    }
                    return tid;
                }
                case OUTDATED: {
                    Timestamp endTime = resultSet.getTimestamp("END_TIME");
                    // getInt yields 0 for a NULL state, so such rows only match if IN_HOTEL has id
                    // 0; the icon appears only when the state matches and END_TIME is set and
                    // earlier than now.
                    Integer state = resultSet.getInt("STATE");
                    if (Objects.equals(TireState.IN_HOTEL.getId(), state) && endTime != null && endTime.getTime() < System.currentTimeMillis()) {
                        return DeadlineIcon.DEADLINE_EXPIRED;
                    }
                    return null;
                }
                case DATA_TYPE:
                    return TYPE_LABEL;
                case INVOICED:
                    return resultSet.getBoolean("INVOICED");
                case STATE:
                    return TireState.STATES.get(resultSet.getInt("STATE"));
                case CUSTOMER:
                    return resultSet.getString("ADDRESS_NAME");
                case THING:
                    // A missing thing (LEFT JOIN with no match) yields an empty string rather than
                    // null.
                    String s = (String) resultSet.getObject("THING_NAME");
                    return s == null ? "" : s;
                case QUANTITY:
                    return resultSet.getInt("QUANTITY");
                case TAX_RATE:
                    // TAX_RATE_TYPE is read with getObject so a NULL type reaches
                    // TaxRate.getInstance as null, not 0.
                    return TaxRate.getInstance((Integer) resultSet.getObject("TAX_RATE_TYPE"), resultSet.getBigDecimal("TAX_RATE"));
                case NET_PRICE:
                    return resultSet.getBigDecimal("PRICE");
                case TAX: {
                    BigDecimal n = resultSet.getBigDecimal("PRICE");
                    TaxRate tt = TaxRate.getInstance(resultSet.getBigDecimal("TAX_RATE"));
                    // Returns null when either price or rate is missing; otherwise price times the
                    // rate value, e.g. 200 at 0.27 gives 54.
                    if (n == null || tt == null) {
                        return null;
                    }
                    return n.multiply(tt.getTaxRateValue());
                }
                case GROSS_PRICE: {
                    BigDecimal n = resultSet.getBigDecimal("PRICE");
                    TaxRate tt = TaxRate.getInstance(resultSet.getBigDecimal("TAX_RATE"));
                    if (n == null || tt == null) {
                        return null;
                    }
                    return n.multiply(tt.getTaxRateValue().add(java.math.BigDecimal.ONE));
                }
                case NET_SUM: {
                    // Quantity is read as BigDecimal here so a NULL quantity can be detected,
                    // whereas the QUANTITY column itself uses getInt.
                    BigDecimal q = resultSet.getBigDecimal("QUANTITY");
                    BigDecimal p = resultSet.getBigDecimal("PRICE");
                    if (p == null || q == null) {
                        return null;
                    }
                    return p.multiply(q);
                }
                case TAX_SUM: {
                    BigDecimal q = resultSet.getBigDecimal("QUANTITY");
                    BigDecimal p = resultSet.getBigDecimal("PRICE");
                    TaxRate t = TaxRate.getInstance(resultSet.getBigDecimal("TAX_RATE"));
                    if (p == null || t == null || q == null) {
                        return null;
                    }
                    return p.multiply(q).multiply(t.getTaxRateValue());
                }
                case GROSS_SUM: {
                    BigDecimal q = resultSet.getBigDecimal("QUANTITY");
                    BigDecimal p = resultSet.getBigDecimal("PRICE");
                    TaxRate t = TaxRate.getInstance(resultSet.getBigDecimal("TAX_RATE"));
                    if (p == null || t == null || q == null) {
                        return null;
                    }
                    return p.multiply(q).multiply(t.getTaxRateValue().add(java.math.BigDecimal.ONE));
                }
                case START_TIME:
                    return resultSet.getTimestamp("START_TIME");
                case PERIOD: {
                    Timestamp sTime = resultSet.getTimestamp("START_TIME");
                    Timestamp eTime = resultSet.getTimestamp("END_TIME");
                    if (sTime != null && eTime != null) {
                        // Span in milliseconds: a start at 1,000,000 and an end at 4,600,000 give
                        // 3,600,000, one hour; if either time is missing, break leads to the null
                        // at the end.
                        return eTime.getTime() - sTime.getTime();
                    }
                    break;
                }
                case PASSED_TIME: {
                    Integer state = resultSet.getInt("STATE");
                    if (Objects.equals(TireState.IN_HOTEL.getId(), state)) {
                        Timestamp sTime = resultSet.getTimestamp("START_TIME");
                        if (sTime != null) {
                            // Elapsed time since START_TIME, reported only for IN_HOTEL tires;
                            // other states or a missing start give null.
                            return System.currentTimeMillis() - sTime.getTime();
                        }
                    }
                    break;
                }
                case BACK_TIME: {
                    Integer state = resultSet.getInt("STATE");
                    if (Objects.equals(TireState.IN_HOTEL.getId(), state)) {
                        Timestamp eTime = resultSet.getTimestamp("END_TIME");
                        if (eTime != null) {
                            // Remaining time until END_TIME: positive while the deadline is ahead,
                            // negative once it has passed, e.g. an end 60,000 ms ago gives
                            // -60,000.
                            return eTime.getTime() - System.currentTimeMillis();
                        }
                    }
                    break;
                }
                case END_TIME:
                    return resultSet.getTimestamp("END_TIME");
                case GIVE_OUT_TIME:
                    return resultSet.getTimestamp("GIVE_OUT_TIME");
                case GIVE_OUT_USER:
                    // User columns turn the stored user id into a user object through the
                    // database's user handler; getObject keeps a NULL id as null rather than 0.
                    return Database.getInstance().getUserHandler().getUser((Integer) resultSet.getObject("GIVE_OUT_USER"));
                case SORT_OUT_TIME:
                    return resultSet.getTimestamp("SORT_OUT_TIME");
                case SORT_OUT_USER:
                    return Database.getInstance().getUserHandler().getUser((Integer) resultSet.getObject("SORT_OUT_USER"));
                case CANCELLATION_TIME:
                    return resultSet.getTimestamp("CANCELLATION_TIME_RESULT");
                case CANCELLER:
                    return Database.getInstance().getUserHandler().getUser((Integer) resultSet.getObject("CANCELLER_RESULT"));
                case NOTES:
                    return resultSet.getString("NOTES");
                case SYSTEM_CREATION_TIME:
                    return resultSet.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
                case SYSTEM_CREATOR:
                    return Database.getInstance().getUserHandler().getUser((Integer) resultSet.getObject("SYSTEM_CREATOR_RESULT"));
                default:
                    break;
            }
        } else if (id instanceof Integer) {
            Integer colId = (Integer) col.getIdentifier();
            DataColumn c = tireTableMap.get(colId);
            if (c != null) {
                return c.loadValueFromResults(resultSet);
            }
            c = thingTableMap.get(colId);
            if (c != null) {
                return c.loadValueFromResults("G_", resultSet);
            }
        }
        // Reached for unmatched identifiers and for time spans that could not be computed.
        return null;
    }

    /**
     * Object path: the same columns as the result-set path, but values come from a Tire instance,
     * and customer, thing and thing data values come from entities loaded on demand into the thing
     * and customer caches. Money and sum values here come from the Tire's own getters rather than
     * from arithmetic in this class.
     */
    @Override
    public Object fillColumn(TableColumn col, Tire x) {
        Object id = col.getIdentifier();
        if (id instanceof COLUMNS) {
            switch ((COLUMNS) id) {
                case ID:
                    // Same cancelled-row bookkeeping as the result-set path, so tinting in
                    // prepareComponent only takes effect when the table reads from the database.
                    if (TireState.INVALID.equals(x.getState())) {
                        cancelledIds.add(x.getId());
                    }
                    return x.getId();
                case OUTDATED: {
                    if (TireState.IN_HOTEL.equals(x.getState()) && x.getEndTime() != null && x.getEndTime().getTime() < System.currentTimeMillis()) {
                        return DeadlineIcon.DEADLINE_EXPIRED;
                    }
                    return null;
                }
                case DATA_TYPE:
                    return TYPE_LABEL;
                case INVOICED:
                    return x.isInvoiced();
                case STATE:
                    return x.getState();
                case CUSTOMER:
                    // checkCustomer refreshes both caches for this tire; the name shown is the
                    // customer's central address name, or null if the customer, its addresses or
                    // the central address are missing.
                    checkCustomer(x);
                    if (customer == null) {
                        return null;
                    }
                    Addresses addresses = customer.getAddresses();
                    if (addresses == null) {
                        return null;
                    }
                    Address a = addresses.getCentralAddress();
                    return a == null ? null : a.getAddressName();
                case THING:
                    // A tire without a thing id clears the cache, so the result is null rather
                    // than a previous row's thing.
                    checkThing(x.getThingId());
                    return thing == null ? null : thing.getDenomination();
                case QUANTITY:
                    return x.getQuantity();
                case TAX_RATE:
                    return x.getTaxRate();
                case NET_PRICE:
                    return x.getPrice();
                case TAX:
                    return x.getTax();
                case GROSS_PRICE:
                    return x.getGrossPrice();
                case NET_SUM:
                    return x.getNetSum();
                case TAX_SUM:
                    return x.getTaxSum();
                case GROSS_SUM:
                    return x.getGrossSum();
                case START_TIME:
                    return x.getStartTime();
                case END_TIME:
                    return x.getEndTime();
                case PERIOD: {
                    if (x.getStartTime() != null && x.getEndTime() != null) {
                        return x.getEndTime().getTime() - x.getStartTime().getTime();
                    }
                    break;
                }
                case PASSED_TIME: {
                    if (TireState.IN_HOTEL.equals(x.getState()) && x.getStartTime() != null) {
                        return System.currentTimeMillis() - x.getStartTime().getTime();
                    }
                    break;
                }
                case BACK_TIME: {
                    if (TireState.IN_HOTEL.equals(x.getState()) && x.getEndTime() != null) {
                        return x.getEndTime().getTime() - System.currentTimeMillis();
                    }
                    break;
                }

                case GIVE_OUT_TIME:
                    return x.getGiveOutTime();
                case GIVE_OUT_USER:
                    return x.getGiveOutUser();
                case SORT_OUT_TIME:
                    return x.getSortOutTime();
                case SORT_OUT_USER:
                    return x.getSortOutUser();
                case CANCELLATION_TIME:
                    return x.getCancellationTime();
                case CANCELLER:
                    return x.getCanceller();
                case NOTES:
                    return x.getNotes();
                case SYSTEM_CREATION_TIME:
                    return x.getCreationTime();
                case SYSTEM_CREATOR:
                    return x.getCreator();
                default:
                    break;
            }
        } else if (id instanceof Integer) {
            Integer colId = (Integer) col.getIdentifier();
            DataColumn dc = tireTableMap.get(colId);
            if (dc != null) {
                DataTable data = x.getData();
                if (data != null) {
                    // The value is found by scanning the tire's own data columns for the matching
                    // id; a tire without data, or without that column, yields null.
                    for (DataColumn c : data.getColumns()) {
                        if (colId.equals(c.getId())) {
                            return c.getValue();
                        }
                    }
                }
            } else {
                dc = thingTableMap.get(colId);
                if (dc != null) {
                    // Thing data is read only when the tire has a thing, which is then loaded or
                    // reused through checkThing, so thing is not null when getData is called.
                    if (x.getThingId() != null) {
                        checkThing(x.getThingId());
                        DataTable data = thing.getData();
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
        }
        // Reached when no column case or data column supplies a value.
        return null;
    }

    /**
     * Loads the Thing with the given id into the cache, unless the cached one already has that id;
     * a null id clears the cache. Consecutive rows for the same thing therefore cost a single
     * load.
     */
    private void checkThing(Integer thingId) {
        if (thingId == null) {
            thing = null;
        } else if (thing == null || (thing != null && !Objects.equals(thing.getId(), thingId))) {
            thing = new Thing();
            thing.setId(thingId);
            Database.getInstance().getEntityHandler().load(thing);
        }
    }

    /**
     * Picks the customer for a tire and caches it: the customer of the tire's thing takes
     * precedence, and the tire's own customer id is used only when there is no thing or the thing
     * has no customer. A null result clears the cache; an unchanged id reuses the loaded customer.
     */
    private void checkCustomer(Tire tire) {
        checkThing(tire.getThingId());
        Integer customerId = null;
        if (thing != null && thing.getCustomerId() != null) {
            customerId = thing.getCustomerId();
        } else if (tire.getCustomerId() != null) {
            customerId = tire.getCustomerId();
        }
        if (customerId == null) {
            customer = null;
        } else if (customer == null || (customer != null && !Objects.equals(customer.getId(), customerId))) {
            customer = new Customer();
            customer.setId(customerId);
            Database.getInstance().getEntityHandler().load(customer);
        }
    }

    /**
     * Clears cancelledIds before the superclass refills rows, so ids from earlier pages or queries
     * do not tint rows that are no longer cancelled.
     */
    @Override
    public void fillTable(int startIndex, int recordCount, boolean storeSelection, boolean action, boolean selectionChange) {
        cancelledIds.clear();
        super.fillTable(startIndex, recordCount, storeSelection, action, selectionChange);
    }

    /**
     * Tints rows of cancelled tires by blending the cell background toward the cancelled color,
     * with weights 4 and 3 passed to Tools.mixColors. The check uses the value in model column 0,
     * so it relies on that column holding the tire id, and it only applies when the table reads
     * from the database.
     */
    public java.awt.Component prepareComponent(javax.swing.table.TableCellRenderer renderer, java.awt.Component c, int rowIndex, int vColIndex) {
        if (databaseSource && cancelledIds.contains(getModel().getValueAt(rowIndex, 0))) {
            c.setBackground(Tools.mixColors(c.getBackground(), cancelledColor, 4, 3));
        }
        return c;
    }

    /**
     * Drops the cached thing and customer, so the next object-path fill reloads them instead of
     * reusing entities from an earlier fill.
     */
    public void clearTemporaryData() {
        thing = null;
        customer = null;
    }
}
