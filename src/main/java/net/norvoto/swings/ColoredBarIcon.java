package net.norvoto.swings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GradientPaint;

import javax.swing.Icon;

/**
 * Jelmagyarázat-ikon: az ikon közepén a teljes szélességű, színes sáv (a magasság fele),
 * enyhe színátmenettel és sötétebb kerettel.
 */
public class ColoredBarIcon implements Icon {

    private final int width;
    private final int height;
    private final Color color;

    public ColoredBarIcon(int width, int height, Color color) {
        this.width = width;
        this.height = height;
        this.color = color;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            int h = Math.max(2, height / 2);
            int top = y + (height - h) / 2;
            g2.setPaint(new GradientPaint(x, top, color.brighter(), x, top + h, color));
            g2.fillRect(x, top, width - 1, h - 1);
            g2.setColor(color.darker());
            g2.drawRect(x, top, width - 1, h - 1);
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
