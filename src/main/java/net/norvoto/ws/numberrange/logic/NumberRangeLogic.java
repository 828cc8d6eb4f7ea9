package net.norvoto.ws.numberrange.logic;

import icon.tango.TangoIcon;

import java.util.List;
import java.util.Objects;

import javax.swing.ImageIcon;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.Transaction;
import net.norvoto.ws.numberrange.database.NumberRangeEntityHandler;
import net.norvoto.ws.numberrange.exception.ExsistentPrefixException;
import net.norvoto.ws.numberrange.exception.InternalErrorException;
import net.norvoto.ws.numberrange.exception.NumberRangeException;
import net.norvoto.ws.numberrange.structure.NumberRange;
import net.norvoto.ws.numberrange.structure.NumberRangeCategory;
import net.norvoto.ws.numberrange.structure.NumberRangeConstants;
import net.norvoto.ws.system.Log;

/**
 * Logic of number ranges.
 */
public class NumberRangeLogic {

    // Forbids instantiation.
    private NumberRangeLogic() {
    }

    // -------------------------------------------------------------------------
    // - Icons.
    // -------------------------------------------------------------------------

    public static ImageIcon getIcon(int size) {
        // The same icon name is used at every size; only the size argument varies.
        return TangoIcon.get("categories/keywords", size);
    }

    public static ImageIcon getCloseIcon(int size) {
        return TangoIcon.get("apps/gpg", size);
    }

    // -------------------------------------------------------------------------
    // - Business logic methods.
    // -------------------------------------------------------------------------

    /**
     * Checks if a prefix already exists in database.
     * 
     * @param prefix prefix to check.
     * @return {@code true} if prefix already exists in database.
     */
    public static boolean isExistingPrefix(String prefix) {
        return NumberRangeEntityHandler.hasPrefix(prefix);
    }

    /**
     * Creates a new default number range instance.
     * 
     * @param elecronic electronic flag.
     * @param category number range category. Can be {@code null}.
     * @param sample sample flag.
     * @return a new default number range instance.
     */
    public static NumberRange createDefault(boolean elecronic, NumberRangeCategory category, boolean sample) {
        // The defaults match the column defaults in NumberRangeTable: 4 digits, latest 0, not
        // closed.
        NumberRange result = new NumberRange();
        result.category = category;
        result.closed = false;
        result.digits = NumberRangeConstants.DEFAULT_DIGITS;
        result.electronic = elecronic;
        result.latest = 0;
        result.sample = sample;
        // Must come last, because the prefix is built from category and electronic, which are set
        // above.
        result.prefix = NumberRangeUtils.createPrefix(result);
        return result;
    }

    /**
     * Creates a new number range.
     * 
     * @param numberRange number range to create. Can't be {@code null}.
     */
    public static void store(NumberRange numberRange) throws NumberRangeException {
        // The checks run in this order before any transaction opens; the prefix check reads the
        // database.
        nullParameterCheck(numberRange);
        nullIdCheck(numberRange);
        // A null prefix is checked as the empty string, although it is stored as null.
        prefixCheck(numberRange);
        closedCheck(numberRange, "Create number range");
        latestZeroCheck(numberRange);
        positiveDigitsCheck(numberRange);
        try (Transaction transaction = Database.getInstance().createTransaction()) {
            // Set again inside the transaction even though latestZeroCheck has already required
            // zero.
            numberRange.latest = 0;
            // On success the generated id is written back into numberRange by the entity handler.
            databaseStore(numberRange, "Create number range");

            // Mark as success.
            transaction.commit();

        } catch (NumberRangeException ex) {
            // Module exceptions pass through unchanged; any other failure is wrapped as an
            // internal error.
            throw ex;

        } catch (Exception ex) {
            throw new InternalErrorException("Error by increment number range.", ex);
        }
    }

    /**
     * Loads a number range from database.
     * 
     * @param numberRange number range to load. Can't be {@code null}.
     */
    public static void load(NumberRange numberRange) throws NumberRangeException {
        // Unlike the other operations, load runs without a transaction and ignores whether a
        // record was found.
        nullParameterCheck(numberRange);
        notNullIdCheck(numberRange);
        databaseLoad(numberRange, "Load number range");
    }

    /**
     * Increments a number range.
     * 
     * @param numberRange number range to increment. Can't be {@code null}.
     */
    public static void increment(NumberRange numberRange) throws NumberRangeException {
        nullParameterCheck(numberRange);
        notNullIdCheck(numberRange);
        try (Transaction transaction = Database.getInstance().createTransaction()) {
            // Works on a fresh copy read from the database so the counter comes from the stored
            // row, not the caller's possibly stale object.
            NumberRange storedRange = new NumberRange();
            storedRange.id = numberRange.id;
            // If no record has this id, databaseLoad returns false and the increment is refused.
            if (!databaseLoad(storedRange, "Increment number range")) {
                throw new InternalErrorException("Number range not found (Increment number range)");
            }

            // Check.
            categoryCheck(numberRange, storedRange);
            closedCheck(storedRange, "Increment number range");

            // Increment.
            storedRange.latest++;
            databaseStore(storedRange, "Increment number range");

            // Mark as success.
            transaction.commit();

            // Increment user range.
            numberRange.latest++;

        } catch (NumberRangeException ex) {
            throw ex;

        } catch (Exception ex) {
            throw new InternalErrorException("Error by increment number range.", ex);
        }
    }

