package net.norvoto.ws.numberrange.exception;

import net.norvoto.ws.numberrange.NumberRangeBundle;

/**
 * Exception to hold errors about existent prefix.
 * 
 * @see NumberRangeException
 */
public class ExsistentPrefixException extends NumberRangeException {

    /**
     * Creates exsistent prefix exception.
     */
    public ExsistentPrefixException() {
        // The system text is fixed English and the user text is localized from the
        // NUMBER_RANGE_EXISTS key.
        super("The number range already exists.", NumberRangeBundle.getString("NUMBER_RANGE_EXISTS"));
    }
}
