/*
 * Maps rows of the ITEM table to Item objects and back, and runs item lookups and aggregate sums
 * keyed by a record connection, an invoice or a master item. load fills an Item from a result set,
 * including its attached data table, while store inserts when the item has no id or updates it
 * otherwise, reads back the generated key and then stores the data table under that id. The static
 * helpers build SQL text from a connection's condition and mostly run through the database's retry
 * wrappers, turning a null wrapper result into an empty list, zero or false. Most list queries
 * sort by ORDERING.
 */
package net.norvoto.ws.item.database;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.commons.structure.ModifiableObject;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDataTableSet;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemState;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.units.TaxRate;

/**
 * Entity handler for Item rows; the master-item columns (TYPE through NOTES) are read and written
 * by the inherited loadMasterFields and storeMasterItemFields, so this class handles only the
 * item-specific columns before them.
 */
public class ItemEntityHandler extends MasterItemEntityHandler<Item> {

	/**
	 * Lists 17 item columns, MASTER_ITEM_ID through ERASING_CODE, then the master columns from
	 * TYPE to NOTES; store binds its values positionally, so the order here must match the order
	 * of the extension setter calls.
	 */
	private static final String INSERT_STATEMENT = "INSERT INTO ITEM (MASTER_ITEM_ID,DIRECTION,STATE,CANCELLED,DEPOSIT,BUYER_ID,CONNECTION_KEY,CONNECTION_ID,INVOICE_ID,TRANSACTION_TIME,BASE_QUANTITY,PRICE,TAX_RATE_TYPE,TAX_RATE,DISCOUNT_RATE,ORDERING,ERASING_CODE,TYPE,STOCK_CONTROL,SELLER_ID,CATEGORY_ID,NAME,DESCRIPTION,QUANTITY,UNIT,CODE,ITEM_NUMBER,FACTORY_NUMBER,BARCODE,CLASSIFICATION_NUMBER,COST_PRICE,COST_TAX_RATE_TYPE,COST_TAX_RATE,SELLING_PRICE,SELLING_TAX_RATE_TYPE,SELLING_TAX_RATE,SELLING_DISCOUNT_RATE,WORKER_ID,WORKING_TIME,COMMISSION,INTERMEDIATED,NOTES) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	/**
	 * Unlike the insert, this omits CANCELLED, which is changed only through setCancelled; the
	 * final placeholder is the ITEM_ID key, bound last in store.
	 */
	private static final String UPDATE_STATEMENT = "UPDATE ITEM SET MASTER_ITEM_ID=?,DIRECTION=?,STATE=?,DEPOSIT=?,BUYER_ID=?,CONNECTION_KEY=?,CONNECTION_ID=?,INVOICE_ID=?,TRANSACTION_TIME=?,BASE_QUANTITY=?,PRICE=?,TAX_RATE_TYPE=?,TAX_RATE=?,DISCOUNT_RATE=?,ORDERING=?,ERASING_CODE=?,TYPE=?,STOCK_CONTROL=?,SELLER_ID=?,CATEGORY_ID=?,NAME=?,DESCRIPTION=?,QUANTITY=?,UNIT=?,CODE=?,ITEM_NUMBER=?,FACTORY_NUMBER=?,BARCODE=?,CLASSIFICATION_NUMBER=?,COST_PRICE=?,COST_TAX_RATE_TYPE=?,COST_TAX_RATE=?,SELLING_PRICE=?,SELLING_TAX_RATE_TYPE=?,SELLING_TAX_RATE=?,SELLING_DISCOUNT_RATE=?,WORKER_ID=?,WORKING_TIME=?,COMMISSION=?,INTERMEDIATED=?,NOTES=? WHERE ITEM_ID=?";

