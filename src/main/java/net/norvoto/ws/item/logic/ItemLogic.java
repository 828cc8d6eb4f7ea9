/*
 * Keeps items and their master items consistent in the database: every write method validates the
 * item, opens a transaction, locks MASTER_ITEM (and ITEM where the stored row is reread), compares
 * against the stored state, adjusts the master's stock quantity, writes the item and commits.
 * ItemException passes through unchanged, while any other failure is wrapped in
 * InternalErrorException with the original as cause. The mass methods load every item of a record
 * connection and run the single-item method on each, so each item gets its own validation and
 * master adjustment. Load, sum and serial-number methods delegate to ItemEntityHandler, with
 * in-stock serials computed as inward minus outward.
 */
package net.norvoto.ws.item.logic;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.Transaction;
import net.norvoto.ws.database.error.LockException;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.database.ItemEntityHandler;
import net.norvoto.ws.item.exception.InternalErrorException;
import net.norvoto.ws.item.exception.ItemException;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemState;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.units.TaxRate;

public class ItemLogic extends AbstractItemLogic {

	/**
	 * Private so the class is used only through its static methods.
	 */
	private ItemLogic() {
		// Empty constructor is forbidden for logic class.
	}

	/**
	 * A null id marks a record that was never stored, so it is inserted; any other id is treated
	 * as an existing row to update.
	 */
	public static void merge(Item item) throws ItemException {
		if (item.id == null) {
			store(item);
		} else {
			update(item);
		}
	}

	public static void store(Item item) throws ItemException {
		nullParameterCheck(item);
		nullTypeCheck(item);
		nameEmptyCheck(item);
		taxRateCheck(item);
		try (Transaction transaction = Database.getInstance().createTransaction()) {
			/*
			 * Update master item
			 */
			transaction.addLockForUpdate("MASTER_ITEM");
			// Cleared so the store below always inserts a new row, even if the caller passed an
			// id.
			item.id = null;
			// Runs before stockControl is read, so the branches below see whatever this call
			// leaves in it.
			updateStockControlForItem(item);
			if (item.stockControl) {
				if (item.masterItemId != null) {
					MasterItem masterItem = new MasterItem();
					masterItem.id = item.masterItemId;
					if (databaseLoad(masterItem, "Master item load for store")) {
						if (masterItem.stockControl) {
							// A stock-controlled master with no quantity yet is seeded from the
							// item's base quantity (or zero), stored, and given a STARTING manual
							// change. For example, baseQuantity 10 and a non-cancelled quantity 3
							// give a difference of 7, which becomes the item's base quantity.
							if (masterItem.quantity == null) {
								masterItem.quantity = item.baseQuantity;
								if (masterItem.quantity == null) {
									masterItem.quantity = BigDecimal.ZERO;
								}
								databaseStore(masterItem, "Master item update for item store");
								BigDecimal differenceQuantity = masterItem.quantity;
								if (!item.cancelled) {
									differenceQuantity = differenceQuantity.subtract(item.quantity);
								}
								createManualChange(masterItem, BigDecimal.ZERO, differenceQuantity, ItemDirection.STARTING);
								item.baseQuantity = differenceQuantity;
							} else {
								// Base quantity records the master's stock before this item. For
								// example, master 5 and item quantity 2 give baseQuantity 5 and
								// master 7; a cancelled item leaves the master at 5.
								item.baseQuantity = masterItem.quantity;
								if (!item.cancelled) {
									masterItem.quantity = masterItem.quantity.add(item.quantity);
								}
							}
							// Only inward items overwrite the master's seller.
							if (item.direction == ItemDirection.INWARD) {
								masterItem.sellerId = item.sellerId;
							}
							databaseStore(masterItem, "Master item update for item store");
						} else {
							// A master without stock control turns stock control off for this
							// item, so no quantity is booked.
							item.stockControl = false;
						}
					} else {
						// An unknown master id is dropped so the block below creates a fresh
						// master.
						item.masterItemId = null;
					}
				}
				// Also reached when no master id was given or the loaded one was missing. The
				// master is stored first so it has an id for the manual change. For example, a
				// null baseQuantity and quantity 4 give master 0, difference -4, and
				// item.baseQuantity -4.
				if (item.masterItemId == null) {
					MasterItem masterItem = ItemMapper.createMasterFromItem(item);
					masterItem.quantity = item.baseQuantity;
					if (masterItem.quantity == null) {
						masterItem.quantity = BigDecimal.ZERO;
					}
					databaseStore(masterItem, "Master item store for item store");

					BigDecimal differenceQuantity = masterItem.quantity;
					if (!item.cancelled) {
						differenceQuantity = differenceQuantity.subtract(item.quantity);
					}
					createManualChange(masterItem, BigDecimal.ZERO, differenceQuantity, ItemDirection.STARTING);

					masterItem.quantity = differenceQuantity;
					item.baseQuantity = differenceQuantity;
					item.masterItemId = masterItem.id;
				}
			} else {
				// Without stock control, a master is linked only when both the item's flag and the
				// global setting allow it.
				if (item.masterManagement && SettingsLogic.isMasterItemManagement()) {
					if (item.masterItemId != null) {
						MasterItem masterItem = new MasterItem();
						masterItem.id = item.masterItemId;
						if (databaseLoad(masterItem, "Master item load for store")) {
							// The base quantity is copied from the master. The master row is
							// written back without any change to its quantity.
							item.baseQuantity = masterItem.quantity;
							databaseStore(masterItem, "Master item management update for item store");
							item.masterItemId = masterItem.id;
						} else {
							item.baseQuantity = null;
							item.masterItemId = null;
						}
					}
					// Deposit items never get a new master. A created master carries no stock
					// control and a null quantity.
					if (item.masterItemId == null && !item.deposit) {
						MasterItem master = ItemMapper.createMasterFromItem(item);
						master.stockControl = false;
						master.quantity = null;
						item.baseQuantity = null;
						databaseStore(master, "Master item management store for item store");
						item.masterItemId = master.id;
					}
				} else {
					// Neither stock nor master management applies, so the item keeps no base
					// quantity.
					item.baseQuantity = null;
				}
			}
			// Store item
			databaseStore(item, "Item store");
			transaction.commit();
		} catch (ItemException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new InternalErrorException("Error by creating item.", ex);
		}
	}

