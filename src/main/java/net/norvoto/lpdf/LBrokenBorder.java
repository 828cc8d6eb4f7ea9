package net.norvoto.lpdf;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Dashed lines on each side of an element: dashes of {@code dash} points with {@code gap} points
 * between them.
 */
public class LBrokenBorder extends LLineBorder {

    private static final long serialVersionUID = 1L;

    private final int dash;
    private final int gap;

    public LBrokenBorder(int top, int left, int bottom, int right, int dash, int gap, Color color) {
        super(top, left, bottom, right, color);
        this.dash = Math.max(1, dash);
        this.gap = Math.max(0, gap);
    }

    @Override
    protected void paintSide(Graphics g, int x, int y, int w, int h, boolean horizontal) {
        int length = horizontal ? w : h;
        for (int p = 0; p < length; p += dash + gap) {
            int d = Math.min(dash, length - p);
            if (horizontal) {
                g.fillRect(x + p, y, d, h);
            } else {
                g.fillRect(x, y + p, w, d);
            }
        }
    }
}
