/*
 * Lays out a sheet of barcode labels as a grid whose size, margin, encoding and fill mode come
 * from settings stored under the page key. resetPage clears the content, drops the empty entries
 * from the list, and adds lines of equal width barcode boxes row by row, starting a new page's
 * worth of rows while entries remain. When the data ends part way through a page, the leftover
 * cells get blank boxes, or, if page filling is on, barcodes starting again from the first entry.
 * The model and data list are shared with clones.
 */
package net.norvoto.ws.print;

import java.awt.Font;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.List;

import net.norvoto.lpdf.LBox;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LSizing;
import net.norvoto.ws.barcode.BarCodeBox;
import net.norvoto.ws.barcode.BarcodeData;
import net.norvoto.ws.barcode.BarcodeList;
import net.norvoto.ws.barcode.BarcodeModel;
import net.norvoto.ws.barcode.BarcodeSettings;

public class BarcodePDFPage extends AbstractPDFPage {

    private BarcodeModel model = new BarcodeModel();
    private List<BarcodeData> list;

    public BarcodePDFPage(String key, BarcodeList list) {
        super(key, null, PrintBundle.getString("PRINTOUT_BARCODES"));
        this.list = list;
    }

    @Override
    public BarcodePDFPage clone() throws CloneNotSupportedException {
        final BarcodePDFPage clone = (BarcodePDFPage) super.clone();
        clone.model = model;
        clone.list = list;
        return clone;
    }

    /**
     * Synchronized and starting with removeAll, so concurrent or repeated resets do not add the
     * grid twice.
     */
    @Override
    public synchronized void resetPage(PageFormat pf) {
        removeAll();

        final BarcodeSettings settings = new BarcodeSettings(key);
        settings.load();

        double margin = settings.getMargin();
        // The margin is truncated to whole units, for example 2.7 becomes 2, and applied equally
        // on all four sides.
        int minch = (int) margin;
        final Insets m = new Insets(minch, minch, minch, minch);
        // Each row gets an equal share of the printable height, for example 720 divided by 4 rows
        // gives 180.
        int h = (int) (pf.getImageableHeight() / settings.getRows());

        final LSizing lineSizing = new LSizing(100, LSizing.PERCENT);
        final LSizing boxSizing = new LSizing(0, LSizing.FILL, h, LSizing.FIXED);

        final boolean pageFilled = settings.isPageFilled();
        final int rows = settings.getRows();
        final int columns = settings.getColumns();
        final String encoding = settings.getEncoding();

        final Font font = newFont();

        // filtruojame podetius, kuri tures kodus
        int i = 0;
        final List<BarcodeData> notEmptyList = new ArrayList<>();
        for (BarcodeData d : list) {
            if (!d.isEmpty()) {
                notEmptyList.add(d);
            }
        }

        boolean ended = false;
        // Each pass adds one page of rows. With 5 entries on a 2 by 2 grid, the second pass shows
        // entry 4 and three blank boxes, or with page filling entries 4, 0, 1 and 2. Requiring
        // positive rows and columns stops the loop when nothing could be placed.
        while (!ended && i < notEmptyList.size() && rows > 0 && columns > 0) {
            for (int row = 0; row < rows; row++) {
                LLine line = LLine.newLine();
                line.setSizing(lineSizing);
                line.setHorizontalAlignment(ALIGN_EQUAL);

                for (int col = 0; col < columns; col++) {
                    // Reaching the end marks the last pass, but the current page is still
                    // completed row by row.
                    if (i >= notEmptyList.size()) {
                        ended = true;
                    }
                    if (pageFilled && i >= notEmptyList.size()) {
                        i = 0;
                    }

                    if (i < notEmptyList.size()) {
                        BarcodeData data = notEmptyList.get(i);
                        LBox box = new BarCodeBox(model, encoding, data.getCode(), data.getLabel(), font);
                        box.setMargin(m);
                        box.setSizing(boxSizing);
                        line.add(box);
                    } else {
                        LBox box = new LBox();
                        box.setMargin(m);
                        box.setSizing(boxSizing);
                        line.add(box);
                    }

                    i++;
                }

                add(line);
            }
        }
    }
}
