package net.norvoto.ws.table.renderer;

import javax.swing.SwingConstants;

import net.norvoto.ws.table.TableBundle;

/**
 * A boolean as the words yes / no; null stays empty.
 */
public class BooleanTableCellRenderer extends IntegratedTableCellRenderer {

    private static final long serialVersionUID = -3097113725190413342L;

    public BooleanTableCellRenderer() {
        super(SwingConstants.CENTER);
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof Boolean) {
            setText(((Boolean) value) ? TableBundle.getString("TABLE_BOOLEAN_YES") : TableBundle.getString("TABLE_BOOLEAN_NO"));
        }
        else {
            super.setValue(value);
        }
    }
}
