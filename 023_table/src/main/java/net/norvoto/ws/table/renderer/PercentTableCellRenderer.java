package net.norvoto.ws.table.renderer;

import net.norvoto.ws.format.Format;

/**
 * A number that is already a percentage (10 means 10 %) in the decimal format with a "%" sign.
 */
public class PercentTableCellRenderer extends IntegratedTableCellRenderer {

    private static final long serialVersionUID = 2097364417629338170L;

    public PercentTableCellRenderer(int hAlign) {
        super(hAlign);
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof Number) {
            setText(Format.getDecimalFormat().format(value) + " %");
        }
        else {
            super.setValue(value);
        }
    }
}
