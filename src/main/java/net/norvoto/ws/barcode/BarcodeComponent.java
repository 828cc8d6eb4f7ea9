package net.norvoto.ws.barcode;

import com.google.zxing.common.BitMatrix;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Kirajzol egy vonalkódot a generátor és az üzenet alapján a komponens teljes méretében; a
 * vonalkódok alatt az üzenet is olvasható. Sikeres rajzolás után notifySuccess, hiba (pl. a
 * kódolásnak nem megfelelő üzenet) esetén notifyException hívódik a figyelőkön. A háttér fehér.
 */
public class BarcodeComponent extends JComponent {

    private static final long serialVersionUID = 1L;

    private BarcodeModel.Generator generator;
    private String message = "";
    private final List<BarcodeErrorListener> errorListeners = new ArrayList<>();

    public BarcodeComponent() {
        // white under the bars: a reader needs the light spaces, and a PDF keeps no transparent
        // pixels of the same colour as the bars
        setOpaque(true);
        setBackground(Color.white);
    }

    public void setBarcodeGenerator(BarcodeModel.Generator generator) {
        this.generator = generator;
        repaint();
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
        repaint();
    }

    public void addErrorListener(BarcodeErrorListener l) {
        errorListeners.add(l);
    }

    public void removeErrorListener(BarcodeErrorListener l) {
        errorListeners.remove(l);
    }

    @Override
    public void paint(Graphics g) {
        paintComponent(g);
    }

    @Override
    protected void paintComponent(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, w, h);
        }
        if (generator == null || message.isEmpty()) {
            return;
        }
        try {
            int textHeight = 0;
            FontMetrics fm = null;
            if (!generator.isTwoDimensional()) {
                g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, Math.max(6, h / 6)));
                fm = g.getFontMetrics();
                textHeight = fm.getHeight();
            }
            int bh = h - textHeight;
            BitMatrix m = generator.encode(message, w, bh);
            int mw = m.getWidth();
            int mh = m.getHeight();
            double sx = w / (double) mw;
            double sy = bh / (double) mh;
            if (generator.isTwoDimensional()) {
                sx = sy = Math.min(sx, sy);
            }
            g.setColor(Color.black);
            for (int y = 0; y < mh; y++) {
                for (int x = 0; x < mw; x++) {
                    if (m.get(x, y)) {
                        int x0 = (int) Math.floor(x * sx);
                        int y0 = (int) Math.floor(y * sy);
                        g.fillRect(x0, y0, (int) Math.floor((x + 1) * sx) - x0, (int) Math.floor((y + 1) * sy) - y0);
                    }
                }
            }
            if (fm != null) {
                g.drawString(message, (w - fm.stringWidth(message)) / 2, bh + fm.getAscent());
            }
            for (BarcodeErrorListener l : errorListeners) {
                l.notifySuccess();
            }
        } catch (Exception e) {
            for (BarcodeErrorListener l : errorListeners) {
                l.notifyException(e);
            }
        }
    }
}
