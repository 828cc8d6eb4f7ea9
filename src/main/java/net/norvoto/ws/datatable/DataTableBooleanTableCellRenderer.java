package net.norvoto.ws.datatable;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Check box renderer of logic data columns, whose values are held as the Integer 1 or 0 (or as a
 * Boolean); a missing value shows an empty cell.
 */
public class DataTableBooleanTableCellRenderer extends JCheckBox implements TableCellRenderer {

	public DataTableBooleanTableCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorderPainted(false);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		setOpaque(true);
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setVisible(value != null);
		if (value instanceof Boolean) {
			setSelected((Boolean) value);
		} else if (value instanceof Number) {
			setSelected(((Number) value).intValue() != 0);
		} else {
			setSelected(false);
		}
		return this;
	}
}
