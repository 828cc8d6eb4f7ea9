package net.norvoto.swings;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.border.Border;

/**
 * Gombkeret bármely komponenshez: a keretet egy belső gomb (getButton) rajzolja, így az a gomb
 * állapotát (pl. tiltott) követi.
 */
public class ButtonBorder implements Border {

    private final JButton button = new JButton();

    public JButton getButton() {
        return button;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Border b = button.getBorder();
        if (b != null) {
            button.setSize(width, height);
            b.paintBorder(button, g, x, y, width, height);
        }
    }

    @Override
    public Insets getBorderInsets(Component c) {
        Border b = button.getBorder();
        return b == null ? new Insets(0, 0, 0, 0) : b.getBorderInsets(button);
    }

    @Override
    public boolean isBorderOpaque() {
        return false;
    }
}
