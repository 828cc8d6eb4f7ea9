/*
 * A combo box offering "Igen" and "Nem" with nothing selected at first. It maps the choice to a
 * three-state Boolean: YES gives true, NO gives false and no selection gives null; setBooleanValue
 * maps back the same way.
 */
package net.norvoto.ws.customer.surface.user.print.objection;

import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ObjectionUnrepairedNeedChooser extends JComboBox {
	public static final String YES = "Igen";
	public static final String NO = "Nem";
	
	public ObjectionUnrepairedNeedChooser() {
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		model.addElement(YES);
		model.addElement(NO);
		// Starting with no selection keeps "not answered" distinct from NO.
		model.setSelectedItem(null);
		setModel(model);
	}
	
	public Boolean getBooleanValue() {
		String selected = (String) getSelectedItem();
		
		if (Objects.equals(selected, YES)) {
			return true;
		} else if (Objects.equals(selected, NO)) {
			return false;
		}
		
		return null;
	}
	
	public void setBooleanValue(Boolean value) {
		if (value == null) {
			setSelectedItem(null);
		} else if (Objects.equals(value, true)) {
			setSelectedItem(YES);
		} else if (Objects.equals(value, false)) {
			setSelectedItem(NO);
		}
	}
	
	/**
	 * True once either option has been chosen.
	 */
	public boolean isSelected() {
		return getSelectedItem() != null;
	}
}
