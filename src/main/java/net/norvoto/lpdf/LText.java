package net.norvoto.lpdf;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

/**
 * A text in one font. Lines break at '\n' and, unless the text is chopped, wherever the words do
 * not fit the width; a chopped text keeps each line whole and cuts what does not fit. The
 * direction aligns the lines inside the text's area.
 */
public class LText extends LAbstract {

    protected String string;
    protected Font font;
    protected boolean chopped;
    protected boolean crossed;
    protected Color color = Color.black;

    public LText(String string, Font font, int direction) {
        this.string = string == null ? "" : string;
        this.font = font;
        this.direction = direction;
    }

    public LText(String string, Font font) {
        this(string, font, WEST);
    }

    public void setString(String string) {
        this.string = string == null ? "" : string;
    }

    public String getString() {
        return string;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font;
    }

    public void setChopped(boolean chopped) {
        this.chopped = chopped;
    }

    public boolean isChopped() {
        return chopped;
    }

    public void setCrossed(boolean crossed) {
        this.crossed = crossed;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public LText clone() throws CloneNotSupportedException {
        return (LText) super.clone();
    }

    protected FontMetrics metrics(Graphics g) {
        return font == null ? g.getFontMetrics() : g.getFontMetrics(font);
    }

    @Override
    protected int contentWidth(Graphics g) {
        FontMetrics fm = metrics(g);
        int w = 0;
        for (String l : string.split("\n", -1)) {
            w = Math.max(w, fm.stringWidth(l));
        }
        // one point more, so that a text measured once always fits the width it asked for
        return string.isEmpty() ? 0 : w + 1;
    }

    @Override
    protected int contentHeight(Graphics g, int width) {
        return lines(g, width).size() * metrics(g).getHeight();
    }

    /**
     * The lines of the text at the given width.
     */
    public List<String> lines(Graphics g, int width) {
        return lines(string, metrics(g), width, chopped);
    }

    /**
     * Breaks a text into lines: at '\n' always, between words when a line is wider than the width
     * (a word wider than the width is broken between characters). Chopped lines are cut instead.
     */
    public static List<String> lines(String s, FontMetrics fm, int width, boolean chopped) {
        List<String> out = new ArrayList<>();
        if (s == null || s.isEmpty()) {
            return out;
        }
        for (String para : s.split("\n", -1)) {
            if (chopped) {
                out.add(chop(para, fm, width));
            } else {
                wrap(para, fm, width, out);
            }
        }
        return out;
    }

    private static String chop(String s, FontMetrics fm, int width) {
        if (fm.stringWidth(s) <= width) {
            return s;
        }
        int n = s.length();
        while (n > 0 && fm.stringWidth(s.substring(0, n)) > width) {
            n--;
        }
        return s.substring(0, n);
    }

    private static void wrap(String para, FontMetrics fm, int width, List<String> out) {
        if (fm.stringWidth(para) <= width) {
            out.add(para);
            return;
        }
        StringBuilder line = new StringBuilder();
        for (String word : para.split(" ", -1)) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (fm.stringWidth(candidate) <= width) {
                line.setLength(0);
                line.append(candidate);
                continue;
            }
            if (line.length() > 0) {
                out.add(line.toString());
                line.setLength(0);
            }
            // a word longer than the line is broken between characters
            while (fm.stringWidth(word) > width && word.length() > 1) {
                int n = word.length() - 1;
                while (n > 1 && fm.stringWidth(word.substring(0, n)) > width) {
                    n--;
                }
                out.add(word.substring(0, n));
                word = word.substring(n);
            }
            line.append(word);
        }
        out.add(line.toString());
    }

    @Override
    public void paintObject(Graphics g, int px, int py, int w, int h) {
        Insets m = margin == null ? new Insets(0, 0, 0, 0) : margin;
        int x = px + m.left;
        int y = py + m.top;
        w -= m.left + m.right;
        h -= m.top + m.bottom;
        paintLines(g, lines(g, w), x, y, w, h);
    }

    protected void paintLines(Graphics g, List<String> lines, int x, int y, int w, int h) {
        if (lines.isEmpty()) {
            return;
        }
        Font oldFont = g.getFont();
        Color oldColor = g.getColor();
        if (font != null) {
            g.setFont(font);
        }
        g.setColor(color == null ? Color.black : color);
        FontMetrics fm = g.getFontMetrics();
        int lh = fm.getHeight();
        int ty = y + LDirection.offset(LDirection.vertical(direction), h, lines.size() * lh);
        int ha = LDirection.horizontal(direction);
        for (String l : lines) {
            int lw = fm.stringWidth(l);
            int tx = x + LDirection.offset(ha, w, lw);
            g.drawString(l, tx, ty + fm.getAscent());
            if (crossed) {
                int cy = ty + fm.getAscent() - fm.getAscent() / 3;
                g.drawLine(tx, cy, tx + lw, cy);
            }
            ty += lh;
        }
        g.setFont(oldFont);
        g.setColor(oldColor);
    }
}
