package net.norvoto.swings;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.HierarchyEvent;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.border.Border;

/**
 * Lüktető keret: a megadott színű, vastagságú keret átlátszósága folyamatosan hullámzik, amíg a
 * komponens látható.
 */
public class PulsatingBorder implements Border {

    private final JComponent component;
    private final Color color;
    private final float thickness;
    private final Timer timer;
    private double phase = 0;

    public PulsatingBorder(JComponent component, Color color, float thickness) {
        this.component = component;
        this.color = color;
        this.thickness = thickness;
        this.timer = new Timer(50, e -> {
            phase += 0.12;
            component.repaint();
        });
        component.addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                if (component.isShowing()) {
                    timer.start();
                } else {
                    timer.stop();
                }
            }
        });
        if (component.isShowing()) {
            timer.start();
        }
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            int alpha = (int) (60 + 195 * (0.5 + 0.5 * Math.sin(phase)));
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
            g2.setStroke(new BasicStroke(thickness));
            float h = thickness / 2f;
            g2.draw(new java.awt.geom.RoundRectangle2D.Float(x + h, y + h, width - thickness, height - thickness, 6, 6));
        } finally {
            g2.dispose();
        }
    }

    @Override
    public Insets getBorderInsets(Component c) {
        int t = (int) Math.ceil(thickness) + 1;
        return new Insets(t, t, t, t);
    }

    @Override
    public boolean isBorderOpaque() {
        return false;
    }
}
