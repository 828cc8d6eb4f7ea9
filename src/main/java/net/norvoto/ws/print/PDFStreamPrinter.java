package net.norvoto.ws.print;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.OutputStream;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.locale.Language;

/**
 * Subclasses of this class are able to create print stream which is in PDF
 * format.
 */
public abstract class PDFStreamPrinter
{

    protected final PrintInterface printer;
    protected final PageFormat pageFormat;
    private final ActionListenerSet actionListenerSet;

    /**
     * Returns a stream printer for the given page format.
     *
     * @param printer printer
     * @param pageFormat page format
     * @return printer
     */
    public static PDFStreamPrinter createStreamPrinter(PrintInterface printer, PageFormat pageFormat)
    {
        // Both listed locales get the stream printer with the flag set; all others get it cleared.
        if (Language.getDefaultLocale() == Language.IN || Language.getDefaultLocale() == Language.SR) {
            return new IPDFStreamPrinter(printer, pageFormat, true);
        }
        return new IPDFStreamPrinter(printer, pageFormat, false);
    }

    public PDFStreamPrinter(PrintInterface printer, PageFormat pageFormat)
    {
        this.printer = printer;
        Paper paper = pageFormat.getPaper();
        // Paper width and height are rounded to whole points; this changes the page format passed
        // in, not a copy.
        paper.setSize(Math.round(paper.getWidth()), Math.round(paper.getHeight()));
        pageFormat.setPaper(paper);
        this.pageFormat = pageFormat;
        actionListenerSet = new ActionListenerSet(this);
    }

    /**
     * Prints the content into output stream.
     *
     * @param outputStream output stream
     */
    public abstract void print(OutputStream outputStream);

    /**
     * Prints pages starting from the first one to output stream.
     *
     * @param outputStream output stream
     * @param count page count
     */
    public void printPages(OutputStream outputStream, int count)
    {
        printPages(outputStream, 0, count);
    }

    public abstract void printPages(OutputStream outputStream, int firstPage, int pageCount);

    /**
     * Subclasses call this after each copy is written to the stream.
     */
    protected void fireCopyPrintedEvent()
    {
        actionListenerSet.fireActionPerformed("copyPrinted");
    }

    public ActionListenerSet getActionListenerSet()
    {
        return actionListenerSet;
    }

}
