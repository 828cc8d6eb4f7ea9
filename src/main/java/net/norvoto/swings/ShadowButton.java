package net.norvoto.swings;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Gomb, aminek ikonja alá halvány árnyék kerül (jobbra-lefelé eltolva), így lapos, keret nélküli
 * gombként is kiemelkedik a hátteréből.
 */
public class ShadowButton extends JButton {

    private static final int OFFSET = 1;

    @Override
    protected void paintComponent(Graphics g) {
        Icon icon = getIcon();
        if (icon != null && isEnabled() && icon.getIconWidth() > 0 && icon.getIconHeight() > 0) {
            BufferedImage img = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D ig = img.createGraphics();
            icon.paintIcon(this, ig, 0, 0);
            // Only the icon's shape is kept, filled with black.
            ig.setComposite(AlphaComposite.SrcIn);
            ig.setColor(java.awt.Color.black);
            ig.fillRect(0, 0, img.getWidth(), img.getHeight());
            ig.dispose();
            java.awt.Rectangle iconR = new java.awt.Rectangle();
            java.awt.Rectangle textR = new java.awt.Rectangle();
            java.awt.Rectangle viewR = new java.awt.Rectangle(getInsets().left, getInsets().top,
                    getWidth() - getInsets().left - getInsets().right, getHeight() - getInsets().top - getInsets().bottom);
            javax.swing.SwingUtilities.layoutCompoundLabel(this, getFontMetrics(getFont()), getText(), icon, getVerticalAlignment(),
                    getHorizontalAlignment(), getVerticalTextPosition(), getHorizontalTextPosition(), viewR, iconR, textR,
                    getText() == null ? 0 : getIconTextGap());
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
                g2.drawImage(img, iconR.x + OFFSET, iconR.y + OFFSET, null);
            } finally {
                g2.dispose();
            }
        }
        super.paintComponent(g);
    }
}
