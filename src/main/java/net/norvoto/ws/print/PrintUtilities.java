/*
 * Printing helpers. They include a Printable that paints one Swing component onto a single page,
 * and static routines that print database objects rendered through an HTML or PDF page.
 * printObjects works on a new thread. A single object goes to a preview dialog through
 * printHtmlWithDialog or printPdfWithDialog. Several objects, after the user confirms, share one
 * system print dialog, and each is passed to printDocument, which hands it to printHtml or
 * printPdf. The page kind is decided with instanceof, so a page of any other type prints nothing.
 */
package net.norvoto.ws.print;


import icon.onebit.OnebitIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.RepaintManager;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.ObjectFileActionInterface;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.dialog.OrderPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.WsConfig;

public class PrintUtilities implements Printable {

    /**
     * Outside simple mode this is always true. In simple mode it depends on whether the
     * application is activated.
     */
    public static boolean isSignImageEnabled() {
        if (!WsConfig.simple) {
            return true;
        }
        return Configuration.getInstance().isApplicationActivated();
    }

    /**
     * The dialog has no buttons, so it shows only the order panel with its title and icon.
     */
    public static void showSignImageActivationMessage() {
        OrderPanel d = new OrderPanel();
        d.setTitle(PrintBundle.getString("SET_SIGN_IMAGE_ACTIVATION"));
        d.setIcon(OnebitIcon.get("onebit_20", 32));
        SuperDialog sd = new SuperDialog(d);
        sd.setButtonsVisible(false);
        sd.showDialog();
    }

    /**
     * The component that print(Graphics, PageFormat, int) paints onto the page.
     */
    private final Component componentToBePrinted;

    public static void printComponent(Component c) {
        new PrintUtilities(c).print();
    }

    public PrintUtilities(Component componentToBePrinted) {
        this.componentToBePrinted = componentToBePrinted;
    }

    /**
     * Printing starts only when the user confirms the system dialog. Any exception from the job is
     * logged and not passed on.
     */
    public void print() {
        PrinterJob printJob = PrinterJob.getPrinterJob();
        printJob.setPrintable(this);

        if (printJob.printDialog()) {
            try {
                printJob.print();
            } catch (Exception pe) {
                Log.error("Error by printing.", pe);
            }
        }
    }

