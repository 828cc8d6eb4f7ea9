package net.norvoto.ws.numberrange.exception;

/**
 * Number range module exception.
 *
 * <p>Every error in the module has a technical short {@link #systemDescription} and a user-friendly {@link #userDescription} to display on dialog
 * boxes.
 * </p>
 *
 * @see Exception
 */
public class NumberRangeException extends Exception {

    // System and user friendly description.
    public final String systemDescription;
    /**
     * Both descriptions are final and public; userDescription is meant for dialogs and
     * systemDescription for logs.
     */
    public final String userDescription;

    /**
     * Creates a module exception from the specified parameters.
     *
     * @param systemDescription technical short system description of the problem.
     * @param userDescription user friendly short description of the problem.
     * @param message problem details.
     * @param cause root cause of the problem.
     */
    public NumberRangeException(String systemDescription, String userDescription, String message, Throwable cause) {
        // Example: system text "A" with message "B" gives getMessage "A B"; a null message is
        // appended as "null".
        super(systemDescription + " " + message, cause);
        this.systemDescription = systemDescription;
        this.userDescription = userDescription;
    }

    /**
     * Creates a module exception from the specified parameters.
     *
     * @param systemDescription technical short system description of the problem.
     * @param userDescription user friendly short description of the problem.
     * @param message problem details.
     */
    public NumberRangeException(String systemDescription, String userDescription, String message) {
        super(systemDescription + " " + message, null);
        this.systemDescription = systemDescription;
        this.userDescription = userDescription;
    }

    /**
     * Creates a module exception from the specified parameters.
     *
     * @param systemDescription technical short system description of the problem.
     * @param userDescription user friendly short description of the problem.
     * @param cause root cause of the problem.
     */
    public NumberRangeException(String systemDescription, String userDescription, Throwable cause) {
        // Without a message the exception text is the system description alone.
        super(systemDescription, cause);
        this.systemDescription = systemDescription;
        this.userDescription = userDescription;
    }

    /**
     * Creates a module exception from the specified parameters.
     *
     * @param systemDescription technical short system description of the problem.
     * @param userDescription user friendly short description of the problem.
     */
    public NumberRangeException(String systemDescription, String userDescription) {
        // Passing null as cause leaves getCause null.
        super(systemDescription, null);
        this.systemDescription = systemDescription;
        this.userDescription = userDescription;
    }
}
