/*
 * Exception raised when an update would change an item's type.
 */
package net.norvoto.ws.item.exception;

import net.norvoto.ws.item.ItemBundle;

public class UpdateTypechangeException extends ItemException
{
    public UpdateTypechangeException()
    {
        super(  "Update item type change.",
                ItemBundle.getString("UPDATE_ITEM_TYPE_CHANGE"));
    }
}
