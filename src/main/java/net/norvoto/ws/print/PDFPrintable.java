/*
 * A Printable that prints copies one after another: page index i renders page i % count of copy i
 * / count, where count is the printer's page count. lastIndex and cIndex count repeated calls for
 * the same index. "beforePrint" fires on the first call for a copy's first page and "afterPrint"
 * on the second call for its last page, and listeners run synchronously.
 */
package net.norvoto.ws.print;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import net.norvoto.lpdf.PDFGraphicsRenderingHints;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.system.Log;

public class PDFPrintable implements Printable
{

    private final PrintInterface printer;
    private final int copies;
    private final boolean resetEveryCopy;
    private int lastIndex = -1;
    private int cIndex = 0;
    private final ActionListenerSet actionListenerSet;

    public PDFPrintable(PrintInterface printer, int copies, boolean resetEveryCopy)
    {
        this.printer = printer;
        this.copies = copies;
        this.resetEveryCopy = resetEveryCopy;
        this.actionListenerSet = new ActionListenerSet(this);
        this.actionListenerSet.setInwokeLater(false);
        this.actionListenerSet.setInwokeInSwt(false);
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException
    {
        PDFGraphicsRenderingHints.set(graphics);
        int count;
        // With count 3 and copies 2, indexes 0 to 5 exist and index 4 renders page 1 of copy 1.
        if (pageIndex >= (count = printer.getPageCount(graphics, pageFormat)) * copies) {
            return NO_SUCH_PAGE;  // Pages run from 0 to count * copies - 1
        } else {
            if (lastIndex != pageIndex) {
                cIndex = 0;
            } else {
                ++cIndex;
            }
            try {
                if (cIndex == 0 && pageIndex % count == 0) {
                    actionListenerSet.fireActionPerformed("beforePrint");
                }
                if (resetEveryCopy && cIndex == 0) {
                    printer.reset(graphics, pageFormat);
                }
                printer.constructPage(graphics, pageFormat, pageIndex % count, pageIndex / count);
                // afterPrint depends on the same index being requested a second time; a single
                // call for the last page never fires it.
                if (cIndex == 1 && pageIndex % count == count - 1) {
                    actionListenerSet.fireActionPerformed("afterPrint");
                }
            } catch (Exception e) {
                Log.error("Error during print", e);
            }
            lastIndex = pageIndex;
            return PAGE_EXISTS;
        }
    }

    public ActionListenerSet getActionListenerSet()
    {
        return actionListenerSet;
    }

}
