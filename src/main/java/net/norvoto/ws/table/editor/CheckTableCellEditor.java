/*
 * Edits table cells through a centered, transparent checkbox with its own unchecked and checked
 * icons, and returns no editor component for a null cell.
 */
package net.norvoto.ws.table.editor;

import icon.onebit.OnebitIcon;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

import net.norvoto.swings.WrapperIcon;

public class CheckTableCellEditor extends DefaultCellEditor {

	public CheckTableCellEditor() {
		super(new CustomCheckBox());
	}
	
	private static class CustomCheckBox extends JCheckBox {
		CustomCheckBox() {
			setIcon(new WrapperIcon(22));
			setSelectedIcon(OnebitIcon.get("onebit_34",16));
			setHorizontalAlignment(CENTER);
			setDisabledIcon(null);
			setDisabledSelectedIcon(null);
			setPressedIcon(null);
			setRolloverIcon(null);
			setRolloverSelectedIcon(null);
			setOpaque(false);
		}
	}
	
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex) {
		// A null cell gets no editor at all; any other value goes to the standard checkbox
		// delegate.
		if (value == null) {
			return null;
		}
		return super.getTableCellEditorComponent(table, value, isSelected, rowIndex, vColIndex);
	}

}
