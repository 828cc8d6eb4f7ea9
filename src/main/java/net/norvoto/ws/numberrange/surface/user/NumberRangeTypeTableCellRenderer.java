package net.norvoto.ws.numberrange.surface.user;

import javax.swing.SwingConstants;

import net.norvoto.ws.numberrange.structure.NumberRangeType;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

/**
 * Shows the stored ELECTRONIC flag of a number range as its type name (paper / electronic).
 */
public class NumberRangeTypeTableCellRenderer extends IntegratedTableCellRenderer {

    private static final long serialVersionUID = 1L;

    public NumberRangeTypeTableCellRenderer() {
        super(SwingConstants.LEFT);
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof Boolean) {
            setText(((Boolean) value) ? NumberRangeType.ELECTRONIC_TYPE : NumberRangeType.PAPER_TYPE);
        } else {
            super.setValue(value);
        }
    }
}
