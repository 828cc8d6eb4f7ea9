package net.norvoto.ws.table.deadline;

import javax.swing.SwingConstants;

import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

/**
 * Type column of the deadlines table: icon and record kind of the deadline.
 */
public class DeadlineObjectCellRenderer extends IntegratedTableCellRenderer {

    private static final long serialVersionUID = -4000164337924567421L;

    public DeadlineObjectCellRenderer() {
        super(SwingConstants.LEFT);
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof DeadlineObject) {
            DeadlineObject o = (DeadlineObject) value;
            setIcon(o.icon);
            setText(o.type == null ? "" : o.type);
        }
        else {
            super.setValue(value);
        }
    }
}
