package net.norvoto.ws3.cashregister.surface.user;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import net.norvoto.ws.type.IconTypeListCellRenderer;
import net.norvoto.ws3.cashregister.structure.CashTitleType;

/**
 * Combo box offering every CashTitleType with its icon.
 */
public class CashTitleTypeChooser extends JComboBox {

	public CashTitleTypeChooser() {
		setModel(new DefaultComboBoxModel<>(CashTitleType.TYPES.toArray()));
		setRenderer(new IconTypeListCellRenderer());
	}

	public CashTitleType getTitleType() {
		return (CashTitleType) getSelectedItem();
	}

	/**
	 * A null argument clears the selection.
	 */
	public void setTitleType(CashTitleType titleType) {
		setSelectedItem(titleType);
	}
}