    @Override
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        // Only page index 0 exists, so the component is always printed on exactly one page. It is
        // not scaled; it is only shifted to the imageable origin so its top-left corner lands
        // inside the margins.
        if (pageIndex > 0) {
            return(NO_SUCH_PAGE);
        } else {
            Graphics2D g2d = (Graphics2D) g;
            g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            // Double buffering is switched off so Swing paints straight into the printer graphics
            // rather than into an offscreen buffer. It is switched back on afterwards whatever its
            // state was before.
            disableDoubleBuffering(componentToBePrinted);
            componentToBePrinted.paint(g2d);
            enableDoubleBuffering(componentToBePrinted);
            return(PAGE_EXISTS);
        }
    }

    /**
     * The flag lives on the RepaintManager, not on c alone, so it affects every component that
     * manager serves.
     */
    public static void disableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(false);
    }

    public static void enableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(true);
    }

    public static void printObjects(final AutoCloseableIteratorProvider<? extends AbstractDatabaseObject> objects,
            final Object page, final ObjectFileActionInterface... fileActions) {
        try {
            // The work runs on its own thread so the caller returns at once while printing
            // proceeds.
            Thread t = new Thread() {

                @Override
                public void run() {
                    // Taken before the try block so the finally clause clears it on every exit,
                    // including the early returns.
                    ProgressInterface progress = StatusBar.getInstance().progress();
                    try {
                        // A single object is printed through the preview dialog, several objects directly
                        try (AutoCloseableIterator<? extends AbstractDatabaseObject> iterator = objects.iterator(false)) {
                            // An empty provider prints nothing.
                            if (!iterator.hasNext()) {
                                return;
                            }
                            AbstractDatabaseObject object = iterator.next();
                            // Only the first two elements are looked at here, to tell one object
                            // from several.
                            if (iterator.hasNext()) {
                                // If the user declines the warning about printing several objects,
                                // nothing is printed.
                                if (!Io.showQuestionDialog(PrintBundle.getString("PDF_PAGE_PRINTER_PRINT"),
                                        PrintBundle.getString("PRINT_MORE_WARNING"))) {
                                    return;
                                }
                            } else {
                                if (page instanceof HTMLPage) {
                                    printHtmlWithDialog(object, (HTMLPage) page, fileActions);
                                } else if (page instanceof AbstractPDFPage) {
                                    printPdfWithDialog(object, (AbstractPDFPage) page, fileActions);
                                }
                                return;
                            }
                        }
                        // A second, fresh iterator is opened, so the provider must yield the same
                        // objects again when it is iterated a second time.
                        try (AutoCloseableIterator<? extends AbstractDatabaseObject> iterator = objects.iterator(false)) {
                            PrinterJob printJob = PrinterJob.getPrinterJob();
                            printJob.setJobName(StringUtils.normalize(PrintBundle.getString("PDF_PAGE_PRINTER_PRINT")));
                            if (printJob.printDialog()) {
                                // The copy count is forced to 1 after the dialog, overriding
                                // whatever count the user chose there.
                                printJob.setCopies(1);
                                while (iterator.hasNext()) {
                                    AbstractDatabaseObject object = iterator.next();
                                    // Each object is a separate print() call on the same job.
                                    // printDocument catches its own errors, so one failing object
                                    // does not stop the loop.
                                    printDocument(object, page, printJob, progress);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.error("Printing objects.", e);
                    } finally {
                        progress.clear();
                    }

                }
            };
            t.start();
        } catch (Exception ex) {
            Log.error("Print invoice from menu.", ex);
        }
    }

    /**
     * Show dialog and print passed PDF page.
     *
     * @param object
     * @param pdfPage
     * @param fileActions optional file action for saving to file
     */
    public static void printPdfWithDialog(AbstractDatabaseObject object, AbstractPDFPage pdfPage,
            ObjectFileActionInterface... fileActions) {
        if (pdfPage == null) {
            return;
        }
        // A null object keeps whatever object the page already holds.
        if (object != null) {
            pdfPage.setObject(object);
        }
        // The page can veto the dialog; false aborts before any printer is built.
        if (!pdfPage.beforeDialog()) {
            return;
        }
        PDFPagePrinter pagePrinter = new PDFPagePrinter();
        for (ObjectFileActionInterface fileAction : fileActions) {
            pagePrinter.addAction(fileAction);
        }
        pagePrinter.setPrinter(pdfPage);
        // initialize before showing the dialog and deinitialize after showDialog returns bracket
        // the printer's use by the dialog.
        pagePrinter.initialize();
        SuperDialog sd = new SuperDialog(pagePrinter);
        sd.setLogoVisible(false);
        sd.setButtonsVisible(false);
        sd.showDialog();
        pagePrinter.deinitialize();
    }

    /**
     * Show dialog and print passed HTML-page.
     *
     * @param object
     * @param page
     * @param fileActions optional file action for saving to file
     */
    public static void printHtmlWithDialog(AbstractDatabaseObject object, HTMLPage page,
            ObjectFileActionInterface... fileActions) {
        // Unlike the PDF variant, a null object is not allowed here, because its name and id build
        // the file name.
        if (page == null) {
            return;
        }
        HTMLPagePrinter printer = new HTMLPagePrinter();
        for (ObjectFileActionInterface fileAction : fileActions) {
            printer.addAction(fileAction);
        }
        // For example, name "Invoice" and id 42 give "Invoice (42)".
        printer.setFileName(object.getObjectName() + " (" + object.getId() + ")");
        HTMLDisplay display = new HTMLDisplay(page);
        display.setMode(HTMLDisplay.HTML_MODE);
        display.setObject(object);
        printer.setCore(display);
        printer.initialize();
        SuperDialog sd = new SuperDialog(printer);
        sd.setLogoVisible(false);
        sd.setButtonsVisible(false);
        sd.showDialog();
        printer.deinitialize();
    }

    /**
     * Despite the throws clause, every exception is caught and only its message is printed to
     * standard output. The progress is left indeterminate; the caller clears it.
     */
    public static void printDocument(AbstractDatabaseObject object, Object page,
            PrinterJob printJob, ProgressInterface progress) throws IOException {
        try {
            progress.setIndeterminate(true);
            progress.setMessage(PrintBundle.getString("PDF_PAGE_PRINT_IN_PROGRESS") + ": " + object.id);
            if (page instanceof HTMLPage) {
                printHtml(object, (HTMLPage) page, printJob, progress);
            } else if (page instanceof AbstractPDFPage) {
                printPdf(object, (AbstractPDFPage) page, printJob, progress);
            }
        } catch (Exception e) {
            System.out.println("Printing error: " + e.getMessage());
        }
    }

    public static void printHtml(AbstractDatabaseObject object, HTMLPage page,
            PrinterJob printJob, ProgressInterface progress) {
        try {
            // The page is rendered through an HTMLDisplay at font size 0.5. Its source is wrapped
            // in html tags and loaded into an offscreen JEditorPane, whose own printable then
            // prints it.
            HTMLDisplay display = new HTMLDisplay(page);
            display.setMode(HTMLDisplay.HTML_MODE);
            display.setFontSize(0.5);
            display.setObject(object);

            JEditorPane printPane = new JEditorPane();
            HTMLEditorKit kit = new HTMLEditorKit();
            printPane.setEditorKit(kit);
            Document doc = kit.createDefaultDocument();
            printPane.setDocument(doc);
            printPane.setText("<html>" + display.getSource() + "</html>");
            // Null header and footer formats print the text without header or footer, on the job's
            // default page format.
            printJob.setPrintable(printPane.getPrintable(null, null), printJob.getPageFormat(null));
            printJob.print();
        } catch (Exception exc) {
            System.out.println("HTML printing error: " + exc.getMessage());
        }
    }

    public static void printPdf(AbstractDatabaseObject object, AbstractPDFPage page,
            PrinterJob printJob, ProgressInterface progress) {
        try {
            page.setObject(object);

            // The page is laid out for the printer's default format before pages are counted, so
            // the count matches what is printed.
            PageFormat pageFormat = printJob.getPageFormat(null);
            page.resetPage(pageFormat);
            Printable printable = new PDFImagePrintable(page, 1, false);
            Book book = new Book();
            int count = page.getPageCount(ImageGraphics.getGraphics(), pageFormat);
            // All count pages share one printable and one validated format. For example, a count
            // of 3 makes pages 0 to 2 of the book.
            book.append(printable, printJob.validatePage(pageFormat), count);
            printJob.setPageable(book);
            printJob.print();
        } catch (Exception exc) {
            System.out.println("PDF printing error: " + exc.getMessage());
        }
    }

}
