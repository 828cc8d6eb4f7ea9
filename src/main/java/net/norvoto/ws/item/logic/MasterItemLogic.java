/*
 * Static operations that create, update, delete and zero out master items while keeping
 * stock-movement records consistent with quantity and stock-control changes. merge picks store or
 * update by whether an id is present. store and update validate input, settle stockControl through
 * updateStockControlForItem and normalise quantity to match it, persist the item, and record a
 * STARTING, ENDING or MANUAL change through createManualChange. update and resetQuantities do
 * their work under a MASTER_ITEM lock inside a transaction that is committed only after every step
 * succeeds. Item exceptions pass through unchanged, and any other failure is wrapped as
 * InternalErrorException.
 */
package net.norvoto.ws.item.logic;

import java.math.BigDecimal;
import java.util.List;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.Transaction;
import net.norvoto.ws.database.error.LockException;
import net.norvoto.ws.database.error.RecordNotFoundException;
import net.norvoto.ws.item.database.MassItemHandler;
import net.norvoto.ws.item.exception.InternalErrorException;
import net.norvoto.ws.item.exception.ItemException;
import net.norvoto.ws.item.exception.RecordCannotLockedException;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.system.Log;

/**
 * The parameter checks, databaseLoad/databaseStore/databaseDelete and createManualChange used
 * below come from AbstractItemLogic.
 */
public class MasterItemLogic extends AbstractItemLogic {

    /**
     * Private so the class is only used through its static methods.
     */
    private MasterItemLogic() {
    }

    public static void merge(final MasterItem masterItem) throws ItemException {

        // A null id means a new record. Any other id goes to update, which fails if no stored
        // record has that id.
        if(masterItem.id == null) {
            store(masterItem);
        } else {
            update(masterItem);
        }

    }

    public static void store(final MasterItem masterItem) throws ItemException {

        try {

            nullParameterCheck(masterItem);
            taxRateCheck(masterItem);

            // Drops any id the caller set, so store never reuses one.
            masterItem.id = null;

            updateStockControlForItem(masterItem);

            // Stock-controlled items always get a quantity, with zero when none is given. Items
            // without stock control never keep one.
            if(masterItem.stockControl) {

                if(masterItem.quantity == null) {
                    masterItem.quantity = BigDecimal.ZERO;
                }

            } else {
                masterItem.quantity = null;
            }

            databaseStore(masterItem, "Master item store");

            // Runs only after the item is stored, and only for stock-controlled items. A zero
            // quantity still records a STARTING change from 0 to 0.
            if(masterItem.quantity != null) {
                createManualChange(masterItem, BigDecimal.ZERO, masterItem.quantity, ItemDirection.STARTING);
            }

        } catch(ItemException ex) {
            // Item exceptions keep their type; every other exception is wrapped below with its
            // cause attached.
            throw ex;
        } catch(Exception ex) {
            throw new InternalErrorException("Storing master item.", ex);
        }
    }

