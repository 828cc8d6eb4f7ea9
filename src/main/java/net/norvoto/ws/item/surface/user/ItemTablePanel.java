/*
 * Builds the item grid. installColumns registers the fixed and data-driven columns, each with a
 * renderer, a filter class and SQL filter/order expressions. queryColumn adds the SELECT fields
 * and joins each visible column needs. Two fillColumn overloads turn either a result-set row or an
 * in-memory Item into a cell value. Fixed columns are keyed by the COLUMNS enum and dynamic ones
 * by the Integer id of a DataColumn, and columnMap, filled in installColumns, links the two. The
 * signed flag changes how quantities and sums are signed in all three places, and category, buyer,
 * seller and worker lookups each reuse one cached object until clearTemporaryData or deinitialize
 * resets it.
 */
package net.norvoto.ws.item.surface.user;

import icon.tango.TangoIcon;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.structure.DataStructureList;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemCategory;
import net.norvoto.ws.item.structure.ItemDataTableSet;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemPrivilege;
import net.norvoto.ws.item.structure.ItemState;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.WsConfig;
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
import net.norvoto.ws.table.renderer.NullCheckTableCellRenderer;
import net.norvoto.ws.table.renderer.PercentTableCellRenderer;
import net.norvoto.ws.type.ColoredTypeTableCellRenderer;
import net.norvoto.ws.type.IconTypeTableCellRenderer;
import net.norvoto.ws.units.TaxRate;

/**
 * Specialises IntegratedTable for Item rows. The methods below supply the column set, the SQL
 * fields and the cell values, both for rows read from a ResultSet and for rows held as Item
 * objects.
 */
public class ItemTablePanel extends IntegratedTable<Item> {

    /**
     * Built afresh on each installColumns call from an ItemDataTableSet. Its active columns become
     * the dynamic grid columns, registered after the fixed price and relation columns.
     */
    private DataTable tableData;
    /**
     * Maps each DataColumn id to its definition so queryColumn and both fillColumn overloads can
     * resolve an Integer column identifier. It is cleared before refilling, so a repeated
     * installColumns keeps no entries from an earlier DataTable.
     */
    private final Map<Integer, DataColumn> columnMap = new HashMap<>();
    /**
     * Single-entry cache used by getCategoryName. It holds the last category loaded, so
     * consecutive rows with the same category id need no further database load.
     */
    private ItemCategory category;
    /**
     * Single-entry cache for getSellerName, kept apart from the buyer cache so the two lookups in
     * one row do not overwrite each other.
     */
    private Customer seller;
    /**
     * Single-entry cache for getBuyerName, holding the last Customer loaded by id.
     */
    private Customer buyer;
    /**
     * Last User returned by getWorker. It is replaced only when a different worker id is
     * requested.
     */
    private User worker;
    /**
     * Loaded lazily by getDataStructureList and used to turn a connection key into a table's
     * public name.
     */
    private DataStructureList dataStructureList;
    /**
     * Set only by the one-argument constructor, and null means no type restriction. installColumns
     * shows item number by default, and adds factory number, barcode and the cost columns at all,
     * only when this is null or PRODUCT.
     */
    private ItemType itemType;
    /**
     * When false (the default), outward quantities and sums are negated and inward ones are kept.
     * When true, quantities are left as stored and both inward and outward sums are negated.
     * installColumns reads it to build filter/order expressions, while queryColumn and fillColumn
     * read it again for every query and row.
     */
    private boolean signed = false;

    /**
     * Identifiers of the fixed columns. A column whose identifier is one of these constants is
     * handled by the switch statements, while a dynamic column carries an Integer id instead, so
     * each lookup method first tests the identifier's runtime type.
     */
    public enum COLUMNS {

        ID, MASTER_ID, TYPE, DIRECTION, STATE, TIME,
        INVOICE, DEPOSIT, CATEGORY, NAME, DESCRIPTION, CODE, ITEM_NUMBER, FACTORY_NUMBER, BARCODE,
        CLASSIFICATION_NUMBER, ERASING_CODE, STOCK_CONTROL, BASE_QUANTITY, QUANTITY, UNIT, WORKING_TIME, WORKER,
        COST_TAX_RATE, COST_NET_PRICE, COST_TAX, COST_GROSS_PRICE,
        COST_NET_SUM, COST_TAX_SUM, COST_GROSS_SUM,
        DISCOUNT, TAX_RATE, NET_PRICE, TAX, GROSS_PRICE, NET_SUM, TAX_SUM, GROSS_SUM, PROFIT, COMMISSION,
        COMMISSION_SUM, BUYER, SELLER, CONNECTED_RECORD, CONNECTED_RECORD_ID, NOTES, SYSTEM_CREATION_TIME,
        SYSTEM_CREATOR
    }

    public ItemTablePanel(ItemType itemType) {
        // this() must run first so the object class, title and table name are set. itemType is
        // assigned only afterwards, so installColumns must be called after construction to see it.
        this();
        this.itemType = itemType;
    }

    public ItemTablePanel() {
        // Item is the row type used by the Item overload of fillColumn. Every SQL fragment below
        // names item columns through the alias T, and joined tables through C, BA and SA.
        setObjectClass(Item.class);
        setTitle(ItemBundle.getString("ITEMS"));
        setTableName("ITEM");
    }

    /**
     * Runs the base deinitialization first, then drops the cached lookup objects and the data
     * structure list so any later use reloads them. tableData and columnMap are left as they are.
     */
    @Override
    public void deinitialize() {
        super.deinitialize();
        category = null;
        seller = null;
        buyer = null;
        worker = null;
        dataStructureList = null;
    }

