/*
 * Defines the columns of a Swing table that lists worksheet items, one row per item, and supplies
 * each cell's value. installColumns builds three groups of columns: fields of the item's parent
 * worksheet, the active extended data columns from a DataTable named "WORKSHEET", and the item's
 * own fields. Some columns are added only when the user holds the cost-price privilege or when the
 * customer module is active. installColumns also fills worksheetTableMap, which the object
 * overload of fillColumn reads to resolve integer column identifiers, so it must run before those
 * cells are filled. getSelectedWorksheets turns the selected item rows into the distinct
 * worksheets they belong to.
 */
package net.norvoto.worksheet.worksheet;

import icon.tango.TangoIcon;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.customer.surface.user.CustomerModule;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.item.structure.ItemPrivilege;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.CheckTableCellRenderer;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.table.renderer.NullCheckTableCellRenderer;
import net.norvoto.ws.table.renderer.PercentTableCellRenderer;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.type.ColoredTypeTableCellRenderer;
import net.norvoto.ws.type.GeneralTypeTableCellRenderer;

/**
 * Table for worksheet items.
 */
public class WorksheetItemTable extends IntegratedTable<WorksheetItem> {

    /**
     * Maps each extended data column's id to its definition. It is rebuilt on every installColumns
     * call and holds every column of the "WORKSHEET" data table, including inactive ones.
     * fillColumn uses it to check that an Integer identifier names a known extended column before
     * looking up the value.
     */
    private final Map<Object, DataColumn> worksheetTableMap =
        new HashMap<Object, DataColumn>();

    /** Column names */
    public static enum COLUMNS {
        /**
         * These constants are the identifiers of the fixed columns, and fillColumn switches over
         * them. Extended data columns use their DataColumn id instead, which is how fillColumn
         * tells the two kinds apart. Declaration order differs from the order installColumns adds
         * columns; for example, CODE is declared before CATEGORY and NAME but added after them.
         */
        ID, WORKSHEET_ID, WORKSHEET_STATE, WORKSHEET_OWNER, WORKSHEET_INVOICED, WORKSHEET_CREATION_TIME, WORKSHEET_DEADLINE, WORKSHEET_COMPLETION_TIME, WORKSHEET_COMPLETER, WORKSHEET_CLOSING_TIME, WORKSHEET_CLOSER, WORKSHEET_CANCELLATION_TIME, WORKSHEET_CANCELLER, WORKSHEET_CUSTOMER, WORKSHEET_ADDRESS, THING_NAME, WORKSHEET_NET_SUM, WORKSHEET_TAX_SUM, WORKSHEET_GROSS_SUM, ITEM_ID, TYPE, COMPLETION_TIME, INVOICE_ID, CODE, ITEM_NUMBER, CLASSIFICATION_NUMBER, CATEGORY, NAME, QUANTITY, UNIT, COST_TAX_RATE, COST_NET_PRICE, COST_TAX, COST_GROSS_PRICE, COST_NET_SUM, COST_TAX_SUM, COST_GROSS_SUM, DISCOUNT, TAX_RATE, NET_PRICE, TAX, GROSS_PRICE, NET_SUM, TAX_SUM, GROSS_SUM, PROFIT, WORKER, WORKSHEET_NOTES, DELETE,

    /**
     * Unlike the WORKSHEET_ constants, these two read the item's own creation time and creator,
     * not the parent worksheet's.
     */
    SYSTEM_CREATION_TIME, SYSTEM_CREATOR,
    }

    /** Worksheet item table. */
    public WorksheetItemTable() {

        // Declares WorksheetItem as the row object type, matching the generic parameter that
        // fillColumn and getSelectedWorksheets rely on.
        setObjectClass(WorksheetItem.class);
        setTitle(WorksheetBundle.getString("WORKSHEET_ITEMS"));
    }

