/*
 * Renders table cells as a label with text and, for User values, that user's icon at a fixed size.
 * The one component is reused for every cell, so each call resets colours, border, icon and text;
 * TableCellRendererPreparator supplies the selection and focus styling.
 */
package net.norvoto.ws.database.user;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import net.norvoto.ws.general.TableCellRendererPreparator;

public class UserTableCellRenderer extends JLabel
                                   implements TableCellRenderer {

    private int iconSize = 16;
    private static final Border border =
        BorderFactory.createEmptyBorder(4,4,4,4);
    private TableCellRendererPreparator preparator =
        new TableCellRendererPreparator();
    
    
    /**
     * Keeps the default 16-pixel icon size and does not set opacity or gap.
     */
    public UserTableCellRenderer() {
        super();
    }
    
    public UserTableCellRenderer(int size) {
        super();
        iconSize = size;
        // Opaque is needed for the cell background colour from the preparator to be painted.
        setOpaque(true);
        setIconTextGap(5);
        setBorder(border);
    }
    
    
    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
            // With a null table the preparator is not updated, so the colours and border of its
            // previous call are reused.
            if (table != null) {
                preparator.prepare(
                    table, isSelected, hasFocus, row, column);
                setFont(table.getFont());
            }
            setBackground(preparator.getBackground());
            setForeground(preparator.getForeground());
            setBorder(preparator.getBorder());
            // Non-User values show their toString() text with no icon; clearing the icon keeps a
            // previous cell's icon from carrying over.
            if (value != null) {
                if (value instanceof User)
                    setIcon(((User) value).getIcon(iconSize));
                else setIcon(null);
                setText(value.toString());
            } else {
                setText("");
                setIcon(null);
            }
            return this;
    }
    
}
