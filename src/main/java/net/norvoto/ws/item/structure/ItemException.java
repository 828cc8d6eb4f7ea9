/*
 * Base for item errors that carry two texts: a system description, which also begins the exception
 * message, and a user description kept separately. The four constructors cover each combination of
 * detail message and cause.
 */
package net.norvoto.ws.item.structure;

public abstract class ItemException extends Exception
{
    public final String systemDescription;
    public final String userDescription;
    
    
    public ItemException( String systemDescription, String userDescription, 
            String message, Throwable cause )
    {
        // The detail message follows a space, so a null message appears as the word null.
        super( systemDescription + " " + message, cause );
        this.systemDescription = systemDescription;
        this.userDescription = userDescription;
    }
    
    
    public ItemException( String systemDescription, String userDescription, 
            String message )
    {
        super( systemDescription + " " + message, null );
        this.systemDescription = systemDescription;
        this.userDescription = userDescription;
    }
    
    
    public ItemException( String systemDescription, String userDescription, 
            Throwable cause )
    {
        // Without a detail message, the exception message is the system description alone.
        super( systemDescription, cause );
        this.systemDescription = systemDescription;
        this.userDescription = userDescription;
    }
    
    
    public ItemException( String systemDescription, String userDescription )
    {
        super( systemDescription, null );
        this.systemDescription = systemDescription;
        this.userDescription = userDescription;
    }
}
