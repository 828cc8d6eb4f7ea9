package net.norvoto.ws.image;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Panel that shows an image which can be zoomed with the mouse wheel (around the pointer) and the
 * zoom methods, and panned by dragging. While the image is larger than the panel, a small
 * navigation image in the top left corner shows the whole picture with the visible part framed;
 * a click or drag there moves the view.
 */
public class NavigableImagePanel extends JPanel {

    private static final double ZOOM_FACTOR = 1.2;
    private static final double NAVIGATION_SIZE_RATIO = 0.2;

    private BufferedImage image;
    private double scale = 1.0;
    /** Panel position of the image's top left corner. */
    private Point origin = new Point(0, 0);
    private boolean navigationImageEnabled = true;
    private Point dragStart;
    private boolean draggingInNavigation;

    public NavigableImagePanel() {
        setOpaque(false);
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (image == null) {
                    return;
                }
                draggingInNavigation = isInNavigationImage(e.getPoint());
                if (draggingInNavigation) {
                    displayImageAt(e.getPoint());
                } else {
                    dragStart = e.getPoint();
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (image == null) {
                    return;
                }
                if (draggingInNavigation) {
                    displayImageAt(e.getPoint());
                } else if (dragStart != null) {
                    origin.translate(e.getX() - dragStart.x, e.getY() - dragStart.y);
                    dragStart = e.getPoint();
                    repaint();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                dragStart = null;
                draggingInNavigation = false;
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                if (image == null) {
                    return;
                }
                double factor = e.getWheelRotation() < 0 ? ZOOM_FACTOR : 1 / ZOOM_FACTOR;
                zoomAt(e.getPoint(), scale * factor);
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addMouseWheelListener(mouse);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Until the user zooms, the image follows the panel size.
                if (image != null && scale == getFitScale()) {
                    resetScale();
                }
            }
        });
    }

    /**
     * Shows the image fitted into the panel; null clears the panel.
     */
    public void setImage(BufferedImage image) {
        this.image = image;
        resetScale();
    }

    public BufferedImage getImage() {
        return image;
    }

    public void setNavigationImageEnabled(boolean enabled) {
        navigationImageEnabled = enabled;
        repaint();
    }

    public boolean isNavigationImageEnabled() {
        return navigationImageEnabled;
    }

    public double getScale() {
        return scale;
    }

    public void zoomIn() {
        zoomAt(new Point(getWidth() / 2, getHeight() / 2), scale * ZOOM_FACTOR);
    }

    public void zoomOut() {
        zoomAt(new Point(getWidth() / 2, getHeight() / 2), scale / ZOOM_FACTOR);
    }

    /**
     * Shows the image in its own size, centred on the panel.
     */
    public void zoomToOne() {
        if (image == null) {
            return;
        }
        scale = 1.0;
        centerImage();
        repaint();
    }

    /**
     * Fits the whole image into the panel and centres it.
     */
    public void resetScale() {
        if (image != null) {
            scale = getFitScale();
            centerImage();
        }
        repaint();
    }

    private double getFitScale() {
        if (image == null || getWidth() <= 0 || getHeight() <= 0) {
            return 1.0;
        }
        return Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
    }

    private void centerImage() {
        origin = new Point((int) ((getWidth() - image.getWidth() * scale) / 2), (int) ((getHeight() - image.getHeight() * scale) / 2));
    }

    /**
     * Changes the scale keeping the image point under the given panel point in place.
     */
    private void zoomAt(Point p, double newScale) {
        if (image == null || newScale <= 0) {
            return;
        }
        double imageX = (p.x - origin.x) / scale;
        double imageY = (p.y - origin.y) / scale;
        scale = newScale;
        origin = new Point((int) (p.x - imageX * scale), (int) (p.y - imageY * scale));
        repaint();
    }

    private boolean isNavigationImageShown() {
        return navigationImageEnabled && image != null
                && (image.getWidth() * scale > getWidth() || image.getHeight() * scale > getHeight());
    }

    private double getNavigationScale() {
        return getWidth() * NAVIGATION_SIZE_RATIO / image.getWidth();
    }

    private boolean isInNavigationImage(Point p) {
        if (!isNavigationImageShown()) {
            return false;
        }
        double ns = getNavigationScale();
        return p.x < image.getWidth() * ns && p.y < image.getHeight() * ns;
    }

    /**
     * Centres the view on the image point that the navigation image shows at p.
     */
    private void displayImageAt(Point p) {
        double ns = getNavigationScale();
        double imageX = p.x / ns;
        double imageY = p.y / ns;
        origin = new Point((int) (getWidth() / 2 - imageX * scale), (int) (getHeight() / 2 - imageY * scale));
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                scale < 1 ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g2.drawImage(image, origin.x, origin.y, (int) (image.getWidth() * scale), (int) (image.getHeight() * scale), null);

        if (isNavigationImageShown()) {
            double ns = getNavigationScale();
            int w = (int) (image.getWidth() * ns);
            int h = (int) (image.getHeight() * ns);
            g2.drawImage(image, 0, 0, w, h, null);
            g2.setColor(Color.white);
            g2.drawRect(0, 0, w, h);
            // the visible part of the image, in navigation image coordinates
            int rx = (int) (-origin.x / scale * ns);
            int ry = (int) (-origin.y / scale * ns);
            int rw = (int) (getWidth() / scale * ns);
            int rh = (int) (getHeight() / scale * ns);
            g2.setColor(Color.red);
            g2.drawRect(rx, ry, rw, rh);
        }
        g2.dispose();
    }
}
