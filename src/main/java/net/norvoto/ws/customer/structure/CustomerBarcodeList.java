/*
 * Fills a barcode list with one entry per customer, pairing an EAN-8 code built from the customer
 * object code and id with the customer's name.
 */
package net.norvoto.ws.customer.structure;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.ws.barcode.BarcodeData;
import net.norvoto.ws.barcode.BarcodeList;
import net.norvoto.ws.barcode.EAN8Barcode;
import net.norvoto.ws.database.Database;

/**
 * Ügyfél vonalkód azonosítók listája.
 */
public class CustomerBarcodeList extends BarcodeList {

    public CustomerBarcodeList(AutoCloseableIteratorProvider<Customer> objects) {
        setSource(objects);
    }

    public final void setSource(AutoCloseableIteratorProvider<Customer> objects) {
        // The clear runs inside the retried block, so each retry starts from an empty list and
        // cannot add duplicates from a failed attempt.
        Database.getInstance().updateWithRetry("Set barcode list source,", () -> {
            clear();
            try (
                    AutoCloseableIterator<Customer> iterator = objects.iterator(false);) {
                for (; iterator.hasNext();) {
                    Customer customer = iterator.next();
                    add(
                            new BarcodeData(
                                    customerBarCode(customer),
                                    customer.getName()));
                }
            }
            return true;
        });
    }

    private String customerBarCode(Customer customer) {
        // The code combines the fixed object code with the database id. A customer with a null id
        // is passed to EAN8Barcode as is.
        return new EAN8Barcode(customer.getObjectCode(), customer.getId()).code();
    }
    
}