	public static void update(Item item) throws ItemException {
		nullParameterCheck(item);
		nullIdCheck(item);
		nullTypeCheck(item);
		nameEmptyCheck(item);
		taxRateCheck(item);
		try (Transaction transaction = Database.getInstance().createTransaction()) {
			// Both tables are locked because the stored item and its master are both read and may
			// be rewritten.
			transaction.addLockForUpdate(new String[] { "MASTER_ITEM", "ITEM" });
			// The stored version is the baseline for the type-change check and the stock-control
			// comparison.
			Item oldItem = new Item();
			oldItem.id = item.id;
			if (!databaseLoad(oldItem, "Load old item for update")) {
				throw new InternalErrorException("No item found for update.");
			}
			// Checked against the stored and the new version before any master quantity is
			// touched.
			updateTypechangeCheck(oldItem, item);
			updateStockControlForItem(item);
			// Cancelled items and items without a master skip the stock adjustment and end with a
			// null base quantity.
			if (item.masterItemId != null && !item.cancelled) {
				MasterItem masterItem = new MasterItem();
				masterItem.id = item.masterItemId;
				if (databaseLoad(masterItem, "Load master item for item update")) {
					// Taken before the delta is applied, so it reflects the master's stock without
					// this update's change.
					item.baseQuantity = masterItem.quantity;
					if (masterItem.quantity != null) {
						// Calculate stock effect difference between old and new
						// item
						BigDecimal oldEffect = null;
						// The delta depends on the old and new stock-control flags. If both are
						// on, it is quantity minus storedQuantity (null counts as zero and is
						// written back), so 8 against 5 adds 3. If control was just gained, it is
						// the whole quantity. If control was lost, it is the negated
						// storedQuantity, or nothing when that is null. If both are off, there is
						// no delta.
						if (oldItem.stockControl && item.stockControl) {
							if (item.storedQuantity == null) {
								item.storedQuantity = BigDecimal.ZERO;
							}
							oldEffect = item.quantity.subtract(item.storedQuantity);
						} else if (!oldItem.stockControl && item.stockControl) {
							// Had no stock control, but got one.
							oldEffect = item.quantity;
						} else if (oldItem.stockControl && !item.stockControl) {
							// Had stock control, but not anymore.
							oldEffect = item.storedQuantity == null ? null : item.storedQuantity.negate();
						}
						// Update master item
						if (masterItem.stockControl && (oldEffect != null) && (oldEffect.compareTo(BigDecimal.ZERO) != 0)) {
							// Applied only when the master is stock-controlled and the delta is
							// non-zero. For example, master 20 with delta 3 becomes 23.
							masterItem.quantity = masterItem.quantity.add(oldEffect);
							databaseStore(masterItem, "Master item stock change for item update");
						}
					} else {
						// Had master item but without stock, so she can't have
						// any now.
						item.stockControl = false;
					}
				} else {
					// A master that cannot be loaded is unlinked from the item.
					item.masterItemId = null;
					item.baseQuantity = null;
				}
			} else {
				// A cancelled item cant have any quantity.
				// An item without master item also can't have any base
				// quantity.
				item.baseQuantity = null;
			}
			// Update item
			databaseStore(item, "Update item");
			transaction.commit();
		} catch (ItemException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new InternalErrorException("Error by updating item.", ex);
		}
	}

