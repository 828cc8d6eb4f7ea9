package net.norvoto.ws.table.renderer;

import java.awt.Component;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import net.norvoto.ws.format.Format;
import net.norvoto.ws.general.TableCellRendererPreparator;

/**
 * Base label renderer of the integrated tables. Colours and border come from the shared
 * preparator on every call, so row colouring and selection look the same in every column. With
 * iconValues set, a cell value that is an Icon (e.g. a deadline sign) is shown as icon only; a
 * fixed icon given to the constructor is shown in every cell.
 */
public class IntegratedTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 4263542081744036532L;

    protected final TableCellRendererPreparator preparator = new TableCellRendererPreparator();
    private final boolean iconValues;
    private final Icon fixedIcon;

    public IntegratedTableCellRenderer() {
        this(null, SwingConstants.LEFT, false);
    }

    public IntegratedTableCellRenderer(int hAlign) {
        this(null, hAlign, false);
    }

    public IntegratedTableCellRenderer(int hAlign, boolean iconValues) {
        this(null, hAlign, iconValues);
    }

    public IntegratedTableCellRenderer(Icon icon, int hAlign, boolean iconValues) {
        super();
        this.fixedIcon = icon;
        this.iconValues = iconValues;
        setOpaque(true);
        setHorizontalAlignment(hAlign);
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (table != null) {
            preparator.prepare(table, isSelected, hasFocus, row, column);
            setFont(table.getFont());
        }
        setBackground(preparator.getBackground());
        setForeground(preparator.getForeground());
        setBorder(preparator.getBorder());
        setIcon(fixedIcon);
        setValue(value);
        return this;
    }

    @Override
    protected void setValue(Object value) {
        if (value == null) {
            setText("");
        }
        else if (iconValues && value instanceof Icon) {
            setIcon((Icon) value);
            setText("");
        }
        else if (value instanceof JLabel) {
            JLabel label = (JLabel) value;
            if (fixedIcon == null) {
                setIcon(label.getIcon());
            }
            setText(label.getText());
        }
        else if (value instanceof Date) {
            setText(Format.getDateFormat().format((Date) value));
        }
        else {
            setText(value.toString());
        }
    }
}