    /**
     * Adds every column in a fixed sequence: worksheet fields, then extended worksheet data, then
     * item fields. The privilege and the data table are read once at the start and drive the
     * conditional blocks further down.
     */
    public void installColumns() {

        // Read once here; it decides whether the seven COST_ columns are added at all, so users
        // without the privilege never get them as columns.
        final boolean viewCostPrices =
            Database
                .getInstance()
                .getUserHandler()
                .getUser()
                .hasPrivilege(ItemPrivilege.VIEW_COST_PRICES);

        // A single DataTable instance feeds both the identifier map below and the extended column
        // loop further down, so the ids stored in the map match the identifiers of the added
        // columns.
        final DataTable worksheetTableData = new DataTable("WORKSHEET");
        // Clearing first means that when installColumns runs again, ids that the data table no
        // longer reports do not linger in the map.
        worksheetTableMap.clear();
        for (DataColumn c : worksheetTableData.getColumns()) {

            worksheetTableMap.put(c.getId(), c);

        }

        // Id column, not shown for table types 2 and 3
        if (type != LIST_EDITOR_TYPE && type != LIST_VIEWER_TYPE) {

            // The row id column is fixed and has a fixed width of 100 with weight -1, the same
            // settings used later for ITEM_ID.
            IntegratedColumn c;

            c = new IntegratedColumn();
            c.setDefaultVisibility(true);
            c.setFixed(true);
            c.setIdentifier(COLUMNS.ID);
            c.setTitle(WorksheetBundle.getString("WORKSHEET_ID"));
            c.setCellRenderer(new IntegratedTableCellRenderer(
                SwingConstants.RIGHT));
            c.setFilterClass(NumberTableFilter.class);
            c.setWeight(-1);
            c.setFixWidth(100);
            addIntegratedColumn(c);

        }

        // This one variable is reused for every remaining column. Each block assigns a new
        // IntegratedColumn before configuring it, so no setting carries over from the previous
        // column.
        IntegratedColumn c;

        // Visible by default. It shows the parent worksheet's id and is filtered as a number, like
        // the row id column.
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.WORKSHEET_ID);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_WORKSHEET_ID_SHORT"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        c.setFilterClass(NumberTableFilter.class);
        c.setFixWidth(100);
        addIntegratedColumn(c);

