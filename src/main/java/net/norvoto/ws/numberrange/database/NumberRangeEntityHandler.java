package net.norvoto.ws.numberrange.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.numberrange.structure.NumberRange;
import net.norvoto.ws.numberrange.structure.NumberRangeCategories;
import net.norvoto.ws.numberrange.structure.NumberRangeCategory;

/**
 * Implements number range specific entity logic.
 */
public class NumberRangeEntityHandler<T extends NumberRange> extends EntityLogic<T> {

    // Create or update numberrange entity statement.
    private final static String INSERT_STATEMENT =
            "INSERT INTO NUMBER_RANGE (ELECTRONIC,CATEGORY,SAMPLE,CLOSED,PREFIX,DIGITS,LATEST) VALUES (?,?,?,?,?,?,?)";
    /**
     * The id parameter comes last, matching the extra setInt call in store that only runs for
     * existing rows.
     */
    private final static String UPDATE_STATEMENT =
            "UPDATE NUMBER_RANGE SET ELECTRONIC=?,CATEGORY=?,SAMPLE=?,CLOSED=?,PREFIX=?,DIGITS=?,LATEST=? WHERE NUMBER_RANGE_ID=?";
    /**
     * PREFIX is UNIQUE in the table, so a count above zero means the prefix is taken.
     */
    private static final String PREFIX_CHECK_STATEMENT = "SELECT COUNT(*) FROM NUMBER_RANGE WHERE PREFIX = ?";

    // -------------------------------------------------------------------------
    // - Overrided methods.
    // -------------------------------------------------------------------------

    /**
     * Loads a number range.
     * 
     * @param res current result.
     * @param t number range to set.
     * @throws Exception if loading not succeed.
     */
    @Override
    public void load(ResultSet res, T t) throws Exception {
        // The column types differ from the field types: flags are SMALLINT and CATEGORY holds the
        // category key.
        t.id = res.getInt("NUMBER_RANGE_ID");
        t.electronic = res.getBoolean("ELECTRONIC");
        // A category key with no match is handed to findCategory as it stands; its result is
        // stored without a further check.
        t.category = NumberRangeCategories.findCategory(res.getString("CATEGORY"));
        t.sample = res.getBoolean("SAMPLE");
        t.closed = res.getBoolean("CLOSED");
        t.prefix = res.getString("PREFIX");
        t.digits = res.getInt("DIGITS");
        t.latest = res.getInt("LATEST");

        // Done.
        super.load(res, t);
    }

    /**
     * Stores a number range.
     * 
     * @param number number range to store.
     * @return {@code true} if number range successfully stored, {@code false} otherwise.
     */
    @Override
    public boolean store(final T number) {
        // The lambda may run more than once under retry, and on insert it writes the generated id
        // back into the passed object.
        return Database.getInstance().updateWithRetry("Insert / Update number range.", () -> {
            // A null id selects INSERT and asks for generated keys; any other id selects UPDATE of
            // that row.
            try (PreparedStatement p = Database.getInstance().prepareStatement(
                    number.id == null ? INSERT_STATEMENT : UPDATE_STATEMENT, number.id == null ? Statement.RETURN_GENERATED_KEYS
                            : Statement.NO_GENERATED_KEYS)) {
                PreparedStatementExtension pse = new PreparedStatementExtension(p);
                // Booleans are written as 0 or 1 to fit the SMALLINT columns; the setter order
                // follows the column order of both statements.
                pse.setShort((short) (number.electronic ? 1 : 0));
                pse.setString(number.category == null ? null : number.category.key, false);
                pse.setShort((short) (number.sample ? 1 : 0));
                pse.setShort((short) (number.closed ? 1 : 0));
                // Prefix and category are set with different second arguments, whose meaning is
                // defined by PreparedStatementExtension.
                pse.setString(number.prefix, true);
                pse.setInt(number.digits);
                pse.setInt(number.latest);
                if (number.id != null) {
                    pse.setInt(number.id);
                }
                p.executeUpdate();

                // If the driver returns no key, id stays null and the system data load below is
                // skipped.
                if (number.id == null) {
                    try (ResultSet keys = p.getGeneratedKeys()) {
                        if ((keys != null) && (keys.next())) {
                            number.id = keys.getInt(1);
                        }
                    }
                }

                // Close prepared statement.
                p.close();

                // Load system data.
                if (number.id != null) {
                    // Runs only when the row has an id, i.e. after an update or an insert whose
                    // key was returned.
                    this.loadSystemData(number);
                }

                // Successful!
            }
            // True is returned once executeUpdate finishes without throwing, whatever the row
            // count.
            return Boolean.TRUE;
        });
    }

    /**
     * Checks if a prefix exists.
     * 
     * @param prefix prefix to check.
     * @return {@code true} if a prefix exists, {@code false} otherwise.
     */
    public static boolean hasPrefix(final String prefix) {
        // The lambda returns null rather than false when the count is zero, and null maps to false
        // below.
        final Boolean hasPrefix = Database.getInstance().queryWithRetry("Check number range prefix existence.", () -> {
            try (PreparedStatement p = Database.getInstance().prepareStatement(PREFIX_CHECK_STATEMENT)) {
                PreparedStatementExtension pse = new PreparedStatementExtension(p);
                pse.setString(prefix, true);
                ResultSet result = p.executeQuery();
                // An unread result set is closed together with its statement when the try block
                // ends.
                if (result.next() && (result.getInt(1) > 0)) {
                    return true;
                } else {
                    return null;
                }
            }
        });
        return hasPrefix != null;
    }

    /**
     * Returns list of all number ranges.
     * 
     * @param onlyOpened if {@code true} returns only unclosed number ranges.
     * @param category category to filter. Can be null.
     * @return list of all number ranges.
     */
    public static List<NumberRange> loadList(boolean onlyOpened, NumberRangeCategory category) {
        // An empty condition loads every row; the two filters are joined with AND only when both
        // apply.
        String condition = "";

        // Unclosed condition.
        if (onlyOpened) {
            condition += "CLOSED=0";
        }

        // Category condition.
        if (category != null) {
            if (onlyOpened) {
                condition += " AND ";
            }
            // The category key is placed into the SQL text in quotes, not bound as a parameter.
            condition += "CATEGORY='" + category.key + "'";
        }

        return Database.getInstance().getEntityHandler().loadList(NumberRange.class, condition);
    }
}
