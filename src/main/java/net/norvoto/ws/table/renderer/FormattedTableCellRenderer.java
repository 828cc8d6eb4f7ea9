package net.norvoto.ws.table.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import net.norvoto.ws.table.TableCellFormat;

/**
 * Text styled by a TableCellFormat (bold, italic, gray, alignment, trailing colon), read on every
 * call so format changes show at once. Without selectionVisible the cell never takes the
 * selection colours, as in the label column of a form.
 */
public class FormattedTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = -6631806385913436022L;

    private final TableCellFormat format;
    private final boolean selectionVisible;

    public FormattedTableCellRenderer(TableCellFormat format, boolean selectionVisible) {
        this.format = format;
        this.selectionVisible = selectionVisible;
        setOpaque(true);
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, selectionVisible && isSelected, selectionVisible && hasFocus, row, column);
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        if (format != null) {
            Font f = table != null ? table.getFont() : getFont();
            setFont(new Font(f.getName(), (format.isBold() ? Font.BOLD : 0) | (format.isItalic() ? Font.ITALIC : 0), f.getSize()));
            if (format.isGray()) {
                setForeground(Color.gray);
            }
            setHorizontalAlignment(format.getAlignment());
            if (format.isColon() && getText().length() > 0) {
                setText(getText() + ":");
            }
        }
        return this;
    }
}
