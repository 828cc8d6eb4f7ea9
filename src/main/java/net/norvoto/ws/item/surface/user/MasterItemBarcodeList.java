/*
 * Turns master items into a barcode list with one entry per item, pairing the item's barcode with
 * its name. setSource clears the list and loads it again from the provider's iterator. Any failure
 * while iterating is logged, and the entries added before it stay in the list.
 */
package net.norvoto.ws.item.surface.user;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.barcode.BarcodeData;
import net.norvoto.ws.barcode.BarcodeList;
import net.norvoto.ws.barcode.EAN8Barcode;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.system.Log;

public class MasterItemBarcodeList extends BarcodeList {
    
    public MasterItemBarcodeList( AutoCloseableIteratorProvider<MasterItem> objects ) {
        setSource( objects );
    }
    
    public final void setSource( AutoCloseableIteratorProvider<MasterItem> objects ) {
        clear();
        try ( AutoCloseableIterator<MasterItem> iterator = objects.iterator( false ) ) {
            while( iterator.hasNext() ) {
                MasterItem item = iterator.next();
                
                add( new BarcodeData( itemBarCode( item ) , item.name ) );
            }
        } catch( Exception ex ) {
            Log.error( "Create barcode list." , ex );
        }
    }
    
    private String itemBarCode( MasterItem item ) {
        if ( StringUtils.isNullOrEmpty( item.barcode ) ) {
            // An item with no stored barcode gets an EAN-8 code built from its object code and id.
            return new EAN8Barcode( item.getObjectCode() , item.getId() ).code();
        } else {
            return item.barcode;
        }
    }
    
}
