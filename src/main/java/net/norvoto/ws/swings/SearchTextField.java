package net.norvoto.ws.swings;

import icon.tango.TangoIcon;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.border.Border;

/**
 * Search field: a text field with a search icon on its left and a hint text while it is empty.
 */
public class SearchTextField extends TextFieldWithWatermark {

	private static final int GAP = 4;

	private Icon icon = TangoIcon.get("actions/edit-find", 16);
	private Border baseBorder;

	public SearchTextField() {
		baseBorder = getBorder();
		updateBorder();
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
		updateBorder();
		revalidate();
		repaint();
	}

	private void updateBorder() {
		int left = icon == null ? 0 : icon.getIconWidth() + GAP;
		Border inner = BorderFactory.createEmptyBorder(0, left, 0, 0);
		setBorder(baseBorder == null ? inner : BorderFactory.createCompoundBorder(baseBorder, inner));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (icon != null) {
			Insets in = baseBorder == null ? new Insets(0, 0, 0, 0) : baseBorder.getBorderInsets(this);
			int y = (getHeight() - icon.getIconHeight()) / 2;
			icon.paintIcon(this, g, in.left + GAP / 2, y);
		}
	}
}
