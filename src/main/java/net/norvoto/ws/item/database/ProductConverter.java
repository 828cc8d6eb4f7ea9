package net.norvoto.ws.item.database;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseTools;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.database.error.DatabaseException;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.exception.InternalErrorException;
import net.norvoto.ws.item.logic.SettingsLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemState;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.units.TaxRate;

/**
 * Product converter.
 * 
 */
class ProductConverter {
	/**
	 * Maps each old PRODUCT_ID of a master row to the id its item master got when stored.
	 * Transactions read it to repoint their STORE_PRODUCT_ID, so masters must be converted first.
	 * It is static and never cleared, so entries from an earlier run in the same process stay in
	 * it.
	 */
	private static final Map<Integer, Integer> masterIdChange = new HashMap<>();

	/**
	 * Convert products to items and transactions.
	 * 
	 * @param progress progress interface
	 * 
	 * @return {@code true} if product conversion was successful, {@code false} otherwise
	 */
	public static boolean convertProducts(final ProgressInterface progress) {
		try {
			progress.setMessage(ItemBundle.getString("CONVERTING_PRODUCTS")+"...");
			// A database without the PRODUCT table has nothing to convert, and that counts as
			// success.
			if (!Database.getInstance().tableExists("PRODUCT")) return true;
			// Categories are converted first. The returned shift is added to every old category
			// id, because converted categories get new ids.
			final int categoryShift = ItemCategoryConverter.convertCategories(ItemBundle.getString("PRODUCT"), "PRODUCT_CATEGORY");
			// Masters must go before transactions, because convertTransactions looks up new master
			// ids in masterIdChange.
			convertMasters(progress, categoryShift);
			convertTransactions(progress, categoryShift);
			
			// The old tables are renamed only after both passes have succeeded. Any exception
			// skips the renames and returns false, so the source tables keep their names.
			ItemConverter.renameOldTable("PRODUCT", "PRODUCT_OLD");
			ItemConverter.renameOldTable("PRODUCT_CATEGORY", "PRODUCT_CATEGORY_OLD");
			return true;
		} catch (final SQLException | InternalErrorException | DatabaseException e) {
			Log.error("Convert products to items.", e);
			return false;
		}
	}
	
	/**
	 * Convert products to item masters.
	 * 
	 * @param progress progress interface
	 * @param categoryShift category identifier shift
	 * 
	 * @throws SQLException if a database error occurs
	 * @throws InternalErrorException if an internal error occurs
	 * @throws DatabaseException if a database error occurs
	 */
	private static void convertMasters(final ProgressInterface progress, final int categoryShift) throws
		SQLException, InternalErrorException, DatabaseException {
		final boolean stockManagement = SettingsLogic.isStockManagement();
		progress.setIndeterminate(false);
		progress.setMinimum(0);
		// TYPE=0 rows are product masters. TYPE>0 rows are handled as transactions in
		// convertTransactions.
		final int recordCount = new EntityLogic().getRecordCount("PRODUCT", "TYPE=0");
		progress.setMaximum(recordCount);
		// The whole pass runs inside updateWithRetry. If it is retried, map entries from the
		// failed attempt are overwritten by the same keys.
		Database.getInstance().updateWithRetry("Convert masters.", () -> {
			try (Statement productStatement = Database.getInstance().createStatement();
					ResultSet products = productStatement.executeQuery(
						"SELECT * FROM PRODUCT WHERE TYPE=0 ORDER BY PRODUCT_ID")) {
				int i = 0;
				// Progress is reported about every 1% of the rows. For example, 250 rows gives a
				// step of 2, while fewer than 100 rows makes the step 1 instead of 0, which avoids
				// division by zero in i % step.
				final int step = Math.max(1, recordCount / 100);
				while (products.next()) {
					final MasterItem masterItem = createMaster(products, stockManagement);
					// A null category stays null. Only existing ids are moved into the new
					// category id range.
					if (masterItem.categoryId != null) masterItem.categoryId += categoryShift;
					ItemConverter.storeMasterItem(masterItem, false);
					// The old id is read from the row again and paired with masterItem.id as it is
					// after storeMasterItem.
					masterIdChange.put(products.getInt("PRODUCT_ID"), masterItem.id);
					++i;
					if (i % step == 0) progress.setValue(i);						
				}
			}
			return true;
		});
	}
	