	@Override
	public void load(ResultSet resultSet, Item item) throws Exception {
		// getObject with an Integer cast keeps SQL NULL as null, whereas getInt would turn it into
		// 0; the same pattern is used for every nullable id and decimal below.
		item.id = (Integer) resultSet.getObject("ITEM_ID");
		item.masterItemId = (Integer) resultSet.getObject("MASTER_ITEM_ID");
		item.direction = ItemDirection.LIST.get(resultSet.getInt("DIRECTION"));
		item.state = ItemState.LIST.get(resultSet.getInt("STATE"));
		item.cancelled = resultSet.getBoolean("CANCELLED");
		item.deposit = resultSet.getBoolean("DEPOSIT");
		item.buyerId = (Integer) resultSet.getObject("BUYER_ID");
		// The connection is rebuilt from its two columns, CONNECTION_KEY and CONNECTION_ID.
		item.connection = RecordConnection.create((String) resultSet.getObject("CONNECTION_KEY"), (Integer) resultSet.getObject("CONNECTION_ID"));
		item.invoiceId = (Integer) resultSet.getObject("INVOICE_ID");
		item.transactionTime = resultSet.getTimestamp("TRANSACTION_TIME");
		item.baseQuantity = (BigDecimal) resultSet.getObject("BASE_QUANTITY");
		item.price.netPrice = (BigDecimal) resultSet.getObject("PRICE");
		// The tax rate is rebuilt from its type and value columns; store writes both as NULL when
		// the rate is null.
		item.price.taxRate = TaxRate.getInstance((Integer) resultSet.getObject("TAX_RATE_TYPE"), (BigDecimal) resultSet.getObject("TAX_RATE"));
		item.price.discountRate = (BigDecimal) resultSet.getObject("DISCOUNT_RATE");
		item.ordering = resultSet.getShort("ORDERING");
		item.erasingCode = resultSet.getString("ERASING_CODE");
		loadMasterFields(resultSet, item);
		// A fresh data table is created on every load and is filled from ITEM only when the row
		// has an id, so a row without ITEM_ID ends up with an empty table.
		item.data = new DataTable(new ItemDataTableSet());
		if (item.id != null) {
			item.data.setRecordId(item.id);
			item.data.load("ITEM");
		}
		loadMasterFields(resultSet, item);
		loadSystemData(resultSet, item);
		// Clearing the flag last means none of the field assignments above leave the freshly
		// loaded item marked as modified.
		if (item instanceof ModifiableObject)
			item.setModified(false);
	}

	@Override
	public boolean store(Item item) {
		// prepare / execute statement
		return Database.getInstance().updateWithRetry("Insert / Update item.", () -> {
			// A null id selects both the INSERT text and RETURN_GENERATED_KEYS, so the new key can
			// be read back after executeUpdate.
			PreparedStatement statement = Database.getInstance().prepareStatement(
					item.id == null ? INSERT_STATEMENT : UPDATE_STATEMENT,
					item.id == null ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS);
			try {
				// prepare statement
				final PreparedStatementExtension extension = new PreparedStatementExtension(statement);
				extension.setInt(item.masterItemId);
				extension.setInt(item.direction.getId());
				extension.setInt(item.state.getId());
				// CANCELLED is bound only when inserting, which keeps the parameter positions
				// aligned with the UPDATE text that lacks this column.
				if (item.id == null)
					extension.setShort((short) (item.cancelled ? 1 : 0));
				// Booleans are stored as shorts: true becomes 1 and false becomes 0.
				extension.setShort((short) (item.deposit ? 1 : 0));
				extension.setInt(item.buyerId);
				extension.setString(item.connection == null ? null : item.connection.getKey(), false);
				extension.setInt(item.connection == null ? null : item.connection.getId());
				extension.setInt(item.invoiceId);
				extension.setDate(item.transactionTime);
				extension.setBigDecimal(item.baseQuantity);
				extension.setBigDecimal(item.price.netPrice);
				extension.setInt(item.price.taxRate == null ? null : Integer.valueOf(item.price.taxRate.getType()));
				extension.setBigDecimal(item.price.taxRate == null ? null : item.price.taxRate.getValue());
				extension.setBigDecimal(item.price.discountRate);
				extension.setShort(item.ordering);
				extension.setString(StringUtils.maximizeString(item.erasingCode, MasterItemTable.ERASING_CODE_LENGTH, false), false);
				storeMasterItemFields(extension, item);
				// On update the id fills the trailing WHERE ITEM_ID placeholder after all the
				// master fields.
				if (item.id != null)
					extension.setInt(item.id);
				// execute statement
				statement.executeUpdate();
				// load inserted primary key
				if (item.id == null) {
					// The first generated-key column becomes the item id; if the driver returns no
					// keys, the id stays null and the data-table step below is skipped.
					ResultSet keys = statement.getGeneratedKeys();
					try {
						if (keys != null && keys.next())
							item.id = keys.getInt(1);
					} finally {
						if (keys != null)
							keys.close();
					}
				}
				statement.close();
				// The data table is stored only once the id is known, because its record id is the
				// item id.
				if (item.id != null) {
					// set data external id and store it.
					if (item.data != null) {
						item.data.setRecordId(item.id);
						item.data.store("ITEM");
					}
					loadSystemData(item);
				}
			} finally {
				if (statement != null)
					statement.close();
			}
			return Boolean.TRUE;
		});
	}

