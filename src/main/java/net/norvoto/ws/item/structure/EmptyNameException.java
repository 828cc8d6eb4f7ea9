/*
 * Signals an empty item name, pairing a fixed English system text with a localized user text.
 */
package net.norvoto.ws.item.structure;

import net.norvoto.ws.item.ItemBundle;

public class EmptyNameException extends ItemException
{
    public EmptyNameException()
    {
        super( "The item name is empty.", ItemBundle.getString( "ITEM_NAME_EMPTY" ) );
    }
}
