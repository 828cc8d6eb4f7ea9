package net.norvoto.swings;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Panel, aminek hátterében nagy, halvány felirat látszik (a rajta lévő komponensek mögött).
 */
public class BackgroundLabelledPanel extends JPanel {

    private final String title;

    public BackgroundLabelledPanel(String title) {
        this.title = title;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        paintTitle(this, g, title);
    }

    /** A felirat a komponens közepére, szürkén, vastagon. */
    static void paintTitle(JComponent c, Graphics g, String title) {
        if (title == null || title.isEmpty()) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            Font f = c.getFont().deriveFont(Font.BOLD, c.getFont().getSize2D() * 2f);
            FontMetrics fm = g2.getFontMetrics(f);
            // Shrinks the text until it fits the width.
            while (fm.stringWidth(title) > c.getWidth() - 20 && f.getSize2D() > 8f) {
                f = f.deriveFont(f.getSize2D() - 1f);
                fm = g2.getFontMetrics(f);
            }
            g2.setFont(f);
            g2.setColor(new Color(128, 128, 128, 110));
            int x = (c.getWidth() - fm.stringWidth(title)) / 2;
            int y = (c.getHeight() - fm.getHeight()) / 2 + fm.getAscent();
            g2.drawString(title, x, y);
        } finally {
            g2.dispose();
        }
    }
}
