package net.norvoto.ws.combo;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders combo items that are components themselves (e.g. coloured type panels): the item is
 * shown as it is, in the list's selection colours. Other values are shown as text.
 */
public class PanelComboRenderer implements ListCellRenderer<Object> {

	private final ListCellRendererColors colors = new ListCellRendererColors();
	private final LabelComboRenderer label = new LabelComboRenderer();

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (value instanceof JComponent) {
			JComponent c = (JComponent) value;
			colors.update(list, value, isSelected, cellHasFocus, index);
			c.setOpaque(true);
			c.setBackground(colors.getBackground());
			c.setForeground(colors.getForeground());
			c.setFont(list.getFont());
			return c;
		}
		return label.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}
