/*
 * Draws a TextRow cell as its value, or as its name when built with false, then applies an
 * optional cell format: font style, gray text, alignment and a trailing colon. The row from the
 * latest getTableCellRendererComponent call is kept so that paint, which runs afterwards, can draw
 * a state icon at the right edge.
 */
package net.norvoto.ws.texttable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import net.norvoto.ws.table.TableCellFormat;

/**
 * Renderer element for a text table cell. Renderes the values of a {@link TextTable}.
 */
class TextTableCellRenderer extends DefaultTableCellRenderer {

    private Font font;
    private TableCellFormat decoration;
    private TextRow lastValue;
    /**
     * True shows the row's value, false its name.
     */
    private boolean renderValue = true;
    
    TextTableCellRenderer(TableCellFormat d) {
        this();
        Font f  =getFont();
        decoration = d;
        font = new Font(f.getName(), (d.isBold()?Font.BOLD:0)|(d.isItalic()?Font.ITALIC:0), f.getSize());
    }
    
    TextTableCellRenderer() {
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.LEFT);
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    }
    
    TextTableCellRenderer(boolean rv) {
        this();
        renderValue = rv;
    }    

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Colors and font are first set by the superclass; the text, font and foreground set below
        // override them.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof TextRow) {
            if (renderValue) {
                setText((lastValue = (TextRow) value).getValue());
            } else {
                setText((lastValue = (TextRow) value).getName());
            }
        } else {
            // Cleared for values that are not rows, so paint draws no icon.
            lastValue=null;
        }
        if (font != null) {
            setFont(font);
        }
        if (decoration != null) {
            if (decoration.isGray()) {
                // Applied after the superclass, so gray also replaces the selection foreground.
                setForeground(Color.gray);
            }
            setHorizontalAlignment(decoration.getAlignment());
            if (decoration.isColon()) {
                // Only non-empty text gets the colon: "Name" becomes "Name:", while "" stays "".
                if (getText() != null && getText().length() > 0) {
                    setText(getText()+":");
                }
            }
        }
        return this;
    }
    
    /**
     * Adds some icons.
     */    
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (lastValue!=null) {
            // Icons sit this many pixels from the right edge and are centered vertically: for a
            // 16-pixel icon in a 100 by 20 cell, x = 100-16-4 = 80 and y = (20-16)/2 = 2.
            final int gap=4;
            // Read-only takes precedence, so a row that is both read-only and mandatory shows only
            // the read-only icon.
            if (lastValue.isReadOnly()) {
                TextRow.READ_ONLY_ICON.paintIcon(this, g, getSize().width-TextRow.READ_ONLY_ICON.getIconWidth()-gap, (getSize().height - TextRow.READ_ONLY_ICON.getIconHeight()) / 2);
            } else if (lastValue.isMandatory()) {
                // When names are shown, the value is not checked and a mandatory row always gets
                // the empty icon.
                if ((!renderValue)||(lastValue.getValue()==null)||(lastValue.getValue().trim().isEmpty())) {
                    TextRow.MANDATORY_EMPTY_ICON.paintIcon(this, g, getSize().width-TextRow.MANDATORY_EMPTY_ICON.getIconWidth()-gap, (getSize().height - TextRow.MANDATORY_EMPTY_ICON.getIconHeight()) / 2);
                } else {
                    TextRow.MANDATORY_FILLED_ICON.paintIcon(this, g, getSize().width-TextRow.MANDATORY_FILLED_ICON.getIconWidth()-gap, (getSize().height - TextRow.MANDATORY_FILLED_ICON.getIconHeight()) / 2);
                }
            }            
        }
    }
}
