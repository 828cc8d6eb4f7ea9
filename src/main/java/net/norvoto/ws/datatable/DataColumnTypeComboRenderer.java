package net.norvoto.ws.datatable;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a data column type in a combo box by its icon and name, with its description as tool tip.
 */
public class DataColumnTypeComboRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof DataColumnType) {
			DataColumnType type = (DataColumnType) value;
			setText(type.getName());
			setIcon(type.getIcon());
			setToolTipText(type.getDescription());
		} else {
			setIcon(null);
			setToolTipText(null);
		}
		return this;
	}
}
