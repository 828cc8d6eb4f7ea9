package net.norvoto.swings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

/**
 * Szövegből (egy-két jelből) rajzolt ikon. Méret nélkül a szöveg befoglaló téglalapja adja a
 * méretét, különben a szöveg a megadott méret közepére kerül. Háttérszín esetén az ikon
 * területe előbb kitöltődik.
 */
public class TextIcon implements Icon {

    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    private final String text;
    private final Font font;
    private final Color foreground;
    private final Color background;
    private final int width;
    private final int height;

    public TextIcon(String text, Font font) {
        this(text, font, Color.black);
    }

    public TextIcon(String text, Font font, Color foreground) {
        this(text, font, foreground, null, -1, -1);
    }

    public TextIcon(String text, Font font, Color foreground, int size) {
        this(text, font, foreground, null, size, size);
    }

    public TextIcon(String text, Font font, Color foreground, int width, int height) {
        this(text, font, foreground, null, width, height);
    }

    public TextIcon(String text, Font font, Color foreground, Color background, int width, int height) {
        this.text = text == null ? "" : text;
        this.font = font;
        this.foreground = foreground;
        this.background = background;
        Rectangle2D b = bounds();
        this.width = width < 0 ? (int) Math.ceil(b.getWidth()) + 2 : width;
        this.height = height < 0 ? (int) Math.ceil(b.getHeight()) + 2 : height;
    }

    private Rectangle2D bounds() {
        if (text.isEmpty()) {
            return new Rectangle2D.Double();
        }
        return new TextLayout(text, font, FRC).getBounds();
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            if (background != null) {
                g2.setColor(background);
                g2.fillRect(x, y, width, height);
            }
            if (text.isEmpty()) {
                return;
            }
            Color fg = foreground;
            if (c != null && !c.isEnabled()) {
                fg = Color.gray;
            } else if (fg == null) {
                fg = c != null ? c.getForeground() : Color.black;
            }
            g2.setColor(fg);
            g2.setFont(font);
            TextLayout layout = new TextLayout(text, font, g2.getFontRenderContext());
            Rectangle2D b = layout.getBounds();
            float tx = (float) (x + (width - b.getWidth()) / 2 - b.getX());
            float ty = (float) (y + (height - b.getHeight()) / 2 - b.getY());
            layout.draw(g2, tx, ty);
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