    /**
     * Sets the transaction (completion) time of the items matching the condition, e.g. the items of
     * a worksheet or movement when it is completed, closed or invoiced.
     */
    public static void updateCompletionDate(Date date, String condition) {
    	// The condition is appended verbatim after WHERE, so callers must pass a complete SQL
    	// predicate; date must be non-null because getTime is called on it.
    	Database.getInstance().updateWithRetry("Update item completion date.", () -> {
    		try (PreparedStatement statement = Database.getInstance().prepareStatement("UPDATE ITEM SET TRANSACTION_TIME=? WHERE " + condition)) {
    			statement.setTimestamp(1, new Timestamp(date.getTime()));
    			statement.executeUpdate();
    		}
    		return Boolean.TRUE;
    	});
    }

    /**
     * Does nothing for a null or unsaved item; writes 1 or 0 directly and runs through the query
     * executor rather than the retry wrapper.
     */
    public static void setCancelled(Item item, boolean cancelled) {
    	if (item == null || item.id == null)
    		return;
    	Database.getInstance().getQueryExecutor().executeUpdate("UPDATE ITEM SET CANCELLED=" + (cancelled ? "1" : "0") + " WHERE ITEM_ID=" + item.id);
    }
    
    public static List<Item> loadListForConnectionStateAndPrice(RecordConnection connection, boolean cancelled, boolean showZeroPrice) {
		if (connection == null)
			return new ArrayList<>();
		// Prices whose absolute value is below the format precision count as zero; with a
		// precision of 0.01, hiding zero prices keeps rows where SELLING_PRICE >= 0.01 or <=
		// -0.01, so a price of 0.004 is left out.
		final String precision = Format.getPrecision().toPlainString();
		List<Item> items = Database.getInstance().queryWithRetry("Load item list for connection, state, price.", () ->
				Database.getInstance().getEntityHandler().loadList(Item.class, connection.getCondition() + " AND CANCELLED=" + (cancelled ? 1 : 0) + (showZeroPrice ? "" : " AND (SELLING_PRICE>=" + precision  + " OR SELLING_PRICE<=-" + precision +")") + " ORDER BY ORDERING"));
		// A null result from the retry wrapper becomes an empty list, so callers can always
		// iterate.
		return items != null ? items : new ArrayList<>();
    }
    
    public static List<Item> loadListForConnectionAndPrice(RecordConnection connection, boolean showZeroPrice) {
		if (connection == null)
			return new ArrayList<>();
		final String precision = Format.getPrecision().toPlainString();
		List<Item> items = Database.getInstance().queryWithRetry("Load item list for connection and price.", () ->
				Database.getInstance().getEntityHandler().loadList(Item.class, connection.getCondition() + (showZeroPrice ? "" : " AND (SELLING_PRICE>=" + precision  + " OR SELLING_PRICE<=-" + precision +")") + " ORDER BY ORDERING"));
		return items != null ? items : new ArrayList<>();
    }
    
