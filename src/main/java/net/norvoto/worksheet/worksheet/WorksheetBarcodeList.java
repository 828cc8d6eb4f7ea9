/*
 * Turns worksheets into a barcode list: each one becomes an EAN-8 barcode entry, labelled with the
 * localized worksheet word and its id.
 */
package net.norvoto.worksheet.worksheet;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.barcode.BarcodeData;
import net.norvoto.ws.barcode.BarcodeList;
import net.norvoto.ws.barcode.EAN8Barcode;
import net.norvoto.ws.system.Log;

/**
 * Munkalapok vonalkódjainak listája.
 */
public class WorksheetBarcodeList extends BarcodeList {

    public WorksheetBarcodeList(AutoCloseableIteratorProvider<Worksheet> objects) {
        setSource(objects);
    }

    public final void setSource(AutoCloseableIteratorProvider<Worksheet> objects) {
        // Clearing first makes a repeated call replace the entries instead of appending to them.
        clear();
        try (AutoCloseableIterator<Worksheet> iterator = objects.iterator(false)) {
            while (iterator.hasNext()) {
                Worksheet worksheet = iterator.next();
                add(new BarcodeData(barCode(worksheet), WorksheetBundle.getString("WORKSHEET") +" " +worksheet.getId()));
            }
        } catch (Exception ex) {
            // Any failure is only logged; entries added before it stay in the list.
            Log.error("Create barcode list.", ex);
        }
    }

    private String barCode(Worksheet worksheet) {
        // The barcode digits come from the object code together with the worksheet id.
        return new EAN8Barcode(worksheet.getObjectCode(), worksheet.getId()).code();
    }
}
