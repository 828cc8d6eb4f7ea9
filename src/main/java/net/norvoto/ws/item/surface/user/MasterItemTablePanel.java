/*
 * Shows master items in an integrated table, with one column definition, one SQL fragment and one
 * cell reader per column. installColumns decides which columns exist, giving each a title,
 * renderer, filter class and SQL filter or order expression. For each visible column, queryColumn
 * adds the joins and select fields it needs, and fillColumn reads the cell back from a result set
 * row or from an in-memory MasterItem. Column identifiers are either COLUMNS constants or the
 * Integer ids of active data columns, and columnMap, filled by installColumns, links those ids to
 * their DataColumn. A map of reserved quantities per master item id, kept up by reserveQuantity,
 * releaseQuantity and setReserved, is added to the stock shown in the QUANTITY column. Cached
 * category, seller and worker objects avoid a reload when consecutive rows share the same id.
 */
package net.norvoto.ws.item.surface.user;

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
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemCategory;
import net.norvoto.ws.item.structure.ItemDataTableSet;
import net.norvoto.ws.item.structure.ItemPrivilege;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.system.WsConfig;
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
import net.norvoto.ws.table.renderer.PercentTableCellRenderer;
import net.norvoto.ws.type.IconTypeTableCellRenderer;
import net.norvoto.ws.units.TaxRate;

/**
 * Integrated table page for master items.
 */
public class MasterItemTablePanel extends IntegratedTable<MasterItem> {
	/**
	 * Data table built on each installColumns call; its columns supply the dynamic,
	 * Integer-identified table columns.
	 */
	private DataTable tableData;
	/**
	 * Maps a data column id to its DataColumn. It stays empty until installColumns runs, so before
	 * then an Integer-identified column gets no select fields from queryColumn and a null cell
	 * from fillColumn.
	 */
	private final Map<Integer,DataColumn> columnMap = new HashMap<>();
	/**
	 * Null means all item types. installColumns reads it to decide which product-only and cost
	 * columns are added.
	 */
	private ItemType itemType;
	
	// Temporary objects to speed up cell filling.
	private Integer id;
	/**
	 * One reusable category whose id tells which category's data it currently holds; managed only
	 * by getCategoryName and cleared by deinitialize and clearTemporaryData.
	 */
	private ItemCategory category;
	/**
	 * One reusable customer for getSellerName, kept between rows in the same way as category.
	 */
	private Customer seller;
	/**
	 * Last user returned by getWorker, reused while consecutive rows carry the same worker id.
	 */
	private User worker;
	
	/**
	 * Keeps track of reserved quantities.
	 * Key: master item identifier ({@link MasterItem#id}).
	 * Value: reserved quantity.
	 */
	private final Map<Integer,BigDecimal> reserved = new HashMap<>();
	
	/**
	 * List of columns.
	 */
	public static enum COLUMNS {
		/**
		 * The constants act as column identifiers. Their order here is not the display order:
		 * installColumns adds columns in its own order, for example DISCOUNT after the cost
		 * columns, and skips some of them.
		 */
		ID,
		
		TYPE,
		INTERMEDIATED,
		CATEGORY,
		NAME,
		DESCRIPTION,
		CODE,
		ITEM_NUMBER,
		FACTORY_NUMBER,
		BARCODE,
		CLASSIFICATION_NUMBER,
		STOCK_CONTROL,
		QUANTITY,
		UNIT,
		WORKING_TIME,
		WORKER,
		
		DISCOUNT,
		/**
		 * The COST_ columns are added only when the item type is null or PRODUCT and the current
		 * user may view cost prices.
		 */
		COST_TAX_RATE,
		COST_NET_PRICE,
		COST_TAX,
		COST_GROSS_PRICE,
		COST_NET_SUM,
		COST_TAX_SUM,
		COST_GROSS_SUM,
		
		/**
		 * The SELLING_ columns are added for every item type and mode; the price and sum values
		 * include the discount factor.
		 */
		SELLING_TAX_RATE,
		SELLING_NET_PRICE,
		SELLING_TAX,
		SELLING_GROSS_PRICE,
		SELLING_NET_SUM,
		SELLING_TAX_SUM,
		SELLING_GROSS_SUM,
		
		/**
		 * Both commission columns exist only outside simple mode.
		 */
		COMMISSION,
		COMMISSION_SUM,
		
		/**
		 * Profit needs cost prices to be visible and either non-simple mode or the PRODUCT type.
		 */
		PROFIT,
		
		SELLER,
		NOTES,
		SYSTEM_CREATION_TIME,
		SYSTEM_CREATOR
	}
	
	/**
	 * Creates a table panel for a specific item type.
	 * @param itemType database item type (TYPE field in the table)
	 */
	public MasterItemTablePanel(ItemType itemType) {
		// Runs the no-argument constructor first, so object class, title and table name are
		// already set. Only the field is assigned here; unlike setType, no extra T.TYPE filter is
		// added, so the type here shapes the column set that installColumns builds.
		this();
		
		this.itemType = itemType;
	}
	
	/**
	 * Creates a new table for all types of items.
	 */
	public MasterItemTablePanel() {
		super();
		
		// Tells the superclass that rows are MasterItem objects, which fillColumn(TableColumn,
		// MasterItem) turns into cells.
		setObjectClass(MasterItem.class);
		setTitle(ItemBundle.getString("ITEMS"));
		// The field expressions in this class refer to this table's own columns with the T.
		// prefix.
		setTableName("MASTER_ITEM");
	}
	
	/**
	 * Drops the cached row objects after the superclass has been deinitialized, so a later use
	 * reloads them from the database.
	 */
	@Override
	public void deinitialize() {
		super.deinitialize();
		
		// Without this reset, the next use could reuse a category, seller or worker loaded before
		// deinitialization instead of loading it again.
		id = null;
		category = null;
		seller = null;
		worker = null;
	}
	
