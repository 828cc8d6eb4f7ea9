/*
 * Exception for internal program errors. The system description is a fixed English sentence, the
 * user description is read from the bundle key PROGRAM_ERROR_MESSAGE, and the caller's message is
 * appended to the system text.
 */
package net.norvoto.ws3.cashregister.exception;

import net.norvoto.ws3.cashregister.CashRegisterBundle;

public class InternalErrorException extends CashException {

    public InternalErrorException(String message, Throwable cause) {
        super("The operation could not be performed due to an internal program error.",
                CashRegisterBundle.getString("PROGRAM_ERROR_MESSAGE"),
                message, cause);
    }

    public InternalErrorException(String message) {
        this(message, null);
    }
}
