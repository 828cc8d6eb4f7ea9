/*
 * Edits the value of a TextRow in a JTextField. getTableCellEditorComponent remembers the row and
 * loads its value; getCellEditorValue later writes the field text back into that same row and
 * returns the row itself, not a string. An optional cell format sets the alignment and a bold or
 * italic font.
 */
package net.norvoto.ws.texttable;

import java.awt.Component;
import java.awt.Font;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import net.norvoto.swings.DocumentClipboardFilter;
import net.norvoto.ws.table.TableCellFormat;

/**
 * Cell editor to edit the values of a {@link TextTable}.
 */
class TextTableCellEditor extends AbstractCellEditor implements TableCellEditor {

    private TableCellFormat decoration;
    private final JTextField editor = new JTextField();
    private Font font;
    private TextRow dataRow;

    TextTableCellEditor(Font f, TableCellFormat d) {
        this();
        decoration = d;
        // Keeps the family and size of the given font and takes its style from the format; neither
        // bold nor italic gives 0, a plain font.
        font = new Font(f.getName(), (d.isBold()?Font.BOLD:0)|(d.isItalic()?Font.ITALIC:0), f.getSize());
    }      
    
    TextTableCellEditor() {
        new DocumentClipboardFilter(editor);        
    }    

    @Override
    public Object getCellEditorValue() {
        // If no TextRow was ever passed in, nothing is written and null is returned.
        if (dataRow != null) {
            dataRow.setValue(editor.getText());
        }
        return dataRow;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Other values leave the previous row and text in place.
        if (value instanceof TextRow) {
            dataRow = (TextRow) value;
            editor.setText(dataRow.getValue());
        }
        if (decoration != null) {
            editor.setHorizontalAlignment(decoration.getAlignment());
        }
        if (font != null) {
            editor.setFont(font);
        }
        return editor;
    }

}