    /**
     * A null cancelled flag adds no CANCELLED filter, so both cancelled and active items are
     * returned.
     */
    public static List<Item> loadListForConnectionAndState(RecordConnection connection, Boolean cancelled) {
		if (connection == null)
			return new ArrayList<>();
		List<Item> items = Database.getInstance().queryWithRetry("Load item list for connection and state.", () ->
				Database.getInstance().getEntityHandler().loadList(Item.class, connection.getCondition() + (cancelled == null ? "" : " AND CANCELLED=" + (cancelled ? 1 : 0)) + " ORDER BY ORDERING"));
		return items != null ? items : new ArrayList<>();
    }
    
    /**
     * Calls loadList directly, without the retry wrapper, and returns its result as is, without
     * mapping null to an empty list.
     */
    public static List<Item> loadListForConnection(RecordConnection connection) {
		if (connection == null)
			return new ArrayList<>();
		return Database.getInstance().getEntityHandler().loadList(Item.class, connection.getCondition() + " ORDER BY ORDERING");
    }
    
    /**
     * A null type adds no TYPE filter, returning every item of the connection.
     */
    public static List<Item> loadListForConnectionAndType(RecordConnection connection, ItemType type) {
		// item list is sorted by ordering.
		if (connection == null)
			return new ArrayList<>();
		StringBuilder condition = new StringBuilder();
		condition.append(connection.getCondition());
		if (type != null)
			condition.append(" AND TYPE=").append(type.getId());
    	return Database.getInstance().getEntityHandler().loadList(Item.class, condition.toString() + " ORDER BY ORDERING");
    }
    
    public static List<Item> loadListForInvoice(Integer invoiceId) {
		if (invoiceId == null)
			return new ArrayList<>();
		return Database.getInstance().getEntityHandler().loadList(Item.class, "INVOICE_ID=" + invoiceId + " ORDER BY ORDERING");
    }
	
	/**
	 * Builds the condition from the connection's id and key, using IS NULL for a null part; a null
	 * connection passes an empty condition, which loads the names of all items with no ordering.
	 */
	public static ArrayList<String> loadNameList(RecordConnection connection) {
		if (connection == null)
			return loadNameList("");
		return loadNameList("(" + (connection.getId() == null ? "CONNECTION_ID iS NULL" : ("CONNECTION_ID = " + connection.getId())) + " AND " + (connection.getKey() == null ? "CONNECTION_KEY IS NULL" : ("CONNECTION_KEY = '" + connection.getKey() + "'")) + ") ORDER BY ORDERING");
	}

	/**
	 * A null or blank condition leaves out the WHERE clause, so every NAME in ITEM is returned;
	 * any ORDER BY must be part of the condition text.
	 */
	public static ArrayList<String> loadNameList(String condition) {
		ArrayList<String> strings = Database.getInstance().queryWithRetry("Load item name list from table 1.", () -> {
			ArrayList<String> retStr = new ArrayList<>();
			try (Statement statement = Database.getInstance().createStatement();)
			{
				ResultSet resultSet = statement.executeQuery("SELECT NAME FROM ITEM " + ((condition != null && condition.trim().length() > 0) ? ("WHERE " + condition) : ""));
				try {
					while (resultSet.next()) 
						retStr.add(resultSet.getString(1));
				} finally {
					if (resultSet != null)
						resultSet.close();
				}
			}
			return retStr;
		});
		return strings != null ? strings : new ArrayList<>();
	}

