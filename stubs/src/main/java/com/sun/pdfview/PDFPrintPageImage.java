/*
 * Stand-in for com.sun.pdfview.PDFPrintPageImage, which pdf-renderer 1.0.5 on Maven Central does
 * not have. It prints the pages of a pdf-renderer PDFPrintPage as images: each page is rendered
 * into a bitmap at 300 dpi first and the bitmap is drawn on the printer graphics.
 */
package com.sun.pdfview;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public class PDFPrintPageImage implements Printable {

    private static final double SCALE = 300.0 / 72.0;

    private final Printable page;

    public PDFPrintPageImage(PDFPrintPage page) {
        this.page = page;
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        int w = (int) Math.ceil(pageFormat.getWidth() * SCALE);
        int h = (int) Math.ceil(pageFormat.getHeight() * SCALE);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D ig = image.createGraphics();
        ig.setColor(Color.white);
        ig.fillRect(0, 0, w, h);
        ig.scale(SCALE, SCALE);
        int result = page.print(ig, pageFormat, pageIndex);
        ig.dispose();
        if (result == PAGE_EXISTS) {
            graphics.drawImage(image, 0, 0, (int) Math.round(pageFormat.getWidth()),
                    (int) Math.round(pageFormat.getHeight()), null);
        }
        return result;
    }
}
