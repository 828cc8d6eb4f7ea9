package net.norvoto.ws.datatable.cellrenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import net.norvoto.ws.datatable.DataColumnType;

/**
 * Shows a data column type in a table cell by its icon and name.
 */
public class DataTypeTableCellRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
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
