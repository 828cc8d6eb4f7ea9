/*
 * Edits numbers that the table holds as strings. With a format pattern, the field shows the number
 * formatted with half-up rounding and returns a reformatted string.
 */
package net.norvoto.ws.table.editor;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParsePosition;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class StringDoubleCellEditor extends DefaultCellEditor {
	private DecimalFormat formatter;

	public StringDoubleCellEditor(JComboBox comboBox) {
		super(comboBox);
	}

	public StringDoubleCellEditor(JCheckBox checkBox) {
		super(checkBox);
	}

	public StringDoubleCellEditor(final JTextField textField) {
		super(textField);
	}
	
	public StringDoubleCellEditor(final JTextField textField, String format) {
		super(textField);
		formatter = new DecimalFormat(format);
		formatter.setRoundingMode(RoundingMode.HALF_UP);
		// The replacement delegate shows zero as an empty field: with pattern "0.00", the value
		// "0.00" parses to 0 and displays blank.
		delegate = new EditorDelegate() {

			@Override
			public void setValue(Object value) {
				if ( value == null ) {
					textField.setText("");
				} else {
					double d = parseNumber((String)value); 
					textField.setText(d == 0 ? "" : formatter.format(d));
				}
			}

			@Override
			public Object getCellEditorValue() {
				String txt = textField.getText();
				try {
					// An empty field counts as zero, and any parse failure yields "0" instead of
					// the formatted form.
					return formatter.format(parseNumber(txt.length() == 0 ? "0" : txt));
				} catch ( Exception e ) {
					return "0";
				}
			}
		};
		textField.addActionListener(delegate);
	}

	private double parseNumber(String s) {
		ParsePosition pos = new ParsePosition(0);
		Number n = formatter.parse(s, pos);
		// The pattern's result counts only if it used the whole string. For example, "1.5x" stops
		// early and falls through to Double.valueOf, which throws.
		if ( n != null && pos.getIndex() == s.length() ) {
			return n.doubleValue();
		}
		return Double.valueOf(s);
	}
}
