package net.norvoto.lpdf;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.ImageIcon;

/**
 * An image scaled into its area with its proportions kept. Without a fixed size it is as wide as
 * its parent lets it be (or its pixel width, one point a pixel) and as high as its proportions
 * make it.
 */
public class LImage extends LAbstract {

    protected Image image;

    public LImage(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    @Override
    public LImage clone() throws CloneNotSupportedException {
        return (LImage) super.clone();
    }

    private int imageWidth() {
        if (image == null) {
            return 0;
        }
        int w = image.getWidth(null);
        return w >= 0 ? w : new ImageIcon(image).getIconWidth();
    }

    private int imageHeight() {
        if (image == null) {
            return 0;
        }
        int h = image.getHeight(null);
        return h >= 0 ? h : new ImageIcon(image).getIconHeight();
    }

    @Override
    protected int contentWidth(Graphics g) {
        int iw = imageWidth();
        int ih = imageHeight();
        if (sizing.getHeightMode() == LSizing.FIXED && ih > 0) {
            return (sizing.getHeight() - vertical(getInsets())) * iw / ih;
        }
        return iw;
    }

    @Override
    protected int contentHeight(Graphics g, int width) {
        int iw = imageWidth();
        return iw <= 0 ? 0 : width * imageHeight() / iw;
    }

    @Override
    public void paintObject(Graphics g, int px, int py, int w, int h) {
        int iw = imageWidth();
        int ih = imageHeight();
        if (iw <= 0 || ih <= 0) {
            return;
        }
        Insets m = margin == null ? new Insets(0, 0, 0, 0) : margin;
        int x = px + m.left;
        int y = py + m.top;
        w -= m.left + m.right;
        h -= m.top + m.bottom;
        double scale = Math.min(w / (double) iw, h / (double) ih);
        int dw = (int) Math.round(iw * scale);
        int dh = (int) Math.round(ih * scale);
        g.drawImage(image, x + LDirection.offset(LDirection.horizontal(direction), w, dw),
                y + LDirection.offset(LDirection.vertical(direction), h, dh), dw, dh, null);
    }
}
