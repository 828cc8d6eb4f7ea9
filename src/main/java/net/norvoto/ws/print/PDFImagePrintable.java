/*
 * Printable that renders each page into an off-screen RGB image at a larger scale, then draws that
 * image scaled down onto the printer graphics. Page indexes cover all copies: index modulo the
 * page count selects the page, and the quotient selects the copy. Listeners registered on the
 * action listener set receive "beforePrint" and "afterPrint" around each copy.
 */
package net.norvoto.ws.print;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;

import javax.imageio.ImageIO;

import net.norvoto.lpdf.PDFGraphicsRenderingHints;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.system.Log;

public class PDFImagePrintable implements Printable {

	private final PrintInterface printer;
	private final int copies;
	/**
	 * lastIndex and cIndex count repeated calls for the same pageIndex: cIndex is 0 on the first
	 * call and 1 on the second. The Java print system may call print more than once per page.
	 */
	private int lastIndex = -1;
	private int cIndex = 0;
	private final ActionListenerSet actionListenerSet;
	
	public PDFImagePrintable(PrintInterface printer, int copies, boolean resetEveryCopy) {
		this.printer = printer;
		this.copies = copies;
		actionListenerSet = new ActionListenerSet(this);
		actionListenerSet.setInwokeLater(false);
		actionListenerSet.setInwokeInSwt(false);
	}

	/**
	 * 600 / 144 ≈ 4.1667. A 595-point page width gives an image round(595 × 4.1667) = 2479 pixels
	 * wide.
	 */
	private static final double SCALE_FACTOR = 600.0 / 144.0;
	
	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		PDFGraphicsRenderingHints.set(graphics);

		int iw = (int) Math.round(pageFormat.getWidth() * SCALE_FACTOR);
		int ih = (int) Math.round(pageFormat.getHeight() * SCALE_FACTOR);
		BufferedImage bufferedImage = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = (Graphics2D) bufferedImage.getGraphics();
        g2.setColor(Color.white);
        g2.fillRect(0, 0, iw, ih);
        g2.setColor(Color.black);
        g2.scale(SCALE_FACTOR, SCALE_FACTOR);
        
		int max = printer.getPageCount(g2, pageFormat);
		// With 3 pages and 2 copies, indexes 0–5 exist. Index 4 prints page 1 of copy 1, and index
		// 6 returns NO_SUCH_PAGE.
		if (pageIndex >= max * copies)
			return Printable.NO_SUCH_PAGE;
		if (lastIndex != pageIndex) {
			cIndex = 0;
		} else
			cIndex++;

		try {
			// Fires once per copy, on the first call for that copy's first page.
			if (cIndex == 0 && pageIndex % max == 0) {
				actionListenerSet.fireActionPerformed("beforePrint");
			}

			printer.constructPage(g2, pageFormat, pageIndex % max, pageIndex / max);
			
			Graphics2D g2d = (Graphics2D)graphics;	
			// Both factors are 1.2 / 5 = 0.24.
			double sx = 1.2 / 5.0;
			double sy = 1.2 / 5.0;
		
			
			g2d.scale(sx, sy);

			File outputfile = new File("image.jpg");
		    ImageIO.write(bufferedImage, "jpg", outputfile);
			// Drawn 2 pixels inside the image edge. After the 0.24 scale, a 2479-pixel-wide image
			// covers (2479 − 4) × 0.24 = 594 units.
			graphics.drawImage(bufferedImage, 2, 2, iw - 4, ih - 4, null);
			// Fires on the second call for the last page of each copy.
			if (cIndex == 1 && pageIndex % max == max - 1)
				actionListenerSet.fireActionPerformed("afterPrint");

		} catch (Exception e) {
			Log.error("Error during print", e);
			// The cause is kept on the PrinterException, so the print system receives the original
			// error.
			throw (PrinterException) new PrinterException("Error during print").initCause(e);
		}

		lastIndex = pageIndex;
		return Printable.PAGE_EXISTS;
	}

	public ActionListenerSet getActionListenerSet() {
		return actionListenerSet;
	}

}
