package net.norvoto.ws.numberrange.logic;

import java.util.Calendar;

import net.norvoto.ws.numberrange.NumberRangeBundle;
import net.norvoto.ws.numberrange.structure.NumberRange;

/**
 * Utility methods of number range classes.
 */
public class NumberRangeUtils {

    // Can't be instantiated.
    private NumberRangeUtils() {
    }

    /**
     * Checks if a number range can be closed.
     * 
     * @param numberRange number range to check.
     */
    public static boolean isNumberRangeClosable(NumberRange numberRange) {
        // A null range cannot be closed; any open range can.
        if (numberRange == null) {
            return false;
        } else {
            return !numberRange.closed;
        }
    }

    /**
     * Checks if a number range can be deleted.
     * 
     * @param numberRange number range to check.
     */
    public static boolean isNumberRangeDeletable(NumberRange numberRange) {
        if (numberRange == null) {
            return false;
        } else {
            // Same rule as the delete check in NumberRangeLogic, so the UI and the logic agree.
            return numberRange.sample || (numberRange.latest == 0);
        }
    }

    /**
     * Creates a prefix from the category, the current year and the electronic flag.
     * 
     * @param range number range to create the prefix for.
     * @return the created prefix.
     */
    public static String createPrefix(NumberRange range) {
        // Uses the current calendar year in the default time zone, so the prefix changes at the
        // turn of the year.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        if (range.category == null) {
            // Example: year 2030, electronic, no category gives "2030E/".
            return year + (range.electronic ? "E" : "") + "/";
        } else {
            if (range.category.isSample()) {
                // The SAMPLE_SHORT bundle text is put in upper case and placed between the
                // category's default prefix and the year.
                return range.category.defaultPrefix + NumberRangeBundle.getString("SAMPLE_SHORT").toUpperCase()
                        + year + (range.electronic ? "E" : "") + "/";
            } else {
                return range.category.defaultPrefix + year + (range.electronic ? "E" : "") + "/";
            }
        }
    }
}
