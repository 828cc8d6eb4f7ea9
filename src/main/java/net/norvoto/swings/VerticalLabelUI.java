package net.norvoto.swings;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Függőleges címke: a szöveget és ikont 90 fokkal elforgatva rajzolja (clockwise: fentről lefelé
 * olvasható, különben lentről felfelé).
 */
public class VerticalLabelUI extends BasicLabelUI {

    private final boolean clockwise;
    private final Rectangle paintIconR = new Rectangle();
    private final Rectangle paintTextR = new Rectangle();
    private final Rectangle paintViewR = new Rectangle();

    public VerticalLabelUI(boolean clockwise) {
        this.clockwise = clockwise;
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        Dimension d = super.getPreferredSize(c);
        return new Dimension(d.height, d.width);
    }

    @Override
    public Dimension getMinimumSize(JComponent c) {
        Dimension d = super.getMinimumSize(c);
        return new Dimension(d.height, d.width);
    }

    @Override
    public Dimension getMaximumSize(JComponent c) {
        Dimension d = super.getMaximumSize(c);
        return new Dimension(d.height, d.width);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        JLabel label = (JLabel) c;
        String text = label.getText();
        Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
        if (icon == null && text == null) {
            return;
        }
        FontMetrics fm = g.getFontMetrics();
        Insets insets = c.getInsets();
        // The view is laid out as if the label were horizontal: width and height swapped.
        paintViewR.x = insets.top;
        paintViewR.y = clockwise ? insets.right : insets.left;
        paintViewR.width = c.getHeight() - (insets.top + insets.bottom);
        paintViewR.height = c.getWidth() - (insets.left + insets.right);
        paintIconR.x = paintIconR.y = paintIconR.width = paintIconR.height = 0;
        paintTextR.x = paintTextR.y = paintTextR.width = paintTextR.height = 0;
        String clipped = layoutCL(label, fm, text, icon, paintViewR, paintIconR, paintTextR);

        Graphics2D g2 = (Graphics2D) g.create();
        try {
            AffineTransform tr = g2.getTransform();
            if (clockwise) {
                g2.rotate(Math.PI / 2);
                g2.translate(0, -c.getWidth());
            } else {
                g2.rotate(-Math.PI / 2);
                g2.translate(-c.getHeight(), 0);
            }
            if (icon != null) {
                icon.paintIcon(c, g2, paintIconR.x, paintIconR.y);
            }
            if (clipped != null) {
                int textX = paintTextR.x;
                int textY = paintTextR.y + fm.getAscent();
                if (label.isEnabled()) {
                    paintEnabledText(label, g2, clipped, textX, textY);
                } else {
                    paintDisabledText(label, g2, clipped, textX, textY);
                }
            }
            g2.setTransform(tr);
        } finally {
            g2.dispose();
        }
    }
}
