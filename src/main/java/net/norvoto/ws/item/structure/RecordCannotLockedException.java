/*
 * Wraps a record lock failure as an ItemException, passing a fixed message, the
 * RECORD_CANNOT_LOCKED bundle text and the cause.
 */
package net.norvoto.ws.item.structure;

import net.norvoto.ws.item.ItemBundle;

public class RecordCannotLockedException
        extends ItemException {

    public RecordCannotLockedException(
            Throwable cause
            ) {
        super("The record cannot be unlocked.",
                ItemBundle.getString("RECORD_CANNOT_LOCKED"),
                cause
        );
    }

}
