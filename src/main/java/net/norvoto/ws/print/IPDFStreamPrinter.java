/*
 * Writes the pages of a PrintInterface into a PDF on the given stream using iText. Both methods
 * size the PDF page from the page format and create a first template whose Graphics2D the printer
 * uses to count its pages. For each page they have the printer draw it, fire the copy-printed
 * event, stamp the template at the origin and start a new PDF page. Any exception is logged and
 * not rethrown, so callers get no failure signal.
 */
package net.norvoto.ws.print;

import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.io.OutputStream;

import net.norvoto.lpdf.PDFGraphicsRenderingHints;
import net.norvoto.ws.system.Log;

/**
 * Writes the printer's pages into a PDF through iText templates. Each page is drawn on its own
 * template and stamped at the origin of a new PDF page.
 */
public class IPDFStreamPrinter extends PDFStreamPrinter {
	/**
	 * Chooses how template graphics are made: true uses iText's createGraphicsShapes, which draws
	 * text as shapes; false uses createGraphics with an IFontMapper.
	 */
	private final boolean graphicMode;
	
	public IPDFStreamPrinter(PrintInterface printer, PageFormat pageFormat, boolean graphicMode) {
		super(printer, pageFormat);
		this.graphicMode = graphicMode;
	}
	
	@Override
	public void print(OutputStream outputStream) {
		try {
			// The page format's sizes are truncated to whole points, so a width of 595.28 becomes
			// 595.
			Dimension size = new Dimension((int)pageFormat.getWidth(), (int)pageFormat.getHeight());
			
			com.lowagie.text.Document document = new com.lowagie.text.Document(new com.lowagie.text.Rectangle(size.width, size.height));
			PdfWriter writer = PdfWriter.getInstance(document, outputStream);
			document.open();
			PdfContentByte cb = writer.getDirectContent();
			
			PdfTemplate tp = cb.createTemplate(size.width, size.height);
			Graphics2D g2d = graphicMode ? tp.createGraphicsShapes(size.width, size.height) : tp.createGraphics(size.width, size.height, new IFontMapper());
			PDFGraphicsRenderingHints.set(g2d);
			
			int max = printer.getPageCount(g2d, pageFormat);
			for (int i = 0; i < max; i++) {
				// Index 0 reuses the template that was already used for page counting, so only
				// later pages need a fresh template and graphics.
				if(i > 0) {
					tp = cb.createTemplate(size.width, size.height);
					g2d = graphicMode ? tp.createGraphicsShapes(size.width, size.height) : tp.createGraphics(size.width, size.height, new IFontMapper());					
					PDFGraphicsRenderingHints.set(g2d);
				}
				printer.constructPage(g2d, pageFormat, i, 0);
				fireCopyPrintedEvent();
				cb.addTemplate(tp, 0f, 0f);
				document.newPage();
				g2d.dispose();
			}
			g2d.dispose();
			document.close();
		} catch (Exception ex) {
			Log.error("Write PDF to output stream.", ex);
		}
	}
	
	@Override
	public void printPages(OutputStream outputStream, int from, int to) {
		try {
			Dimension size = new Dimension((int)pageFormat.getWidth(), (int)pageFormat.getHeight());
			
			com.lowagie.text.Document document = new com.lowagie.text.Document(new com.lowagie.text.Rectangle(size.width, size.height));
			PdfWriter writer = PdfWriter.getInstance(document, outputStream);
			document.open();
			PdfContentByte cb = writer.getDirectContent();
			
			PdfTemplate tp = cb.createTemplate(size.width, size.height);
			Graphics2D g2d = graphicMode ? tp.createGraphicsShapes(size.width, size.height) : tp.createGraphics(size.width, size.height, new IFontMapper());
			PDFGraphicsRenderingHints.set(g2d);
			
			// Prints from `from` up to but not including `to`, capped at the page count; for
			// example, from 2, to 10 and 5 pages gives pages 2, 3 and 4.
			int max = Math.min(to, printer.getPageCount(g2d, pageFormat));
			for (int i = from; i < max; i++) {
				// When `from` is above 0, every loop pass makes its own template, and the one
				// created above serves only for page counting.
				if(i > 0) {
					tp = cb.createTemplate(size.width, size.height);
					g2d = graphicMode ? tp.createGraphicsShapes(size.width, size.height) : tp.createGraphics(size.width, size.height, new IFontMapper());					
					PDFGraphicsRenderingHints.set(g2d);
				}
				printer.constructPage(g2d, pageFormat, i, 0);
				fireCopyPrintedEvent();
				cb.addTemplate(tp, 0f, 0f);
				document.newPage();
				g2d.dispose();
			}
			document.close();
		} catch (Exception ex) {
			Log.error("Write PDF interval to output stream.", ex);
		}
	}
}