	/**
	 * Unlike the other writers, this declares Exception and opens no transaction here. The item's
	 * fields are mapped onto the loaded master (flag false), which is then saved through
	 * MasterItemLogic. A missing master only logs a warning.
	 */
	public static void updateMaster(Item item) throws Exception {
		nullParameterCheck(item);
		nullMasterIdCheck(item);
		MasterItem masterItem = new MasterItem();
		masterItem.id = item.masterItemId;
		if (Database.getInstance().getEntityHandler().load(masterItem)) {
			ItemMapper.updateMasterItem(item, masterItem, false);
			MasterItemLogic.update(masterItem);
		} else {
			Log.warning("Coulnd't update master item.");
		}
	}

	public static void cancel(Item item) throws ItemException {
		nullParameterCheck(item);
		nullIdCheck(item);
		nullTypeCheck(item);
		try (Transaction transaction = Database.getInstance().createTransaction()) {
			transaction.addLockForUpdate(new String[] { "MASTER_ITEM", "ITEM" });
			Item oldItem = new Item();
			oldItem.id = item.id;
			if (!databaseLoad(oldItem, "Load old item for cancel")) {
				throw new InternalErrorException("No item found for cancel.");
			}
			// Already cancelled: returns without committing or touching the master, and the
			// caller's flag is left as it is.
			if (oldItem.cancelled) {
				return;
			}
			// Removes the item's stock from the master. For example, quantity 3 against master 10
			// leaves 7.
			masterStockControl(oldItem, oldItem.quantity.negate());
			ItemEntityHandler.setCancelled(oldItem, true);
			transaction.commit();
			// The caller's object is marked cancelled only after the commit succeeds.
			item.cancelled = true;
		} catch (ItemException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new InternalErrorException("Error by cancelling item.", ex);
		}
	}

	public static void restore(Item item) throws ItemException {
		nullParameterCheck(item);
		nullIdCheck(item);
		nullTypeCheck(item);
		try (Transaction transaction = Database.getInstance().createTransaction()) {
			transaction.addLockForUpdate(new String[] { "MASTER_ITEM", "ITEM" });
			Item oldItem = new Item();
			oldItem.id = item.id;
			if (!databaseLoad(oldItem, "Load old item for restore")) {
				throw new InternalErrorException("No item found for restore.");
			}
			if (!oldItem.cancelled) {
				return;
			}
			// Adds the quantity back to the master. The returned flag is false when the item has
			// no stock control, and it is stored on oldItem before setCancelled receives it.
			oldItem.stockControl = masterStockControl(oldItem, oldItem.quantity);
			ItemEntityHandler.setCancelled(oldItem, false);
			transaction.commit();
			item.cancelled = false;
		} catch (ItemException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new InternalErrorException("Error by restoring item.", ex);
		}
	}

	public static void delete(Item item) throws ItemException {
		delete(item, false);
	}

	public static void delete(Item item, boolean force) throws ItemException {
		nullParameterCheck(item);
		nullIdCheck(item);
		nullTypeCheck(item);
		try (Transaction transaction = Database.getInstance().createTransaction()) {
			// Only MASTER_ITEM is locked here, unlike cancel and restore.
			transaction.addLockForUpdate("MASTER_ITEM");
			Item oldItem = new Item();
			oldItem.id = item.id;
			if (!databaseLoad(oldItem, "Load old item for delete")) {
				throw new InternalErrorException("No item found for delete.");
			}
			// A cancelled item already gave its quantity back when it was cancelled, so it is not
			// subtracted a second time.
			if (!oldItem.cancelled) {
				masterStockControl(oldItem, oldItem.quantity.negate());
			}
			// A failed delete is logged and rethrown, so the transaction does not commit and the
			// stock change is not kept.
			try {
				databaseDelete(oldItem, "Delete item");
			} catch (Exception e) {
				Log.warning("Delete item", e);
				throw e;
			}
			transaction.commit();
		} catch (ItemException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new InternalErrorException("Error by delete item.", ex);
		}
	}

