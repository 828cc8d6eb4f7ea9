/*
 * Abstract base for item errors, pairing a fixed English systemDescription with a userDescription
 * that subclasses look up from ItemBundle. Each constructor stores both texts and builds the
 * Exception message from the system text, adding the detail message and cause when given. The four
 * constructors cover every mix of having or lacking a detail message and a cause.
 */
package net.norvoto.ws.item.exception;

public abstract class ItemException extends Exception
{
    public final String systemDescription;
    public final String userDescription;
    
    public ItemException(   String systemDescription, String userDescription,
                            String message, Throwable cause)
    {
        // Message is system text, a space, then the detail, e.g. "The operation could not be
        // performed due to an internal program error. Item id is null."; a null detail appends
        // "null".
        super(systemDescription + " " + message, cause);
        this.systemDescription = systemDescription;
        this.userDescription = userDescription;
    }
    
    public ItemException(   String systemDescription, String userDescription,
                            String message)
    {
        super(systemDescription + " " + message, null);
        this.systemDescription = systemDescription;
        this.userDescription = userDescription;
    }
    
    public ItemException(   String systemDescription, String userDescription,
                            Throwable cause)
    {
        // Without a detail message, getMessage() is just the system text.
        super(systemDescription, cause);
        this.systemDescription = systemDescription;
        this.userDescription = userDescription;
    }
    
    public ItemException(   String systemDescription, String userDescription)
    {
        super(systemDescription, null);
        this.systemDescription = systemDescription;
        this.userDescription = userDescription;
    }
}
