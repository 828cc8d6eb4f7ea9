/*
 * Runs bulk SQL updates and lookups against the MASTER_ITEM and ITEM tables: clearing stock,
 * repricing, setting selling tax rates, and checking whether a barcode, item number or factory
 * number is already used. Reads go through Database.queryWithRetry; updates are built as SQL
 * strings and passed to the shared query executor. The three change methods share one pattern:
 * with no ids they run a single update, optionally limited by item type, and otherwise they split
 * the ids into IN lists and run one update per list.
 */
package net.norvoto.ws.item.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.units.PriceChange;
import net.norvoto.ws.units.PriceChangeType;
import net.norvoto.ws.units.TaxRate;

public class MassItemHandler {

	/**
	 * Returns every MASTER_ITEM_ID in table order, or an empty list if the table has no rows; the
	 * statement and result set are closed before the list is returned.
	 */
	public static List<Integer> getMasterItemIds() {
		return Database.getInstance().queryWithRetry("Get master item ids.", () -> {
			final List<Integer> ids = new ArrayList<>();
			try (final Statement s = Database.getInstance().createStatement()) {
				try (final ResultSet r = s.executeQuery("SELECT MASTER_ITEM_ID FROM MASTER_ITEM")) {
					while (r.next()) {
						ids.add(r.getInt(1));
					}
				} 
			} 
			return ids;
		});
	} 

	/**
	 * Only rows whose TYPE matches the service type are touched: master items lose their quantity
	 * and stock control, and ITEM rows lose stock control.
	 */
	public static void clearServiceStock() {
		Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET QUANTITY=NULL, STOCK_CONTROL=0 WHERE TYPE="+ ItemType.SERVICE.getId());
		Database.getInstance().getQueryExecutor().executeUpdate("UPDATE ITEM SET STOCK_CONTROL=0 WHERE TYPE="+ ItemType.SERVICE.getId());
	}
	
	/**
	 * Same as clearServiceStock but with no WHERE clause, so every row in both tables is affected.
	 */
	public static void clearStock() {
		Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET QUANTITY=NULL, STOCK_CONTROL=0");
		Database.getInstance().getQueryExecutor().executeUpdate("UPDATE ITEM SET STOCK_CONTROL=0");
	}
	
	/**
	 * Only ITEM rows are changed here; the master row's QUANTITY is left as is. A null id does
	 * nothing.
	 */
	public static void clearStockForMaster(final Integer masterId) {
		if (masterId == null) return;
		Database.getInstance().getQueryExecutor().executeUpdate("UPDATE ITEM SET STOCK_CONTROL=0 WHERE MASTER_ITEM_ID = "+ masterId);
	}
	
	/**
	 * The type filter applies only when all records are selected; an explicit id list is updated
	 * regardless of type. Any exception is logged, not rethrown, so callers cannot tell that the
	 * update failed.
	 */
	public static void changeCostPrices(final PriceChange priceChange, final ItemType type) {
		try {
			double delta = priceChange.getValue();

			// The WHERE clause is empty when type is null, so the update then covers every master
			// item.
			if (priceChange.isAllRecordsSelected()) {
				String typeCondition = getTypeCondition(type);
				typeCondition = StringUtils.isNullOrEmpty(typeCondition) ? "" : (" WHERE " +typeCondition);
				
				// ((x)+ABS(x))/2 keeps the resulting price from going below zero
				if (null != priceChange.getType()) switch (priceChange.getType()) {
				case PERCENT:
					// PERCENT takes the value as a fraction, so 0.1 becomes the multiplier 1.1. A
					// value of -1.5 gives -0.5, and a cost of 10 becomes ((-5)+5)/2 = 0.
					delta = delta + 1;
					Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET COST_PRICE=((COST_PRICE*"+delta+")+ABS(COST_PRICE*"+delta+"))/2"+ typeCondition);
					break;
				case DELTA:
					Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET COST_PRICE=((COST_PRICE+"+delta+")+ABS(COST_PRICE+"+delta+"))/2"+ typeCondition);
					break;
				case FIX:
					// FIX writes the value as is, without the zero floor used by the other two
					// modes.
					Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET COST_PRICE="+delta+ typeCondition);
					break;
				}
			}
			else {
				// split the ids into "(id,id,...)" groups for the IN clauses
				final List<String> list = new ArrayList<>();
				// n counts down from 20 and a group is flushed only once n is below 1, so each
				// full group holds 21 ids. With 45 ids the groups are 21, 21 and 3.
				int n = 20;
				StringBuilder s = new StringBuilder();
				for (final Integer i : priceChange.getIds()) {
					// A comma goes before every id except the first one in a group, because n is
					// exactly 20 only right after a reset.
					if (n < 20) s.append(",");
					s.append(i);
					if (n<1) {
						list.add("("+ s.toString() +")");
						s = new StringBuilder();
						n = 20;
					}
					else --n;
				}
				// Flushes the last partial group. An empty id collection produces no groups and so
				// runs no update.
				if (s.length() > 0)	list.add("("+ s.toString() +")");

				// A null change type falls through both switches, so nothing is updated.
				if (null != priceChange.getType()) switch (priceChange.getType()) {
				case PERCENT:
					delta = delta + 1;
					for (final String set : list) 
						Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET COST_PRICE=((COST_PRICE*"+delta+")+ABS(COST_PRICE*"+delta+"))/2 WHERE MASTER_ITEM_ID IN "+set);
					break;
				case DELTA:
					for (final String set : list) 
						Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET COST_PRICE=((COST_PRICE+"+delta+")+ABS(COST_PRICE+"+delta+"))/2 WHERE MASTER_ITEM_ID IN "+set);
					break;
				case FIX:
					for (final String set : list) 
						Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET COST_PRICE="+delta+" WHERE MASTER_ITEM_ID IN "+set);
					break;
				}
			}
		} 
		catch (final Exception e) {
			Log.error("Change prices.", e);
		}
	}
	
