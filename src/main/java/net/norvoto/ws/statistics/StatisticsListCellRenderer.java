/*
 * Renders each list cell by reusing this single panel, with a label showing a statistics
 * component's name and its 16 px icon. Colours come from a shared ListCellRendererColors helper,
 * and the main component is shown in bold.
 */
package net.norvoto.ws.statistics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JList;

import net.norvoto.ws.combo.ListCellRendererColors;

/**
 * List Renderer for Statistics Module
 *
 */
public class StatisticsListCellRenderer extends javax.swing.JPanel implements javax.swing.ListCellRenderer {
    /**
     * Static, so every renderer instance shares one colour helper.
     */
    private final static ListCellRendererColors colors = new ListCellRendererColors();
    private javax.swing.JLabel name;

    /** Creates new form StatisticsListCellRenderer */
    public StatisticsListCellRenderer() {
        initComponents();
    }

    private void initComponents() {
                    name = new javax.swing.JLabel();

                    setMinimumSize(new java.awt.Dimension(0, 40));
                    setLayout(new java.awt.GridBagLayout());

                    // Placeholder icon; each rendered cell replaces it with the component's 16 px
                    // icon.
                    name.setIcon(icon.tango.TangoIcon.get("mimetypes/chart", 22));

                    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
                    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
                    gridBagConstraints.weightx = 0.5;
                    gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 5);
                    add(name, gridBagConstraints);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        colors.update(list, value, isSelected, cellHasFocus, index);
        setForeground(colors.getForeground());
        setBackground(colors.getBackground());

        // Both branches set every label property, because the reused panel would otherwise keep
        // the previous cell's text, icon or font.
        if (value instanceof StatisticsComponent) {
            StatisticsComponent c = (StatisticsComponent) value;
            name.setText(c.getName());
            name.setIcon(c.getIcon(16));
            if (c instanceof StatisticsMainComponent) {
                name.setFont(name.getFont().deriveFont(Font.BOLD));
            } else {
                name.setFont(name.getFont().deriveFont(Font.PLAIN));
            }
        } else {
            name.setText("");
            name.setIcon(null);
        }

        return this;
    }

    @Override
    public void setForeground(Color color) {
        super.setForeground(color);
        // The null check is needed because JPanel construction can call setForeground before
        // initComponents creates the label.
        if (name != null) {
            name.setForeground(color);
        }
    }
}