	public static BigDecimal getProfit(RecordConnection connection) {
		if (connection == null)
			return BigDecimal.ZERO;
		// For each row this computes the reduced gross selling price minus the gross cost, times
		// the negated quantity, with missing cost counted as 0; for example, quantity -2, price
		// 10, tax 0.2, discount -0.1 and cost 5 at tax 0.2 give -(-2)*(10*1.2*0.9-6) = 9.6.
		return queryPrice("SELECT SUM(-QUANTITY*(SELLING_PRICE*(SELLING_TAX_RATE+1.0)*(SELLING_DISCOUNT_RATE+1.0)-(CASE WHEN COST_PRICE IS NULL OR COST_TAX_RATE IS NULL THEN 0 ELSE COST_PRICE*(COST_TAX_RATE+1.0) END))) FROM ITEM WHERE " + connection.getCondition()); 
	}
	
	/**
	 * Net margin without tax: quantity 2, price 10, discount -0.1 and cost 5 give (9-5)*2 = 8; a
	 * row with a NULL cost gives NULL, which SUM ignores.
	 */
	public static BigDecimal getBenefit(RecordConnection connection) {
		return connection != null ? queryPrice("SELECT SUM((SELLING_PRICE*(SELLING_DISCOUNT_RATE+1.0)-COST_PRICE)*QUANTITY) FROM ITEM WHERE " + connection.getCondition()) : BigDecimal.ZERO;
	}
	
	/**
	 * Net cost total; rows with a NULL COST_PRICE give NULL and are ignored by SUM.
	 */
	public static BigDecimal getCostNetSum(RecordConnection connection) {
		return connection != null ? queryPrice("SELECT SUM(COST_PRICE*QUANTITY) FROM ITEM WHERE " + connection.getCondition()) : BigDecimal.ZERO;
	}

	public static BigDecimal getCostGrossSum(RecordConnection connection) {
		return connection != null ? queryPrice("SELECT SUM(COST_PRICE*QUANTITY*(1.0+COST_TAX_RATE)) FROM ITEM WHERE " + connection.getCondition()) : BigDecimal.ZERO;
	}

	public static BigDecimal getCostTaxSum(RecordConnection connection) {
		return connection != null ? queryPrice("SELECT SUM(COST_PRICE*QUANTITY*COST_TAX_RATE) FROM ITEM WHERE " + connection.getCondition()) : BigDecimal.ZERO;
	}
    
	/**
	 * The discount rate acts as a factor of rate+1.0, so -0.1 means 10% off: price 10 and quantity
	 * 3 give 27.
	 */
	public static BigDecimal getReducedSellingNetSum(RecordConnection connection) {
		return connection != null ? queryPrice("SELECT SUM(SELLING_PRICE*QUANTITY*(SELLING_DISCOUNT_RATE+1.0)) FROM ITEM WHERE " + connection.getCondition()) : BigDecimal.ZERO;
	}

	public static BigDecimal getReducedSellingGrossSum(RecordConnection connection) {
		return connection != null ? queryPrice("SELECT SUM(SELLING_PRICE*QUANTITY*(1.0+SELLING_TAX_RATE)*(SELLING_DISCOUNT_RATE+1.0)) FROM ITEM WHERE " + connection.getCondition()) : BigDecimal.ZERO;
	}

	public static BigDecimal getReducedSellingTaxSum(RecordConnection connection) {
		return connection != null ? queryPrice("SELECT SUM(SELLING_PRICE*QUANTITY*SELLING_TAX_RATE*(SELLING_DISCOUNT_RATE+1.0)) FROM ITEM WHERE " + connection.getCondition()) : BigDecimal.ZERO;
	}

	/**
	 * Same sums as the selling variants, but over the PRICE, TAX_RATE and DISCOUNT_RATE columns
	 * written from item.price.
	 */
	public static BigDecimal getReducedNetSum(RecordConnection connection) {
		return connection != null ? queryPrice("SELECT SUM(PRICE*QUANTITY*(DISCOUNT_RATE+1.0)) FROM ITEM WHERE " + connection.getCondition()) : BigDecimal.ZERO;
	}

	public static BigDecimal getReducedGrossSum(RecordConnection connection) {
		return connection != null ? queryPrice("SELECT SUM(PRICE*QUANTITY*(1.0+TAX_RATE)*(DISCOUNT_RATE+1.0)) FROM ITEM WHERE " + connection.getCondition()) : BigDecimal.ZERO;
	}