	/**
	 * When cost is selected, the new selling price is computed from COST_PRICE; otherwise it is
	 * computed from the current SELLING_PRICE. The PERCENT, DELTA and FIX rules and the zero floor
	 * match changeCostPrices.
	 */
	public static void changeSellingPrices(final PriceChange priceChange, final ItemType type) {
		try {
			double delta = priceChange.getValue();
			if (priceChange.isAllRecordsSelected()) {
				String typeCondition = getTypeCondition(type);
				typeCondition = StringUtils.isNullOrEmpty(typeCondition) ? "" : (" WHERE " +typeCondition);

				// For example, PERCENT with value 0.25 sets SELLING_PRICE to COST_PRICE*1.25, so a
				// cost of 8 gives a selling price of 10.
				if (priceChange.isCostSelected()) {
					
					if (null != priceChange.getType()) switch (priceChange.getType()) {
					case PERCENT:
						delta = delta + 1;
						Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET SELLING_PRICE=((COST_PRICE*"+delta+")+ABS(COST_PRICE*"+delta+"))/2"+ typeCondition);
						break;
					case DELTA:
						Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET SELLING_PRICE=((COST_PRICE+"+delta+")+ABS(COST_PRICE+"+delta+"))/2"+ typeCondition);
						break;
					case FIX:
						Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET SELLING_PRICE="+delta+ typeCondition);
						break;
					}
				}
				
				else {
					// These if/else branches behave like the switch above: a null or unmatched
					// type leaves prices unchanged.
					if (priceChange.getType() == PriceChangeType.PERCENT) {
						delta = delta + 1;
						Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET SELLING_PRICE=((SELLING_PRICE*"+delta+")+ABS(SELLING_PRICE*"+delta+"))/2"+ typeCondition);
					}
					else if (priceChange.getType() == PriceChangeType.DELTA) {
						Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET SELLING_PRICE=((SELLING_PRICE+"+delta+")+ABS(SELLING_PRICE+"+delta+"))/2"+ typeCondition);
					}
					else if (priceChange.getType() == PriceChangeType.FIX) {
						Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET SELLING_PRICE="+delta+ typeCondition);
					}
				} 
				
			} else {
				// split the ids into "(id,id,...)" groups for the IN clauses
				final List<String> list = new ArrayList<>();
				int n = 20;
				StringBuilder s = new StringBuilder();
				for (final Integer i : priceChange.getIds()) {
					if (n < 20) s.append(",");
					s.append(i);
					if (n<1) {
						list.add("("+ s.toString() +")");
						s = new StringBuilder();
						n = 20;
					}
					else --n;
				} 
				if (s.length() > 0)	list.add("("+ s.toString() +")");

				
				// Each group of ids is updated by its own statement. If one of them throws, the
				// remaining groups are skipped and the error is only logged.
				if (priceChange.isCostSelected()) {
					if (null != priceChange.getType()) switch (priceChange.getType()) {
					case PERCENT:
						delta = delta + 1;
						for (final String set : list) 
							Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET SELLING_PRICE=((COST_PRICE*"+delta+")+ABS(COST_PRICE*"+delta+"))/2 WHERE MASTER_ITEM_ID IN "+set);
						break;
					case DELTA:
						for (final String set : list) 
							Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET SELLING_PRICE=((COST_PRICE+"+delta+")+ABS(COST_PRICE+"+delta+"))/2 WHERE MASTER_ITEM_ID IN "+set);
						break;
					case FIX:
						for (final String set : list) 
							Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET SELLING_PRICE="+delta+" WHERE MASTER_ITEM_ID IN "+set);
						break;
					}
				}
				
				else {
					if (priceChange.getType() == PriceChangeType.PERCENT) {
						delta = delta + 1;
						for (final String set : list) 
							Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET SELLING_PRICE=((SELLING_PRICE*"+delta+")+ABS(SELLING_PRICE*"+delta+"))/2 WHERE MASTER_ITEM_ID IN "+set);
					}
					else if (priceChange.getType() == PriceChangeType.DELTA) {
						for (final String set : list) 
							Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET SELLING_PRICE=((SELLING_PRICE+"+delta+")+ABS(SELLING_PRICE+"+delta+"))/2 WHERE MASTER_ITEM_ID IN "+set);
					}
					else if (priceChange.getType() == PriceChangeType.FIX) {
						for (final String set : list) 
							Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET SELLING_PRICE="+delta+" WHERE MASTER_ITEM_ID IN "+set);
					}
				}
			}
		} 
		catch (final Exception e) {
			Log.error("Change prices.", e);
		}
	}
	
