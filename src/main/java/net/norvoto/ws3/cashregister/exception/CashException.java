/*
 * Base checked exception for the cash register that carries two texts, a system description and a
 * user description, as public final fields alongside the normal Exception message and cause. The
 * Exception message is always built from the system description, with the caller's message
 * appended after a space when one is given.
 */
package net.norvoto.ws3.cashregister.exception;

public abstract class CashException extends Exception {

    public final String systemDescription;
    public final String userDescription;

    public CashException(String systemDescription, String userDescription, String message, Throwable cause) {
        // String concatenation turns a null message into the text "null", so passing null here
        // yields "<systemDescription> null".
        super(systemDescription + " " + message, cause);
        this.systemDescription = systemDescription;
        this.userDescription = userDescription;
    }

    public CashException(String systemDescription, String userDescription, String message) {
        super(systemDescription + " " + message, null);
        this.systemDescription = systemDescription;
        this.userDescription = userDescription;
    }

    /**
     * Without a message, the Exception message is the system description alone.
     */
    public CashException(String systemDescription, String userDescription, Throwable cause) {
        super(systemDescription, cause);
        this.systemDescription = systemDescription;
        this.userDescription = userDescription;
    }

    public CashException(String systemDescription, String userDescription) {
        super(systemDescription, null);
        this.systemDescription = systemDescription;
        this.userDescription = userDescription;
    }
}