	public static BigDecimal getReducedTaxSum(RecordConnection connection) {
		return connection != null ? queryPrice("SELECT SUM(PRICE*QUANTITY*TAX_RATE*(DISCOUNT_RATE+1.0)) FROM ITEM WHERE " + connection.getCondition()) : BigDecimal.ZERO;
	}
	
	/**
	 * Returns the first column of the first row; SUM over no matching rows yields SQL NULL, which
	 * getBigDecimal returns as null and the final line turns into zero.
	 */
	private static BigDecimal queryPrice(String script) {
		BigDecimal price = Database.getInstance().queryWithRetry("Query price", () -> {
			try (Statement statement = Database.getInstance().createStatement();) {
				ResultSet resultSet = statement.executeQuery(script);
				try {
					while (resultSet.next()) 
						return resultSet.getBigDecimal(1);
				} finally {
					if (resultSet != null)
						resultSet.close();
				}
			}
			return BigDecimal.ZERO;
		});
		return price != null ? price : BigDecimal.ZERO;
	}

	/**
	 * The null check sits inside the wrapper, so missing arguments log an error and yield an empty
	 * set; SQL already drops empty factory numbers, and the Java check also skips null or empty
	 * values.
	 */
	public static Set<String> getSerialNumbers(Integer masterId, ItemDirection itemDirection) {
		Set<String> serialNumbers = Database.getInstance().queryWithRetry("Loading factory serial from db.", () -> {
	    	Set<String> serials = new HashSet<>();
	    	if (masterId == null || itemDirection == null) {
	    		Log.error("Master id or direction is null by loading factory numbers from db.");
	    		return serials;
	    	}
	    	try (Statement statement = Database.getInstance().createStatement();) {
				ResultSet resultSet = statement.executeQuery("SELECT DISTINCT FACTORY_NUMBER FROM ITEM WHERE MASTER_ITEM_ID=" + masterId + " AND DIRECTION=" + itemDirection.getId() + " AND LENGTH(FACTORY_NUMBER)>0");
	    		try {
	    			while (resultSet.next()) {
	    				String factoryNumber = resultSet.getString(1);
	    				if (!StringUtils.isNullOrEmpty(factoryNumber))
	    					serials.add(factoryNumber);
	    			}
	    		} finally {
	    			if (resultSet != null)
	    				resultSet.close();
	    		}
			}
	    	return serials;
		});
		return serialNumbers != null ? serialNumbers : new HashSet<>();
	}

	/**
	 * A null master id or factory number logs an error and reports the number as unused.
	 */
	public static boolean isSerialNumberUsed(Integer masterId, String factoryNumber, ItemDirection itemDirection) {
    	if (masterId == null || factoryNumber == null) {
    		Log.error("Master id or factory number is null by checking used factory number.");
    		return false;
    	}
		Boolean id = Database.getInstance().queryWithRetry("Is serial number used.", () -> {
			// Master id and factory number are bound as parameters, while the direction id is
			// concatenated into the text.
			PreparedStatement statement = Database.getInstance().prepareStatement("SELECT COUNT(ITEM_ID) FROM ITEM WHERE MASTER_ITEM_ID=? AND DIRECTION=" + itemDirection.getId() + " AND FACTORY_NUMBER=?");
			try {
				statement.setInt(1, masterId);
				statement.setString(2, factoryNumber);
				ResultSet resultSet = statement.executeQuery();
	    		try {
	    			while (resultSet.next())
	    				return resultSet.getInt(1) > 0;
			    } finally {
			    	if (resultSet != null)
			    		resultSet.close();
			    }
			} finally {
    			if (statement != null)
    				statement.close();
			}
			return null;
		});
		// A count above zero means used; a null result from the wrapper counts as unused.
		return id != null ? id.booleanValue() : false;
	}

}