        // fillColumn supplies the worksheet's state object, which ColoredTypeTableCellRenderer
        // draws.
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.WORKSHEET_STATE);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_STATE"));
        c.setCellRenderer(new ColoredTypeTableCellRenderer());
        c.setWeight(5);
        addIntegratedColumn(c);

        // The owner is the only user-valued column that gets UserTableFilter. The completer,
        // closer, canceller, worker and creator columns set no filter class.
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.WORKSHEET_OWNER);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_OWNER"));
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setFilterClass(UserTableFilter.class);
        c.setWeight(5);
        addIntegratedColumn(c);

        // The cell value is the worksheet's isInvoiced boolean, shown through a check renderer
        // with the invoice icon at size 22.
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.WORKSHEET_INVOICED);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_INVOICE"));
        c.setCellRenderer(new CheckTableCellRenderer(null, TangoIcon.get(
            "actions/invoice",
            22), null));
        c.setFixWidth(80);
        addIntegratedColumn(c);

        // The worksheet timestamp columns are centre-aligned. The creation, deadline, completion
        // and closing columns use weight 10.
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.WORKSHEET_CREATION_TIME);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_CREATION_TIME"));
        c.setCellRenderer(new IntegratedTableCellRenderer(
            SwingConstants.CENTER));
        c.setWeight(10);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.WORKSHEET_DEADLINE);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_DEADLINE"));
        c.setCellRenderer(new IntegratedTableCellRenderer(
            SwingConstants.CENTER));
        c.setWeight(10);
        addIntegratedColumn(c);

        // Uses the title key WORKSHEET_COMPLETED, which the item-level COMPLETION_TIME column
        // below also uses.
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.WORKSHEET_COMPLETION_TIME);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_COMPLETED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(
            SwingConstants.CENTER));
        c.setWeight(10);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.WORKSHEET_COMPLETER);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_COMPLETER"));
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setWeight(5);
        addIntegratedColumn(c);

        // The only worksheet timestamp that is visible by default.
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.WORKSHEET_CLOSING_TIME);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_CLOSING_TIME"));
        c.setCellRenderer(new IntegratedTableCellRenderer(
            SwingConstants.CENTER));
        c.setWeight(10);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.WORKSHEET_CLOSER);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_CLOSER"));
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setWeight(5);
        addIntegratedColumn(c);

        // The title comes from the WORKSHEET_UNVALIDATED key, and the weight is 5 rather than the
        // 10 of the other worksheet timestamps.
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.WORKSHEET_CANCELLATION_TIME);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_UNVALIDATED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(
            SwingConstants.CENTER));
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.WORKSHEET_CANCELLER);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_UNVALIDATER"));
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setWeight(5);
        addIntegratedColumn(c);

        // The customer and address columns exist only while the customer module is active. Both
        // get their values from the item's getAddress in fillColumn.
        if (Modules.getInstance().isModuleActive(CustomerModule.class)) {

            // Visible and searchable. The cell shows the address name, or stays empty when the
            // item has no address.
            c = new IntegratedColumn();
            c.setDefaultVisibility(true);
            c.setFixed(false);
            c.setIdentifier(COLUMNS.WORKSHEET_CUSTOMER);
            c.setTitle(WorksheetBundle.getString("WORKSHEET_CUSTOMER"));
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
            c.setSearchingEnabled(true);
            c.setWeight(10);
            addIntegratedColumn(c);

            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setFixed(false);
            c.setIdentifier(COLUMNS.WORKSHEET_ADDRESS);
            c.setTitle(WorksheetBundle.getString("WORKSHEET_ADDRESS"));
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
            c.setWeight(10);
            c.setSearchingEnabled(true);
            addIntegratedColumn(c);

        }

        // The title comes from Thing.getName() instead of the worksheet bundle, so the header
        // follows whatever name Thing reports.
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.THING_NAME);
        c.setTitle(Thing.getName());
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setWeight(10);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);

        // The three worksheet sum columns repeat the same worksheet total on every item row of
        // that worksheet. Each one sets no filter class and has summing enabled.
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.WORKSHEET_NET_SUM);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_NET_SUM_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(
            Format.getCurrencyFormat(),
            SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setFixWidth(100);
        c.setSumEnabled(true);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.WORKSHEET_TAX_SUM);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_TAX_SUM_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(
            Format.getCurrencyFormat(),
            SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setFixWidth(100);
        c.setSumEnabled(true);
        addIntegratedColumn(c);

        // This value is not read directly. fillColumn computes it as the worksheet's net sum plus
        // its tax sum.
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.WORKSHEET_GROSS_SUM);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_GROSS_SUM_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(
            Format.getCurrencyFormat(),
            SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setFixWidth(100);
        c.setSumEnabled(true);
        addIntegratedColumn(c);

        // Worksheet extended data
        final List<DataColumn> columns = worksheetTableData.getColumns();
        // Only active data columns become table columns. Their identifier is the DataColumn id
        // rather than a COLUMNS constant, so fillColumn handles them in its else branch through
        // worksheetTableMap.
        for (DataColumn column : columns) {

            if (column.isActive()) {

                c = new IntegratedColumn();
                c.setDefaultVisibility(false);
                c.setIdentifier(column.getId());
                c.setTitle(column.getColumnName());
                c.setCellRenderer(column.getRenderer());
                c.setFilterClass(column.getType().getFilterClass());
                // The filter and order field is the column's main column name prefixed with "T.",
                // the same form used for the TAX_RATE column below.
                c.setFilterOrderField("T." + column.getMainColumnName());
                // The query field is the bare main column name, without the "T." prefix used for
                // filtering and ordering.
                c.setQueryFiled(column.getMainColumnName());
                c.setSumEnabled(column.isSumEnabled());
                // The SQL type, filter class, sum and search flags all come from the data column's
                // definition, so this generic column behaves as the data table describes.
                c.setSqlType(column.getType().getSqlType());
                c.setSearchingEnabled(column.isSearchingEnabled());
                c.setWeight(1);
                addIntegratedColumn(c);
            }
        }

        // Worksheet Items

        c = new IntegratedColumn();
        // Hidden by default but fixed, with the same weight -1 and width 100 as the row id column.
        c.setDefaultVisibility(false);
        c.setFixed(true);
        c.setIdentifier(COLUMNS.ITEM_ID);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_ITEM_ID_SHORT"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        c.setWeight(-1);
        c.setFixWidth(100);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.TYPE);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_TYPE"));
        c.setCellRenderer(new GeneralTypeTableCellRenderer());
        c.setWeight(5);
        addIntegratedColumn(c);

        // Shares the WORKSHEET_COMPLETED title with the worksheet completion column, but
        // fillColumn fills it from the item's getTransactionTime.
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.COMPLETION_TIME);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_COMPLETED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(
            SwingConstants.CENTER));
        c.setWeight(5);
        addIntegratedColumn(c);

        // Shows the invoice icon through NullCheckTableCellRenderer based on the item's invoice
        // id. It is wider (180) than the worksheet-level invoiced column (80).
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.INVOICE_ID);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_INVOICE"));
        c.setCellRenderer(new NullCheckTableCellRenderer(null, TangoIcon.get(
            "actions/invoice",
            22)));
        c.setFixWidth(180);
        addIntegratedColumn(c);

        // fillColumn returns the category's name, or null when the item has no category.
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.CATEGORY);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_CATEGORY"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setWeight(5);
        addIntegratedColumn(c);

        // The item name is both fixed and visible by default.
        c = new IntegratedColumn();
        c.setFixed(true);
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.NAME);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_DENOMINATION"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setWeight(10);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.CODE);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_CODE"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.ITEM_NUMBER);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_ITEM_NUMBER"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.CLASSIFICATION_NUMBER);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_CLASSIFICATION_NUMBER"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setWeight(5);
        addIntegratedColumn(c);

        // Uses the decimal format "decimal.serviceQuantity" rather than the currency format, and
        // quantities can be summed.
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.QUANTITY);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_QUANTITY_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format
            .getDecimalFormat("decimal.serviceQuantity"), SwingConstants.RIGHT));
        c.setFixWidth(100);
        c.setSumEnabled(true);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.UNIT);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_UNIT"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFixWidth(80);
        addIntegratedColumn(c);

        // Only the three COST_ sum columns have summing enabled. The tax rate and the unit prices
        // are shown but not summed.
        if (viewCostPrices) {

            // Plain right-aligned renderer, like TAX_RATE, rather than a currency renderer.
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.COST_TAX_RATE);
            c.setTitle(WorksheetBundle.getString("COST_TAX_RATE_SHORT"));
            c.setCellRenderer(new IntegratedTableCellRenderer(
                SwingConstants.RIGHT));
            c.setFixWidth(70);
            addIntegratedColumn(c);

            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.COST_NET_PRICE);
            c.setTitle(WorksheetBundle.getString("COST_NET_PRICE_SHORT"));
            c.setCellRenderer(new DecimalTableCellRenderer(
                Format.getCurrencyFormat(),
                SwingConstants.RIGHT));
            c.setFixWidth(100);
            addIntegratedColumn(c);

            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.COST_TAX);
            c.setTitle(WorksheetBundle.getString("COST_TAX_SHORT"));
            c.setCellRenderer(new DecimalTableCellRenderer(
                Format.getCurrencyFormat(),
                SwingConstants.RIGHT));
            c.setFixWidth(100);
            addIntegratedColumn(c);

            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.COST_GROSS_PRICE);
            c.setTitle(WorksheetBundle.getString("COST_GROSS_PRICE_SHORT"));
            c.setCellRenderer(new DecimalTableCellRenderer(
                Format.getCurrencyFormat(),
                SwingConstants.RIGHT));
            c.setFixWidth(100);
            addIntegratedColumn(c);

            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.COST_NET_SUM);
            c.setTitle(WorksheetBundle.getString("COST_NET_SUM_SHORT"));
            c.setCellRenderer(new DecimalTableCellRenderer(
                Format.getCurrencyFormat(),
                SwingConstants.RIGHT));
            c.setFixWidth(100);
            c.setSumEnabled(true);
            addIntegratedColumn(c);

            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.COST_TAX_SUM);
            c.setTitle(WorksheetBundle.getString("COST_TAX_SUM_SHORT"));
            c.setCellRenderer(new DecimalTableCellRenderer(
                Format.getCurrencyFormat(),
                SwingConstants.RIGHT));
            c.setFixWidth(100);
            c.setSumEnabled(true);
            addIntegratedColumn(c);

            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.COST_GROSS_SUM);
            c.setTitle(WorksheetBundle.getString("COST_GROSS_SUM_SHORT"));
            c.setCellRenderer(new DecimalTableCellRenderer(
                Format.getCurrencyFormat(),
                SwingConstants.RIGHT));
            c.setFixWidth(100);
            c.setSumEnabled(true);
            addIntegratedColumn(c);

        }

        // fillColumn returns the negated discount rate, or null when it is zero or missing. For
        // example, a rate of 10 is shown as -10 through the percent renderer, and a rate of 0
        // leaves the cell blank.
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.DISCOUNT);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_DISCOUNT_SHORT"));
        c.setCellRenderer(new PercentTableCellRenderer(SwingConstants.RIGHT));
        c.setFixWidth(70);
        addIntegratedColumn(c);

        // The filter and order field is given explicitly as "T.TAX_RATE", which no other fixed
        // item column does.
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.TAX_RATE);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_TAX_RATE_SHORT"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        c.setFixWidth(70);
        c.setFilterOrderField("T.TAX_RATE");
        addIntegratedColumn(c);

        // The four price columns below read the item's reduced values (getReducedNetPrice,
        // getReducedTax, getReducedGrossPrice), not its plain prices.
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.NET_PRICE);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_NET_PRICE"));
        c.setCellRenderer(new DecimalTableCellRenderer(
            Format.getCurrencyFormat(),
            SwingConstants.RIGHT));
        c.setFixWidth(100);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.TAX);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_TAX_RATE"));
        c.setCellRenderer(new DecimalTableCellRenderer(
            Format.getCurrencyFormat(),
            SwingConstants.RIGHT));
        c.setFixWidth(100);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.GROSS_PRICE);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_GROSS_PRICE"));
        c.setCellRenderer(new DecimalTableCellRenderer(
            Format.getCurrencyFormat(),
            SwingConstants.RIGHT));
        c.setFixWidth(100);
        addIntegratedColumn(c);

        // Of the three item sums, net and gross are visible by default and the tax sum is hidden.
        // All three can be summed.
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.NET_SUM);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_NET_SUM_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(
            Format.getCurrencyFormat(),
            SwingConstants.RIGHT));
        c.setFixWidth(100);
        c.setSumEnabled(true);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.TAX_SUM);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_TAX_SUM_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(
            Format.getCurrencyFormat(),
            SwingConstants.RIGHT));
        c.setFixWidth(100);
        c.setSumEnabled(true);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.GROSS_SUM);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_GROSS_SUM_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(
            Format.getCurrencyFormat(),
            SwingConstants.RIGHT));
        c.setFixWidth(100);
        c.setSumEnabled(true);
        addIntegratedColumn(c);

        // Like the worksheet sums, the profit column sets no filter class and enables summing. Its
        // value is the item's getProfit.
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.PROFIT);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_PROFIT"));
        c.setCellRenderer(new DecimalTableCellRenderer(
            Format.getCurrencyFormat(),
            SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setFixWidth(100);
        c.setSumEnabled(true);
        addIntegratedColumn(c);

        // Declares SMALLINT as the SQL type for the worker column, while the user renderer draws
        // the value.
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.WORKER);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_ITEM_WORKER"));
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setSqlType(Types.SMALLINT);
        c.setWeight(5);
        addIntegratedColumn(c);

        // The notes belong to the parent worksheet, so the same text repeats on each of its item
        // rows. The column declares a VARCHAR SQL type and is searchable.
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.WORKSHEET_NOTES);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_NOTE"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setWeight(5);
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);

        // Filled from the item's own creation time, independent of the worksheet's creation time
        // column above.
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_CREATED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(
            SwingConstants.CENTER));
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SYSTEM_CREATOR);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_CREATOR"));
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setWeight(5);
        addIntegratedColumn(c);

    }

    /**
     * Adds nothing to either set, so no column contributes connections or fields here.
     */
    protected void queryColumn(TableColumn col, Set<String> connections,
            Set<String> fields) {

    }

    /**
     * Returns null for every column. Cell values come only from the WorksheetItem overload below.
     */
    public Object fillColumn(TableColumn col, ResultSet resultSet)
            throws SQLException {

        return null;

    }

    /**
     * Maps a column identifier to the value shown for one item. COLUMNS identifiers read the item
     * or its worksheet directly, and Integer identifiers are looked up in the worksheet's extended
     * data. Anything unmatched yields null.
     */
    @Override
    public Object fillColumn(TableColumn col, WorksheetItem x) {

        final Object id = col.getIdentifier();

        // The instanceof test separates fixed columns from extended data columns, whose
        // identifiers were set to DataColumn ids in installColumns.
        if (id instanceof COLUMNS) {

            // Every listed case returns. A constant without a case, such as DELETE, falls out of
            // the switch and reaches the final null.
            switch ((COLUMNS) id) {

            case ID:
                return x.getId();
            case WORKSHEET_ID:
                return x.getWorksheet().getId();
            case WORKSHEET_STATE:
                return x.getWorksheet().getState();
            case WORKSHEET_OWNER:
                return x.getWorksheet().getOwner();
            case WORKSHEET_INVOICED:
                return x.getWorksheet().isInvoiced();
            case WORKSHEET_CREATION_TIME:
                return x.getWorksheet().getCreated();
            case WORKSHEET_DEADLINE:
                return x.getWorksheet().getDeadline();
            case WORKSHEET_COMPLETER:
                return x.getWorksheet().getCompleter();
            case WORKSHEET_COMPLETION_TIME:
                return x.getWorksheet().getCompletionTime();
            case WORKSHEET_CLOSER:
                return x.getWorksheet().getCloser();
            case WORKSHEET_CLOSING_TIME:
                return x.getWorksheet().getClosingTime();
            case WORKSHEET_CANCELLER:
                return x.getWorksheet().getCanceller();
            case WORKSHEET_CANCELLATION_TIME:
                return x.getWorksheet().getCancellationTime();
            case WORKSHEET_CUSTOMER:
                // A missing address gives an empty cell instead of an exception, and the same
                // check guards the address column below.
                return x.getAddress() == null ? null : x.getAddress()
                    .getAddressName();
            case WORKSHEET_ADDRESS:
                return x.getAddress() == null ? null : x.getAddress().toString(
                    false);
            case THING_NAME:
                return x.getThingName();
            case WORKSHEET_NET_SUM:
                return x.getWorksheet().getNetSum();
            case WORKSHEET_TAX_SUM:
                return x.getWorksheet().getTaxSum();
            case WORKSHEET_GROSS_SUM:
                // The result is null if either part is null. Otherwise the two are added as
                // BigDecimal, so a net of 100.00 and a tax of 27.00 give 127.00.
                return x.getWorksheet().getNetSum() == null || x.getWorksheet().getTaxSum() == null
                    ? null : x.getWorksheet().getNetSum().add(x.getWorksheet().getTaxSum());

            case ITEM_ID:
                return x.getItemId();
            case TYPE:
                return x.getType();
            case COMPLETION_TIME:
                // The item-level completion column is backed by the transaction time.
                return x.getTransactionTime();
            case INVOICE_ID:
                return x.getInvoiceId();
            case CODE:
                return x.getCode();
            case ITEM_NUMBER:
                return x.getItemNumber();
            case CLASSIFICATION_NUMBER:
                return x.getClassificationNumber();
            case CATEGORY:
                return x.getCategory() == null ? null : x.getCategory()
                    .getCategoryName();
            case NAME:
                return x.getName();
            case QUANTITY:
                return x.getQuantity();
            case UNIT:
                return x.getUnit();

            case COST_TAX_RATE:
                return x.getCostTaxRate();
            case COST_NET_PRICE:
                return x.getCostNetPrice();
            case COST_TAX:
                return x.getCostTax();
            case COST_GROSS_PRICE:
                return x.getCostGrossPrice();
            case COST_NET_SUM:
                return x.getCostNetSum();
            case COST_TAX_SUM:
                return x.getCostTaxSum();
            case COST_GROSS_SUM:
                return x.getCostGrossSum();

            case DISCOUNT: {
                final BigDecimal d = x.getDiscountRate();
                // compareTo is used instead of equals so that any scale of zero, such as 0.00,
                // counts as no discount. BigDecimal.equals would treat 0.00 and 0 as different.
                return d == null || BigDecimal.ZERO.compareTo(d) == 0 ? null
                    : d.negate();
            }
            case TAX_RATE:
                return x.getTaxRate();
            case NET_PRICE:
                return x.getReducedNetPrice();
            case TAX:
                return x.getReducedTax();
            case GROSS_PRICE:
                return x.getReducedGrossPrice();
            case NET_SUM:
                return x.getReducedNetSum();
            case TAX_SUM:
                return x.getReducedTaxSum();
            case GROSS_SUM:
                return x.getReducedGrossSum();

            case PROFIT:
                return x.getProfit();

            case WORKER:
                return x.getWorker();

            case WORKSHEET_NOTES:
                return x.getWorksheet().getNotes();

            case SYSTEM_CREATION_TIME:
                return x.getCreationTime();

            case SYSTEM_CREATOR:
                return x.getCreator();
            }

            // Worksheet extended data
        } else {

            // Any identifier that is not a COLUMNS constant is assumed to be an Integer. An
            // identifier of another type would throw ClassCastException here.
            final Integer colId = (Integer) col.getIdentifier();

            // The map only confirms that the id belongs to a known data column. The value itself
            // is taken from the worksheet's own DataTable, not from this definition.
            final DataColumn dc = worksheetTableMap.get(colId);
            if (dc != null) {
                final DataTable data = x.getWorksheet().getData();
                // A worksheet without extended data produces an empty cell.
                if (data != null) {
                    // A linear search by id: the first column whose id equals colId supplies the
                    // value. If none matches, control reaches the final null.
                    for (DataColumn c : data.getColumns()) {
                        if (colId.equals(c.getId())) {
                            // Found correct column
                            return c.getValue();
                        }
                    }
                }
            }

        }

        // Reached for enum constants without a case, for unknown Integer ids, and when the
        // worksheet has no matching data.
        return null;

    }

    /**
     * Does nothing; this table keeps no temporary data to release.
     */
    public void clearTemporaryData() {

    }

    /**
     * Collects the worksheets of the selected items without duplicates. For example, three
     * selected items, two on one worksheet and one on another, give a list of two. Items without a
     * worksheet are skipped, and an empty selection gives an empty list.
     */
    public List<Worksheet> getSelectedWorksheets() {

        // A HashSet removes repeated worksheets according to Worksheet's equals and hashCode, so
        // the returned list does not follow selection order.
        final Set<Worksheet> worksheets = new HashSet<Worksheet>();

        for (WorksheetItem item : getSelectedObjects()) {

            if (item.getWorksheet() != null) {

                worksheets.add(item.getWorksheet());
            }
        }

        return new ArrayList<Worksheet>(worksheets);
    }

}
