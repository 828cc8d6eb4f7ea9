/*
 * Builds a text-field cell editor styled by a cell format, which sets bold, italic, gray text and
 * alignment, while the font name and size come from the grid font.
 */
package net.norvoto.ws.table.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import net.norvoto.ws.table.TableCellFormat;

public class FormattedTableCellEditor extends AbstractCellEditor implements TableCellEditor {
	private final TableCellFormat decoration;
	private final JTextField editor = new JTextField();
	private Object lastValue;
	private final Font font;

	public FormattedTableCellEditor(Font gridFont, TableCellFormat cellFormat) {
		this.decoration = cellFormat;
		// Style flags combine by OR: bold plus italic gives Font.BOLD|Font.ITALIC, and neither
		// gives plain (0).
		this.font = new Font(gridFont.getName(), (decoration.isBold() ? Font.BOLD : 0) | (decoration.isItalic() ? Font.ITALIC : 0), gridFont.getSize());
		this.editor.setFont(font);
		if (decoration.isGray()) {
			this.editor.setForeground(Color.gray);
		}
		this.editor.setHorizontalAlignment(decoration.getAlignment());
	}

	/**
	 * Returns the value stored by the latest getTableCellEditorComponent call, not the field's
	 * text.
	 */
	@Override
	public Object getCellEditorValue() {
		return lastValue;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		lastValue = value;
		// Any non-String value, null included, leaves the field empty.
		if (value instanceof String) {
			editor.setText((String)value);	
		} else {
			editor.setText("");
		}
		return editor;
	}

}