    /**
     * Registers the columns in display order. Each IntegratedColumn gets an identifier, a
     * localized title, a renderer, an optional filter class, an SQL expression for filtering and
     * ordering, an SQL type and sizing. The column set depends on the panel type, WsConfig.simple,
     * authentication, the default locale, itemType and the cost-price privilege, all read once
     * here, so a change to any of them needs another call. signed must already be set, because
     * several expressions are built from it here.
     */
    public void installColumns() {
        // Cost columns are open to everyone when authentication is off, and otherwise only to a
        // user holding VIEW_COST_PRICES. Example: with authentication on and the privilege missing
        // this is false, so none of the seven cost columns is added, whatever itemType is.
        boolean viewCostPrices = !DatabaseConfiguration.isAuthenticationEnabled()
                || Database.getInstance().getUserHandler().getUser()
                        .hasPrivilege(ItemPrivilege.VIEW_COST_PRICES);

        // A new DataTable is created on each call, and columnMap is cleared and refilled from it
        // before any column is built. The dynamic columns added near the end and the map therefore
        // always describe the same DataTable.
        tableData = new DataTable(new ItemDataTableSet());
        columnMap.clear();
        for (DataColumn c : tableData.getColumns()) {
            columnMap.put(c.getId(), c);
        }
        // One variable is reused for every column. Each block assigns a new IntegratedColumn
        // before configuring it, so no setting carries over from the previous column.
        IntegratedColumn c;
        // The ID column is left out in list editor and list viewer modes. It is the only column
        // marked fixed here, with a constant 100-pixel width, weight -1 and a numeric filter on
        // T.ITEM_ID.
        if ((type != LIST_EDITOR_TYPE) && (type != LIST_VIEWER_TYPE)) {
            c = new IntegratedColumn();
            c.setDefaultVisibility(true);
            c.setFixed(true);
            c.setIdentifier(COLUMNS.ID);
            c.setTitle(ItemBundle.getString("ID"));
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
            c.setFilterClass(NumberTableFilter.class);
            c.setWeight(-1);
            c.setFixWidth(100);
            c.setFilterOrderField("T.ITEM_ID");
            c.setSqlType(Types.INTEGER);
            c.setSearchingEnabled(true);
            addIntegratedColumn(c);
        }
        // MASTER_ID
        c = new IntegratedColumn();
        // The store id column is hidden by default and has no filter class. It still orders on
        // T.MASTER_ITEM_ID as an integer and is searchable.
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.MASTER_ID);
        c.setTitle(ItemBundle.getString("STORE_ID_SHORT"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setWeight(-1);
        c.setFixWidth(100);
        c.setFilterOrderField("T.MASTER_ITEM_ID");
        c.setSqlType(Types.INTEGER);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);
        // TYPE
        c = new IntegratedColumn();
        // The type column is shown by default only in simple mode, while the STATE and TIME
        // columns below exist only outside it.
        c.setDefaultVisibility(WsConfig.simple);
        c.setIdentifier(COLUMNS.TYPE);
        c.setTitle(ItemBundle.getString("TYPE"));
        c.setCellRenderer(new IconTypeTableCellRenderer());
        c.setFilterClass(ItemTypeTableFilter.class);
        c.setFilterOrderField("T.TYPE");
        // The names passed to setQueryFiled match the result names queryColumn selects for the
        // same column, for example MODIFIED_QUANTITY, CHANGED_NET_SUM or CATEGORY_NAME. Renaming
        // one side means renaming the other.
        c.setQueryFiled("TYPE");
        c.setSqlType(Types.SMALLINT);
        c.setSearchingEnabled(false);
        c.setWeight(5);
        addIntegratedColumn(c);
        // MOVEMENT
        c = new IntegratedColumn();
        // Direction is visible by default and is selected as a SMALLINT code. fillColumn maps that
        // code to an ItemDirection through ItemDirection.LIST.
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.DIRECTION);
        c.setTitle(ItemBundle.getString("MOVEMENT_SHORT"));
        c.setCellRenderer(new IconTypeTableCellRenderer());
        c.setFilterClass(ItemDirectionTableFilter.class);
        c.setFilterOrderField("T.DIRECTION");
        c.setQueryFiled("DIRECTION");
        c.setSearchingEnabled(false);
        c.setSqlType(Types.SMALLINT);
        c.setWeight(5);
        addIntegratedColumn(c);
        // STATE
        if (!WsConfig.simple) {
            c = new IntegratedColumn();
            c.setDefaultVisibility(true);
            c.setIdentifier(COLUMNS.STATE);
            c.setTitle(ItemBundle.getString("STATE"));
            c.setCellRenderer(new ColoredTypeTableCellRenderer());
            c.setFilterClass(ItemStateTableFilter.class);
            c.setFilterOrderField("T.STATE");
            c.setQueryFiled("STATE");
            c.setSearchingEnabled(false);
            c.setSqlType(Types.SMALLINT);
            c.setWeight(5);
            addIntegratedColumn(c);
            // TIME
            c = new IntegratedColumn();
            c.setDefaultVisibility(true);
            c.setIdentifier(COLUMNS.TIME);
            c.setTitle(ItemBundle.getString("TIME"));
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
            c.setFilterClass(TimestampTableFilter.class);
            c.setFilterOrderField("T.TRANSACTION_TIME");
            c.setQueryFiled("TRANSACTION_TIME");
            c.setSqlType(Types.TIMESTAMP);
            c.setSearchingEnabled(true);
            c.setWeight(5);
            addIntegratedColumn(c);
        }
        // INVOICE
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.INVOICE);
        c.setTitle(ItemBundle.getString("INVOICE"));
        // The renderer gets a null first argument and a 22-pixel invoice icon. The cell value is
        // the raw INVOICE_ID object, which may be null, filtered with NullTableFilter on
        // T.INVOICE_ID.
        c.setCellRenderer(new NullCheckTableCellRenderer(null,
                TangoIcon.get("actions/invoice", 22)));
        c.setFilterClass(NullTableFilter.class);
        c.setFilterOrderField("T.INVOICE_ID");
        c.setQueryFiled("INVOICE_ID");
        c.setSqlType(Types.INTEGER);
        c.setFixWidth(180);
        addIntegratedColumn(c);
        // DEPOSIT
        c = new IntegratedColumn();
        // Deposit is a hidden boolean column with a boolean filter. fillColumn reads it with
        // getBoolean, so SQL NULL shows as false.
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.DEPOSIT);
        c.setTitle(ItemBundle.getString("DEPOSIT"));
        c.setCellRenderer(new CheckTableCellRenderer());
        c.setFilterClass(BooleanTableFilter.class);
        c.setFilterOrderField("T.DEPOSIT");
        c.setQueryFiled("DEPOSIT");
        c.setSqlType(Types.BOOLEAN);
        c.setWeight(5);
        addIntegratedColumn(c);
        // CATEGORY
        if (!WsConfig.simple) {
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.CATEGORY);
            c.setTitle(ItemBundle.getString("CATEGORY"));
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
            c.setFilterClass(StringTableFilter.class);
            // Filtering and ordering use the joined category name C.NAME. That join is added by
            // queryColumn for both the ID and the CATEGORY column.
            c.setFilterOrderField("C.NAME");
            c.setQueryFiled("CATEGORY_NAME");
            c.setSqlType(Types.VARCHAR);
            c.setSearchingEnabled(true);
            c.setWeight(5);
            addIntegratedColumn(c);
        }
        // NAME
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.NAME);
        c.setTitle(ItemBundle.getString("NAME"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFilterClass(StringTableFilter.class);
        c.setFilterOrderField("T.NAME");
        c.setQueryFiled("NAME");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        c.setWeight(10);
        addIntegratedColumn(c);
        // DESCRIPTION
        if (!WsConfig.simple) {
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.DESCRIPTION);
            c.setTitle(ItemBundle.getString("DESCRIPTION"));
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
            c.setFilterOrderField("T.DESCRIPTION");
            c.setQueryFiled("DESCRIPTION");
            c.setSqlType(Types.VARCHAR);
            c.setSearchingEnabled(true);
            c.setWeight(15);
            addIntegratedColumn(c);
        }
        // CODE
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.CODE);
        c.setTitle(ItemBundle.getString("CODE"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFilterClass(StringTableFilter.class);
        c.setFilterOrderField("T.CODE");
        c.setQueryFiled("CODE");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        addIntegratedColumn(c);
        // ITEM_NUMBER
        c = new IntegratedColumn();
        // Item number is visible by default only when the panel shows all types or products. The
        // same condition on the following block decides whether factory number and barcode are
        // added at all.
        c.setDefaultVisibility(itemType == null || itemType == ItemType.PRODUCT);
        c.setIdentifier(COLUMNS.ITEM_NUMBER);
        c.setTitle(ItemBundle.getString("ITEM_NUMBER"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFilterClass(StringTableFilter.class);
        c.setFilterOrderField("T.ITEM_NUMBER");
        c.setQueryFiled("ITEM_NUMBER");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        addIntegratedColumn(c);
        if (itemType == null || itemType == ItemType.PRODUCT) {
            // FACTORY_NUMBER
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.FACTORY_NUMBER);
            c.setTitle(ItemBundle.getString("FACTORY_NUMBER_SHORT"));
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
            c.setFilterClass(StringTableFilter.class);
            c.setFilterOrderField("T.FACTORY_NUMBER");
            c.setQueryFiled("FACTORY_NUMBER");
            c.setSqlType(Types.VARCHAR);
            c.setSearchingEnabled(true);
            c.setWeight(5);
            addIntegratedColumn(c);
            // BARCODE
            c = new IntegratedColumn();
            c.setDefaultVisibility(true);
            c.setIdentifier(COLUMNS.BARCODE);
            c.setTitle(ItemBundle.getString("BARCODE"));
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
            c.setFilterClass(StringTableFilter.class);
            c.setFilterOrderField("T.BARCODE");
            c.setQueryFiled("BARCODE");
            c.setSqlType(Types.VARCHAR);
            c.setSearchingEnabled(true);
            c.setWeight(5);
            addIntegratedColumn(c);
        }
        // CLASSIFICATION_NUMBER
        c = new IntegratedColumn();
        c.setIdentifier(COLUMNS.CLASSIFICATION_NUMBER);
        c.setDefaultVisibility(false);
        c.setTitle(ItemBundle.getString("CLASSIFICATION_NUMBER_SHORT"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFilterClass(StringTableFilter.class);
        c.setFilterOrderField("T.CLASSIFICATION_NUMBER");
        c.setQueryFiled("CLASSIFICATION_NUMBER");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        addIntegratedColumn(c);
        // ERASING_CODE
        if (Language.getDefaultLocale() == Language.HU) {
            c = new IntegratedColumn();
            c.setIdentifier(COLUMNS.ERASING_CODE);
            c.setDefaultVisibility(false);
            c.setTitle(ItemBundle.getString("ERASING_CODE"));
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
            c.setFilterClass(StringTableFilter.class);
            c.setFilterOrderField("T.ERASING_CODE");
            c.setQueryFiled("ERASING_CODE");
            c.setSqlType(Types.VARCHAR);
            c.setSearchingEnabled(true);
            c.setWeight(5);
            addIntegratedColumn(c);
        }
        // STOCK_CONTROL
        c = new IntegratedColumn();
        // Stock control is a hidden boolean column. It is not searchable, and like deposit it
        // reads SQL NULL as false.
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.STOCK_CONTROL);
        c.setTitle(ItemBundle.getString("STOCK_MANAGEMENT_SHORT"));
        c.setCellRenderer(new CheckTableCellRenderer());
        c.setFilterClass(BooleanTableFilter.class);
        c.setFilterOrderField("T.STOCK_CONTROL");
        c.setQueryFiled("STOCK_CONTROL");
        c.setSqlType(Types.BOOLEAN);
        c.setSearchingEnabled(false);
        c.setWeight(5);
        addIntegratedColumn(c);
        // BASE_QUANTITY
        c = new IntegratedColumn();
        // Base quantity is never negated for direction in any mode and has summing turned off,
        // unlike the quantity column below.
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.BASE_QUANTITY);
        c.setTitle(ItemBundle.getString("STOCK"));
        c.setCellRenderer(new DecimalTableCellRenderer(
                Format.getDecimalFormat("decimal.itemQuantity"),
                SwingConstants.RIGHT));
        c.setFilterClass(NumberTableFilter.class);
        c.setFilterOrderField("T.BASE_QUANTITY");
        c.setQueryFiled("BASE_QUANTITY");
        c.setSqlType(Types.DECIMAL);
        c.setFixWidth(100);
        c.setSumEnabled(false);
        addIntegratedColumn(c);
        // QUANTITY
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.QUANTITY);
        c.setTitle(ItemBundle.getString("QUANTITY_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(
                Format.getDecimalFormat("decimal.itemQuantity"),
                SwingConstants.RIGHT));
        c.setFilterClass(NumberTableFilter.class);
        // The filter/order expression mirrors the MODIFIED_QUANTITY field that queryColumn
        // selects, so filtering and sorting act on the same signed value the user sees. Example in
        // unsigned mode: an outward row with T.QUANTITY 5 sorts and filters as -5, while an inward
        // row stays 5.
        if (signed) {
            c.setFilterOrderField("T.QUANTITY");
        } else {
            c.setFilterOrderField("(CASE WHEN T.DIRECTION="
                    + ItemDirection.OUTWARD.getId()
                    + " THEN -T.QUANTITY ELSE T.QUANTITY END)");
        }
        c.setQueryFiled("MODIFIED_QUANTITY");
        c.setSqlType(Types.DECIMAL);
        c.setFixWidth(100);
        // Summing is on, so in unsigned mode a total over an inward 10 and an outward 4 comes to
        // 10 + (-4) = 6.
        c.setSumEnabled(true);
        addIntegratedColumn(c);
        // UNIT
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.UNIT);
        c.setTitle(ItemBundle.getString("UNIT_SHORT"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFilterClass(StringTableFilter.class);
        c.setFilterOrderField("T.UNIT");
        c.setQueryFiled("UNIT");
        c.setSqlType(Types.VARCHAR);
        c.setFixWidth(80);
        addIntegratedColumn(c);
        // working columns
        if (!WsConfig.simple) {
            // WORKING_TIME
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.WORKING_TIME);
            c.setTitle(ItemBundle.getString("WORKING_TIME"));
            c.setCellRenderer(new DecimalTableCellRenderer(
                    Format.getDecimalFormat("workingTime"),
                    SwingConstants.RIGHT));
            c.setFilterClass(NumberTableFilter.class);
            c.setFilterOrderField("T.WORKING_TIME");
            c.setQueryFiled("WORKING_TIME");
            c.setSqlType(Types.DECIMAL);
            c.setFixWidth(80);
            c.setSumEnabled(true);
            addIntegratedColumn(c);
            // WORKER
            if (DatabaseConfiguration.isAuthenticationEnabled()) {
                c = new IntegratedColumn();
                c.setDefaultVisibility(true);
                c.setIdentifier(COLUMNS.WORKER);
                c.setTitle(ItemBundle.getString("WORKER"));
                c.setCellRenderer(new UserTableCellRenderer(16));
                c.setFilterClass(UserTableFilter.class);
                c.setFilterOrderField("T.WORKER_ID");
                c.setQueryFiled("WORKER_ID");
                c.setSqlType(Types.SMALLINT);
                c.setWeight(5);
                addIntegratedColumn(c);
            }
        }
        // COST PRICE TAX RATE
        if ((itemType == null || itemType == ItemType.PRODUCT)
                && viewCostPrices) {
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.COST_TAX_RATE);
            c.setTitle(ItemBundle.getString("COST_TAX_RATE_SHORT"));
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
            c.setFilterClass(null);
            c.setFixWidth(70);
            c.setFilterOrderField("T.COST_TAX_RATE");
            c.setSqlType(Types.DECIMAL);
            addIntegratedColumn(c);
            // COST PRICE NET
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.COST_NET_PRICE);
            c.setTitle(ItemBundle.getString("COST_NET_PRICE_SHORT"));
            c.setCellRenderer(new DecimalTableCellRenderer(
                    Format.getCurrencyFormat(),
                    SwingConstants.RIGHT));
            c.setFilterClass(NumberTableFilter.class);
            c.setFixWidth(120);
            c.setFilterOrderField("T.COST_PRICE");
            c.setSqlType(Types.DECIMAL);
            addIntegratedColumn(c);
            // COST PRICE TAX
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.COST_TAX);
            c.setTitle(ItemBundle.getString("COST_TAX_SHORT"));
            c.setCellRenderer(new DecimalTableCellRenderer(
                    Format.getCurrencyFormat(),
                    SwingConstants.RIGHT));
            c.setFilterClass(NumberTableFilter.class);
            c.setFixWidth(100);
            // Tax is computed as cost price times rate, which treats the stored rate as a
            // fraction. A cost price of 100 with rate 0.2 orders as 20, and the gross expression
            // of the next column gives 100*(0.2+1) = 120.
            c.setFilterOrderField("T.COST_PRICE*T.COST_TAX_RATE");
            c.setSqlType(Types.DECIMAL);
            addIntegratedColumn(c);
            // COST PRICE GROSS
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.COST_GROSS_PRICE);
            c.setTitle(ItemBundle.getString("COST_GROSS_PRICE_SHORT"));
            c.setCellRenderer(new DecimalTableCellRenderer(
                    Format.getCurrencyFormat(),
                    SwingConstants.RIGHT));
            c.setFilterClass(NumberTableFilter.class);
            c.setFixWidth(120);
            c.setFilterOrderField("T.COST_PRICE*(T.COST_TAX_RATE+1)");
            c.setSqlType(Types.DECIMAL);
            addIntegratedColumn(c);
            // COST SUM NET
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.COST_NET_SUM);
            c.setTitle(ItemBundle.getString("COST_NET_SUM_SHORT"));
            c.setCellRenderer(new DecimalTableCellRenderer(
                    Format.getCurrencyFormat(),
                    SwingConstants.RIGHT));
            c.setFilterClass(NumberTableFilter.class);
            c.setFixWidth(120);
            // Cost sums are defined only for outward rows, where the product is negated. Every
            // other direction yields NULL. Example: an outward row with T.QUANTITY 3 at cost 50
            // gives -150 for the net cost sum, and an inward row gives NULL.
            c.setFilterOrderField("(CASE WHEN T.DIRECTION="
                    + ItemDirection.OUTWARD.getId()
                    + " THEN -T.QUANTITY*T.COST_PRICE ELSE NULL END)");
            c.setSqlType(Types.DECIMAL);
            c.setSumEnabled(true);
            addIntegratedColumn(c);
            // COST SUM TAX
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.COST_TAX_SUM);
            c.setTitle(ItemBundle.getString("COST_TAX_SUM_SHORT"));
            c.setCellRenderer(new DecimalTableCellRenderer(
                    Format.getCurrencyFormat(),
                    SwingConstants.RIGHT));
            c.setFilterClass(NumberTableFilter.class);
            c.setFixWidth(100);
            c.setFilterOrderField("(CASE WHEN T.DIRECTION="
                    + ItemDirection.OUTWARD.getId()
                    + " THEN -T.QUANTITY*T.COST_PRICE*T.COST_TAX_RATE ELSE NULL END)");
            c.setSqlType(Types.DECIMAL);
            c.setSumEnabled(true);
            addIntegratedColumn(c);
            // COST SUM GROSS
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.COST_GROSS_SUM);
            c.setTitle(ItemBundle.getString("COST_GROSS_SUM_SHORT"));
            c.setCellRenderer(new DecimalTableCellRenderer(
                    Format.getCurrencyFormat(),
                    SwingConstants.RIGHT));
            c.setFilterClass(NumberTableFilter.class);
            c.setFixWidth(120);
            c.setFilterOrderField("(CASE WHEN T.DIRECTION="
                    + ItemDirection.OUTWARD.getId()
                    + " THEN -T.QUANTITY*T.COST_PRICE*(T.COST_TAX_RATE+1) ELSE NULL END)");
            c.setSqlType(Types.DECIMAL);
            c.setSumEnabled(true);
            addIntegratedColumn(c);
        }
        // DISCOUNT
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.DISCOUNT);
        c.setTitle(ItemBundle.getString("DISCOUNT_SHORT"));
        // Discount has its own filter class. Prices below are multiplied by (DISCOUNT_RATE+1.0),
        // so a stored rate of -0.1 scales them by 0.9, and fillColumn shows that rate negated as
        // 0.1.
        c.setCellRenderer(new PercentTableCellRenderer(SwingConstants.RIGHT));
        c.setFilterClass(ItemDiscountFilter.class);
        c.setFilterOrderField("T.DISCOUNT_RATE");
        c.setQueryFiled("DISCOUNT_RATE");
        c.setSqlType(Types.DECIMAL);
        c.setFixWidth(70);
        addIntegratedColumn(c);
        // TAX_RATE
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.TAX_RATE);
        c.setTitle(ItemBundle.getString("TAX_RATE_SHORT"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        // Tax rate has no filter class. Its cell value is a TaxRate built from both the rate type
        // and the rate, which is why queryColumn selects T.TAX_RATE_TYPE as well.
        c.setFilterClass(null);
        c.setFixWidth(70);
        c.setFilterOrderField("T.TAX_RATE");
        c.setSqlType(Types.DECIMAL);
        addIntegratedColumn(c);
        // NET PRICE
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.NET_PRICE);
        c.setTitle(ItemBundle.getString("NET_PRICE"));
        c.setCellRenderer(new DecimalTableCellRenderer(
                Format.getCurrencyFormat(),
                SwingConstants.RIGHT));
        c.setFilterClass(NumberTableFilter.class);
        c.setFixWidth(120);
        // Net price is the discounted unit price: price 100 with discount rate -0.1 orders as 90.
        // TAX and GROSS_PRICE below apply the same discount factor to price*rate and to
        // price*(rate+1).
        c.setFilterOrderField("T.PRICE*(T.DISCOUNT_RATE+1.0)");
        c.setSqlType(Types.DECIMAL);
        addIntegratedColumn(c);
        // TAX
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.TAX);
        c.setTitle(ItemBundle.getString("TAX"));
        c.setCellRenderer(new DecimalTableCellRenderer(
                Format.getCurrencyFormat(),
                SwingConstants.RIGHT));
        c.setFilterClass(NumberTableFilter.class);
        c.setFixWidth(100);
        c.setFilterOrderField("T.PRICE*T.TAX_RATE*(T.DISCOUNT_RATE+1.0)");
        c.setSqlType(Types.DECIMAL);
        addIntegratedColumn(c);
        // GROSS PRICE
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.GROSS_PRICE);
        c.setTitle(ItemBundle.getString("GROSS_UNIT_PRICE"));
        c.setCellRenderer(new DecimalTableCellRenderer(
                Format.getCurrencyFormat(),
                SwingConstants.RIGHT));
        c.setFilterClass(NumberTableFilter.class);
        c.setFixWidth(120);
        // Example: price 100, tax rate 0.2 and discount rate -0.1 give 100*1.2*0.9 = 108.
        c.setFilterOrderField("T.PRICE*(T.TAX_RATE+1)*(T.DISCOUNT_RATE+1.0)");
        c.setSqlType(Types.DECIMAL);
        addIntegratedColumn(c);
        // NET SUM
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.NET_SUM);
        c.setTitle(ItemBundle.getString("NET_SUM_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(
                Format.getCurrencyFormat(),
                SwingConstants.RIGHT));
        c.setFilterClass(NumberTableFilter.class);
        c.setFixWidth(120);
        // Signed mode negates the sum for both inward and outward rows, while unsigned mode keeps
        // inward positive and negates outward. Other directions give NULL in both modes. Example
        // with quantity 2, price 100 and discount -0.1: unsigned gives 180 inward and -180
        // outward, and signed gives -180 for both. Tax and gross sums repeat this scheme, and
        // queryColumn builds the same CASE expressions.
        if (signed) {
            c.setFilterOrderField("(CASE WHEN T.DIRECTION="
                    + ItemDirection.INWARD.getId() + " OR T.DIRECTION="
                    + ItemDirection.OUTWARD.getId()
                    + " THEN -T.QUANTITY*T.PRICE*(T.DISCOUNT_RATE+1.0) ELSE NULL END)");
        } else {
            c.setFilterOrderField("(CASE WHEN T.DIRECTION="
                    + ItemDirection.INWARD.getId()
                    + " THEN T.QUANTITY*T.PRICE*(T.DISCOUNT_RATE+1.0) WHEN T.DIRECTION="
                    + ItemDirection.OUTWARD.getId()
                    + " THEN -T.QUANTITY*T.PRICE*(T.DISCOUNT_RATE+1.0)" + " ELSE NULL END)");
        }
        c.setQueryFiled("CHANGED_NET_SUM");
        c.setSqlType(Types.DECIMAL);
        c.setSumEnabled(true);
        addIntegratedColumn(c);
        // TAX SUM
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.TAX_SUM);
        c.setTitle(ItemBundle.getString("TAX_SUM_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(
                Format.getCurrencyFormat(),
                SwingConstants.RIGHT));
        c.setFilterClass(NumberTableFilter.class);
        c.setFixWidth(100);
        // Tax sum follows the net sum rule with an extra T.TAX_RATE factor. With rate 0.2 the
        // example above becomes 36 inward and -36 outward in unsigned mode.
        if (signed) {
            c.setFilterOrderField("(CASE WHEN T.DIRECTION="
                    + ItemDirection.INWARD.getId() + " OR T.DIRECTION="
                    + ItemDirection.OUTWARD.getId()
                    + " THEN -T.QUANTITY*T.PRICE*T.TAX_RATE*(T.DISCOUNT_RATE+1.0) ELSE NULL END)");
        } else {
            c.setFilterOrderField("(CASE WHEN T.DIRECTION="
                    + ItemDirection.INWARD.getId()
                    + " THEN T.QUANTITY*T.PRICE*T.TAX_RATE*(T.DISCOUNT_RATE+1.0) WHEN T.DIRECTION="
                    + ItemDirection.OUTWARD.getId()
                    + " THEN -T.QUANTITY*T.PRICE*T.TAX_RATE*(T.DISCOUNT_RATE+1.0)" + " ELSE NULL END)");
        }
        c.setSqlType(Types.DECIMAL);
        c.setSumEnabled(true);
        addIntegratedColumn(c);
        // GROSS SUM
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.GROSS_SUM);
        c.setTitle(ItemBundle.getString("GROSS_SUM_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(
                Format.getCurrencyFormat(),
                SwingConstants.RIGHT));
        c.setFilterClass(NumberTableFilter.class);
        c.setFixWidth(120);
        // Gross sum uses (T.TAX_RATE+1). Quantity 2, price 100, rate 0.2 and discount -0.1 give
        // 216 inward and -216 outward in unsigned mode, and -216 for both in signed mode.
        if (signed) {
            c.setFilterOrderField("(CASE WHEN T.DIRECTION="
                    + ItemDirection.INWARD.getId() + " OR T.DIRECTION="
                    + ItemDirection.OUTWARD.getId()
                    + " THEN -T.QUANTITY*T.PRICE*(T.TAX_RATE+1)*(T.DISCOUNT_RATE+1.0) ELSE NULL END)");
        } else {
            c.setFilterOrderField("(CASE WHEN T.DIRECTION="
                    + ItemDirection.INWARD.getId()
                    + " THEN T.QUANTITY*T.PRICE*(T.TAX_RATE+1)*(T.DISCOUNT_RATE+1.0) WHEN T.DIRECTION="
                    + ItemDirection.OUTWARD.getId()
                    + " THEN -T.QUANTITY*T.PRICE*(T.TAX_RATE+1)*(T.DISCOUNT_RATE+1.0)"
                    + " ELSE NULL END)");
        }
        c.setQueryFiled("CHANGED_GROSS_SUM");
        c.setSqlType(Types.DECIMAL);
        c.setSumEnabled(true);
        addIntegratedColumn(c);
        // PROFIT
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.PROFIT);
        c.setTitle(ItemBundle.getString("PROFIT"));
        c.setCellRenderer(new DecimalTableCellRenderer(
                Format.getCurrencyFormat(),
                SwingConstants.RIGHT));
        c.setFilterClass(NumberTableFilter.class);
        c.setFixWidth(120);
        // Profit counts only outward rows, as the negated stored quantity times the discounted
        // price minus the cost price. With quantity -2, price 100, discount 0 and cost 60 that is
        // -(-2)*(100-60) = 80. Other directions give NULL.
        c
                .setFilterOrderField("(CASE WHEN T.DIRECTION=" + ItemDirection.OUTWARD.getId()
                        + " THEN -T.QUANTITY*(T.PRICE*(T.DISCOUNT_RATE+1.0)-T.COST_PRICE) ELSE NULL END)");
        c.setQueryFiled("PROFIT");
        c.setSqlType(Types.DECIMAL);
        c.setSumEnabled(true);
        addIntegratedColumn(c);
        // COMMISSION
        if (!WsConfig.simple) {
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.COMMISSION);
            c.setTitle(ItemBundle.getString("COMMISSION"));
            c.setCellRenderer(new DecimalTableCellRenderer(
                    Format.getCurrencyFormat(),
                    SwingConstants.RIGHT));
            c.setFilterClass(NumberTableFilter.class);
            c.setFixWidth(100);
            c.setFilterOrderField("T.COMMISSION");
            c.setQueryFiled("COMMISSION");
            c.setSqlType(Types.DECIMAL);
            c.setSumEnabled(false);
            addIntegratedColumn(c);
            // COMMISSION_SUM
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.COMMISSION_SUM);
            c.setTitle(ItemBundle.getString("COMMISSION_SUM_SHORT"));
            c.setCellRenderer(new DecimalTableCellRenderer(
                    Format.getCurrencyFormat(),
                    SwingConstants.RIGHT));
            c.setFilterClass(NumberTableFilter.class);
            // Commission sum sets filter and order expressions separately, both to the negated
            // commission times quantity. fillColumn computes the same product in Java from the two
            // selected fields, so commission 5 and quantity 3 give -15 in both places.
            c.setFilterField("(-T.COMMISSION*T.QUANTITY)");
            c.setOrderField("(-T.COMMISSION*T.QUANTITY)");
            c.setSqlType(Types.DECIMAL);
            c.setSumEnabled(true);
            c.setFixWidth(100);
            addIntegratedColumn(c);
        }
        // relations
        // BUYER
        c = new IntegratedColumn();
        // Buyer and seller show the name of the customer's central address, joined in queryColumn
        // as BA and SA. They filter and order on those joined names, so the join has to be in the
        // query whenever the column is visible.
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.BUYER);
        c.setTitle(ItemBundle.getString("BUYER"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFilterClass(StringTableFilter.class);
        c.setFilterOrderField("BA.NAME");
        c.setQueryFiled("BUYER_ADDRESS_NAME");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        c.setWeight(10);
        addIntegratedColumn(c);
        // SELLER
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.SELLER);
        c.setTitle(ItemBundle.getString("SELLER"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFilterClass(StringTableFilter.class);
        c.setFilterOrderField("SA.NAME");
        c.setQueryFiled("SELLER_ADDRESS_NAME");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        c.setWeight(10);
        addIntegratedColumn(c);
        // connections
        // CONNECTED_RECORD
        c = new IntegratedColumn();
        // Connected record shows the public name of the table found for the row's connection key.
        // It has no filter class and no filter/order expression, and searching is off.
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.CONNECTED_RECORD);
        c.setTitle(ItemBundle.getString("CONNECTED_RECORD_SHORT"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFixWidth(100);
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(false);
        addIntegratedColumn(c);
        // CONNECTED_RECORD_ID
        c = new IntegratedColumn();
        // The id half of the row's connection, shown right-aligned as a plain integer and ordered
        // on T.CONNECTION_ID.
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.CONNECTED_RECORD_ID);
        c.setTitle(ItemBundle.getString("CONNECTED_RECORD_ID_SHORT"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setFixWidth(100);
        c.setFilterOrderField("T.CONNECTION_ID");
        c.setSqlType(Types.INTEGER);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);

        // dynamic columns
        List<DataColumn> columns = tableData.getColumns();
        // Each active DataColumn becomes a hidden, searchable column identified by its Integer id.
        // Its renderer, filter class and SQL type come from the column and its type, and filtering
        // and ordering use its main table column. Inactive columns are skipped here but stay in
        // columnMap.
        for (DataColumn column : columns) {
            if (column.isActive()) {
                c = new IntegratedColumn();
                c.setDefaultVisibility(false);
                c.setIdentifier(column.getId());
                c.setTitle(column.getColumnName());
                c.setCellRenderer(column.getRenderer());
                c.setFilterClass(column.getType().getFilterClass());
                c.setFilterOrderField("T." + column.getMainColumnName());
                c.setQueryFiled(column.getMainColumnName());
                c.setSumEnabled(column.isSumEnabled());
                c.setSqlType(column.getType().getSqlType());
                c.setSearchingEnabled(true);
                c.setWeight(1);
                addIntegratedColumn(c);
            }
        }
        // additional
        // NOTES
        if (!WsConfig.simple) {
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.NOTES);
            c.setTitle(ItemBundle.getString("NOTES"));
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
            c.setFilterClass(StringTableFilter.class);
            c.setFilterOrderField("T.NOTES");
            c.setQueryFiled("NOTES");
            c.setSqlType(Types.VARCHAR);
            c.setSearchingEnabled(true);
            c.setWeight(5);
            addIntegratedColumn(c);
        }
        // SYSTEM_CREATION_TIME
        c = new IntegratedColumn();
        // Creation time is selected under a _RESULT alias, and fillColumn reads that alias rather
        // than the raw column name.
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
        c.setTitle(ItemBundle.getString("CREATED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.SYSTEM_CREATION_TIME");
        c.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
        c.setSqlType(Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        addIntegratedColumn(c);
        // SYSTEM_CREATOR
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.SYSTEM_CREATOR);
            c.setTitle(ItemBundle.getString("CREATOR"));
            c.setCellRenderer(new UserTableCellRenderer(16));
            c.setFilterClass(UserTableFilter.class);
            c.setFilterOrderField("T.SYSTEM_CREATOR");
            c.setQueryFiled("SYSTEM_CREATOR_RESULT");
            c.setSqlType(Types.SMALLINT);
            c.setWeight(5);
            addIntegratedColumn(c);
        }
    }

    /**
     * Adds to two shared sets the joins and SELECT expressions one visible column needs. Because
     * both are sets, a join or field requested by several columns, such as T.PRICE or
     * T.DISCOUNT_RATE, is included once. The fields and aliases chosen here are what the ResultSet
     * overload of fillColumn reads. The CASE expressions must match the ones installColumns uses
     * for filtering and ordering.
     */
    protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
        if (col.getIdentifier() instanceof COLUMNS) {
            switch ((COLUMNS) col.getIdentifier()) {
                case ID:
                    // The ID column also brings in the category join and CATEGORY_NAME. The
                    // CATEGORY column adds the same join and field in its own case.
                    connections.add("LEFT OUTER JOIN ITEM_CATEGORY AS C ON T.CATEGORY_ID = C.ITEM_CATEGORY_ID");
                    fields.add("T.ITEM_ID");
                    fields.add("C.NAME AS CATEGORY_NAME");
                    return;
                case MASTER_ID:
                    fields.add("T.MASTER_ITEM_ID");
                case TYPE:
                    fields.add("T.TYPE");
                    return;
                case DIRECTION:
                    fields.add("T.DIRECTION");
                    return;
                case STATE:
                    fields.add("T.STATE");
                    return;
                case TIME:
                    fields.add("T.TRANSACTION_TIME");
                    return;
                case INVOICE:
                    fields.add("T.INVOICE_ID");
                    return;
                case DEPOSIT:
                    fields.add("T.DEPOSIT");
                    return;
                case CATEGORY:
                    connections.add("LEFT OUTER JOIN ITEM_CATEGORY AS C ON T.CATEGORY_ID = C.ITEM_CATEGORY_ID");
                    fields.add("C.NAME AS CATEGORY_NAME");
                    return;
                case NAME:
                    fields.add("T.NAME");
                    return;
                case DESCRIPTION:
                    fields.add("T.DESCRIPTION");
                    return;
                case CODE:
                    fields.add("T.CODE");
                    return;
                case ITEM_NUMBER:
                    fields.add("T.ITEM_NUMBER");
                    return;
                case FACTORY_NUMBER:
                    fields.add("T.FACTORY_NUMBER");
                    return;
                case BARCODE:
                    fields.add("T.BARCODE");
                    return;
                case CLASSIFICATION_NUMBER:
                    fields.add("T.CLASSIFICATION_NUMBER");
                    return;
                case ERASING_CODE:
                    fields.add("T.ERASING_CODE");
                    return;
                case STOCK_CONTROL:
                    fields.add("T.STOCK_CONTROL");
                    return;
                // Both branches use the alias MODIFIED_QUANTITY so fillColumn reads one name.
                // signed is read here at query time, while installColumns read it when it built
                // the filter expression.
                case QUANTITY:
                    if (signed) {
                        fields.add("T.QUANTITY AS MODIFIED_QUANTITY");
                    } else {
                        fields.add("(CASE WHEN T.DIRECTION="
                                + ItemDirection.OUTWARD.getId()
                                + " THEN -T.QUANTITY "
                                + "ELSE T.QUANTITY END) AS MODIFIED_QUANTITY");
                    }
                    return;
                case BASE_QUANTITY:
                    fields.add("T.BASE_QUANTITY");
                    return;
                case UNIT:
                    fields.add("T.UNIT");
                    return;
                case WORKING_TIME:
                    fields.add("T.WORKING_TIME");
                    return;
                case WORKER:
                    fields.add("T.WORKER_ID");
                    return;
                // The rate type is selected along with the rate because fillColumn builds the
                // TaxRate from both.
                case COST_TAX_RATE:
                    fields.add("T.COST_TAX_RATE_TYPE");
                    fields.add("T.COST_TAX_RATE");
                    return;
                case COST_NET_PRICE:
                    fields.add("T.COST_PRICE");
                    return;
                // Cost tax and cost gross price are computed in fillColumn from cost price and
                // rate, so both cases select the same two fields.
                case COST_TAX:
                case COST_GROSS_PRICE:
                    fields.add("T.COST_PRICE");
                    fields.add("T.COST_TAX_RATE");
                    return;
                // Cost sums are computed in SQL with the same outward-only expressions
                // installColumns uses. fillColumn reads them back under the CHANGED_COST_*
                // aliases.
                case COST_NET_SUM:
                    fields.add("(CASE WHEN T.DIRECTION=" + ItemDirection.OUTWARD.getId()
                            + " THEN -T.QUANTITY*T.COST_PRICE "
                            + "ELSE NULL END) AS CHANGED_COST_NET_SUM");
                    return;
                case COST_TAX_SUM:
                    fields
                            .add("(CASE WHEN T.DIRECTION=" + ItemDirection.OUTWARD.getId()
                                    + " THEN -T.QUANTITY*T.COST_PRICE*T.COST_TAX_RATE "
                                    + "ELSE NULL END) AS CHANGED_COST_TAX_SUM");
                    return;
                case COST_GROSS_SUM:
                    fields
                            .add("(CASE WHEN T.DIRECTION=" + ItemDirection.OUTWARD.getId()
                                    + " THEN -T.QUANTITY*T.COST_PRICE*(T.COST_TAX_RATE+1) "
                                    + "ELSE NULL END) AS CHANGED_COST_GROSS_SUM");
                    return;
                case DISCOUNT:
                    fields.add("T.DISCOUNT_RATE");
                    return;
                // Net price needs the discount rate because fillColumn multiplies the price by
                // (rate + 1).
                case NET_PRICE:
                    fields.add("T.PRICE");
                    fields.add("T.DISCOUNT_RATE");
                    return;
                case TAX_RATE:
                    fields.add("T.TAX_RATE_TYPE");
                    fields.add("T.TAX_RATE");
                    return;
                // Tax and gross price need price, rate, rate type and discount. fillColumn builds
                // the TaxRate from the rate and applies the discount factor afterwards.
                case TAX:
                case GROSS_PRICE:
                    fields.add("T.PRICE");
                    fields.add("T.TAX_RATE");
                    fields.add("T.TAX_RATE_TYPE");
                    fields.add("T.DISCOUNT_RATE");
                    return;
                // Must yield the same value as the NET_SUM filter/order expression in
                // installColumns for the current signed setting, under the alias CHANGED_NET_SUM
                // that fillColumn reads.
                case NET_SUM:
                    if (signed) {
                        fields.add("(CASE WHEN T.DIRECTION=" + ItemDirection.INWARD.getId()
                                + " OR T.DIRECTION=" + ItemDirection.OUTWARD.getId()
                                + " THEN -T.QUANTITY*T.PRICE*(T.DISCOUNT_RATE+1.0) "
                                + "ELSE NULL END) AS CHANGED_NET_SUM");
                    } else {
                        fields.add("(CASE WHEN T.DIRECTION=" + ItemDirection.INWARD.getId()
                                + " THEN T.QUANTITY*T.PRICE*(T.DISCOUNT_RATE+1.0) WHEN T.DIRECTION="
                                + ItemDirection.OUTWARD.getId()
                                + " THEN -T.QUANTITY*T.PRICE*(T.DISCOUNT_RATE+1.0) " + "ELSE NULL END) AS CHANGED_NET_SUM");
                    }
                    return;
                case TAX_SUM:
                    if (signed) {
                        fields.add("(CASE WHEN T.DIRECTION=" + ItemDirection.INWARD.getId()
                                + " OR T.DIRECTION=" + ItemDirection.OUTWARD.getId()
                                + " THEN -T.QUANTITY*T.PRICE*T.TAX_RATE*(T.DISCOUNT_RATE+1.0) "
                                + "ELSE NULL END) AS CHANGED_TAX_SUM");
                    } else {
                        fields.add("(CASE WHEN T.DIRECTION=" + ItemDirection.INWARD.getId()
                                + " THEN T.QUANTITY*T.PRICE*T.TAX_RATE*(T.DISCOUNT_RATE+1.0) WHEN T.DIRECTION="
                                + ItemDirection.OUTWARD.getId()
                                + " THEN -T.QUANTITY*T.PRICE*T.TAX_RATE*(T.DISCOUNT_RATE+1.0) " + "ELSE NULL END) AS CHANGED_TAX_SUM");
                    }
                    return;
                case GROSS_SUM:
                    if (signed) {
                        fields.add("(CASE WHEN T.DIRECTION=" + ItemDirection.INWARD.getId()
                                + " OR T.DIRECTION=" + ItemDirection.OUTWARD.getId()
                                + " THEN -T.QUANTITY*T.PRICE*(T.TAX_RATE+1)*(T.DISCOUNT_RATE+1.0) "
                                + "ELSE NULL END) AS CHANGED_GROSS_SUM");
                    } else {
                        fields.add("(CASE WHEN T.DIRECTION=" + ItemDirection.INWARD.getId()
                                + " THEN T.QUANTITY*T.PRICE*(T.TAX_RATE+1)*(T.DISCOUNT_RATE+1.0) WHEN T.DIRECTION="
                                + ItemDirection.OUTWARD.getId()
                                + " THEN -T.QUANTITY*T.PRICE*(T.TAX_RATE+1)*(T.DISCOUNT_RATE+1.0) " + "ELSE NULL END) AS CHANGED_GROSS_SUM");
                    }
                    return;
                // Profit is computed entirely in SQL and returned under the alias PROFIT. It uses
                // the same outward-only expression as its order field.
                case PROFIT:
                    fields.add("(CASE WHEN T.DIRECTION=" + ItemDirection.OUTWARD.getId()
                            + " THEN -T.QUANTITY*(T.PRICE*(T.DISCOUNT_RATE+1.0)-T.COST_PRICE) "
                            + "ELSE NULL END) AS PROFIT");
                    return;
                case COMMISSION:
                    fields.add("T.COMMISSION");
                    return;
                // Commission sum is multiplied out in fillColumn, so only the two raw fields are
                // selected.
                case COMMISSION_SUM:
                    fields.add("T.QUANTITY");
                    fields.add("T.COMMISSION");
                    return;
                case BUYER:
                    // The outer join keeps rows whose buyer has no central address, and the name
                    // is then null. Buyer and seller use distinct aliases, so both joins can be in
                    // one query.
                    connections.add("LEFT OUTER JOIN ADDRESS AS BA ON "
                            + "(BA.CUSTOMER_ID = T.BUYER_ID AND BA.TYPE = "
                            + AddressType.CENTRAL_ADDRESS.getId() + ")");
                    fields.add("BA.NAME AS BUYER_ADDRESS_NAME");
                    return;
                case SELLER:
                    connections.add("LEFT OUTER JOIN ADDRESS AS SA ON "
                            + "(SA.CUSTOMER_ID = T.SELLER_ID AND SA.TYPE = "
                            + AddressType.CENTRAL_ADDRESS.getId() + ")");
                    fields.add("SA.NAME AS SELLER_ADDRESS_NAME");
                    return;
                // Only the key is selected. fillColumn maps it to a table's public name through
                // the data structure list.
                case CONNECTED_RECORD:
                    fields.add("T.CONNECTION_KEY");
                    return;
                case CONNECTED_RECORD_ID:
                    fields.add("T.CONNECTION_ID");
                    return;
                case NOTES:
                    fields.add("T.NOTES");
                    return;
                case SYSTEM_CREATION_TIME:
                    fields.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT");
                    return;
                case SYSTEM_CREATOR:
                    fields.add("T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT");
                    return;
            }
        } // DynamicColumns
        else if (col.getIdentifier() instanceof Integer) {
            Integer colId = (Integer) col.getIdentifier();
            DataColumn c = columnMap.get(colId);
            if (c != null) {
                for (String columnName : c.getTableColumnNames()) {
                    fields.add("T." + columnName);
                }
            }
        }
    }

    /**
     * Converts one result row into the value for a column, reading the names and aliases
     * queryColumn selected, so a column whose fields were not selected cannot be read here.
     * Nullable numeric codes are read with getObject and cast to Integer, so SQL NULL stays null
     * instead of becoming 0 as getInt would return.
     */
    public Object fillColumn(TableColumn col, ResultSet resultSet) throws SQLException {
        if (col.getIdentifier() instanceof COLUMNS) {
            switch ((COLUMNS) col.getIdentifier()) {
                case ID:
                    return resultSet.getInt("ITEM_ID");
                case MASTER_ID:
                    return (Integer) resultSet.getObject("MASTER_ITEM_ID");
                case TYPE:
                    return ItemType.LIST.get((Integer) resultSet.getObject("TYPE"));
                case DIRECTION:
                    return ItemDirection.LIST.get((Integer) resultSet.getObject("DIRECTION"));
                // State is checked for null before ItemState.LIST is indexed, so a row without a
                // state gives null.
                case STATE: {
                    Integer state = (Integer) resultSet.getObject("STATE");
                    return state == null ? null : ItemState.LIST.get(state.intValue());
                }
                case TIME:
                    return resultSet.getTimestamp("TRANSACTION_TIME");
                case INVOICE:
                    return resultSet.getObject("INVOICE_ID");
                case DEPOSIT:
                    // getBoolean returns false for SQL NULL, so a missing deposit flag shows the
                    // same as an unset one.
                    return resultSet.getBoolean("DEPOSIT");
                case CATEGORY:
                    return resultSet.getString("CATEGORY_NAME");
                case NAME:
                    return resultSet.getString("NAME");
                case DESCRIPTION:
                    return resultSet.getString("DESCRIPTION");
                case CODE:
                    return resultSet.getString("CODE");
                case ITEM_NUMBER:
                    return resultSet.getString("ITEM_NUMBER");
                case FACTORY_NUMBER:
                    return resultSet.getString("FACTORY_NUMBER");
                case BARCODE:
                    return resultSet.getString("BARCODE");
                case CLASSIFICATION_NUMBER:
                    return resultSet.getString("CLASSIFICATION_NUMBER");
                case ERASING_CODE:
                    return resultSet.getString("ERASING_CODE");
                case STOCK_CONTROL:
                    return resultSet.getBoolean("STOCK_CONTROL");
                case QUANTITY:
                    return resultSet.getBigDecimal("MODIFIED_QUANTITY");
                case BASE_QUANTITY:
                    return resultSet.getBigDecimal("BASE_QUANTITY");
                case UNIT:
                    return resultSet.getString("UNIT");
                case WORKING_TIME:
                    return resultSet.getBigDecimal("WORKING_TIME");
                case WORKER:
                    // With authentication off no user lookup is made and the cell is null.
                    // installColumns adds this column only when authentication is on.
                    if (DatabaseConfiguration.isAuthenticationEnabled()) {
                        return Database.getInstance().getUserHandler()
                                .getUser((Integer) resultSet.getObject("WORKER_ID"));
                    } else {
                        return null;
                    }
                // The TaxRate is built from the rate type and the rate together, which is why
                // queryColumn selects both fields.
                case COST_TAX_RATE:
                    return TaxRate.getInstance((Integer) resultSet.getObject("COST_TAX_RATE_TYPE"),
                            resultSet.getBigDecimal("COST_TAX_RATE"));
                case COST_NET_PRICE:
                    return resultSet.getBigDecimal("COST_PRICE");
                // A null cost price or a null TaxRate gives null rather than a value. The TaxRate
                // here is built from the rate alone, without its type.
                case COST_TAX: {
                    BigDecimal price = resultSet.getBigDecimal("COST_PRICE");
                    TaxRate taxRate = TaxRate.getInstance(
                            resultSet.getBigDecimal("COST_TAX_RATE"));
                    if (price != null && taxRate != null) {
                        return taxRate.getTaxValue(price);
                    }
                    return null;
                }
                case COST_GROSS_PRICE: {
                    BigDecimal price = resultSet.getBigDecimal("COST_PRICE");
                    TaxRate taxRate = TaxRate.getInstance(
                            resultSet.getBigDecimal("COST_TAX_RATE"));
                    if (price != null && taxRate != null) {
                        return taxRate.getGrossValue(price);
                    }
                    return null;
                }
                case COST_NET_SUM:
                    return resultSet.getBigDecimal("CHANGED_COST_NET_SUM");
                case COST_TAX_SUM:
                    return resultSet.getBigDecimal("CHANGED_COST_TAX_SUM");
                case COST_GROSS_SUM:
                    return resultSet.getBigDecimal("CHANGED_COST_GROSS_SUM");
                // A null rate counts as zero, and a zero rate shows as an empty cell. Any other
                // rate is shown negated, so -0.1 displays as 0.1. compareTo is used because
                // BigDecimal equals would treat 0.00 and 0 as different.
                case DISCOUNT: {
                    BigDecimal discount = resultSet.getBigDecimal("DISCOUNT_RATE");
                    discount = (discount == null) ? BigDecimal.ZERO : discount;
                    return (BigDecimal.ZERO.compareTo(discount) == 0) ? null : discount.negate();
                }
                // A missing discount counts as zero, so the price is multiplied by 1. Only a null
                // price gives null. Example: price 100 and rate -0.1 give 100*0.9 = 90.
                case NET_PRICE: {
                    BigDecimal discount = resultSet.getBigDecimal("DISCOUNT_RATE");
                    discount = (discount == null) ? BigDecimal.ZERO : discount;
                    BigDecimal price = resultSet.getBigDecimal("PRICE");
                    return (price == null) ? null : price.multiply(discount.add(BigDecimal.ONE));
                }
                case TAX_RATE:
                    return TaxRate.getInstance((Integer) resultSet.getObject("TAX_RATE_TYPE"),
                            resultSet.getBigDecimal("TAX_RATE"));
                // TaxRate computes the tax on the undiscounted price, which is then scaled by the
                // discount factor. A tax of 20 on price 100 with discount rate -0.1 gives 18.
                case TAX: {
                    BigDecimal discount = resultSet.getBigDecimal("DISCOUNT_RATE");
                    discount = (discount == null) ? BigDecimal.ZERO : discount;
                    BigDecimal price = resultSet.getBigDecimal("PRICE");
                    TaxRate taxRate = TaxRate.getInstance(
                            resultSet.getBigDecimal("TAX_RATE"));
                    if (price != null && taxRate != null) {
                        return taxRate.getTaxValue(price).multiply(
                                discount.add(BigDecimal.ONE));
                    }
                    return null;
                }
                // Gross value before discount is scaled the same way: 120 gross on price 100 with
                // discount rate -0.1 gives 108.
                case GROSS_PRICE: {
                    BigDecimal discount = resultSet.getBigDecimal("DISCOUNT_RATE");
                    discount = (discount == null) ? BigDecimal.ZERO : discount;
                    BigDecimal price = resultSet.getBigDecimal("PRICE");
                    TaxRate taxRate = TaxRate.getInstance(
                            resultSet.getBigDecimal("TAX_RATE"));
                    if (price != null && taxRate != null) {
                        return taxRate.getGrossValue(price).multiply(
                                discount.add(BigDecimal.ONE));
                    }
                    return null;
                }
                // Sums were already signed in SQL by direction and by the signed flag, so they are
                // returned as read.
                case NET_SUM:
                    return resultSet.getBigDecimal("CHANGED_NET_SUM");
                case TAX_SUM:
                    return resultSet.getBigDecimal("CHANGED_TAX_SUM");
                case GROSS_SUM:
                    return resultSet.getBigDecimal("CHANGED_GROSS_SUM");
                case PROFIT:
                    return resultSet.getBigDecimal("PROFIT");
                case COMMISSION:
                    return resultSet.getBigDecimal("COMMISSION");
                // Either value being null gives null. Otherwise the result is commission times
                // quantity, negated, so 5 and 3 give -15, the same as the SQL order expression.
                case COMMISSION_SUM: {
                    BigDecimal quantity = resultSet.getBigDecimal("QUANTITY");
                    BigDecimal commission = resultSet.getBigDecimal("COMMISSION");
                    if (quantity != null && commission != null) {
                        return commission.multiply(quantity).negate();
                    }
                    return null;
                }
                case BUYER:
                    return resultSet.getObject("BUYER_ADDRESS_NAME");
                case SELLER:
                    return resultSet.getObject("SELLER_ADDRESS_NAME");
                // A key that matches no known table gives null, not the raw key. The data
                // structure list is fetched on first use.
                case CONNECTED_RECORD:
                    Table table = getDataStructureList().findTableForName(
                            resultSet.getString("CONNECTION_KEY"));
                    return table == null ? null : table.getPublicName();
                case CONNECTED_RECORD_ID:
                    return resultSet.getObject("CONNECTION_ID");
                case NOTES:
                    return resultSet.getString("NOTES");
                case SYSTEM_CREATION_TIME:
                    return resultSet.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
                case SYSTEM_CREATOR:
                    // As with the worker, the creator is a User from the user handler only when
                    // authentication is on.
                    if (DatabaseConfiguration.isAuthenticationEnabled()) {
                        return Database.getInstance().getUserHandler()
                                .getUser((Integer) resultSet.getObject("SYSTEM_CREATOR_RESULT"));
                    } else {
                        return null;
                    }
            }
        } // DynamicColumns
        else if (col.getIdentifier() instanceof Integer) {
            // Dynamic values are decoded from the row by the DataColumn itself. An unknown id,
            // like an identifier of any other type, ends in null.
            Integer colId = (Integer) col.getIdentifier();
            DataColumn c = columnMap.get(colId);
            if (c != null) {
                return c.loadValueFromResults(resultSet);
            }
        }
        return null;
    }

    @Override
    public Object fillColumn(TableColumn col, Item x) {
        if (col.getIdentifier() instanceof COLUMNS) {
            switch ((COLUMNS) col.getIdentifier()) {
                case ID:
                    return x.id;
                case MASTER_ID:
                    return x.masterItemId;
                case TYPE:
                    return x.type;
                case DIRECTION:
                    return x.direction;
                case STATE:
                    return x.state;
                case TIME:
                    return x.transactionTime;
                case INVOICE:
                    return x.invoiceId;
                case DEPOSIT:
                    return x.deposit;
                case CATEGORY:
                    // Category name comes from the cached ItemCategory, so consecutive items with
                    // the same category cost one database load.
                    return x.categoryId == null ? null : getCategoryName(x.categoryId);
                case NAME:
                    return x.name;
                case DESCRIPTION:
                    return x.description;
                case CODE:
                    return x.code;
                case ITEM_NUMBER:
                    return x.itemNumber;
                case FACTORY_NUMBER:
                    return x.factoryNumber;
                case BARCODE:
                    return x.barcode;
                case CLASSIFICATION_NUMBER:
                    return x.classificationNumber;
                case ERASING_CODE:
                    return x.erasingCode;
                // Matches the MODIFIED_QUANTITY expression. Unsigned mode negates only outward
                // quantities, and a null quantity stays null.
                case QUANTITY:
                    if (signed) {
                        return x.quantity;
                    } else if (x.direction == ItemDirection.OUTWARD) {
                        return x.quantity == null ? null : x.quantity.negate();
                    }
                    return x.quantity;
                case BASE_QUANTITY:
                    return x.baseQuantity;
                case UNIT:
                    return x.unit;
                case WORKING_TIME:
                    return x.workingTime;
                case WORKER:
                    return getWorker(x.workerId);
                case COST_TAX_RATE:
                    return x.costPrice.taxRate;
                case COST_NET_PRICE:
                    return x.costPrice.netPrice;
                case COST_TAX:
                    return x.costPrice.getTax();
                case COST_GROSS_PRICE:
                    return x.costPrice.getGrossPrice();
                case COST_NET_SUM:
                    // Only outward items have cost sums, as in the SQL expression. The change
                    // value itself is computed by the Item.
                    if (x.direction != ItemDirection.OUTWARD) {
                        return null;
                    }
                    return x.getCostNetSumChange();
                case COST_TAX_SUM:
                    if (x.direction != ItemDirection.OUTWARD) {
                        return null;
                    }
                    return x.getCostTaxSumChange();
                case COST_GROSS_SUM:
                    if (x.direction != ItemDirection.OUTWARD) {
                        return null;
                    }
                    return x.getCostGrossSumChange();
                // Same rule as the ResultSet case: a null or zero rate gives an empty cell, and
                // any other rate is shown negated.
                case DISCOUNT: {
                    BigDecimal discountRate = x.price.discountRate;
                    return (discountRate == null || BigDecimal.ZERO.compareTo(discountRate) == 0)
                            ? null : discountRate.negate();
                }
                case NET_PRICE:
                    return x.price.getDiscountNetPrice();
                case TAX_RATE:
                    return x.price.taxRate;
                case TAX:
                    return x.price.getDiscountTax();
                case GROSS_PRICE:
                    return x.price.getDiscountGrossPrice();
                // In signed mode the discounted net sum for the quantity is negated for both
                // directions. Unsigned mode uses the Item's own sum change. Other directions give
                // null, matching the SQL ELSE NULL.
                case NET_SUM:
                    if (x.direction == ItemDirection.INWARD
                            || x.direction == ItemDirection.OUTWARD) {
                        if (signed) {
                            BigDecimal sum = x.price.getDiscountNetSum(x.quantity);
                            return sum == null ? null : sum.negate();
                        } else {
                            return x.getDiscountNetSumChange();
                        }
                    } else {
                        return null;
                    }
                // Same structure as net sum, using the discounted tax sum and the Item's tax sum
                // change.
                case TAX_SUM:
                    if (x.direction == ItemDirection.INWARD
                            || x.direction == ItemDirection.OUTWARD) {
                        if (signed) {
                            BigDecimal sum = x.price.getDiscountTaxSum(x.quantity);
                            return sum == null ? null : sum.negate();
                        } else {
                            return x.getDiscountTaxSumChange();
                        }
                    } else {
                        return null;
                    }
                // Same structure as net sum, using the discounted gross sum and the Item's gross
                // sum change.
                case GROSS_SUM:
                    if (x.direction == ItemDirection.INWARD
                            || x.direction == ItemDirection.OUTWARD) {
                        if (signed) {
                            BigDecimal sum = x.price.getDiscountGrossSum(x.quantity);
                            return sum == null ? null : sum.negate();
                        } else {
                            return x.getDiscountGrossSumChange();
                        }
                    } else {
                        return null;
                    }
                // Outward items only, and null if any input is missing. Computes -q*(p*(d+1)-c) as
                // the SQL does, so q = -2, p = 100, d = 0 and c = 60 give 80.
                case PROFIT:
                    if (x.direction != ItemDirection.OUTWARD) {
                        return null;
                    }
                    if (x.costPrice.netPrice == null || x.sellingPrice.netPrice == null
                            || x.sellingPrice.discountRate == null || x.quantity == null) {
                        return null;
                    }
                    return x.quantity.multiply(x.sellingPrice.netPrice.multiply(
                            x.sellingPrice.discountRate.add(BigDecimal.ONE)).subtract(x.costPrice.netPrice)).negate();
                case COMMISSION:
                    return x.commission;
                case COMMISSION_SUM:
                    return x.getCommissionSum();
                case BUYER:
                    return getBuyerName(x.buyerId);
                case SELLER:
                    return getSellerName(x.sellerId);
                // The connection key is mapped to a table's public name as in the ResultSet
                // overload. An item without a connection gives null.
                case CONNECTED_RECORD:
                    RecordConnection connection = x.connection;
                    if (connection != null) {
                        Table table = getDataStructureList().findTableForName(
                                connection.getKey());
                        return table == null ? null : table.getPublicName();
                    }
                    return null;
                case CONNECTED_RECORD_ID:
                    connection = x.connection;
                    return connection == null ? null : connection.getId();
                case NOTES:
                    return x.notes;
                case SYSTEM_CREATION_TIME:
                    return x.getCreationTime();
                case SYSTEM_CREATOR:
                    return x.getCreator();
            }
        } // DynamicColumns
        else if (col.getIdentifier() instanceof Integer) {
            // The id must be registered in columnMap, but the value comes from the item's own
            // DataTable, matched by id equality. An item without data, or without that column,
            // gives null.
            Integer colId = (Integer) col.getIdentifier();
            DataColumn dc = columnMap.get(colId);
            if (dc != null) {
                DataTable data = x.data;
                if (data != null) {
                    for (DataColumn c : data.getColumns()) {
                        if (col.getIdentifier().equals(c.getId())) {
                            return c.getValue();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * One reusable ItemCategory acts as a single-entry cache, and the entity handler loads it only
     * when the requested id differs from the cached one. Example: the ids 4, 4, 7 cause two loads.
     * A null id also clears the cache, so the next non-null id starts from a fresh object.
     */
    private String getCategoryName(Integer id) {
        if (id == null) {
            category = null;
            return null;
        }
        if (category == null) {
            category = new ItemCategory();
        }
        // The id is set and the same object is then loaded in place, so the name returned belongs
        // to the id just set.
        if (!Objects.equals(id, category.id)) {
            category.id = id;
            Database.getInstance().getEntityHandler().load(category);
        }
        return category.categoryName;
    }

    /**
     * Works the same way as getCategoryName, over a Customer loaded by id. The seller uses its own
     * cache, so looking up both in one row does not evict either.
     */
    private String getBuyerName(Integer id) {
        if (id == null) {
            buyer = null;
            return null;
        }
        if (buyer == null) {
            buyer = new Customer();
        }
        if (!Objects.equals(id, buyer.id)) {
            buyer.id = id;
            Database.getInstance().getEntityHandler().load(buyer);
        }
        return buyer.getName();
    }

    /**
     * Mirror of getBuyerName for the seller, with its own cached Customer.
     */
    private String getSellerName(Integer id) {
        if (id == null) {
            seller = null;
            return null;
        }
        if (seller == null) {
            seller = new Customer();
        }
        if (!Objects.equals(id, seller.id)) {
            seller.id = id;
            Database.getInstance().getEntityHandler().load(seller);
        }
        return seller.getName();
    }

    /**
     * A null id clears the cache. With authentication off no lookup is made and null is returned.
     * Otherwise the user handler is asked again only when the id differs from the cached user's
     * id.
     */
    private User getWorker(Integer id) {
        if (id == null) {
            worker = null;
            return null;
        }
        if (!DatabaseConfiguration.isAuthenticationEnabled()) {
            return null;
        }
        if (worker == null || !Objects.equals(id, worker.getId())) {
            worker = Database.getInstance().getUserHandler().getUser(id);
        }
        return worker;
    }

    /**
     * Fetched lazily from the database engine and kept until clearTemporaryData or deinitialize
     * resets it.
     */
    public DataStructureList getDataStructureList() {
        if (dataStructureList == null) {
            dataStructureList = Database.getInstance().getEngine().getDataStructures();
        }
        return dataStructureList;
    }

    /**
     * Sets the filter to an equality on the numeric type id taken from the ItemType.
     */
    public void setTypeFilter(ItemType itemType) {
        setFilter("T.TYPE = " + itemType.getId());
    }

    /**
     * A null connection, or one lacking its id or key, clears the filter. Otherwise the connection
     * supplies its own condition. Both paths call super.setFilter directly.
     */
    public void setConnectionFilter(RecordConnection connection) {
        if (connection == null || connection.getId() == null || connection.getKey() == null) {
            super.setFilter(null);
        } else {
            super.setFilter(connection.getCondition());
        }
    }

    /**
     * Only stores the flag. installColumns reads it when building filter/order expressions, so
     * call this before installColumns, while queryColumn and fillColumn read it on each query and
     * row.
     */
    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    /**
     * Sets the filter to rows whose master item id equals the given id, for example
     * T.MASTER_ITEM_ID=12.
     */
    public void setMasterFilter(Integer id) {
        setFilter("T.MASTER_ITEM_ID=" + id);
    }

    public ItemType getItemType() {
        return itemType;
    }

    /**
     * Drops the same cached objects as deinitialize, without the base deinitialization. The next
     * lookups then read category, customer, user and structure data from the database again.
     */
    public void clearTemporaryData() {
        category = null;
        seller = null;
        buyer = null;
        worker = null;
        dataStructureList = null;
    }

}
