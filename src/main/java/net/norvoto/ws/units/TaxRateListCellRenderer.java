package net.norvoto.ws.units;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a tax rate in lists and combo boxes: the short form ("27.0%", "AAM") in a closed combo box,
 * the full form ("AAM - Alanyi adómentes") in the list, with the name as tool tip. Other values
 * (the "not selected" text) show as they are.
 */
public class TaxRateListCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof TaxRate) {
            TaxRate t = (TaxRate) value;
            setText(index < 0 ? t.toString() : t.toFullString());
            setToolTipText(t.isSpecial() ? t.getName() : null);
        } else {
            setToolTipText(null);
        }
        return this;
    }
}
