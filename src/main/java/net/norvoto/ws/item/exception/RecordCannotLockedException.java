/*
 * Exception signalling a record lock failure, keeping the underlying cause and a localized user
 * text.
 */
package net.norvoto.ws.item.exception;

import net.norvoto.ws.item.ItemBundle;

public class RecordCannotLockedException extends ItemException
{
    public RecordCannotLockedException(Throwable cause)
    {
        super(  "The record cannot be unlocked.",
                ItemBundle.getString("RECORD_CANNOT_LOCKED"),
                cause);
    }
}
