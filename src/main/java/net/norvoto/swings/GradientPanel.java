package net.norvoto.swings;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Színátmenetes hátterű panel. Az átmenet color1-ből color2-be fut: az irány szerinti
 * (SwingConstants.TOP, LEFT, BOTTOM, RIGHT) oldal felé, vagy a megadott két pont között.
 * Alapszínek: a háttér világosabb árnyalata és maga a háttér.
 */
public class GradientPanel extends JPanel {

    private int direction = SwingConstants.BOTTOM;
    private Point point1;
    private Point point2;
    private Color color1;
    private Color color2;
    private boolean cyclic = false;
    private boolean gradientEnabled = true;

    public GradientPanel() {
        this(SwingConstants.BOTTOM);
    }

    public GradientPanel(int direction) {
        this.direction = direction;
    }

    public GradientPanel(Point point1, Point point2) {
        this.point1 = point1;
        this.point2 = point2;
    }

    public void setColor1(Color color1) {
        this.color1 = color1;
        repaint();
    }

    /** Az átmenet kezdő színe (ha nincs beállítva, a háttér világosabb árnyalata). */
    public Color getColor1() {
        return color1 != null ? color1 : getBackground().brighter();
    }

    public void setColor2(Color color2) {
        this.color2 = color2;
        repaint();
    }

    /** true: a két ponton túl az átmenet ismétlődik. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        repaint();
    }

    public void setPoints(Point point1, Point point2) {
        this.point1 = point1;
        this.point2 = point2;
        repaint();
    }

    /** false: sima háttér, átmenet nélkül. */
    public void setGradientEnabled(boolean gradientEnabled) {
        this.gradientEnabled = gradientEnabled;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (!gradientEnabled || !isOpaque()) {
            super.paintComponent(g);
            return;
        }
        Color c1 = getColor1();
        Color c2 = color2 != null ? color2 : getBackground();
        int w = getWidth();
        int h = getHeight();
        Point p1;
        Point p2;
        if (point1 != null && point2 != null) {
            p1 = point1;
            p2 = point2;
        } else {
            switch (direction) {
                case SwingConstants.TOP:
                    p1 = new Point(0, h);
                    p2 = new Point(0, 0);
                    break;
                case SwingConstants.LEFT:
                    p1 = new Point(w, 0);
                    p2 = new Point(0, 0);
                    break;
                case SwingConstants.RIGHT:
                    p1 = new Point(0, 0);
                    p2 = new Point(w, 0);
                    break;
                default:
                    p1 = new Point(0, 0);
                    p2 = new Point(0, h);
            }
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setPaint(new GradientPaint(p1, c1, p2, c2, cyclic));
            g2.fillRect(0, 0, w, h);
        } finally {
            g2.dispose();
        }
    }
}
