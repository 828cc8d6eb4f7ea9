package net.norvoto.swings;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Feliratos elválasztó: a szöveg után vízszintes vonal a panel végéig. A betűtípus a feliratra
 * vonatkozik.
 */
public class LabelSeparator extends JPanel {

    private final JLabel label;

    public LabelSeparator(String text) {
        super(new GridBagLayout());
        setOpaque(false);
        label = new JLabel(text);
        label.setFont(getFont());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.anchor = GridBagConstraints.LINE_START;
        add(label, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 6, 0, 0);
        add(new JSeparator(), c);
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        if (label != null) {
            label.setFont(font);
        }
    }
}
