package net.norvoto.lpdf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Solid lines of their own thickness on each side of an element.
 */
public class LLineBorder extends AbstractBorder {

    private static final long serialVersionUID = 1L;

    protected final int top;
    protected final int left;
    protected final int bottom;
    protected final int right;
    protected final Color color;

    public LLineBorder(int width) {
        this(width, width, width, width, Color.black);
    }

    public LLineBorder(int top, int left, int bottom, int right) {
        this(top, left, bottom, right, Color.black);
    }

    public LLineBorder(int top, int left, int bottom, int right, Color color) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.color = color == null ? Color.black : color;
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(top, left, bottom, right);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.set(top, left, bottom, right);
        return insets;
    }

    @Override
    public boolean isBorderOpaque() {
        return false;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color old = g.getColor();
        g.setColor(color);
        if (top > 0) {
            paintSide(g, x, y, width, top, true);
        }
        if (bottom > 0) {
            paintSide(g, x, y + height - bottom, width, bottom, true);
        }
        if (left > 0) {
            paintSide(g, x, y, left, height, false);
        }
        if (right > 0) {
            paintSide(g, x + width - right, y, right, height, false);
        }
        g.setColor(old);
    }

    /**
     * Paints one side as a filled rectangle.
     */
    protected void paintSide(Graphics g, int x, int y, int w, int h, boolean horizontal) {
        g.fillRect(x, y, w, h);
    }
}
