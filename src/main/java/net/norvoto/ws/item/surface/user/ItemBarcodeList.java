/*
 * Builds a barcode list with one EAN-8 entry per item, labelled with the item name.
 */
package net.norvoto.ws.item.surface.user;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.ws.barcode.BarcodeData;
import net.norvoto.ws.barcode.BarcodeList;
import net.norvoto.ws.barcode.EAN8Barcode;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.system.Log;

public class ItemBarcodeList extends BarcodeList
{
	public ItemBarcodeList(AutoCloseableIteratorProvider<Item> objects)
	{
		setSource(objects);
	}

	public final void setSource(AutoCloseableIteratorProvider<Item> objects)
	{
		// Replaces any previous entries. A failure while iterating is logged, and the entries
		// added before the failure remain.
		clear();
		try(AutoCloseableIterator<Item> iterator = objects.iterator(false))
		{
			while(iterator.hasNext())
			{
				final Item item = iterator.next();
				add(new BarcodeData(itemBarCode(item), item.name));
			}
		}
		catch(Exception ex)
		{
			Log.error("Create barcode list.", ex);
		}
	}

	private String itemBarCode(Item item)
	{
		// The code comes from the item's object code and its id.
		return new EAN8Barcode(item.getObjectCode(), item.getId()).code();

	}
}
