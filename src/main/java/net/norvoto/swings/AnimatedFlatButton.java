package net.norvoto.swings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Lapos gomb panelként: ikont és szöveget rajzol, egér alatt a háttere fokozatosan kiemelődik
 * (és elhalványul, ha az egér elhagyja). Felengedett bal egérgombra a mouseReleased() fut, ezt
 * kell felülírni.
 */
public class AnimatedFlatButton extends JPanel {

    private static final int GAP = 4;
    private String text;
    private Icon icon;
    private float highlight = 0f;
    private boolean over = false;
    private final Timer timer = new Timer(30, e -> step());

    public AnimatedFlatButton() {
        this(null, null);
    }

    public AnimatedFlatButton(String text, Icon icon) {
        this.text = text;
        this.icon = icon;
        setOpaque(false);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                over = true;
                timer.start();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                over = false;
                timer.start();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (isEnabled() && SwingUtilities.isLeftMouseButton(e) && contains(e.getPoint())) {
                    AnimatedFlatButton.this.mouseReleased();
                }
            }
        });
    }

    private void step() {
        highlight += over ? 0.15f : -0.1f;
        if (highlight >= 1f || highlight <= 0f) {
            highlight = Math.max(0f, Math.min(1f, highlight));
            timer.stop();
        }
        repaint();
    }

    /** Kattintáskor (felengedett bal gombnál) fut. */
    public void mouseReleased() {
    }

    public void setText(String text) {
        this.text = text;
        revalidate();
        repaint();
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        Insets in = getInsets();
        FontMetrics fm = getFontMetrics(getFont());
        int w = 2 * GAP + in.left + in.right;
        int h = fm.getHeight();
        if (icon != null) {
            w += icon.getIconWidth();
            h = Math.max(h, icon.getIconHeight());
        }
        if (text != null && !text.isEmpty()) {
            w += fm.stringWidth(text) + (icon != null ? GAP : 0);
        }
        return new Dimension(w, h + 2 * GAP + in.top + in.bottom);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            if (highlight > 0f) {
                Color c = getForeground();
                g2.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), (int) (40 * highlight)));
                g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 8, 8);
                g2.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), (int) (90 * highlight)));
                g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 8, 8);
            }
            Insets in = getInsets();
            FontMetrics fm = g2.getFontMetrics(getFont());
            int x = in.left + GAP;
            int innerH = getHeight() - in.top - in.bottom;
            if (icon != null) {
                icon.paintIcon(this, g2, x, in.top + (innerH - icon.getIconHeight()) / 2);
                x += icon.getIconWidth() + GAP;
            }
            if (text != null && !text.isEmpty()) {
                g2.setFont(getFont());
                g2.setColor(isEnabled() ? getForeground() : Color.gray);
                g2.drawString(text, x, in.top + (innerH - fm.getHeight()) / 2 + fm.getAscent());
            }
        } finally {
            g2.dispose();
        }
    }
}
