package net.norvoto.swings;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

/**
 * Csúszka két gombbal: a "-" és "+" gomb a fő osztásközzel (ha nincs, eggyel) lépteti az értéket.
 * A változásfigyelők a belső JSlider eseményeit kapják.
 */
public class SliderWithButtons extends JPanel {

    private final JSlider slider = new JSlider();
    private final JButton minus = new JButton("-");
    private final JButton plus = new JButton("+");

    public SliderWithButtons() {
        setLayout(new BorderLayout(2, 0));
        setOpaque(false);
        slider.setOpaque(false);
        for (JButton b : new JButton[] { minus, plus }) {
            b.setMargin(new Insets(0, 4, 0, 4));
            b.setFocusable(false);
        }
        minus.addActionListener(e -> decrement(step()));
        plus.addActionListener(e -> increment(step()));
        add(minus, BorderLayout.WEST);
        add(slider, BorderLayout.CENTER);
        add(plus, BorderLayout.EAST);
    }

    private int step() {
        if (slider.getMajorTickSpacing() > 0) {
            return slider.getMajorTickSpacing();
        }
        return slider.getMinorTickSpacing() > 0 ? slider.getMinorTickSpacing() : 1;
    }

    public void increment(int delta) {
        slider.setValue(slider.getValue() + delta);
    }

    public void decrement(int delta) {
        slider.setValue(slider.getValue() - delta);
    }

    public int getValue() {
        return slider.getValue();
    }

    public void setValue(int value) {
        slider.setValue(value);
    }

    public void setMinimum(int minimum) {
        slider.setMinimum(minimum);
    }

    public void setMaximum(int maximum) {
        slider.setMaximum(maximum);
    }

    public void setMajorTickSpacing(int spacing) {
        slider.setMajorTickSpacing(spacing);
    }

    public void setMinorTickSpacing(int spacing) {
        slider.setMinorTickSpacing(spacing);
    }

    public void addChangeListener(ChangeListener l) {
        slider.addChangeListener(l);
    }

    /** A gombok kiemelése egér alatt. */
    public void setRollover(boolean rollover) {
        minus.setRolloverEnabled(rollover);
        plus.setRolloverEnabled(rollover);
        minus.setContentAreaFilled(!rollover);
        plus.setContentAreaFilled(!rollover);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        slider.setEnabled(enabled);
        minus.setEnabled(enabled);
        plus.setEnabled(enabled);
    }
}
