package net.norvoto.ws.general;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Works out the colours and border a table cell renderer should use for one cell, the same way
 * the default table renderer does (selection, alternate rows, focused cell), so custom renderers
 * look like the table's own cells.
 */
public class TableCellRendererPreparator {

    private static final Border NO_FOCUS_BORDER = BorderFactory.createEmptyBorder(1, 1, 1, 1);

    private Color background;
    private Color foreground;
    private Border border = NO_FOCUS_BORDER;

    public void prepare(JTable table, boolean isSelected, boolean hasFocus, int row, int column) {
        if (isSelected) {
            foreground = table.getSelectionForeground();
            background = table.getSelectionBackground();
        } else {
            foreground = table.getForeground();
            background = table.getBackground();
            Color alternate = UIManager.getColor("Table.alternateRowColor");
            if (alternate != null && row % 2 != 0) {
                background = alternate;
            }
        }

        if (hasFocus) {
            Border b = null;
            if (isSelected) {
                b = UIManager.getBorder("Table.focusSelectedCellHighlightBorder");
            }
            if (b == null) {
                b = UIManager.getBorder("Table.focusCellHighlightBorder");
            }
            border = b == null ? NO_FOCUS_BORDER : b;

            if (!isSelected && table.isCellEditable(row, column)) {
                Color c = UIManager.getColor("Table.focusCellForeground");
                if (c != null) {
                    foreground = c;
                }
                c = UIManager.getColor("Table.focusCellBackground");
                if (c != null) {
                    background = c;
                }
            }
        } else {
            border = NO_FOCUS_BORDER;
        }
    }

    public Color getBackground() {
        return background;
    }

    public Color getForeground() {
        return foreground;
    }

    public Border getBorder() {
        return border;
    }
}
