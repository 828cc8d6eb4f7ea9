/*
 * Static helpers that render a PrintInterface either to a PDF file or to a system printer. File
 * output loads the PrintSettings stored under the printer's key and passes its page format to a
 * PDFStreamPrinter; the temp-file variant builds a name from the printer name, object id and
 * current date. Printing uses a java.awt.print PrinterJob whose Book holds PDFImagePrintable
 * pages. printSingle prints on the calling thread with one job per copy, while printBatch walks an
 * object iterator and, for two or more objects, prints one job per object on a new thread.
 * createAttributes turns a PageFormat into print request attributes.
 */
package net.norvoto.ws.print;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.file.FileUtils;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.TempDir;

public class PDFPrintUtils
{

    /**
     * The private constructor leaves only the static methods in use.
     */
    private PDFPrintUtils()
    {
    }

    /**
     * The target file is created or overwritten, and the stream is closed by try-with-resources
     * before the exception is logged and rethrown.
     */
    public static void saveAsFile(PrintInterface printer, File path) throws Exception
    {
        // Any failure, including opening the file, is logged and passed on to the caller.
        try (FileOutputStream fo = new FileOutputStream(path)) {
            PrintSettings settings = new PrintSettings(printer.getKey());
            settings.load();
            PDFStreamPrinter pdfStreamPrinter = PDFStreamPrinter.createStreamPrinter(printer, settings.getPageFormat());
            pdfStreamPrinter.print(fo);
        } catch (Exception e) {
            Log.error("Save as PDF.", e);
            throw e;
        }
    }

    /**
     * Builds the name from the printer name, an optional object id in parentheses and a file-safe
     * date; for name "Offer", id 42 and a safe date text D, the result is "<temp>/Offer (42)
     * D.pdf". An object without an id simply drops the parenthesized part.
     */
    public static File saveAsFile(PrintInterface printer) throws Exception
    {
        TempDir tempDir = new TempDir("pdfSaveToFile");
        AbstractDatabaseObject object = printer.getObject();
        StringBuilder sb = new StringBuilder();
        sb.append(tempDir.getPath()).append(File.separator).append(printer.getName()).append(" ");
        if (object != null && object.id != null) {
            sb.append("(").append(object.id).append(") ");
        }
        // A date pattern with slashes would otherwise name folders that do not exist.
        sb.append(FileUtils.createSafeFileName(Format.getDateFormat().format(new Date())));
        // Adds the dot only when the date text does not already end with one, so no double dot
        // appears before "pdf".
        if (sb.charAt(sb.length() - 1) != '.') {
            sb.append(".");
        }
        sb.append("pdf");
        File file = new File(sb.toString());
        // A write that fails here throws instead of returning the path.
        saveAsFile(printer, file);
        return file;
    }

    /**
     * No objects means nothing is printed. A single object goes to printSingle on the calling
     * thread. Two or more objects start a worker thread that shows one print dialog and then sends
     * one job per object.
     */
    public static void printBatch(final PrintInterface printer, final AutoCloseableIteratorProvider<AbstractDatabaseObject> objects, final ActionListenerSet actionListenerSet,
                                  final boolean resetEveryCopy)
    {
        // The iterator is closed when this block ends, unless a worker thread has taken it over.
        AutoCloseableIterator<AbstractDatabaseObject> iterator = null;
        try {
            iterator = objects.iterator(false);
            if (!iterator.hasNext()) {
                return;
            }
            final AbstractDatabaseObject object = iterator.next();
            if (!iterator.hasNext()) {
                printSingle(printer, object, actionListenerSet, resetEveryCopy);
                return;
            }
            // The worker thread reads the remaining objects and closes the iterator.
            final AutoCloseableIterator<AbstractDatabaseObject> batchIterator = iterator;
            new Thread() {
                @Override
                public void run()
                {
                    try {
                        // Settings are loaded once on the worker thread and shared by every object
                        // in the batch.
                        PrintSettings settings = new PrintSettings(printer.getKey());
                        settings.load();
                        PrinterJob printJob = PrinterJob.getPrinterJob();
                        PrintService printerService = settings.getPrinterService();
                        // Without a configured printer the thread ends without printing; the
                        // finally block still closes the iterator.
                        if (printerService == null) {
                            return;
                        }
                        printJob.setPrintService(printerService);
                        // The job itself prints one copy; the copy count from the settings is
                        // handed to the printable instead.
                        printJob.setCopies(1);
                        // One printable instance serves all objects, so a given listener set is
                        // attached only once for the whole batch.
                        PDFImagePrintable imagePrintable = new PDFImagePrintable(printer, settings.getCopies(), resetEveryCopy);
                        if (actionListenerSet != null) {
                            imagePrintable.getActionListenerSet().addActionListener(actionListenerSet);
                        }
                        // A cancelled dialog ends the batch before anything is printed.
                        if (!printJob.printDialog()) {
                            return;
                        }
                        boolean hasNext = true;
                        AbstractDatabaseObject o = object;
                        do {
                            Book book = new Book();
                            PageFormat pageFormat = settings.getPageFormat();
                            // The page format is read and validated again for every object,
                            // together with its own page count.
                            pageFormat = printJob.validatePage(pageFormat);
                            printer.setObject(o);
                            book.append(imagePrintable, pageFormat, printer.getPageCount(ImageGraphics.getGraphics(), pageFormat));
                            printJob.setPageable(book);
                            ProgressInterface p = StatusBar.getInstance().progress();
                            try {
                                p.setIndeterminate(true);
                                p.setMessage(PrintBundle.getString("PDF_PAGE_PRINT_IN_PROGRESS") + "...");
                                printJob.print();
                            } catch (Exception pe) {
                                Log.error("Printing in batch 1.", pe);
                            } finally {
                                p.clear();
                            }
                            // The assignment records whether another object was fetched; the loop
                            // stops right after printing the last one.
                            if (hasNext = batchIterator.hasNext()) {
                                o = batchIterator.next();
                            }
                        } while (hasNext);
                    } catch (Exception e) {
                        Log.error("Printing batch 2.", e);
                    } finally {
                        closeIterator(batchIterator);
                    }
                }
            }.start();
            // Handing ownership to the worker thread: clearing the local keeps the finally block
            // below from closing the iterator while the thread still reads it.
            iterator = null;
        } catch (Exception ex) {
            Log.error("Print pages.", ex);
        } finally {
            closeIterator(iterator);
        }
    }