    public static void update(final MasterItem masterItem) throws ItemException {
        nullParameterCheck(masterItem);
        nullIdCheck(masterItem);
        taxRateCheck(masterItem);

        try (final Transaction transaction = Database.getInstance().createTransaction()) {
            // The lock is taken before the old record is read, so the comparison and the writes
            // below work from the same stored state.
            transaction.addLockForUpdate("MASTER_ITEM");

            // The stored version is loaded into a separate object so the caller's edited values
            // stay intact for comparison.
            final MasterItem oldMasterItem = new MasterItem();
            oldMasterItem.id = masterItem.id;

            if(!databaseLoad(oldMasterItem, "Old master item load for update")) {
                throw new InternalErrorException("No master item found for update.");
            }

            // Must run before the branches, which compare the stockControl it leaves on the edited
            // item with the stored one.
            updateStockControlForItem(masterItem);

            // Stock control turned off: an ENDING change of minus the old quantity takes the stock
            // to zero, the master's stock is cleared, and the quantity is dropped.
            if(oldMasterItem.stockControl && !masterItem.stockControl) {

               if(oldMasterItem.quantity != null) {
                  createManualChange(masterItem, oldMasterItem.quantity, oldMasterItem.quantity.negate(), ItemDirection.ENDING);
               }

               MassItemHandler.clearStockForMaster(masterItem.id);

               masterItem.quantity = null;

            } else if(!oldMasterItem.stockControl && masterItem.stockControl) {

               // Stock control turned on: the new quantity is recorded as a STARTING change from
               // zero. A null quantity records nothing.
               if(masterItem.quantity != null) {
                  createManualChange(masterItem, BigDecimal.ZERO, masterItem.quantity, ItemDirection.STARTING);
               }

            } else if(oldMasterItem.stockControl && masterItem.stockControl) {

               // A missing storedQuantity counts as zero, so the whole new quantity becomes the
               // delta.
               if(masterItem.storedQuantity == null) {
                  masterItem.storedQuantity = BigDecimal.ZERO;
               }

               if(masterItem.quantity != null) {

                  // The edit is applied as a difference, not an overwrite. Example: storedQuantity
                  // 10 and quantity 7 give delta -3. If the database meanwhile holds 12, a MANUAL
                  // change of -3 is recorded and the saved quantity is 12 + -3 = 9.
                  final BigDecimal delta = masterItem.quantity.subtract(masterItem.storedQuantity);

                  if(delta.compareTo(BigDecimal.ZERO) != 0) {
                     createManualChange(masterItem, oldMasterItem.quantity, delta, ItemDirection.MANUAL);
                  }

                  // With no stored quantity, the caller's quantity is saved as given.
                  if(oldMasterItem.quantity != null) {
                     masterItem.quantity = oldMasterItem.quantity.add(delta);
                  }

               }
            } else {
               // Neither version is stock-controlled, so no quantity is kept.
               masterItem.quantity = null;
            }

            databaseStore(masterItem, "Master item update");

            // Reached only when every step above succeeded.
            transaction.commit();
        } catch(RecordNotFoundException ex) {
                    // Logged here as well as wrapped.
                    Log.error("Update master item.", ex);
                    throw new InternalErrorException("No master item found for update.", ex);
        } catch(LockException ex) {
            // A failed MASTER_ITEM lock is reported as its own item exception type.
            throw new RecordCannotLockedException(ex);
        } catch(ItemException ex) {
            throw ex;
        } catch(Exception ex) {
            throw new InternalErrorException("Storing master item.", ex);
        }

    }

    public static void delete(final MasterItem masterItem) throws ItemException {

        nullParameterCheck(masterItem);
        nullIdCheck(masterItem);

        try {

            final MasterItem oldMasterItem = new MasterItem();
            oldMasterItem.id = masterItem.id;

            // Checks that the record exists first, so deleting a missing item raises an
            // InternalErrorException.
            if(!databaseLoad(oldMasterItem, "Old master item load for delete")) {
                throw new InternalErrorException("No master item found for delete.");
            }

            databaseDelete(masterItem, "Master item delete.");

        } catch(ItemException ex) {
            throw ex;
        } catch(Exception ex) {
            throw new InternalErrorException("Updating master item.", ex);
        }
    }

    /**
     * Sets every nonzero quantity to zero through update, inside one locked transaction. Any
     * failure is reported to the caller as an ItemException.
     */
    public static void resetQuantities() throws ItemException {

        // The ids are read before the transaction and lock are opened.
        final List<Integer> masterItemIds = MassItemHandler.getMasterItemIds();

        try (final Transaction transaction = Database.getInstance().createTransaction()) {

            transaction.addLockForUpdate("MASTER_ITEM");

            // One object is reused for every id and reloaded each time.
            final MasterItem masterItem = new MasterItem();

            for(final Integer id : masterItemIds) {

                masterItem.id = id;

                if(Database.getInstance().getEntityHandler().load(masterItem)) {

                    // Items with a null or already zero quantity are skipped.
                    if(masterItem.quantity != null && masterItem.quantity.compareTo(BigDecimal.ZERO) != 0) {
                        masterItem.quantity = BigDecimal.ZERO;
                        // Each call runs the full update, with its own transaction and MASTER_ITEM
                        // lock, while the outer lock is still held.
                        MasterItemLogic.update(masterItem);
                    }
                }
            }

            transaction.commit();

        } catch(LockException ex) {
           throw new RecordCannotLockedException(ex);
        } catch(ItemException ex) {
           throw ex;
        } catch(Exception ex) {
           Log.error("Reset quantities.", ex);
           throw new InternalErrorException("Resetting quantities.", ex);
        }

    }

}
