package net.norvoto.ws.table.renderer;

import java.math.BigDecimal;

import net.norvoto.ws.format.Format;

/**
 * A fraction (0.1 means 10 %) as a percentage in the decimal format with a "%" sign.
 */
public class PercentTableCellRenderer extends IntegratedTableCellRenderer {

    private static final long serialVersionUID = 2097364417629338170L;

    public PercentTableCellRenderer(int hAlign) {
        super(hAlign);
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof Number) {
            setText(Format.getDecimalFormat().format(new BigDecimal(value.toString()).movePointRight(2)) + " %");
        }
        else {
            super.setValue(value);
        }
    }
}
