package net.norvoto.lpdf;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.List;

/**
 * A longer wrapped text that may continue on the next page: it breaks between its lines.
 */
public class LTextBlock extends LText {

    public LTextBlock(String string, Font font, int direction) {
        super(string, font, direction);
    }

    public LTextBlock(String string, Font font, int direction, LSizing sizing) {
        super(string, font, direction);
        setSizing(sizing);
    }

    public LTextBlock(String string, Font font) {
        super(string, font, WEST);
    }

    @Override
    public LTextBlock clone() throws CloneNotSupportedException {
        return (LTextBlock) super.clone();
    }

    @Override
    public boolean isSplittable() {
        return autoPageBreak && sizing.getHeightMode() != LSizing.FIXED;
    }

    @Override
    public LAbstract[] split(Graphics g, int width, int height) {
        Insets i = getInsets();
        List<String> lines = lines(g, width - horizontal(i));
        int lh = metrics(g).getHeight();
        int n = lh <= 0 ? 0 : (height - vertical(i)) / lh;
        if (n <= 0) {
            return null;
        }
        if (n >= lines.size()) {
            return new LAbstract[]{this, null};
        }
        try {
            LTextBlock head = clone();
            LTextBlock tail = clone();
            head.string = String.join("\n", lines.subList(0, n));
            tail.string = String.join("\n", lines.subList(n, lines.size()));
            return new LAbstract[]{head, tail};
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