	/**
	 * Modified items are merged before removed items are deleted, and null lists are skipped. An
	 * exception stops the loop, so later items are not processed.
	 */
	public static void merge(List<Item> modifiedItems, List<Item> removedItems) throws ItemException {
		if (modifiedItems != null) {
			for (Item item : modifiedItems) {
				merge(item);
			}
		}
		if (removedItems != null) {
			for (Item item : removedItems) {
				delete(item, true);
			}
		}
	}

	/*
	 * ##################################### #
	 * ############### Helper METHODS #####
	 * ###############################
	 */

	private static boolean masterStockControl(Item item, BigDecimal quantity) throws InternalErrorException, LockException {
		/*
		 * Update master item
		 */
		updateStockControlForItem(item);
		// Without stock control the master is untouched and false is returned.
		if (!item.stockControl) {
			return false;
		}
		// With no master or a zero quantity nothing is written, but true is still returned.
		if (item.masterItemId != null && quantity.compareTo(BigDecimal.ZERO) != 0) {
			MasterItem masterItem = new MasterItem();
			masterItem.id = item.masterItemId;
			if (databaseLoad(masterItem, "Load master item for item update")) {
				// Masters without stock control or with a null quantity are left as they are.
				if (masterItem.stockControl && masterItem.quantity != null) {
					masterItem.quantity = masterItem.quantity.add(quantity);
					databaseStore(masterItem, "Master item store for master stock control");
				}
			}
		}
		return true;
	}

	/*
	 * ##################################### #
	 * ############### DEPOSIT METHODS #####
	 * ###############################
	 */
	public static Item createDepositItem(TaxRate taxRate, BigDecimal grossPrice, boolean negative) {
		// A completed outward product with quantity -1, no stock control, the deposit flag set and
		// a localized name.
		Item item = new Item();
		item.type = ItemType.PRODUCT;
		item.state = ItemState.COMPLETED;
		item.direction = ItemDirection.OUTWARD;
		item.stockControl = false;
		item.deposit = true;
		item.transactionTime = new Date();
		item.name = ItemBundle.getString("DEPOSIT");
		item.quantity = BigDecimal.ONE.negate();
		item.unit = "db";
		// Purchase:
		item.costPrice.netPrice = BigDecimal.ZERO;
		item.costPrice.taxRate = taxRate;
		// Selling price:
		item.price.netPrice = item.sellingPrice.netPrice = grossPrice.divide(BigDecimal.ONE.add(taxRate.getValue()), 4, BigDecimal.ROUND_HALF_UP);
		item.sellingPrice.taxRate = item.price.taxRate = taxRate;
		// A negative deposit negates both net prices, for example -1.0000.
		if (negative) {
			item.price.netPrice = item.sellingPrice.netPrice = item.sellingPrice.netPrice.negate();
		}
		return item;
	}

	/*
	 * ##################################### #
	 * ############### MASS METHODS #####
	 * ###############################
	 */

	public static void setInvoiceForAll(RecordConnection connection, Integer invoiceId) throws ItemException {
		// Each item goes through the full update, so validation and the master stock delta run per
		// item. An exception stops the loop partway.
		for (Item i : loadList(connection)) {
			i.invoiceId = invoiceId;
			update(i);
		}
	}

	public static void setSellerForAll(RecordConnection connection, Integer sellerId) throws ItemException {
		for (Item i : loadList(connection)) {
			i.sellerId = sellerId;
			update(i);
		}
	}

	public static void setBuyerForAll(RecordConnection connection, Integer buyerId) throws ItemException {
		for (Item i : loadList(connection)) {
			i.buyerId = buyerId;
			update(i);
		}
	}

	/**
	 * Each item is cancelled individually, so items that are already cancelled are skipped by
	 * cancel itself.
	 */
	public static void cancelAll(RecordConnection connection) throws ItemException {
		for (Item i : loadList(connection)) {
			cancel(i);
		}
	}

	/**
	 * Only items that are currently cancelled are changed; the others return early in restore.
	 */
	public static void restoreAll(RecordConnection connection) throws ItemException {
		for (Item i : loadList(connection)) {
			restore(i);
		}
	}

	/**
	 * Always deletes with force set, the same way the list merge removes items.
	 */
	public static void deleteAll(RecordConnection connection) throws ItemException {
		for (Item i : loadList(connection)) {
			delete(i, true);
		}
	}

	/*
	 * ##################################### #
	 * ################## LOAD METHODS
	 * ###############################
	 */

