/*
 * Wraps unexpected failures in a fixed system text plus a caller-supplied detail and optional
 * cause.
 */
package net.norvoto.ws.item.exception;

import net.norvoto.ws.item.ItemBundle;

public class InternalErrorException extends ItemException
{
    public InternalErrorException(String message, Throwable cause)
    {
        super(  "The operation could not be performed due to an internal program error.",
                ItemBundle.getString("PROGRAM_ERROR_MESSAGE"),
                message,
                cause);
    }
    
    /**
     * Same as the two-argument form with no cause.
     */
    public InternalErrorException(String message)
    {
        this(message, null);
    }
}
