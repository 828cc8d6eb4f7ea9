package net.norvoto.ws.combo;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A renderer used to render a {@link JLabel} as list item, you can also use
 * it with other components but in that case the component will be converted
 * to a label's text with {@link String#valueOf(Object)} and the required icon
 * is just passed to the constructor
 */
public class LabelComboRenderer extends JLabel implements ListCellRenderer {

	private Icon icon;

	public final void init() {
		setOpaque(true);
		setVerticalAlignment(CENTER);
	}

	public LabelComboRenderer() {
		init();
	}

	public LabelComboRenderer(Icon icon) {
		this.icon = icon;
		init();
	}

	public LabelComboRenderer(Icon icon, int horizontalAlignment) {
		super((Icon) null, horizontalAlignment);
		this.icon = icon;
		init();
	}

	public LabelComboRenderer(String text) {
		super(text);
		init();
	}

	public LabelComboRenderer(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
		init();
	}

	public LabelComboRenderer(String text, Icon icon, int horizontalAlignment) {
		super(text, null, horizontalAlignment);
		this.icon = icon;
		init();
	}

	/**
	 * A JLabel value lends its own text and icon; any other value is shown as text with the icon
	 * given to the constructor; a null value shows an empty cell.
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

		if (value instanceof JLabel) {
			JLabel label = (JLabel) value;
			this.setText(label.getText());
			this.setIcon(label.getIcon());

		} else if (value != null) {
			this.setText(String.valueOf(value));
			this.setIcon(icon);

		} else {
			this.setText("");
			this.setIcon(null);
		}

		if (isSelected) {
			this.setBackground(list.getSelectionBackground());
			this.setForeground(list.getSelectionForeground());
		} else {
			// Unselected cells use a brighter shade of the list background.
			this.setBackground(list.getBackground().brighter());
			this.setForeground(list.getForeground());
		}

		return this;
	}
}
