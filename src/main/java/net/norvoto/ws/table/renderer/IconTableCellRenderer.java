package net.norvoto.ws.table.renderer;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * The given icon in every row that has a value (e.g. a delete mark); empty rows stay empty.
 */
public class IconTableCellRenderer extends IntegratedTableCellRenderer {

    private static final long serialVersionUID = 1508216406440853342L;

    private final Icon icon;

    public IconTableCellRenderer(Icon icon) {
        super(SwingConstants.CENTER);
        this.icon = icon;
    }

    @Override
    protected void setValue(Object value) {
        setText("");
        setIcon(value == null || Boolean.FALSE.equals(value) ? null : (value instanceof Icon ? (Icon) value : icon));
    }
}
