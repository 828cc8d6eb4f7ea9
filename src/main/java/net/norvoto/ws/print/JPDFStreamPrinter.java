/*
 * Writes the printer's pages into a PDF through a gnu.jpdf PDFJob, using one Graphics per page.
 * Both methods count pages on the first Graphics, then draw, dispose and fire the copy-printed
 * event for each page before ending the job.
 */
package net.norvoto.ws.print;

import gnu.jpdf.PDFJob;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.io.OutputStream;

import net.norvoto.lpdf.PDFGraphicsRenderingHints;

public class JPDFStreamPrinter extends PDFStreamPrinter {

	public JPDFStreamPrinter(PrintInterface printer, PageFormat printFormat) {
		super(printer, printFormat);
	}

	@Override
	public void print(OutputStream outputStream) {
		PDFJob job = new PDFJob(outputStream);
		Graphics g = job.getGraphics(pageFormat);
		PDFGraphicsRenderingHints.set(g);
		int max = printer.getPageCount(g, pageFormat);
		for (int i = 0; i < max; i++) {
			printer.constructPage(g, pageFormat, i, 0);
			g.dispose();
			// A new Graphics is requested only while pages remain, so none is left open after the
			// last page when job.end runs.
			if (i < max - 1)
				g = job.getGraphics(pageFormat);
			fireCopyPrintedEvent();
		}
		job.end();		
	}

	@Override
	public void printPages(OutputStream outputStream, int from, int to) {
		PDFJob job = new PDFJob(outputStream);
		Graphics g = job.getGraphics(pageFormat);
		PDFGraphicsRenderingHints.set(g);
		// Same range rule as the iText printer: `from` inclusive, `to` exclusive, capped at the
		// page count.
		int max = Math.min(to, printer.getPageCount(g, pageFormat));
		for (int i = from; i < max; i++) {
			printer.constructPage(g, pageFormat, i, 0);
			g.dispose();
			if (i < max - 1)
				g = job.getGraphics(pageFormat);
			fireCopyPrintedEvent();
		}
		job.end();
	}

}