	/**
	 * Create product master for database.
	 * 
	 * @param products resultset with product
	 * @param stockControl is stock control allowed?
	 * 
	 * @return master product
	 * 
	 * @throws SQLException if a database error occurs
	 */
	private static MasterItem createMaster(final ResultSet products, final boolean stockControl)
		throws SQLException {
		final MasterItem masterItem = new MasterItem();
		fillProductMasterData(masterItem, products, stockControl);
		return masterItem;
	}
	
	/**
	 * Convert product transactions to items.
	 * 
	 * @param progress progress interface
	 * @param categoryShift category identifier shift
	 * 
	 * @throws SQLException if a database error occurs
	 * @throws InternalErrorException if an internal error occurs
	 * @throws DatabaseException if a database error occurs
	 */
	private static void convertTransactions(final ProgressInterface progress, final int categoryShift)
		throws SQLException, InternalErrorException, DatabaseException {
		final boolean stockManagement = SettingsLogic.isStockManagement();
		progress.setIndeterminate(false);
		progress.setMinimum(0);
		final int recordCount = new EntityLogic().getRecordCount("PRODUCT",
			"TYPE>0");
		progress.setMaximum(recordCount);
		Database.getInstance().updateWithRetry("Convert transactions.", () -> {
			try (Statement productStatement = Database.getInstance().createStatement();
					ResultSet products = productStatement.executeQuery(
						"SELECT * FROM PRODUCT WHERE TYPE>0 ORDER BY PRODUCT_ID")) {
				int i = 0;
				final int step = Math.max(1, recordCount / 100);
				while (products.next()) {
					final Item item = createTransaction(products, stockManagement);
					// The old master reference is translated to the new id. A reference with no
					// converted master gets null from the map.
					if (item.masterItemId != null) item.masterItemId =
						masterIdChange.get(item.masterItemId);
					if (item.categoryId != null) item.categoryId += categoryShift;
					ItemConverter.storeTransactionItem(item, false);
					++i;
					if (i % step == 0) progress.setValue(i);						
				}
			}
			return true;
		});
	}
	
	/**
	 * Create product transaction for database.
	 * 
	 * @param products resultset with product
	 * @param stockControl is stock control allowed?
	 * 
	 * @return product transaction
	 * 
	 * @throws SQLException if a database error occurs
	 */
	private static Item createTransaction(final ResultSet products, final boolean stockControl)
		throws SQLException {
		final Item item = new Item();
		fillProductMasterData(item, products, stockControl);
		fillProductTransactionData(item, products);
		// Outward transactions store a negative quantity. For example, selling 5 units becomes -5,
		// while inward quantities keep their sign.
		if ((item.quantity != null) && (item.direction == ItemDirection.OUTWARD)) {
			item.quantity = item.quantity.negate();
		}
		// Extra table data is loaded only outside simple mode. It is keyed by the old record id,
		// which equals item.id at this point.
		if (!WsConfig.simple) {
			final DataTable data = new DataTable("PRODUCT");
			data.setRecordId(item.id);
			data.load();
			item.data = data;
		}
		return item;
	}

