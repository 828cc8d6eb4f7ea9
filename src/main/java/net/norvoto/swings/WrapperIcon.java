package net.norvoto.swings;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Rögzített méretű ikon, a becsomagolt ikont középre rajzolja (null esetén üres hely). Így
 * eltérő méretű ikonok, vagy ikon nélküli elemek is egy vonalba kerülnek.
 */
public class WrapperIcon implements Icon {

    private final int width;
    private final int height;
    private final Icon icon;

    public WrapperIcon(int size) {
        this(size, size, null);
    }

    public WrapperIcon(int size, Icon icon) {
        this(size, size, icon);
    }

    public WrapperIcon(int width, int height, Icon icon) {
        this.width = width;
        this.height = height;
        this.icon = icon;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (icon != null) {
            icon.paintIcon(c, g, x + (width - icon.getIconWidth()) / 2, y + (height - icon.getIconHeight()) / 2);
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
