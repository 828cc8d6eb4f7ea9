/*
 * Combo box listing objection fields sorted by name, with a blank entry, where the selection is
 * set and read by field key.
 */
package net.norvoto.ws.customer.surface.user.print.objection;

import java.util.Collection;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ObjectionFieldChooser extends JComboBox<ObjectionField> {

	public void setFields(Collection<ObjectionField> fields) {
		// Sorted by compareTo. The blank entry's empty name collates first, and a field whose name
		// equals one already present is dropped.
		Set<ObjectionField> set = new TreeSet<>();
		set.add(ObjectionField.EMPTY_FIELD);
		set.addAll(fields);

		DefaultComboBoxModel<ObjectionField> model = new DefaultComboBoxModel<>(set.toArray(new ObjectionField[0]));
		// Starts with nothing selected rather than the first (blank) item.
		model.setSelectedItem(null);
		this.setModel(model);
	}

	/**
	 * The first field with an equal key wins. A null or unknown key clears the selection, and ""
	 * selects the blank entry.
	 */
	public void setSelectedKey(String key) {
		ComboBoxModel<ObjectionField> model = this.getModel();

		for(int i = 0; i < model.getSize(); i++) {
			ObjectionField field = model.getElementAt(i);

			if(Objects.equals(field.getKey(), key)) {
				model.setSelectedItem(field);
				return;
			}
		}

		model.setSelectedItem(null);
	}

	/**
	 * Returns "" when the blank entry is chosen and null when nothing is selected.
	 */
	public String getSelectedKey() {
		ObjectionField field = (ObjectionField) getModel().getSelectedItem();

		return field == null ? null : field.getKey();
	}

}
