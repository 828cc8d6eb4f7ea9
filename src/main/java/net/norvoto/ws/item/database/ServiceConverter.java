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
 * Service converter.
 * 
 */
class ServiceConverter {
	/**
	 * Maps each old SERVICE_ID of a master row to the id its item master got when stored.
	 * Transaction conversion depends on it, and it is never cleared.
	 */
	private static final Map<Integer, Integer> masterIdChange = new HashMap<>();

	/**
	 * Convert services to items and transactions.
	 * 
	 * @param progress progress interface
	 * 
	 * @return {@code true} if service conversion was successful, {@code false} otherwise
	 */
	public static boolean convertServices(final ProgressInterface progress) {
		try {
			progress.setMessage(ItemBundle.getString("CONVERTING_SERVICES")+"...");
			// A database without the SERVICE table means there is nothing to convert, which counts
			// as success.
			if (!Database.getInstance().tableExists("SERVICE")) return true;
			// The returned shift moves old service category ids into the range of the newly
			// converted categories.
			final int categoryShift = ItemCategoryConverter.convertCategories(ItemBundle.getString("SERVICE"),
				"SERVICE_CATEGORY");
			// Masters must be converted before transactions, because transactions look up new
			// master ids in masterIdChange.
			convertMasters(progress, categoryShift);
			convertTransactions(progress, categoryShift);
			
			// The renames happen only after both passes succeed. On failure the source tables keep
			// their names.
			ItemConverter.renameOldTable("SERVICE", "SERVICE_OLD");
			ItemConverter.renameOldTable("SERVICE_CATEGORY", "SERVICE_CATEGORY_OLD");
			return true;
		} catch (final SQLException | InternalErrorException | DatabaseException e) {
			Log.error("Convert services to items.", e);
			return false;
		}
	}
	
	/**
	 * Convert services to item masters.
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
		// Services are stock controlled only when both stock management and service stock
		// management are on.
		final boolean serviceStockManagement = SettingsLogic.isServiceStockManagement();
		progress.setIndeterminate(false);
		progress.setMinimum(0);
		final int recordCount = new EntityLogic().getRecordCount("SERVICE", "TYPE=0");
		progress.setMaximum(recordCount);
		Database.getInstance().updateWithRetry("Convert masters.", () -> {
			try (Statement serviceStatement = Database.getInstance().createStatement();
					ResultSet services = serviceStatement.executeQuery(
						"SELECT * FROM SERVICE WHERE TYPE=0 ORDER BY SERVICE_ID")) {
				int i = 0;
				// This avoids a zero step for fewer than 100 rows. For example, 1000 rows updates
				// progress every 10 rows.
				final int step = Math.max(1, recordCount / 100);
				while (services.next()) {
					final MasterItem masterItem = createMaster(services, stockManagement &&
						serviceStockManagement);
					if (masterItem.categoryId != null) masterItem.categoryId += categoryShift;
					ItemConverter.storeMasterItem(masterItem, false);
					// The old SERVICE_ID is paired with the id that storeMasterItem left in
					// masterItem.
					masterIdChange.put(services.getInt("SERVICE_ID"), masterItem.id);
					++i;
					if ((i % step) == 0) progress.setValue(i);						
				}
			}
			return true;
		});
	}

	/**
	 * Create service master for database.
	 * 
	 * @param services resultset with service
	 * @param stockControl is stock control allowed?
	 * 
	 * @return master service
	 * 
	 * @throws SQLException if a database error occurs
	 */
	private static MasterItem createMaster(final ResultSet services, final boolean stockControl)
		throws SQLException {
		final MasterItem masterItem = new MasterItem();
		fillServiceMasterData(masterItem, services, stockControl);
		return masterItem;
	}
	
	/**
	 * Convert service transactions to items.
	 * 
	 * @param progress progress interface
	 * @param categoryShift category identifier shift
	 * 
	 * @throws SQLException if a database error occurs
	 * @throws InternalErrorException if an internal error occurs
	 * @throws DatabaseException if a database error occurs
	 */
	private static void convertTransactions(final ProgressInterface progress, final int categoryShift) throws
		SQLException, InternalErrorException, DatabaseException {
		final boolean stockManagement = SettingsLogic.isStockManagement();
		final boolean serviceStockManagement = SettingsLogic.isServiceStockManagement();
		progress.setIndeterminate(false);
		progress.setMinimum(0);
		final int recordCount = new EntityLogic().getRecordCount("SERVICE",
			"TYPE>0");
		progress.setMaximum(recordCount);
		Database.getInstance().updateWithRetry("Convert transactions.", () -> {
			try (Statement serviceStatement = Database.getInstance().createStatement();
					ResultSet services = serviceStatement.executeQuery(
						"SELECT * FROM SERVICE WHERE TYPE>0 ORDER BY SERVICE_ID")) {
				int i = 0;
				final int step = Math.max(1, recordCount / 100);
				while (services.next()) {
					final Item item = createTransaction(services, stockManagement &&
						serviceStockManagement);
					// LIST_SERVICE_ID is translated to the new master id. A reference with no
					// converted master gets null.
					if (item.masterItemId != null) item.masterItemId =
						masterIdChange.get(item.masterItemId);
					if (item.categoryId != null) item.categoryId += categoryShift;
					ItemConverter.storeTransactionItem(item, false);
					++i;
					if ((i % step) == 0) progress.setValue(i);						
				}
			}
			return true;
		});
	}
	
