/*
 * Renders a box that draws an optional centred text line above a QR code filling the rest of the
 * box. paintObject shifts the graphics origin to the inner margin corner, draws the label, and
 * shifts down by the label band. It then encodes the code string with ZXing into a matrix five
 * times the box size, copies it pixel by pixel into an image and scales that image into the
 * remaining area. Every origin shift is undone in the finally block, so the caller's Graphics is
 * left as it was even when encoding fails.
 */
package net.norvoto.ws.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.norvoto.commons.StringUtils;
import net.norvoto.lpdf.LBox;
import net.norvoto.ws.system.Log;

public class QrCodeBox extends LBox {
    
    /**
     * Shared zero margin, used when no margin is set so that the arithmetic below needs no null
     * checks.
     */
    private static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);
    
    private final Font font;
    private final String label;
    private final String code;
    
    public QrCodeBox(String label, String code, Font f) {
        this.label = label;
        this.code = code;
        this.font = f;
    }
    
    /**
     * Draws the optional label line followed by the QR code, inside the box margins.
     *
     * @param g the graphics object to use for rendering
     * @param px the x-position of the box
     * @param py the y-position of the box
     * @param w the box's width, including margins
     * @param h the box's height, including margins
     */
    @Override
    public void paintObject(Graphics g, int px, int py, int w, int h) {
        super.paintObject(g, px, py, w, h);
        Insets m = getMargin();
        if (m == null) {
            m = EMPTY_INSETS;
        }
        
        g.translate(px + m.left, py + m.top);
        
        int stringHeight = 0;
        if (label != null && !label.isEmpty()) {
            Font f = g.getFont();
            g.setFont(font);
            FontMetrics fm = g.getFontMetrics();
            // The label band is one and a half line heights, for example a 12 pixel font height
            // gives an 18 pixel band.
            stringHeight = (fm.getHeight() * 3) / 2;
            
            // draw centered string
            List<String> list = StringUtils.wrap(label, fm, w - m.left - m.right);
            // Only the first wrapped line is drawn; any further lines from the wrap are dropped.
            if (list != null && list.size() > 0) {
                drawCenteredString(fm, list.get(0), w - m.left - m.right, stringHeight, g);
            }
            
            g.setFont(f);
            // Moves the origin below the label band, so the QR code starts at y 0 of the
            // translated space.
            g.translate(0, stringHeight);
        }
        
        int barcodeWidth = w - m.left - m.right;
        int barcodeHeight = h - m.top - m.bottom - stringHeight;
        
        try {
            final int SCALE = 5;
            // Encoding at five times the target size, for example 200 pixels for a 40 pixel box,
            // gives a finer matrix that drawImage then scales down.
            int imageWidth = barcodeWidth * SCALE;
            int imageHeight = barcodeHeight * SCALE;
            final BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_4BYTE_ABGR);
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // A zero quiet zone lets the code fill the whole image rather than being surrounded by
            // white modules.
            hints.put(EncodeHintType.MARGIN, 0);
            final BitMatrix matrix = new MultiFormatWriter().encode(code, BarcodeFormat.QR_CODE, imageWidth, imageHeight, hints);
            final int onColor = Color.black.getRGB();
            final int offColor = Color.white.getRGB();
            BitArray row = new BitArray(imageWidth);
            for (int y = 0; y < imageHeight; y++) {
                row = matrix.getRow(y, row);
                for (int x = 0; x < imageWidth; x++) {
                    image.setRGB(x, y, row.get(x) ? onColor : offColor);
                }
            }
            // Inset by one pixel on each side, so the code is drawn two pixels narrower and
            // shorter than the area.
            g.drawImage(image, 1, 1, barcodeWidth - 2, barcodeHeight - 2, null);
            
        } catch (Exception e) {
            Log.error("Draw QR code.", e);
        } finally {
            // Reverses both translations in one step; stringHeight is zero when no label was
            // drawn, so the sum still matches.
            g.translate(-px - m.left, -py - m.top - stringHeight);
        }
    }

    /**
     * Centres horizontally by splitting the leftover width, for example width 100 and text width
     * 60 give x 20. The baseline is the ascent plus half the space left after ascent and descent,
     * for example ascent 10, descent 3 and height 18 give y 12.
     */
    public void drawCenteredString(FontMetrics fm, String s, int w, int h, Graphics g) {
        int x = (w  - fm.stringWidth(s)) / 2;
        int y = fm.getAscent() + (h - (fm.getAscent() + fm.getDescent())) / 2;
        g.drawString(s, x, y);
    }
    
}