	public static List<Item> loadListForConnectionStateAndPrice(RecordConnection connection, boolean cancelled, boolean showZeroPrice) {
		// The load methods below only delegate to ItemEntityHandler and add no logic of their own.
		return ItemEntityHandler.loadListForConnectionStateAndPrice(connection, cancelled, showZeroPrice);
	}

	public static List<Item> loadListForConnectionAndPrice(RecordConnection connection, boolean showZeroPrice) {
		return ItemEntityHandler.loadListForConnectionAndPrice(connection, showZeroPrice);
	}

	public static List<Item> loadListForConnectionAndState(RecordConnection connection, Boolean cancelled) {
		return ItemEntityHandler.loadListForConnectionAndState(connection, cancelled);
	}

	public static List<Item> loadListForInvoice(Integer invoiceId) {
		return ItemEntityHandler.loadListForInvoice(invoiceId);
	}

	public static List<Item> loadList(RecordConnection connection) {
		return ItemEntityHandler.loadListForConnection(connection);
	}

	public static List<Item> loadListForConnectionAndType(RecordConnection connection, ItemType type) {
		return ItemEntityHandler.loadListForConnectionAndType(connection, type);
	}

	public static ArrayList<String> loadNameList(RecordConnection c) {
		return ItemEntityHandler.loadNameList(c);
	}

	public static ArrayList<String> loadNameList(String condition) {
		return ItemEntityHandler.loadNameList(condition);
	}

	/*
	 * ##################################### #
	 * ############### SUM METHODS ########
	 * ###############################
	 */
	public static BigDecimal getProfit(RecordConnection c) {
		// The sum methods below likewise return ItemEntityHandler's totals for the given
		// connection unchanged.
		return ItemEntityHandler.getProfit(c);
	}

	public static BigDecimal getBenefit(RecordConnection c) {
		return ItemEntityHandler.getBenefit(c);
	}

	public static BigDecimal getCostNetSum(RecordConnection c) {
		return ItemEntityHandler.getCostNetSum(c);
	}

	public static BigDecimal getCostGrossSum(RecordConnection c) {
		return ItemEntityHandler.getCostGrossSum(c);
	}

	public static BigDecimal getCostTaxSum(RecordConnection c) {
		return ItemEntityHandler.getCostTaxSum(c);
	}

	public static BigDecimal getReducedSellingNetSum(RecordConnection c) {
		return ItemEntityHandler.getReducedSellingNetSum(c);
	}

	public static BigDecimal getReducedSellingGrossSum(RecordConnection c) {
		return ItemEntityHandler.getReducedSellingGrossSum(c);
	}

	public static BigDecimal getReducedSellingTaxSum(RecordConnection c) {
		return ItemEntityHandler.getReducedSellingTaxSum(c);
	}

	public static BigDecimal getReducedNetSum(RecordConnection c) {
		return ItemEntityHandler.getReducedNetSum(c);
	}

	public static BigDecimal getReducedGrossSum(RecordConnection c) {
		return ItemEntityHandler.getReducedGrossSum(c);
	}

	public static BigDecimal getReducedTaxSum(RecordConnection c) {
		return ItemEntityHandler.getReducedTaxSum(c);
	}

	public static Set<String> getAvailableSerialNumbers(Item item) {
		// The item's own factory number is added so it stays selectable, even though its outward
		// use would remove it from the master's available set.
		Set<String> s = getAvailableSerialNumbers(item.masterItemId);
		if (!StringUtils.isNullOrEmpty(item.factoryNumber)) {
			s.add(item.factoryNumber);
		}
		return s;
	}

	private static Set<String> getAvailableSerialNumbers(final Integer masterId) {
		if (masterId == null) {
			// No master means no serials. The empty set returned is mutable, so the caller can
			// still add to it.
			return new HashSet<String>();
		}
		Set<String> incommingFNs = ItemEntityHandler.getSerialNumbers(masterId, ItemDirection.INWARD);
		Set<String> outgoingFNs = ItemEntityHandler.getSerialNumbers(masterId, ItemDirection.OUTWARD);
		// In-stock serials are those received inward and never issued outward. This relies on the
		// returned set supporting removeAll.
		incommingFNs.removeAll(outgoingFNs);
		return incommingFNs;
	}

	public static boolean isSerialNumberUsed(final Integer masterId, final String factoryNumber) {
		// A serial counts as used once it appears on an outward item of that master.
		return ItemEntityHandler.isSerialNumberUsed(masterId, factoryNumber, ItemDirection.OUTWARD);
	}

}
