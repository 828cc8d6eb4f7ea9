package net.norvoto.swings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Színmintát mutató ikon: a színnel kitöltött, lekerekített sarkú téglalap, sötétebb kerettel.
 */
public class ColorIcon implements Icon {

    private final int width;
    private final int height;
    private final Dimension arc;
    private Color color;

    public ColorIcon(int width, int height, Color color, Dimension arc) {
        this.width = width;
        this.height = height;
        this.color = color;
        this.arc = arc == null ? new Dimension(0, 0) : arc;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            if (color != null) {
                g2.setColor(color);
                g2.fillRoundRect(x, y, width - 1, height - 1, arc.width, arc.height);
            }
            g2.setColor(color == null ? Color.gray : color.darker());
            g2.drawRoundRect(x, y, width - 1, height - 1, arc.width, arc.height);
        } finally {
            g2.dispose();
        }
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }
}