	/**
	 * A null ids collection means all master items, optionally limited by type. An empty
	 * collection means none. With explicit ids, type is ignored.
	 */
	public static void changeSellingTaxRates(final Collection<Integer> ids, final TaxRate value, final ItemType type) {
		try {
			// toPlainString keeps the rate out of exponent notation so it remains a valid SQL
			// literal. A null value throws here; the exception is caught and logged, and no update
			// runs.
			final String strv = value.getValue().toPlainString();
			if (ids == null) {
				String typeCondition = getTypeCondition(type);
				typeCondition = StringUtils.isNullOrEmpty(typeCondition) ? "" : (" WHERE " +typeCondition);
				Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET SELLING_TAX_RATE_TYPE="+ value.getType()+",SELLING_TAX_RATE="+ strv + typeCondition);
			}
			else {
				// split the ids into "(id,id,...)" groups for the IN clauses
				final List<String> list = new ArrayList<>();
				int n = 20;
				StringBuilder s = new StringBuilder();
				// Uses the same 21-per-group chunking as the price methods.
				for (final Integer i : ids) {
					if (n < 20) s.append(",");
					s.append(i);
					if (n<1) {
						list.add("("+ s.toString() +")");
						s = new StringBuilder();
						n = 20;
					}
					else --n;
				} 
				if (s.length() > 0)	list.add("("+ s.toString() +")");
				for (final String set : list) 
					Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET SELLING_TAX_RATE_TYPE="+ value.getType()+",SELLING_TAX_RATE="+ strv + " WHERE MASTER_ITEM_ID IN "+set); 
			}
		} 
		catch (final Exception e) {
			Log.error("Change tax rates.", e);
		}
	} 
	
	/**
	 * Returns a bare condition with no WHERE keyword, or an empty string for a null type; callers
	 * add the WHERE themselves.
	 */
	private static String getTypeCondition(final ItemType type) {
		return type == null ? "" : ("TYPE="+ type.id);
	}
	
	/**
	 * Matches the given string against the BARCODE column. The value is bound as a parameter, not
	 * concatenated into the SQL.
	 */
	public static boolean isBarcodeRegistered(final String itemNumber) {
		return Database.getInstance().queryWithRetry("Is barcode used.", () -> {
			try (final PreparedStatement ps = Database.getInstance().prepareStatement("SELECT COUNT(*) FROM MASTER_ITEM WHERE BARCODE=?")) {
				ps.setString(1, itemNumber);
				try (final ResultSet r = ps.executeQuery()) {
					// COUNT(*) always returns one row, so this is true only when at least one
					// master item matches.
					return (r.next() && r.getInt(1) > 0);
				}
			}
		}); 
	} 

	/**
	 * Exact match on ITEM_NUMBER; any count above zero counts as registered.
	 */
	public static boolean isItemNumberRegistered(final String itemNumber) {
		return Database.getInstance().queryWithRetry("Is item number registered.", () -> {
			try (final PreparedStatement ps = Database.getInstance().prepareStatement("SELECT COUNT(*) FROM MASTER_ITEM WHERE ITEM_NUMBER=?")) {
				ps.setString(1, itemNumber);
				try (final ResultSet r = ps.executeQuery()) {
					return (r.next() && r.getInt(1) > 0);
				}
			}
		}); 
	} 

	/**
	 * Same check against FACTORY_NUMBER, run through queryWithRetry under its own label.
	 */
	public static boolean isFactoryNumberRegistered(final String itemNumber) {
		return Database.getInstance().queryWithRetry("Is factory number registered.", () -> {
			try (final PreparedStatement ps = Database.getInstance().prepareStatement("SELECT COUNT(*) FROM MASTER_ITEM WHERE FACTORY_NUMBER=?")) {
				ps.setString(1, itemNumber);
				try (final ResultSet r = ps.executeQuery()) {
					return (r.next() && r.getInt(1) > 0);
				}
			}
		}); 
	} 
}
