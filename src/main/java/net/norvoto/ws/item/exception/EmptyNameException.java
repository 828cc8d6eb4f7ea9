/*
 * Exception for an item whose name is missing, carrying a localized user text.
 */
package net.norvoto.ws.item.exception;

import net.norvoto.ws.item.ItemBundle;

public class EmptyNameException extends ItemException
{
    public EmptyNameException()
    {
        super(  "The item name is empty.",
                ItemBundle.getString("ITEM_NAME_EMPTY"));
    }
}