    /**
     * Decrements a number range.
     * 
     * @param numberRange number range to decrement. Can't be {@code null}.
     */
    public static void decrement(NumberRange numberRange) throws NumberRangeException {
        nullParameterCheck(numberRange);
        notNullIdCheck(numberRange);
        try (Transaction transaction = Database.getInstance().createTransaction()) {
            NumberRange storedRange = new NumberRange();
            storedRange.id = numberRange.id;
            databaseLoad(storedRange, "Decrement number range");

            // Check.
            categoryCheck(numberRange, storedRange);
            closedCheck(storedRange, "Decrement number range");
            // Stops latest from going below zero: decrement of a range with latest 0 throws.
            emptyCheck(storedRange, "Decrement number range");

            // Decrement.
            storedRange.latest--;
            databaseStore(storedRange, "Decrement number range");

            // Mark as success.
            transaction.commit();

            // Decrement user range.
            numberRange.latest--;

        } catch (NumberRangeException ex) {
            throw ex;

        } catch (Exception ex) {
            throw new InternalErrorException("Error by decrement number range.", ex);
        }
    }

    /**
     * Closes a number range.
     * 
     * @param numberRange number range to close. Can't be {@code null}.
     */
    public static void close(NumberRange numberRange) throws NumberRangeException {
        nullParameterCheck(numberRange);
        notNullIdCheck(numberRange);
        try (Transaction transaction = Database.getInstance().createTransaction()) {
            NumberRange storedRange = new NumberRange();
            storedRange.id = numberRange.id;
            databaseLoad(storedRange, "Close number range");

            // Check.
            categoryCheck(numberRange, storedRange);
            // Closing an already closed range throws, so close is not idempotent.
            closedCheck(storedRange, "Close number range");

            // Closing.
            storedRange.closed = true;
            databaseStore(storedRange, "Close number range");

            // Mark as success.
            transaction.commit();

            // Closing.
            numberRange.closed = true;

        } catch (NumberRangeException ex) {
            throw ex;

        } catch (Exception ex) {
            throw new InternalErrorException("Error by delete number range.", ex);
        }
    }

    /**
     * Deletes a number range.
     *
     * @param numberRange number range to delete. Can't be {@code null}.
     */
    public static void delete(NumberRange numberRange) throws NumberRangeException {
        nullParameterCheck(numberRange);
        notNullIdCheck(numberRange);
        try (Transaction transaction = Database.getInstance().createTransaction()) {
            NumberRange storedRange = new NumberRange();
            storedRange.id = numberRange.id;
            databaseLoad(storedRange, "Delete number range");

            // Check.
            categoryCheck(numberRange, storedRange);
            // Only a sample range, or one that has issued no numbers, may be deleted; closed
            // ranges are not excluded.
            sampleOrEmptyCheck(storedRange);
            databaseDelete(storedRange, "Delete number range");

            // Mark as success.
            transaction.commit();
        } catch (NumberRangeException ex) {
            throw ex;

        } catch (Exception ex) {
            throw new InternalErrorException("Error by delete number range.", ex);
        }
    }

    /**
     * Returns list of all number ranges.
     *
     * @param onlyOpened if {@code true} returns only unclosed number ranges.
     * @param category category to filter. Can be null.
     * @return list of all number ranges.
     */
    public static List<NumberRange> loadList(boolean onlyOpened, NumberRangeCategory category) {
        return NumberRangeEntityHandler.loadList(onlyOpened, category);
    }

    // -------------------------------------------------------------------------
    // - Business logic check and validation methods.
    // -------------------------------------------------------------------------

    /**
     * Checks the number range parameter is not null.
     * 
     * @param numberRange number range to check.
     * @throws InternalErrorException if not null check fails.
     */
    private static void nullParameterCheck(NumberRange numberRange) throws InternalErrorException {
        if (numberRange == null) {
            throw new InternalErrorException("Number range parameter is null.");
        }
    }

    /**
     * Checks that the number range id is not null.
     * 
     * @param numberRange number range to check.
     * @throws InternalErrorException if not null check fails.
     */
    private static void notNullIdCheck(NumberRange numberRange) throws InternalErrorException {
        if (numberRange.id == null) {
            throw new InternalErrorException("Number range id is null.");
        }
    }

    /**
     * Checks that the number range id is null.
     * 
     * @param numberRange number range to check.
     * @throws InternalErrorException if null check fails.
     */
    private static void nullIdCheck(NumberRange numberRange) throws InternalErrorException {
        if (numberRange.id != null) {
            throw new InternalErrorException("Number range id is not null.");
        }
    }

