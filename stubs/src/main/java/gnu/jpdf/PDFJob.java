/*
 * Stand-in for gnujpdf's gnu.jpdf.PDFJob (not served from Maven Central). Only the members the
 * project calls: each getGraphics(PageFormat) starts a new page and returns a Graphics that iText
 * 2.1.7 turns into PDF; end() finishes the document on the output stream.
 */
package gnu.jpdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.io.OutputStream;

public class PDFJob {

    private final OutputStream out;
    private Document document;
    private PdfWriter writer;
    private Graphics2D current;

    public PDFJob(OutputStream out) {
        this.out = out;
    }

    /**
     * Starts a new page of the size of the page format and returns its graphics.
     */
    public Graphics getGraphics(PageFormat pageFormat) {
        float w = (float) pageFormat.getWidth();
        float h = (float) pageFormat.getHeight();
        try {
            finishPage();
            if (document == null) {
                document = new Document(new Rectangle(w, h));
                writer = PdfWriter.getInstance(document, out);
                document.open();
            } else {
                document.setPageSize(new Rectangle(w, h));
                document.newPage();
            }
        } catch (DocumentException e) {
            throw new IllegalStateException("PDF page", e);
        }
        PdfContentByte cb = writer.getDirectContent();
        current = cb.createGraphics(w, h);
        return current;
    }

    private void finishPage() {
        if (current != null) {
            current.dispose();
            current = null;
        }
    }

    /**
     * Finishes the document.
     */
    public void end() {
        finishPage();
        if (document != null) {
            document.close();
            document = null;
        }
    }
}
