package net.norvoto.ws.table.renderer;

import javax.swing.Icon;

/**
 * Shows whether a value is present (e.g. an invoice id): one icon for null, one for any value.
 */
public class NullCheckTableCellRenderer extends CheckTableCellRenderer {

    private static final long serialVersionUID = -8409726001534474851L;

    public NullCheckTableCellRenderer(Icon nullIcon, Icon valueIcon) {
        super(nullIcon, valueIcon, nullIcon);
    }

    @Override
    protected void setValue(Object value) {
        super.setValue(value == null ? null : Boolean.TRUE);
    }
}
