/*
 * Turns each Thing from the provider into an EAN-8 barcode made from its object code and id,
 * labelled with its denomination, and holds them in this BarcodeList.
 */
package net.norvoto.ws.thing.user.surface;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.ws.barcode.BarcodeData;
import net.norvoto.ws.barcode.BarcodeList;
import net.norvoto.ws.barcode.EAN8Barcode;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.thing.structure.Thing;

public class ThingBarcodeList extends BarcodeList {
	
	public ThingBarcodeList(AutoCloseableIteratorProvider<Thing> objects) {
		setSource(objects);
	}
	
	/**
	 * Final, so the constructor's call cannot reach a subclass override; the list is cleared
	 * first, and on any exception the error is logged and things added so far stay.
	 */
	public final void setSource(AutoCloseableIteratorProvider<Thing> objects) {
		clear();
		try (AutoCloseableIterator<Thing> iterator = objects.iterator(false)) {
			while (iterator.hasNext()) {
				Thing thing = iterator.next();
				add(new BarcodeData(thingBarCode(thing), thing.getDenomination()));
			}
		}
		catch (Exception ex) {
			Log.error("Create barcode list.", ex);
		}
	}
	
	private String thingBarCode(Thing thing) {
		return new EAN8Barcode(thing.getObjectCode(), thing.getId()).code();
	}
	
}
