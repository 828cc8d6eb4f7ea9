package net.norvoto.ws.table.renderer;

import icon.onebit.OnebitIcon;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * A boolean as an icon: one for false, one for true and one for null (any may be null, which
 * leaves the cell empty). The plain constructor shows a check mark for true only. The text stays
 * yes/no-free; the table saver writes booleans itself.
 */
public class CheckTableCellRenderer extends IntegratedTableCellRenderer {

    private static final long serialVersionUID = 7419002245683606214L;

    private final Icon falseIcon;
    private final Icon trueIcon;
    private final Icon nullIcon;

    public CheckTableCellRenderer() {
        this(null, OnebitIcon.get("onebit_34", 16), null);
    }

    public CheckTableCellRenderer(Icon falseIcon, Icon trueIcon, Icon nullIcon) {
        super(SwingConstants.CENTER);
        this.falseIcon = falseIcon;
        this.trueIcon = trueIcon;
        this.nullIcon = nullIcon;
    }

    @Override
    protected void setValue(Object value) {
        setText("");
        if (value == null) {
            setIcon(nullIcon);
        }
        else if (value instanceof Boolean) {
            setIcon(((Boolean) value) ? trueIcon : falseIcon);
        }
        else if (value instanceof Number) {
            setIcon(((Number) value).intValue() != 0 ? trueIcon : falseIcon);
        }
        else {
            setIcon(null);
            super.setValue(value);
        }
    }
}