    /**
     * Checks that the number range prefix is unique.
     * 
     * @param numberRange number range to check.
     * @throws NumberRangeException if not unique prefix check fails.
     */
    private static void prefixCheck(NumberRange numberRange) throws NumberRangeException {
        // Null is mapped to the empty string before the lookup.
        String normalPrefix = numberRange.prefix == null ? "" : numberRange.prefix;
        if (NumberRangeEntityHandler.hasPrefix(normalPrefix)) {
            throw new ExsistentPrefixException();
        }
    }

    /**
     * Checks that the number range is not closed.
     * 
     * @param numberRange number range to check.
     * @param operation operation description.
     * @throws InternalErrorException if closed check fails.
     */
    private static void closedCheck(NumberRange numberRange, String operation) throws NumberRangeException {
        // Closed ranges reject create, increment, decrement and close.
        if (numberRange.closed) {
            throw new InternalErrorException("Number range is closed (" + operation + ")");
        }
    }

    /**
     * Checks that the number range is not empty.
     * 
     * @param numberRange number range to check.
     * @param operation operation description.
     * @throws InternalErrorException if empty check fails.
     */
    private static void emptyCheck(NumberRange numberRange, String operation) throws NumberRangeException {
        // Zero means no number has been issued, so there is nothing to take back.
        if (numberRange.latest == 0) {
            throw new InternalErrorException("Empty range (" + operation + ")");
        }
    }

    /**
     * Checks that the latest number of the number range is zero.
     * 
     * @param numberRange number range to check.
     * @throws InternalErrorException if latest zero check fails.
     */
    private static void latestZeroCheck(NumberRange numberRange) throws NumberRangeException {
        if (numberRange.latest != 0) {
            throw new InternalErrorException("Number range id is nonzero.");
        }
    }

    /**
     * Checks that the digits count of number range is positive.
     * 
     * @param numberRange number range to check.
     * @throws InternalErrorException if positive digits check fails.
     */
    private static void positiveDigitsCheck(NumberRange numberRange) throws NumberRangeException {
        // Zero digits is rejected along with negative values.
        if (numberRange.digits <= 0) {
            throw new InternalErrorException("Number range digits are zero or negative.");
        }
    }

    /**
     * Checks if a number range has the same category as a db-stored number range.
     * 
     * @param numberRange number range to check.
     * @param storedNumberRange stored number range with the same id.
     * @throws InternalErrorException if category check fails.
     */
    private static void categoryCheck(NumberRange numberRange, NumberRange storedNumberRange) throws NumberRangeException {
        // Objects.equals treats two null categories as equal and a null and a non-null category as
        // different.
        if (!Objects.equals(numberRange.category, storedNumberRange.category)) {
            throw new InternalErrorException("Number range category differs.");
        }
    }

    /**
     * Checks if a number range is sample or empty.
     * 
     * @param numberRange number range to check.
     * @throws InternalErrorException if sample or empty check fails.
     */
    private static void sampleOrEmptyCheck(NumberRange numberRange) throws NumberRangeException {
        // Passes when sample is true or latest is 0; fails only for a non-sample range that has
        // issued numbers.
        if (!(numberRange.sample || (numberRange.latest == 0))) {
            throw new InternalErrorException("Non-sample or non-empty number range.");
        }
    }

    /**
     * Stores a number range to database.
     * 
     * @param range number range to store. Can't be {@code null}.
     * @param operation operation description.
     * @throws InternalErrorException if db store fails.
     */
    private static void databaseStore(NumberRange range, String operation) throws InternalErrorException {
        // A false result from the entity handler's store becomes an exception tagged with the
        // operation.
        if (!Database.getInstance().getEntityHandler().store(range)) {
            throw new InternalErrorException("Storing number range to database (" + operation + ")");
        }
    }

    /**
     * Loads a number range from database.
     * 
     * @param range number range to load. Can't be {@code null}.
     * @param operation operation description.
     * @return {@code true} if loading succeed, {@code false} otherwise (not stored).
     * @throws InternalErrorException if db load fails.
     */
    private static boolean databaseLoad(NumberRange range, String operation) throws InternalErrorException {
        // A failed load throws only if the record exists; a missing id is logged and reported as
        // false.
        if (!Database.getInstance().getEntityHandler().load(range)) {
            if (Database.getInstance().getEntityHandler().hasRecordWithId(range.getClass(), range.id)) {
                throw new InternalErrorException("Loading number range from database (" + operation + ")");
            } else {
                Log.warning("No " + range.getClass().getSimpleName() + " record with id: " + range.id);
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes a number range from database.
     * 
     * @param range number range to delete. Can't be {@code null}.
     * @param operation operation description.
     * @throws InternalErrorException if db delete fails.
     */
    private static void databaseDelete(NumberRange range, String operation) throws InternalErrorException {
        if (!Database.getInstance().getEntityHandler().delete(range)) {
            throw new InternalErrorException("Deleting number range from database (" + operation + ")");
        }
    }
}