    /**
     * Accepts null, and logs a failing close instead of throwing.
     */
    private static void closeIterator(AutoCloseableIterator<AbstractDatabaseObject> iterator)
    {
        if (iterator == null) {
            return;
        }
        try {
            iterator.close();
        } catch (Exception e) {
            Log.error("Close iterator.", e);
        }
    }

    /**
     * Prints whatever object the printer already holds.
     */
    public static boolean printSingle(PrintInterface printer, ActionListenerSet actionListenerSet, boolean resetEveryCopy)
    {
        return printSingle(printer, null, actionListenerSet, resetEveryCopy);
    }

    /**
     * Returns false when no printer is configured, the dialog is cancelled or setup throws. It
     * returns true otherwise, even when individual jobs fail, since those are only logged.
     */
    public static boolean printSingle(PrintInterface printer, AbstractDatabaseObject object, ActionListenerSet actionListenerSet, boolean resetEveryCopy)
    {
        try {
            if (object != null) {
                printer.setObject(object);
            }
            PrintSettings settings = new PrintSettings(printer.getKey());
            settings.load();
            // With zero copies the loop never runs, nothing is printed and true is still returned.
            int copies = settings.getCopies();
            PrinterJob printJob = PrinterJob.getPrinterJob();
            PrintService printerService = settings.getPrinterService();
            if (printerService == null) {
                return false;
            }
            printJob.setPrintService(printerService);
            PrintRequestAttributeSet attrSet = new HashPrintRequestAttributeSet();
            attrSet.add(new Copies(1));
            PageFormat pageFormat = settings.getPageFormat();
            pageFormat = printJob.validatePage(pageFormat);
            if (!printJob.printDialog(attrSet)) {
                return false;
            }
            // Each copy is sent as a separate job of a single copy.
            for (int i = 0; i < copies; i++) {
                // A fresh printable per copy, built for one copy, so any per-page state starts
                // over and the listener set is attached to each new instance.
                PDFImagePrintable imagePrintable = new PDFImagePrintable(printer, 1, resetEveryCopy);
                if (actionListenerSet != null) {
                    imagePrintable.getActionListenerSet().addActionListener(actionListenerSet);
                }
                Book book = new Book();
                // The page count is recomputed for each copy from the printer's current state.
                int count = printer.getPageCount(ImageGraphics.getGraphics(), pageFormat);
                book.append(imagePrintable, pageFormat, count);
                printJob.setPageable(book);
                ProgressInterface p = StatusBar.getInstance().progress();
                try {
                    p.setIndeterminate(true);
                    p.setMessage(PrintBundle.getString("PDF_PAGE_PRINT_IN_PROGRESS") + "...");
                    printJob.print(attrSet);
                } catch (Exception pe) {
                    Log.error("Printing.", pe);
                } finally {
                    p.clear();
                }
            }
        } catch (Exception e) {
            Log.error("Print as image.", e);
            return false;
        }
        return true;
    }

    /**
     * Converts points to millimetres at 72 points per inch; an A4 page of 595 × 842 points becomes
     * about 209.9 × 297.0 mm.
     */
    public static PrintRequestAttributeSet createAttributes(PageFormat pf)
    {
        PrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
        // Points to millimetres
        Paper paper = pf.getPaper();
        float widthMM = (float) (paper.getWidth() * 25.4 / 72);
        float heightMM = (float) (paper.getHeight() * 25.4 / 72);
        float xMM = (float) (paper.getImageableX() * 25.4 / 72);
        float yMM = (float) (paper.getImageableY() * 25.4 / 72);
        float wMM = (float) (paper.getImageableWidth() * 25.4 / 72);
        float hMM = (float) (paper.getImageableHeight() * 25.4 / 72);
        attrs.add(new MediaPrintableArea(xMM, yMM, wMM, hMM, MediaSize.MM));

        // orientation
        switch (pf.getOrientation()) {
            case PageFormat.LANDSCAPE:
                attrs.add(OrientationRequested.LANDSCAPE);
                break;

            case PageFormat.REVERSE_LANDSCAPE:
                attrs.add(OrientationRequested.REVERSE_LANDSCAPE);
                break;

            case PageFormat.PORTRAIT:
            default:
                attrs.add(OrientationRequested.PORTRAIT);
                break;
        }

        // findMedia may find no match; then no media name is added and only the printable area
        // describes the paper.
        MediaSizeName media = MediaSize.findMedia(
                widthMM, heightMM,
                MediaSize.MM);
        if (media != null) {
            attrs.add(media);
        }
        return attrs;
    }

}
