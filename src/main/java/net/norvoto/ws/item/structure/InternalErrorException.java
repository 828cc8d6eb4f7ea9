/*
 * Reports an internal program failure using a fixed system text and a localized user text, plus
 * the caller's detail and an optional cause.
 */
package net.norvoto.ws.item.structure;

import net.norvoto.ws.item.ItemBundle;

public class InternalErrorException extends ItemException
{
    public InternalErrorException( String message, Throwable cause )
    {
        super( "The operation could not be performed due to an internal program error.", 
                ItemBundle.getString( "PROGRAM_ERROR_MESSAGE" ), message, cause );
    }
    
    
    public InternalErrorException( String message )
    {
        this( message, null );
    }
}
