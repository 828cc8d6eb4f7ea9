/*
 * Draws a barcode, with an optional one-line label above it, inside a layout box. The constructor
 * configures the model with the symbology name and code and gives the model's generator to a
 * BarcodeComponent. paintObject later paints that component into an offscreen image five times the
 * target size, then scales it down into the area left below the label strip.
 */
package net.norvoto.ws.barcode;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

import net.norvoto.commons.StringUtils;
import net.norvoto.lpdf.LBox;

public class BarCodeBox extends LBox implements BarcodeErrorListener {
	private final String label;
	private final Font font;
	private final BarcodeComponent barcode;

	/**
	 * The generator is set both before and after model.setup and setMessage, so the component ends
	 * up with whatever bean the model returns once it has been configured.
	 */
	public BarCodeBox(BarcodeModel model, String barcodeName, String code, String label, Font font) {
		barcode = new BarcodeComponent();
		this.label = label;
		this.font = font;
		this.barcode.setBarcodeGenerator(model.getBean());
		this.barcode.addErrorListener(this);
		model.setup(barcodeName);
		model.setMessage(code);
		barcode.setBarcodeGenerator(model.getBean());
		barcode.setMessage(code);
	}
	
	private static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);

	@Override
	public void paintObject(Graphics g, int px, int py, int w, int h) {
		super.paintObject(g, px, py, w, h);

		Insets m = getMargin();
		if (m == null) {
			m = EMPTY_INSETS;
		}

		// Drawing below uses coordinates relative to the box's inner top-left corner; the last
		// translate undoes this shift together with the label offset.
		g.translate(px + m.left, py + m.top);

		// print label
		int stringHeight = 0;
		if (label != null && !label.isEmpty()) {
			Font f = g.getFont();
			g.setFont(font);
			FontMetrics fm = g.getFontMetrics();
			
			// Only the first wrapped line is drawn, so a longer label is cut to one line, and the
			// label strip is a fixed 20 pixels tall whatever the font size.
			List<String> list = StringUtils.wrap(label, fm, w - m.left - m.right);
			if(list != null && list.size() > 0) {
				drawCenteredString(fm, list.get(0), w - m.left - m.right, 20, g);
			}
			g.setFont(f);
			stringHeight = 20;
			g.translate(0, stringHeight);
		}

		int barcodeWidth = w - m.left - m.right;
		int barcodeHeight = h - m.top - m.bottom - stringHeight;

		// paint barcode
		int imageWidth = barcodeWidth * 5;
		int imageHeight = barcodeHeight * 5;
		// The component is painted at five times the target size and drawImage scales it back,
		// e.g. a 100x40 area is painted as a 500x200 ARGB image.
		BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_4BYTE_ABGR);
		barcode.setBounds(new Rectangle(0, 0, imageWidth, imageHeight));
		barcode.paint(image.getGraphics());
		g.drawImage(image, 0, 0, barcodeWidth, barcodeHeight, null);
		
		g.translate(-px - m.left, -py - m.top - stringHeight);
	}
	
	/**
	 * x centres the text horizontally in w; y puts the baseline so the ascent-plus-descent block
	 * is centred in h, e.g. h 20, ascent 12, descent 4 gives y = 12 + (20 - 16) / 2 = 14.
	 */
	public void drawCenteredString(FontMetrics fm, String s, int w, int h, Graphics g) {
		int x = (w - fm.stringWidth(s)) / 2;
		int y = fm.getAscent() + (h - (fm.getAscent() + fm.getDescent())) / 2;
		g.drawString(s, x, y);
	}

	/**
	 * Success and error notices from the component are accepted and dropped.
	 */
	@Override
	public void notifySuccess() {
	}

	@Override
	public void notifyException(Exception e) {
	}
}
