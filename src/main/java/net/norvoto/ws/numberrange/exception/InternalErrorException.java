package net.norvoto.ws.numberrange.exception;

import net.norvoto.ws.numberrange.NumberRangeBundle;

/**
 * Exception to hold non-user errors.
 * 
 * @see NumberRangeException
 */
public class InternalErrorException extends NumberRangeException {

    /**
     * Creates internal error exception.
     * 
     * @param message message of the exception.
     * @param cause root cause of the exception.
     */
    public InternalErrorException(String message, Throwable cause) {
        // The caller's message goes into the detail part, so getMessage is the fixed system text,
        // a space, then that message.
        super("The operation could not be performed due to an internal program error.", NumberRangeBundle
                .getString("PROGRAM_ERROR_MESSAGE"), message, cause);
    }

    /**
     * Creates internal error exception.
     * 
     * @param message message of the exception.
     */
    public InternalErrorException(String message) {
        // Same as the two-argument form with no cause.
        this(message, null);
    }
}
