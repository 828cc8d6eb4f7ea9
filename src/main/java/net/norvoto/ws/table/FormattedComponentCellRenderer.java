package net.norvoto.ws.table;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

/**
 * Shows a label given as cell value (a type label with icon, e.g. "Munkalap") with the table's
 * colours; its text, icon and alignment are copied, other components show their tooltip text.
 */
public class FormattedComponentCellRenderer extends IntegratedTableCellRenderer {

    private static final long serialVersionUID = -1722730911528745016L;

    public FormattedComponentCellRenderer() {
        super(SwingConstants.LEFT);
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof JLabel) {
            JLabel label = (JLabel) value;
            setText(label.getText());
            setIcon(label.getIcon());
            setHorizontalAlignment(label.getHorizontalAlignment());
            setIconTextGap(label.getIconTextGap());
        }
        else if (value instanceof JComponent) {
            setIcon(null);
            setText(((JComponent) value).getToolTipText());
        }
        else {
            setIcon(null);
            super.setValue(value);
        }
    }
}
