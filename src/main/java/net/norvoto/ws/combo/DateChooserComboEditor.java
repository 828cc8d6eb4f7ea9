package net.norvoto.ws.combo;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.ComboBoxEditor;

import net.norvoto.swings.DateChooser;

/**
 * Combo box editor that edits the combo's date with a {@link DateChooser}.
 */
public class DateChooserComboEditor implements ComboBoxEditor {

	private final DateChooser dateChooser;

	public DateChooserComboEditor(DateChooser dateChooser) {
		this.dateChooser = dateChooser;
	}

	@Override
	public Component getEditorComponent() {
		return dateChooser;
	}

	/**
	 * Dates are shown in the chooser; a null or non-date item clears it.
	 */
	@Override
	public void setItem(Object anObject) {
		dateChooser.setDate(anObject instanceof Date ? (Date) anObject : null);
	}

	@Override
	public Object getItem() {
		return dateChooser.getDate();
	}

	@Override
	public void selectAll() {
		dateChooser.getTextField().selectAll();
	}

	@Override
	public void addActionListener(ActionListener l) {
		dateChooser.addActionListener(l);
	}

	@Override
	public void removeActionListener(ActionListener l) {
		dateChooser.removeActionListener(l);
	}
}
