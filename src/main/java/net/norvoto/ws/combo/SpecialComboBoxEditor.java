/*
 * Lets a combo be edited through either a JFormattedTextField using a given Format or a
 * SpecialTextField set up by the other constructors. The editor hands back the raw field text, so
 * the combo's edited item is always a String.
 */
package net.norvoto.ws.combo;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.text.Format;

import javax.swing.ComboBoxEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

import net.norvoto.swings.SpecialTextField;

public class SpecialComboBoxEditor implements ComboBoxEditor {

	private JTextField field;

	public SpecialComboBoxEditor(Format f) {
		field = new JFormattedTextField(f);
	}

	public SpecialComboBoxEditor(boolean b, int maxLength) {
		field = new SpecialTextField();
		((SpecialTextField) field).setNumberOnly(b);
		((SpecialTextField) field).setMaxLength(maxLength);
	}
	
	public SpecialComboBoxEditor(boolean b) {
		field = new SpecialTextField();
		((SpecialTextField) field).setNumberOnly(b);
	}

	@Override
	public Component getEditorComponent() {
		return field;
	}

	@Override
	public void setItem(Object value) {
		// Only String items are shown; any other value, including null, empties the field.
		field.setText(value instanceof String ? (String) value : "");
	}

	@Override
	public Object getItem() {
		return field.getText();
	}

	/**
	 * Left empty, so the combo's request to select all of the text does nothing.
	 */
	@Override
	public void selectAll() {
	}

	@Override
	public void addActionListener(ActionListener l) {
		field.addActionListener(l);
	}

	@Override
	public void removeActionListener(ActionListener l) {
		field.removeActionListener(l);
	}
}