	/**
	 * Fill product master data.
	 * 
	 * @param masterItem master item to fill
	 * @param products resultset with product
	 * @param stockControl is stock control allowed?
	 * 
	 * @throws SQLException if a database error occurs
	 */
	private static void fillProductMasterData(final MasterItem masterItem, final ResultSet products, final boolean stockControl)
		throws SQLException {
		// The item keeps the old PRODUCT_ID as its id until storing. Transactions also pass it to
		// DataTable before storing.
		masterItem.id = (Integer)products.getObject("PRODUCT_ID");
		masterItem.type = ItemType.PRODUCT;
		masterItem.stockControl = stockControl;
		masterItem.sellerId = (Integer)products.getObject("SELLER_ID");
		// Optional columns are read only if the result set has them, so older schemas without
		// these columns still convert.
		if (DatabaseTools.hasColumn(products, "PRODUCT_CATEGORY_ID")) {
			masterItem.categoryId = (Integer)products.getObject("PRODUCT_CATEGORY_ID");
		}
		masterItem.name = (String)products.getObject("NAME");
		if (DatabaseTools.hasColumn(products, "DESCRIPTION")) {
			masterItem.description = (String)products.getObject("DESCRIPTION");
		}
		masterItem.quantity = (BigDecimal)products.getObject("QUANTITY");
		masterItem.unit = (String)products.getObject("UNIT");
		masterItem.code = (String)products.getObject("CODE");
		masterItem.itemNumber = (String)products.getObject("ITEM_NUMBER");
		masterItem.factoryNumber = (String)products.getObject("FACTORY_NUMBER");
		masterItem.barcode = (String)products.getObject("BARCODE");
		masterItem.classificationNumber = (String)products.getObject("CLASSIFICATION_NUMBER");
		// Both the cost and selling prices are copied here, so fillProductTransactionData can
		// choose between them by direction.
		masterItem.costPrice.netPrice = (BigDecimal)products.getObject("COST_PRICE");
		masterItem.costPrice.taxRate = TaxRate.getInstance((Integer)products.getObject("COST_TAX_RATE_TYPE"),
			(BigDecimal)products.getObject("COST_TAX_RATE"));
		masterItem.sellingPrice.netPrice = (BigDecimal)products.getObject("SELLING_PRICE");
		masterItem.sellingPrice.taxRate = TaxRate.getInstance((Integer)products.getObject("SELLING_TAX_RATE_TYPE"),
			(BigDecimal)products.getObject("SELLING_TAX_RATE"));
		masterItem.sellingPrice.discountRate = (BigDecimal)products.getObject("SELLING_DISCOUNT_RATE");
		if (DatabaseTools.hasColumn(products, "WORKER_ID")) {
			masterItem.workerId = (Integer)products.getObject("WORKER_ID");
		}
		if (DatabaseTools.hasColumn(products, "WORKING_TIME")) {
			masterItem.workingTime = (BigDecimal)products.getObject("WORKING_TIME");
		}
		ItemConverter.fillSystemData(masterItem, products);
	}

	/**
	 * Fill product transaction data.
	 * 
	 * @param item item to fill
	 * @param products resultset with product
	 * 
	 * @throws SQLException if a database error occurs
	 */
	private static void fillProductTransactionData(final Item item, final ResultSet products)
		throws SQLException {
		// This still holds the old PRODUCT_ID of the master. convertTransactions maps it to the
		// new id afterwards.
		item.masterItemId = (Integer)products.getObject("STORE_PRODUCT_ID");
		final Integer direction = (Integer)products.getObject("TYPE");
		// Unboxing throws NullPointerException if TYPE is null, but the query guarantees TYPE>0.
		// Type 1 is inward at cost price, and type 2 is outward at selling price with its
		// discount. Any other value leaves the direction and price unset.
		if (direction == 1) {
			item.direction = ItemDirection.INWARD;
			item.price.netPrice = item.costPrice.netPrice;
			item.price.taxRate = item.costPrice.taxRate;
		} else if (direction == 2) {
			item.direction = ItemDirection.OUTWARD;
			item.price.netPrice = item.sellingPrice.netPrice;
			item.price.taxRate = item.sellingPrice.taxRate;
			item.price.discountRate = item.sellingPrice.discountRate;
		}
		// Every converted product transaction is marked completed. Cancellation is tracked
		// separately through STATE.
		item.state = ItemState.COMPLETED;
		final Integer stateId = (Integer)products.getObject("STATE");
		// Only STATE 2 marks the item as cancelled. A null STATE counts as not cancelled.
		item.cancelled = ((stateId != null) && (stateId == 2));
		item.deposit = products.getBoolean("DEPOSIT");
		item.buyerId = (Integer)products.getObject("BUYER_ID");
		item.connection = RecordConnection.load(products);
		item.invoiceId = (Integer)products.getObject("INVOICE_ID");
		item.transactionTime = products.getTimestamp("TAKE_TIME");
	}
}