	/**
	 * Builds the column set. Which columns exist depends on the simple mode, the item type,
	 * authentication and the cost price privilege, so these must be set before this method is
	 * called.
	 */
	public void installColumns() {
		// Cost prices are shown to everyone when authentication is off. Otherwise the current user
		// needs the VIEW_COST_PRICES privilege.
		boolean viewCostPrices = !DatabaseConfiguration.isAuthenticationEnabled()
				|| Database.getInstance().getUserHandler().getUser().hasPrivilege(ItemPrivilege.VIEW_COST_PRICES);
		
		// A fresh data table on each call, so changes to the data column definitions show up when
		// the columns are rebuilt.
		tableData = new DataTable(new ItemDataTableSet());
		// The map is rebuilt on every call, so the dynamic column lookups match the current
		// DataTable.
		columnMap.clear();
		for (DataColumn c : tableData.getColumns()) {
			columnMap.put(c.getId(), c);
		}
		
		// One variable is reused for every column. Each block must start with a new
		// IntegratedColumn, or its setters would change the column already added.
		IntegratedColumn c;
		
		// type is the inherited table type. List editor and list viewer tables get no ID column.
		if (type != LIST_EDITOR_TYPE && type != LIST_VIEWER_TYPE) {
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(true);
			c.setIdentifier(COLUMNS.ID);
			c.setTitle(ItemBundle.getString("ID"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
			c.setFilterClass(NumberTableFilter.class);
			// ID sets no query field; fillColumn reads MASTER_ITEM_ID directly by name.
			c.setWeight(-1);
			c.setFixWidth(100);
			c.setFilterOrderField("T.MASTER_ITEM_ID");
			c.setSqlType(Types.INTEGER);
			c.setSearchingEnabled(true);
			addIntegratedColumn(c);
		}
		
		c = new IntegratedColumn();
		// Visible by default only in simple mode, where the category column is not added.
		c.setDefaultVisibility(WsConfig.simple);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.TYPE);
		c.setTitle(ItemBundle.getString("TYPE"));
		c.setCellRenderer(new IconTypeTableCellRenderer());
		c.setFilterClass(ItemTypeTableFilter.class);
		c.setFilterOrderField("T.TYPE");
		// The query field names the result column that queryColumn selects and fillColumn reads
		// for this column, here TYPE.
		c.setQueryFiled("TYPE");
		c.setSqlType(Types.SMALLINT);
		c.setSearchingEnabled(false);
		c.setWeight(5);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.INTERMEDIATED);
		c.setTitle(ItemBundle.getString("INTERMEDIATED_SHORT"));
		c.setCellRenderer(new CheckTableCellRenderer());
		c.setFilterClass(BooleanTableFilter.class);
		c.setFilterOrderField("T.INTERMEDIATED");
		c.setQueryFiled("INTERMEDIATED");
		c.setSqlType(Types.BOOLEAN);
		c.setSearchingEnabled(false);
		c.setWeight(5);
		addIntegratedColumn(c);
		
		// Category, description, stock control, working time, worker, commission and notes are
		// only added outside simple mode.
		if (!WsConfig.simple) {
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.CATEGORY);
			c.setTitle(ItemBundle.getString("CATEGORY"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
			c.setFilterClass(StringTableFilter.class);
			// Filtering and ordering use the category name through alias C, the alias queryColumn
			// gives to the ITEM_CATEGORY join.
			c.setFilterOrderField("C.NAME");
			c.setQueryFiled("CATEGORY_NAME");
			c.setSqlType(Types.VARCHAR);
			c.setSearchingEnabled(true);
			c.setWeight(5);
			addIntegratedColumn(c);
		}
		
		c = new IntegratedColumn();
		c.setFixed(true);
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
		
		c = new IntegratedColumn();
		// Item number is shown by default only for all types or products, but it exists for every
		// type.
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
		
		// Factory number and barcode columns exist only for all types or products, so a
		// service-only table does not have them.
		if (itemType == null || itemType == ItemType.PRODUCT) {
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
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.CLASSIFICATION_NUMBER);
		c.setTitle(ItemBundle.getString("CLASSIFICATION_NUMBER_SHORT"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setFilterOrderField("T.CLASSIFICATION_NUMBER");
		c.setQueryFiled("CLASSIFICATION_NUMBER");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		c.setWeight(5);
		addIntegratedColumn(c);
		
		if (!WsConfig.simple) {
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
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
		}
		
		// Outside simple mode the stock column always exists. In simple mode it exists only for
		// PRODUCT, so a simple-mode table of all types has no stock column.
		if (!WsConfig.simple || itemType == ItemType.PRODUCT) {
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setIdentifier(COLUMNS.QUANTITY);
			c.setTitle(ItemBundle.getString("STOCK"));
			// Summing is enabled, so the total row adds up the shown quantities, which include
			// reservations.
			c.setCellRenderer(new DecimalTableCellRenderer(Format.getDecimalFormat("decimal.itemQuantity"), SwingConstants.RIGHT));
			c.setFilterClass(NumberTableFilter.class);
			c.setFilterOrderField("T.QUANTITY");
			c.setQueryFiled("QUANTITY");
			c.setSqlType(Types.DECIMAL);
			c.setFixWidth(100);
			c.setSumEnabled(true);
			addIntegratedColumn(c);
		}
		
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
		
		if (!WsConfig.simple) {
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.WORKING_TIME);
			c.setTitle(ItemBundle.getString("WORKING_TIME"));
			c.setCellRenderer(new DecimalTableCellRenderer(Format.getDecimalFormat("workingTime"), SwingConstants.RIGHT));
			c.setFilterClass(NumberTableFilter.class);
			c.setFilterOrderField("T.WORKING_TIME");
			c.setQueryFiled("WORKING_TIME");
			c.setSqlType(Types.DECIMAL);
			c.setFixWidth(80);
			c.setSumEnabled(true);
			addIntegratedColumn(c);
			
			// Worker needs authentication as well as non-simple mode, since it is shown as a user.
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
		
		// viewCostPrices was computed once at the top of this method from authentication and the
		// VIEW_COST_PRICES privilege.
		if ((itemType == null || itemType == ItemType.PRODUCT) && viewCostPrices) {
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			// The tax rate column sets no query field; fillColumn builds the TaxRate from both the
			// rate type and the rate.
			c.setIdentifier(COLUMNS.COST_TAX_RATE);
			c.setTitle(ItemBundle.getString("COST_TAX_RATE_SHORT"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
			c.setFilterClass(NumberTableFilter.class);
			c.setFixWidth(70);
			c.setFilterOrderField("T.COST_TAX_RATE");
			c.setSqlType(Types.DECIMAL);
			addIntegratedColumn(c);
			
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.COST_NET_PRICE);
			c.setTitle(ItemBundle.getString("COST_NET_PRICE_SHORT"));
			c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
			c.setFilterClass(NumberTableFilter.class);
			c.setFixWidth(120);
			c.setFilterOrderField("T.COST_PRICE");
			c.setSqlType(Types.DECIMAL);
			addIntegratedColumn(c);
			
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.COST_TAX);
			c.setTitle(ItemBundle.getString("COST_TAX_SHORT"));
			c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
			c.setFilterClass(NumberTableFilter.class);
			c.setFixWidth(100);
			// The rate is a fraction of the net price: a cost price of 100 and a rate of 0.2 give
			// a tax of 20 here and a gross price of 100*(0.2+1) = 120 in the next column.
			c.setFilterOrderField("T.COST_PRICE*T.COST_TAX_RATE");
			c.setSqlType(Types.DECIMAL);
			addIntegratedColumn(c);
			
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.COST_GROSS_PRICE);
			c.setTitle(ItemBundle.getString("COST_GROSS_PRICE_SHORT"));
			c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
			c.setFilterClass(NumberTableFilter.class);
			c.setFixWidth(120);
			c.setFilterOrderField("T.COST_PRICE*(T.COST_TAX_RATE+1)");
			c.setSqlType(Types.DECIMAL);
			addIntegratedColumn(c);
			
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.COST_NET_SUM);
			c.setTitle(ItemBundle.getString("COST_NET_SUM_SHORT"));
			c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
			c.setFilterClass(NumberTableFilter.class);
			c.setFixWidth(120);
			// Net sum is quantity times cost price, for example 3*50 = 150. It uses the stored
			// quantity, without reservations.
			c.setFilterOrderField("T.QUANTITY*T.COST_PRICE");
			c.setSqlType(Types.DECIMAL);
			c.setSumEnabled(true);
			addIntegratedColumn(c);
			
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.COST_TAX_SUM);
			c.setTitle(ItemBundle.getString("COST_TAX_SUM_SHORT"));
			c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
			c.setFilterClass(NumberTableFilter.class);
			c.setFixWidth(100);
			c.setFilterOrderField("T.QUANTITY*T.COST_PRICE*T.COST_TAX_RATE");
			c.setSqlType(Types.DECIMAL);
			c.setSumEnabled(true);
			addIntegratedColumn(c);
			
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.COST_GROSS_SUM);
			c.setTitle(ItemBundle.getString("COST_GROSS_SUM_SHORT"));
			c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
			c.setFilterClass(NumberTableFilter.class);
			c.setFixWidth(120);
			c.setFilterOrderField("T.QUANTITY*T.COST_PRICE*(T.COST_TAX_RATE+1)");
			c.setSqlType(Types.DECIMAL);
			c.setSumEnabled(true);
			addIntegratedColumn(c);
		}
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.DISCOUNT);
		c.setTitle(ItemBundle.getString("DISCOUNT_SHORT"));
		c.setCellRenderer(new PercentTableCellRenderer(SwingConstants.RIGHT));
		// ItemDiscountFilter is referenced without an import, so it lives in this package.
		c.setFilterClass(ItemDiscountFilter.class);
		c.setFilterOrderField("T.SELLING_DISCOUNT_RATE");
		c.setQueryFiled("SELLING_DISCOUNT_RATE");
		c.setSqlType(Types.DECIMAL);
		c.setFixWidth(70);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.SELLING_TAX_RATE);
		c.setTitle(ItemBundle.getString("TAX_RATE_SHORT"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
		// The selling tax rate column is given no filter class.
		c.setFilterClass(null);
		c.setFixWidth(70);
		c.setFilterOrderField("T.SELLING_TAX_RATE");
		c.setSqlType(Types.DECIMAL);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.SELLING_NET_PRICE);
		c.setTitle(ItemBundle.getString("NET_PRICE"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(NumberTableFilter.class);
		c.setFixWidth(120);
		// Net price is the price times one plus the signed discount rate, the same formula
		// fillColumn applies in Java for this column.
		c.setFilterOrderField("T.SELLING_PRICE*(T.SELLING_DISCOUNT_RATE+1.0)");
		c.setSqlType(Types.DECIMAL);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.SELLING_TAX);
		c.setTitle(ItemBundle.getString("TAX"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(NumberTableFilter.class);
		c.setFixWidth(100);
		// Tax is price times tax rate times the discount factor; fillColumn computes it in the
		// same order.
		c.setFilterOrderField("T.SELLING_PRICE*T.SELLING_TAX_RATE*(T.SELLING_DISCOUNT_RATE+1.0)");
		c.setSqlType(Types.DECIMAL);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.SELLING_GROSS_PRICE);
		c.setTitle(ItemBundle.getString("GROSS_UNIT_PRICE"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(NumberTableFilter.class);
		c.setFixWidth(120);
		c.setFilterOrderField("T.SELLING_PRICE*(T.SELLING_TAX_RATE+1)*(T.SELLING_DISCOUNT_RATE+1.0)");
		c.setSqlType(Types.DECIMAL);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.SELLING_NET_SUM);
		c.setTitle(ItemBundle.getString("NET_SUM_SHORT"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(NumberTableFilter.class);
		c.setFixWidth(120);
		c.setFilterOrderField("T.QUANTITY*T.SELLING_PRICE*(T.SELLING_DISCOUNT_RATE+1.0)");
		// The query field is the CHANGED_NET_SUM alias, a value computed in SQL rather than a
		// stored column.
		c.setQueryFiled("CHANGED_NET_SUM");
		c.setSqlType(Types.DECIMAL);
		c.setSumEnabled(true);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.SELLING_TAX_SUM);
		c.setTitle(ItemBundle.getString("TAX_SUM_SHORT"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(NumberTableFilter.class);
		c.setFixWidth(100);
		c.setFilterOrderField("T.QUANTITY*T.SELLING_PRICE*T.SELLING_TAX_RATE*(T.SELLING_DISCOUNT_RATE+1.0)");
		c.setSqlType(Types.DECIMAL);
		c.setSumEnabled(true);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.SELLING_GROSS_SUM);
		c.setTitle(ItemBundle.getString("GROSS_SUM_SHORT"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(NumberTableFilter.class);
		c.setFixWidth(120);
		c.setFilterOrderField("T.QUANTITY*T.SELLING_PRICE*(T.SELLING_TAX_RATE+1)*(T.SELLING_DISCOUNT_RATE+1.0)");
		// For quantity 2, price 100, tax rate 0.2 and discount rate -0.1 this gives 2*100*1.2*0.9
		// = 216.
		c.setQueryFiled("CHANGED_GROSS_SUM");
		c.setSqlType(Types.DECIMAL);
		c.setSumEnabled(true);
		addIntegratedColumn(c);
		
		if (!WsConfig.simple) {
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.COMMISSION);
			c.setTitle(ItemBundle.getString("COMMISSION"));
			c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
			c.setFilterClass(NumberTableFilter.class);
			c.setFixWidth(100);
			c.setFilterOrderField("T.COMMISSION");
			c.setQueryFiled("COMMISSION");
			c.setSqlType(Types.DECIMAL);
			// The per-unit commission is not summed; the commission sum column below is.
			c.setSumEnabled(false);
			addIntegratedColumn(c);
			
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.COMMISSION_SUM);
			c.setTitle(ItemBundle.getString("COMMISSION_SUM_SHORT"));
			c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
			c.setFilterClass(NumberTableFilter.class);
			// Commission sum has no query field. Its filter and order use the product expression
			// directly, and fillColumn multiplies the two values itself.
			c.setFilterField("(T.COMMISSION*T.QUANTITY)");
			c.setOrderField("(T.COMMISSION*T.QUANTITY)");
			c.setSqlType(Types.DECIMAL);
			c.setSumEnabled(true);
			c.setFixWidth(100);
			addIntegratedColumn(c);
		}
		
		// In simple mode profit exists only for PRODUCT tables, and never without cost price
		// access.
		if (viewCostPrices && (!WsConfig.simple || itemType == ItemType.PRODUCT)) {
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.PROFIT);
			c.setTitle(ItemBundle.getString("PROFIT"));
			c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
			c.setFilterClass(NumberTableFilter.class);
			c.setFixWidth(120);
			c.setFilterOrderField("T.QUANTITY*(T.SELLING_PRICE*(T.SELLING_DISCOUNT_RATE+1.0)-T.COST_PRICE)");
			// PROFIT is also the alias queryColumn gives the computed profit, so both must keep
			// the same name.
			c.setQueryFiled("PROFIT");
			c.setSqlType(Types.DECIMAL);
			c.setSumEnabled(true);
			addIntegratedColumn(c);
		}
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.SELLER);
		c.setTitle(ItemBundle.getString("SELLER"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		// SA is the alias of the seller's central address join added in queryColumn.
		c.setFilterOrderField("SA.NAME");
		c.setQueryFiled("SELLER_ADDRESS_NAME");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		c.setWeight(10);
		addIntegratedColumn(c);
		
		// Active data columns are added with their Integer id as the identifier. This is how
		// queryColumn and fillColumn tell them apart from the COLUMNS constants.
		List<DataColumn> columns = tableData.getColumns();
		for (DataColumn column : columns) {
			// Inactive data columns stay in columnMap but get no table column, so they are never
			// queried or shown.
			if (column.isActive()) {
				c = new IntegratedColumn();
				c.setDefaultVisibility(false);
				// The Integer id makes this column reachable through columnMap in queryColumn and
				// fillColumn.
				c.setIdentifier(column.getId());
				c.setTitle(column.getColumnName());
				c.setCellRenderer(column.getRenderer());
				c.setFilterClass(column.getType().getFilterClass());
				// Filter and order use only the main column name, while queryColumn selects every
				// table column name the data column reports.
				c.setFilterOrderField("T." + column.getMainColumnName());
				c.setQueryFiled(column.getMainColumnName());
				c.setSumEnabled(column.isSumEnabled());
				c.setSqlType(column.getType().getSqlType());
				c.setSearchingEnabled(true);
				c.setWeight(1);
				addIntegratedColumn(c);
			}
		}
		
		// Notes are only offered outside simple mode.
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
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
		c.setTitle(ItemBundle.getString("CREATED"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setFilterOrderField("T.SYSTEM_CREATION_TIME");
		// Reads the aliased creation time that queryColumn selects, not the raw column name.
		c.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
		c.setSqlType(Types.TIMESTAMP);
		c.setSearchingEnabled(true);
		c.setWeight(5);
		addIntegratedColumn(c);
		
		// The creator is shown as a user, so the column exists only with authentication.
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
	 * Adds the joins and select fields needed by one visible column. Both arguments are sets, so
	 * columns that need the same field or join add it only once. Every alias added here must match
	 * the name that fillColumn later reads.
	 */
	protected void queryColumn(
			TableColumn col, Set<String> connections, Set<String> fields) {
		// Enum identifiers select fixed SQL, Integer identifiers select data column fields, and
		// any other identifier adds nothing.
		if (col.getIdentifier() instanceof COLUMNS) {
			switch ((COLUMNS) col.getIdentifier()) {
			case ID:
				// The category join and CATEGORY_NAME are added under both ID and CATEGORY.
				connections.add("LEFT OUTER JOIN ITEM_CATEGORY AS C ON T.CATEGORY_ID = C.ITEM_CATEGORY_ID");
				// T.MASTER_ITEM_ID is what fillColumn's ID case reads by the name MASTER_ITEM_ID.
				fields.add("T.MASTER_ITEM_ID");
				fields.add("C.NAME AS CATEGORY_NAME");
				break;
			case TYPE:
				fields.add("T.TYPE");
				break;
			case INTERMEDIATED:
				fields.add("T.INTERMEDIATED");
				break;
			case CATEGORY:
				connections.add("LEFT OUTER JOIN ITEM_CATEGORY AS C ON T.CATEGORY_ID = C.ITEM_CATEGORY_ID");
				fields.add("C.NAME AS CATEGORY_NAME");
				break;
			case NAME:
				fields.add("T.NAME");
				break;
			case DESCRIPTION:
				fields.add("T.DESCRIPTION");
				break;
			case CODE:
				fields.add("T.CODE");
				break;
			case ITEM_NUMBER:
				fields.add("T.ITEM_NUMBER");
				break;
			case FACTORY_NUMBER:
				fields.add("T.FACTORY_NUMBER");
				break;
			case BARCODE:
				fields.add("T.BARCODE");
				break;
			case CLASSIFICATION_NUMBER:
				fields.add("T.CLASSIFICATION_NUMBER");
				break;
			case STOCK_CONTROL:
				fields.add("T.STOCK_CONTROL");
				break;
			// The distinct alias keeps this field apart from the plain T.QUANTITY that sum columns
			// add, so both strings can be in the set at once.
			case QUANTITY:
				fields.add("T.QUANTITY AS MODIFIED_QUANTITY"); // alias!
				break;
			case UNIT:
				fields.add("T.UNIT");
				break;
			case WORKING_TIME:
				fields.add("T.WORKING_TIME");
				break;
			case WORKER:
				fields.add("T.WORKER_ID");
				break;
			case COST_TAX_RATE:
				// Both the rate type and the rate are needed, since fillColumn builds the TaxRate
				// from the pair.
				fields.add("T.COST_TAX_RATE_TYPE");
				fields.add("T.COST_TAX_RATE");
				break;
			case COST_NET_PRICE:
				fields.add("T.COST_PRICE");
				break;
			// COST_TAX and COST_GROSS_PRICE share the same fields and differ only in how
			// fillColumn combines them.
			case COST_TAX:
			case COST_GROSS_PRICE:
				fields.add("T.COST_PRICE");
				fields.add("T.COST_TAX_RATE");
				break;
			// The sum is computed in Java from the raw price and quantity, so both raw fields are
			// selected.
			case COST_NET_SUM:
				fields.add("T.COST_PRICE");
				fields.add("T.QUANTITY");
				break;
			case COST_TAX_SUM:
			case COST_GROSS_SUM:
				fields.add("T.COST_PRICE");
				fields.add("T.QUANTITY");
				fields.add("T.COST_TAX_RATE");
				break;
			case DISCOUNT:
				fields.add("T.SELLING_DISCOUNT_RATE");
				break;
			case SELLING_NET_PRICE:
				fields.add("T.SELLING_PRICE");
				fields.add("T.SELLING_DISCOUNT_RATE");
				break;
			// The selling tax rate also needs its type, for the same two-argument TaxRate lookup
			// as the cost rate.
			case SELLING_TAX_RATE:
				fields.add("T.SELLING_TAX_RATE_TYPE");
				fields.add("T.SELLING_TAX_RATE");
				break;
			// Tax and gross price are computed in Java, so price, rate and discount are all
			// selected raw.
			case SELLING_TAX:
			case SELLING_GROSS_PRICE:
				fields.add("T.SELLING_PRICE");
				fields.add("T.SELLING_TAX_RATE");
				fields.add("T.SELLING_DISCOUNT_RATE");
				break;
			case SELLING_NET_SUM:
				// Summed in SQL under the CHANGED_NET_SUM alias so that the column's query field
				// can refer to a computed value. The formula must stay the same as the filter
				// expression set in installColumns.
				fields.add("T.QUANTITY*T.SELLING_PRICE*(T.SELLING_DISCOUNT_RATE+1.0) AS CHANGED_NET_SUM"); // alias!
				break;
			case SELLING_TAX_SUM:
				// Unlike the net and gross sums, the tax sum is computed in Java and needs all
				// four raw fields.
				fields.add("T.SELLING_PRICE");
				fields.add("T.QUANTITY");
				fields.add("T.SELLING_DISCOUNT_RATE");
				fields.add("T.SELLING_TAX_RATE");
				break;
			case SELLING_GROSS_SUM:
				// This formula must stay the same as the gross sum filter and order expression in
				// installColumns.
				fields.add("T.QUANTITY*T.SELLING_PRICE*(T.SELLING_TAX_RATE+1)*(T.SELLING_DISCOUNT_RATE+1.0) AS CHANGED_GROSS_SUM"); // alias!
				break;
			case COMMISSION:
				fields.add("T.COMMISSION");
				break;
			case COMMISSION_SUM:
				// Commission sum is multiplied in Java, so both raw fields are selected.
				fields.add("T.QUANTITY");
				fields.add("T.COMMISSION");
				break;
			case PROFIT:
				// Profit is the discounted selling price minus the cost price, times the quantity.
				// For example, a quantity of 2, a price of 100, a discount rate of -0.1 and a cost
				// of 60 give 2*(90-60) = 60.
				fields.add("T.QUANTITY*(T.SELLING_PRICE*(T.SELLING_DISCOUNT_RATE+1.0)-T.COST_PRICE) AS PROFIT"); // alias!
				break;
			case SELLER:
				// The join keeps only the central address of the seller, so each item matches at
				// most one address row of that type.
				connections.add("LEFT OUTER JOIN ADDRESS AS SA ON (SA.CUSTOMER_ID = T.SELLER_ID AND SA.TYPE = "
						+ AddressType.CENTRAL_ADDRESS.getId() + ")");
				fields.add("SA.NAME AS SELLER_ADDRESS_NAME"); // alias!
				break;
			case NOTES:
				fields.add("T.NOTES");
				break;
			case SYSTEM_CREATION_TIME:
				fields.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT"); // alias!
				break;
			case SYSTEM_CREATOR:
				fields.add("T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT"); // alias!
				break;
			default:
				break;
			}
		} else if (col.getIdentifier() instanceof Integer) {
			Integer colId = (Integer) col.getIdentifier();
			// An id missing from columnMap adds no fields.
			DataColumn column = columnMap.get(colId);
			if (column != null) {
				for (String columnName : column.getTableColumnNames()) {
					// Each table column of the data column is selected with the T. prefix, so one
					// data column may add several fields.
					fields.add("T." + columnName);
				}
			}
		}
	}

	/**
	 * Reads one cell from the current result set row. Each case must read the column name or alias
	 * that queryColumn selected for the same identifier, or the lookup fails with an SQLException.
	 */
	public Object fillColumn(TableColumn col, ResultSet resultSet)
			throws SQLException {
		if (col.getIdentifier() instanceof COLUMNS) {
			// Each case reads only the names queryColumn selected for its identifier.
			switch ((COLUMNS) col.getIdentifier()) {
			case ID:
				// The row identifier is cached in the id field as a side effect. The QUANTITY case
				// uses that cached value to look up the reserved amount, so ID must be filled
				// before QUANTITY in the same row, and the ID column must be among the queried
				// columns.
				return id = resultSet.getInt("MASTER_ITEM_ID");
			case TYPE:
				// getObject keeps a SQL NULL as null, where getInt would give 0; the Integer is
				// then looked up in ItemType.LIST.
				return ItemType.LIST.get((Integer) resultSet.getObject("TYPE"));
			case INTERMEDIATED:
				// getBoolean gives false for a SQL NULL.
				return resultSet.getBoolean("INTERMEDIATED");
			case CATEGORY:
				// Null when the item has no category, because the category join is a left outer
				// join.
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
			case STOCK_CONTROL:
				return resultSet.getBoolean("STOCK_CONTROL");
			case QUANTITY:
				// Reads the MODIFIED_QUANTITY alias that queryColumn selects for this column, not
				// QUANTITY. QUANTITY itself is selected separately by the sum columns.
				BigDecimal baseQuantity = resultSet.getBigDecimal("MODIFIED_QUANTITY");
				BigDecimal reservedQuantity = reserved.get(id);
				// A null base quantity stays null even when a reservation exists. A missing
				// reservation leaves the stored quantity unchanged. For example, a stored 10 with
				// a reserved 3 shows 13.
				if (baseQuantity != null && reservedQuantity != null) {
					baseQuantity = baseQuantity.add(reservedQuantity);
				}
				return baseQuantity;
			case UNIT:
				return resultSet.getString("UNIT");
			case WORKING_TIME:
				return resultSet.getBigDecimal("WORKING_TIME");
			case WORKER:
				// With authentication each row looks up the worker through the user handler here,
				// without the cache that getWorker uses.
				if (DatabaseConfiguration.isAuthenticationEnabled()) {
					return Database.getInstance().getUserHandler().getUser(
							(Integer) resultSet.getObject("WORKER_ID"));
				} else {
					return null;
				}
			case COST_TAX_RATE:
				// Built from the rate type and the rate, matching the two fields queryColumn
				// selects for this column.
				return TaxRate.getInstance(
						(Integer) resultSet.getObject("COST_TAX_RATE_TYPE"),
						resultSet.getBigDecimal("COST_TAX_RATE"));
			case COST_NET_PRICE:
				return resultSet.getBigDecimal("COST_PRICE");
			case COST_TAX: {
				BigDecimal price = resultSet.getBigDecimal("COST_PRICE");
				// The null check below covers both a null price and a null result from
				// TaxRate.getInstance.
				TaxRate taxRate = TaxRate.getInstance(resultSet.getBigDecimal("COST_TAX_RATE"));
				if (price != null && taxRate != null) {
					return taxRate.getTaxValue(price);
				} else {
					return null;
				}
			}
			case COST_GROSS_PRICE: {
				BigDecimal price = resultSet.getBigDecimal("COST_PRICE");
				TaxRate taxRate = TaxRate.getInstance(resultSet.getBigDecimal("COST_TAX_RATE"));
				if (price != null && taxRate != null) {
					return taxRate.getGrossValue(price);
				} else {
					return null;
				}
			}
			case COST_NET_SUM: {
				// The cost sums read the plain QUANTITY field, so reservations added to the stock
				// column do not change them: a stored 10 with 3 reserved shows 13 in stock but a
				// net sum based on 10.
				BigDecimal quantity = resultSet.getBigDecimal("QUANTITY");
				BigDecimal price = resultSet.getBigDecimal("COST_PRICE");
				if (quantity != null && price != null) {
					return quantity.multiply(price);
				} else {
					return null;
				}
			}
			case COST_TAX_SUM: {
				BigDecimal quantity = resultSet.getBigDecimal("QUANTITY");
				BigDecimal price = resultSet.getBigDecimal("COST_PRICE");
				TaxRate taxRate = TaxRate.getInstance(resultSet.getBigDecimal("COST_TAX_RATE"));
				// Any null input gives an empty cell instead of a partial sum.
				if (quantity != null && price != null && taxRate != null) {
					return quantity.multiply(taxRate.getTaxValue(price));
				} else {
					return null;
				}
			}
			case COST_GROSS_SUM: {
				BigDecimal quantity = resultSet.getBigDecimal("QUANTITY");
				BigDecimal price = resultSet.getBigDecimal("COST_PRICE");
				TaxRate taxRate = TaxRate.getInstance(resultSet.getBigDecimal("COST_TAX_RATE"));
				if (quantity != null && price != null && taxRate != null) {
					return quantity.multiply(taxRate.getGrossValue(price));
				} else {
					return null;
				}
			}
			// Null is treated as no discount. A zero rate shows an empty cell. Otherwise the sign
			// is flipped, so a stored rate of -0.1 is shown as 0.1.
			case DISCOUNT: {
				BigDecimal discount = resultSet.getBigDecimal("SELLING_DISCOUNT_RATE");
				discount = discount == null ? BigDecimal.ZERO : discount;
				return BigDecimal.ZERO.compareTo(discount) == 0 ? null : discount.negate();
			}
			case SELLING_NET_PRICE: {
				BigDecimal discount = resultSet.getBigDecimal("SELLING_DISCOUNT_RATE");
				discount = discount == null ? BigDecimal.ZERO : discount;
				BigDecimal price = resultSet.getBigDecimal("SELLING_PRICE");
				// The discount rate is a signed factor added to one. A rate of -0.1 on a price of
				// 200 gives 200*0.9 = 180.
				return price == null ? null : price.multiply(discount.add(BigDecimal.ONE));
			}
			case SELLING_TAX_RATE:
				// Read the same way as the cost tax rate, from the selling rate type and rate.
				return TaxRate.getInstance(
						(Integer) resultSet.getObject("SELLING_TAX_RATE_TYPE"),
						resultSet.getBigDecimal("SELLING_TAX_RATE"));
			case SELLING_TAX: {
				BigDecimal discount = resultSet.getBigDecimal("SELLING_DISCOUNT_RATE");
				discount = discount == null ? BigDecimal.ZERO : discount;
				BigDecimal price = resultSet.getBigDecimal("SELLING_PRICE");
				TaxRate taxRate = TaxRate.getInstance(resultSet.getBigDecimal("SELLING_TAX_RATE"));
				if (price != null && taxRate != null) {
					// Tax is computed on the undiscounted price and then scaled by the discount
					// factor. This matches the SQL expression used for filtering and ordering.
					return taxRate.getTaxValue(price).multiply(discount.add(BigDecimal.ONE));
				} else {
					return null;
				}
			}
			case SELLING_GROSS_PRICE: {
				BigDecimal discount = resultSet.getBigDecimal("SELLING_DISCOUNT_RATE");
				discount = discount == null ? BigDecimal.ZERO : discount;
				BigDecimal price = resultSet.getBigDecimal("SELLING_PRICE");
				TaxRate taxRate = TaxRate.getInstance(resultSet.getBigDecimal("SELLING_TAX_RATE"));
				if (price != null && taxRate != null) {
					// Gross price is scaled by the discount factor like the tax; the matching SQL
					// expression gives 100*1.2*0.9 = 108 for price 100, rate 0.2 and discount
					// -0.1.
					return taxRate.getGrossValue(price).multiply(discount.add(BigDecimal.ONE));
				} else {
					return null;
				}
			}
			case SELLING_NET_SUM:
				// Read as computed in SQL. Unlike the Java-computed cases, a NULL discount rate is
				// not replaced by zero here, since SQL arithmetic with NULL yields NULL.
				return resultSet.getBigDecimal("CHANGED_NET_SUM");
			case SELLING_TAX_SUM: {
				BigDecimal discount = resultSet.getBigDecimal("SELLING_DISCOUNT_RATE");
				discount = discount == null ? BigDecimal.ZERO : discount;
				BigDecimal quantity = resultSet.getBigDecimal("QUANTITY");
				BigDecimal price = resultSet.getBigDecimal("SELLING_PRICE");
				TaxRate taxRate = TaxRate.getInstance(resultSet.getBigDecimal("SELLING_TAX_RATE"));
				if (quantity != null && price != null && taxRate != null) {
					// Quantity times tax on one unit, times the discount factor: 2, a tax of 20
					// per unit and a discount of -0.1 give 2*20*0.9 = 36.
					return quantity.multiply(taxRate.getTaxValue(price)).multiply(discount.add(BigDecimal.ONE));
				} else {
					return null;
				}
			}
			case SELLING_GROSS_SUM:
				// Like the net sum, the value comes from the SQL alias, so any NULL operand gives
				// an empty cell.
				return resultSet.getBigDecimal("CHANGED_GROSS_SUM");
			case COMMISSION:
				return resultSet.getBigDecimal("COMMISSION");
			case COMMISSION_SUM: {
				BigDecimal quantity = resultSet.getBigDecimal("QUANTITY");
				BigDecimal com = resultSet.getBigDecimal("COMMISSION");
				// A null quantity or commission gives an empty cell.
				if (quantity != null && com != null) {
					return com.multiply(quantity);
				} else {
					return null;
				}
			}
			case PROFIT:
				// Read from the alias computed in SQL; the worked example is in queryColumn.
				return resultSet.getBigDecimal("PROFIT");
			case SELLER:
				return resultSet.getObject("SELLER_ADDRESS_NAME");
			case NOTES:
				return resultSet.getString("NOTES");
			case SYSTEM_CREATION_TIME:
				return resultSet.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
			case SYSTEM_CREATOR:
				if (DatabaseConfiguration.isAuthenticationEnabled()) {
					return Database.getInstance().getUserHandler().getUser(
							(Integer) resultSet.getObject("SYSTEM_CREATOR_RESULT"));
				}
				// Without authentication no creator is read, and the method falls through and
				// returns null.
				break;
			default:
				break;
			}
		} else if (col.getIdentifier() instanceof Integer) {
			Integer colId = (Integer) col.getIdentifier();
			// The data column reads its own value from the result set, using the fields
			// queryColumn selected for it.
			DataColumn c = columnMap.get(colId);
			if (c != null) {
				return c.loadValueFromResults(resultSet);
			}
		}
		
		// Reached for unknown identifiers, an id missing from columnMap, and SYSTEM_CREATOR
		// without authentication.
		return null;
	}

	/**
	 * Fills a cell from an in-memory MasterItem rather than a result set, so the values here come
	 * from the object's own price helpers instead of SQL expressions. QUANTITY adds the reserved
	 * amount the same way the result-set path does, so both paths show the same stock figure.
	 */
	@Override
	public Object fillColumn(TableColumn col, MasterItem x) {
		if (col.getIdentifier() instanceof COLUMNS) {
			// Cell values come from the item's own fields and price helpers; no result set or SQL
			// expression is involved.
			switch ((COLUMNS) col.getIdentifier()) {
			case ID:
				return x.id;
			case TYPE:
				return x.type;
			case INTERMEDIATED:
				return x.intermediated;
			case CATEGORY:
				// The category name is resolved through the cached category, so only a change of
				// category id between rows causes a load.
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
			case STOCK_CONTROL:
				return x.stockControl;
			case QUANTITY:
				BigDecimal baseQuantity = x.quantity;
				BigDecimal reservedQuantity = reserved.get(x.id);
				if (baseQuantity != null && reservedQuantity != null) {
					baseQuantity = baseQuantity.add(reservedQuantity);
				}
				return baseQuantity;
			case UNIT:
				return x.unit;
			case WORKING_TIME:
				return x.workingTime;
			case WORKER:
				// getWorker returns null without authentication and reuses the cached user while
				// the id stays the same.
				return getWorker(x.workerId);
			case COST_TAX_RATE:
				// Cost values come from the item's costPrice object and its helpers.
				return x.costPrice.taxRate;
			case COST_NET_PRICE:
				return x.costPrice.netPrice;
			case COST_TAX:
				return x.costPrice.getTax();
			case COST_GROSS_PRICE:
				return x.costPrice.getGrossPrice();
			case COST_NET_SUM:
				// The sums use the stored x.quantity, so reservations do not change them.
				return x.costPrice.getNetSum(x.quantity);
			case COST_TAX_SUM:
				return x.costPrice.getTaxSum(x.quantity);
			case COST_GROSS_SUM:
				return x.costPrice.getGrossSum(x.quantity);
			case DISCOUNT:
				BigDecimal d = x.sellingPrice.discountRate;
				// Same rule as the result-set path: a stored -0.1 shows 0.1, while a null or zero
				// rate shows an empty cell.
				return d != null && BigDecimal.ZERO.compareTo(d) != 0 ? d.negate() : null;
			case SELLING_NET_PRICE:
				// The selling values use the helpers that include the discount.
				return x.sellingPrice.getDiscountNetPrice();
			case SELLING_TAX_RATE:
				return x.sellingPrice.taxRate;
			case SELLING_TAX:
				return x.sellingPrice.getDiscountTax();
			case SELLING_GROSS_PRICE:
				return x.sellingPrice.getDiscountGrossPrice();
			case SELLING_NET_SUM:
				return x.sellingPrice.getDiscountNetSum(x.quantity);
			case SELLING_TAX_SUM:
				return x.sellingPrice.getDiscountTaxSum(x.quantity);
			case SELLING_GROSS_SUM:
				return x.sellingPrice.getDiscountGrossSum(x.quantity);
			case COMMISSION:
				return x.commission;
			case COMMISSION_SUM:
				return x.getCommissionSum();
			case PROFIT:
				return x.getReducedProfit();
			case SELLER:
				// The seller name goes through the seller cache, loading only when the seller id
				// changes.
				return getSellerName(x.sellerId);
			case NOTES:
				return x.notes;
			case SYSTEM_CREATION_TIME:
				return x.getCreationTime();
			case SYSTEM_CREATOR:
				return x.getCreator();
			default:
				break;
			}
		} else if (col.getIdentifier() instanceof Integer) {
			// Dynamic data columns are matched by id against the item's own data set. When the
			// item has no data, or the id is unknown, the result is null.
			Integer colId = (Integer) col.getIdentifier();
			DataColumn dc = columnMap.get(colId);
			if (dc != null && x.data != null) {
				for (DataColumn c : x.data.getColumns()) {
					// Integer ids are compared with equals, so equal values match even when they
					// are different objects.
					if (col.getIdentifier().equals(c.getId())) {
						return c.getValue();
					}
				}
			}
		}
		
		// Reached for unknown identifiers and for data columns the item has no value for.
		return null;
	}
	
	/**
	 * Returns the reserved quantities.
	 * @return map from master item identifier ({@link MasterItem#id}) to the
	 *         reserved quantity
	 */
	public Map<Integer,BigDecimal> getReserved() {
		// Returns the live map, not a copy, so changes made through it change the quantities shown
		// on the next fill.
		return reserved;
	}
	
	/**
	 * Sets the new reserved quantities.
	 * @param reserved map from master item id to reserved quantity
	 */
	public void setReserved(Map<Integer,BigDecimal> reserved) {
		// The contents are replaced while the field keeps the same map, so a map obtained earlier
		// from getReserved sees the new entries. A null argument fails in putAll.
		this.reserved.clear();
		this.reserved.putAll(reserved);
	}
	
	/**
	 * Reserves the specified number of items.
	 * Items identified by master_item_id. (If the item has physical identifier,
	 * it has no effect.)
	 * @param item item to hold back
	 */
	public void reserveQuantity(Item item) {
		if (item == null) {
			return;
		}
		
		// Only items without their own id but with a master item id and a quantity count; all
		// others are ignored.
		if (item.id == null && item.masterItemId != null
				&& item.quantity != null) {
			BigDecimal reservedQuantity = reserved.get(item.masterItemId);
			// The first reservation for an id is stored as given.
			if (reservedQuantity == null) {
				reserved.put(item.masterItemId, item.quantity);
				return;
			}
			
			// Add to existing amount.
			reserved.put(item.masterItemId,
					reservedQuantity.add(item.quantity));
		}
	}
	
	/**
	 * Release the specified number of items.
	 * Items identified by master_item_id. (If the item has physical identifier,
	 * it has no effect.)
	 * @param item item to release
	 */
	public void releaseQuantity(Item item) {
		if (item == null) {
			return;
		}
		
		if (item.id == null && item.masterItemId != null
				&& item.quantity != null) {
			BigDecimal reservedQuantity = reserved.get(item.masterItemId);
			// Nothing reserved for this id means there is nothing to release, so no negative entry
			// is created.
			if (reservedQuantity == null) {
				return;
			} else {
				// For example, 5 reserved minus 2 leaves 3. Releasing exactly what is left gives
				// zero, and the entry is removed; releasing more than is left stores a negative
				// amount.
				reservedQuantity = reservedQuantity.subtract(item.quantity);
				if (reservedQuantity.compareTo(BigDecimal.ZERO) == 0) {
					reserved.remove(item.masterItemId);
				} else {
					reserved.put(item.masterItemId, reservedQuantity);
				}
			}
		}
	}
	
	/**
	 * Keeps one reusable category object and loads it again only when the id changes. This saves
	 * database loads when consecutive rows share a category.
	 */
	private String getCategoryName(Integer id) {
		// A null id also drops the cached category, so the next non-null id creates and loads a
		// fresh object.
		if (id == null) {
			category = null;
			return null;
		}
		
		if (category == null) {
			// The object is created once and then reused, changing only its id and contents.
			category = new ItemCategory();
		}
		
		// Objects.equals also handles the first use, when the new object has no id yet.
		if (!Objects.equals(id, category.id)) {
			category.id = id;
			// The same object is reloaded through the entity handler with the new id.
			Database.getInstance().getEntityHandler().load(category);
		}
		
		return category.categoryName;
	}
	
	/**
	 * Works like getCategoryName: the seller is loaded again only when the id differs from the
	 * cached one.
	 */
	private String getSellerName(Integer id) {
		// Same caching rules as getCategoryName, applied to the seller.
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
		
		// The name comes from the cached customer, whether just loaded or reused.
		return seller.getName();
	}
	
	/**
	 * When authentication is disabled the result is always null, and nothing is cached.
	 */
	private User getWorker(Integer id) {
		// A null id clears the cache even when authentication is disabled.
		if (id == null) {
			worker = null;
			return null;
		}
		
		// Without authentication the cache is left untouched and no lookup is made.
		if (!DatabaseConfiguration.isAuthenticationEnabled()) {
			return null;
		}
		
		// A new user is fetched only when nothing is cached or the id differs from the cached
		// user's id.
		if (worker == null || !Objects.equals(id, worker.getId())) {
			worker = Database.getInstance().getUserHandler().getUser(id);
		}
		return worker;
	}
	
	/**
	 * Change item type filter.
	 * @param type new item type
	 */
	public void setType(ItemType type) {
		// installColumns reads the type only when it runs, so setting it afterwards changes the
		// row filter but not the column set.
		this.itemType = type;
		
		if (type != null) {
			// The extra filter compares T.TYPE with the type's id.
			setExtraFilter("T.TYPE = " + type.getId());
		}
	}
	
	/**
	 * Returns the item type of this table.
	 * @return null for all types
	 */
	public ItemType getItemType() {
		return itemType;
	}
	
	/**
	 * A connection with a missing id or key clears the filter instead of applying a partial
	 * condition.
	 */
	public void setConnectionFilter(RecordConnection connection) {
		if (connection == null || connection.getId() == null || connection.getKey() == null) {
			// Clearing through super.setFilter removes any earlier connection condition.
			super.setFilter(null);
		} else {
			// The connection supplies the whole condition text.
			super.setFilter(connection.getCondition());
		}
	}
	
	/**
	 * Drop cached objects.
	 */
	public void clearTemporaryData() {
		// Unlike deinitialize, only the caches are dropped; the superclass is not touched.
		category = null;
		seller = null;
		worker = null;
	}
}
