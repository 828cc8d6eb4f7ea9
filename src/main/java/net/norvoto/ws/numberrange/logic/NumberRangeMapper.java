package net.norvoto.ws.numberrange.logic;

import net.norvoto.ws.numberrange.structure.NumberRange;

/**
 * Contains methods for number range smart copy.
 */
public class NumberRangeMapper {

    /**
     * Clones a number range and returns its copy.
     * 
     * @param number original number range to clone.
     * @return a clone of a number range.
     */
    public static NumberRange cloneNumberRange(NumberRange number) {
        // The id is left out, so the copy is new and storing it inserts a row; the same prefix
        // would clash with the UNIQUE column.
        NumberRange result = new NumberRange();
        result.electronic = number.electronic;
        result.category = number.category;
        result.sample = number.sample;
        result.closed = number.closed;
        result.prefix = number.prefix;
        result.digits = number.digits;
        result.latest = number.latest;
        return result;
    }

}
