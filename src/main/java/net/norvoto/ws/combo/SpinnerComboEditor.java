/*
 * Puts a caller-supplied JSpinner in a combo's editor slot and uses its value as the combo item.
 * The spinner's editor must be a JSpinner.DefaultEditor, because text selection and action
 * listeners go to that editor's text field.
 */
package net.norvoto.ws.combo;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JSpinner;

public class SpinnerComboEditor implements ComboBoxEditor {
	
	private final JSpinner spinner;
	
	public SpinnerComboEditor(JSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public Component getEditorComponent() {
		return spinner;
	}

	@Override
	public void setItem(Object anObject) {
		// A null item only blanks the text field; the spinner keeps its value, so getItem still
		// returns the previous one.
		if(anObject == null){
			((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setText("");
		}else{
			spinner.setValue(anObject);
		}
	}

	@Override
	public Object getItem() {
		return spinner.getValue();
	}

	@Override
	public void selectAll() {
		((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().selectAll();
	}

	@Override
	public void addActionListener(ActionListener l) {
		((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().addActionListener(l);
	}

	@Override
	public void removeActionListener(ActionListener l) {
		((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().removeActionListener(l);
	}

}