	/**
	 * Create service transaction for database.
	 * 
	 * @param services resultset with service
	 * @param stockControl is stock control allowed?
	 * 
	 * @return service transaction
	 * 
	 * @throws SQLException if a database error occurs
	 */
	private static Item createTransaction(final ResultSet services, final boolean stockControl)
		throws SQLException {
		final Item item = new Item();
		fillServiceMasterData(item, services, stockControl);
		fillServiceTransactionData(item, services);
		// Service transactions are always outward (see fillServiceTransactionData), so any
		// non-null quantity is negated. For example, 3 becomes -3.
		if ((item.quantity != null) && (item.direction == ItemDirection.OUTWARD)) {
			item.quantity = item.quantity.negate();
		}
		if (!WsConfig.simple) {
			final DataTable data = new DataTable("SERVICE");
			// item.id still holds the old SERVICE_ID here, and the extra data is keyed by it.
			data.setRecordId(item.id);
			data.load();
			item.data = data;
		}
		return item;
	}

	/**
	 * Fill service master data.
	 * 
	 * @param masterItem master item to fill
	 * @param services resultset with service
	 * @param stockControl is stock control allowed?
	 * 
	 * @throws SQLException if a database error occurs
	 */
	private static void fillServiceMasterData(final MasterItem masterItem, final ResultSet services, final boolean stockControl)
		throws SQLException {
		masterItem.id = (Integer)services.getObject("SERVICE_ID");
		masterItem.type = ItemType.SERVICE;
		masterItem.stockControl = stockControl;
		// These columns may be missing in older schemas, so each one is read only when the result
		// set has it.
		if (DatabaseTools.hasColumn(services, "SERVICE_CATEGORY_ID")) {
			masterItem.categoryId = (Integer)services.getObject("SERVICE_CATEGORY_ID");
		}
		masterItem.name = (String)services.getObject("NAME");
		if (DatabaseTools.hasColumn(services, "DESCRIPTION")) {
			masterItem.description = (String)services.getObject("DESCRIPTION");
		}
		masterItem.quantity = (BigDecimal)services.getObject("QUANTITY");
		masterItem.unit = (String)services.getObject("UNIT");
		masterItem.code = (String)services.getObject("CODE");
		masterItem.itemNumber = (String)services.getObject("ITEM_NUMBER");
		masterItem.classificationNumber = (String)services.getObject("CLASSIFICATION_NUMBER");
		// Services have only one price, which is stored as the selling price.
		masterItem.sellingPrice.netPrice = (BigDecimal)services.getObject("PRICE");
		masterItem.sellingPrice.taxRate = TaxRate.getInstance((Integer)services.getObject("TAX_RATE_TYPE"),
			(BigDecimal)services.getObject("TAX_RATE"));
		masterItem.sellingPrice.discountRate = (BigDecimal)services.getObject("DISCOUNT_RATE");
		if (DatabaseTools.hasColumn(services, "WORKER_ID")) {
			masterItem.workerId = (Integer)services.getObject("WORKER_ID");
		}
		if (DatabaseTools.hasColumn(services, "WORKING_TIME")) {
			masterItem.workingTime = (BigDecimal)services.getObject("WORKING_TIME");
		}
		if (DatabaseTools.hasColumn(services, "COMMISSION")) {
			masterItem.commission = (BigDecimal)services.getObject("COMMISSION");
		}
		ItemConverter.fillSystemData(masterItem, services);
	}

	/**
	 * Fill service transaction data.
	 * 
	 * @param item item to fill
	 * @param services resultset with service
	 * 
	 * @throws SQLException if a database error occurs
	 */
	private static void fillServiceTransactionData(final Item item, final ResultSet services)
		throws SQLException {
		item.masterItemId = (Integer)services.getObject("LIST_SERVICE_ID");
		// Every service transaction is outward. TYPE decides only the state: 1 is not completed
		// and 2 is completed. Any other value leaves the state unset, and a null TYPE throws.
		item.direction = ItemDirection.OUTWARD;
		final Integer direction = (Integer)services.getObject("TYPE");
		if (direction == 1) {
			item.state = ItemState.NOT_COMPLETED;
		} else if (direction == 2) {
			item.state = ItemState.COMPLETED;
		}
		// The transaction price is always the selling price and discount from the same row.
		item.price.netPrice = item.sellingPrice.netPrice;
		item.price.taxRate = item.sellingPrice.taxRate;
		item.price.discountRate = item.sellingPrice.discountRate;
		final Integer stateId = (Integer)services.getObject("STATE");
		// Only STATE 2 marks the item as cancelled. A null STATE counts as not cancelled.
		item.cancelled = ((stateId != null) && (stateId == 2));
		item.connection = RecordConnection.load(services);
		item.invoiceId = (Integer)services.getObject("INVOICE_ID");
		// The completion time is used as the transaction time, even for services that are not
		// completed.
		item.transactionTime = services.getTimestamp("COMPLETION_TIME");
	}
}
