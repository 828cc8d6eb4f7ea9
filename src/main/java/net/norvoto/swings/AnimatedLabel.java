package net.norvoto.swings;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Kattintható címke: egér alatt a szöveg színe fokozatosan a kiemelő színbe (kék) vált, majd
 * vissza. Felengedett bal egérgombra a mouseReleased() fut, ezt kell felülírni.
 */
public class AnimatedLabel extends JLabel {

    private static final Color HIGHLIGHT = new Color(0, 70, 200);
    private Color normal;
    private float phase = 0f;
    private boolean over = false;
    private boolean animating = false;
    private final Timer timer = new Timer(30, e -> step());

    public AnimatedLabel() {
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
                    AnimatedLabel.this.mouseReleased();
                }
            }
        });
    }

    private void step() {
        if (normal == null) {
            normal = getForeground();
        }
        phase += over ? 0.15f : -0.1f;
        if (phase >= 1f || phase <= 0f) {
            phase = Math.max(0f, Math.min(1f, phase));
            timer.stop();
        }
        animating = true;
        try {
            super.setForeground(mix(normal, HIGHLIGHT, phase));
        } finally {
            animating = false;
        }
    }

    @Override
    public void setForeground(Color fg) {
        if (!animating) {
            normal = fg;
        }
        super.setForeground(fg);
    }

    private static Color mix(Color a, Color b, float t) {
        return new Color((int) (a.getRed() + (b.getRed() - a.getRed()) * t), (int) (a.getGreen() + (b.getGreen() - a.getGreen()) * t),
                (int) (a.getBlue() + (b.getBlue() - a.getBlue()) * t));
    }

    /** Kattintáskor (felengedett bal gombnál) fut. */
    public void mouseReleased() {
    }
}
