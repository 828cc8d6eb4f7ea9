/*
 * Renders TextRow list items by name, styled by an optional TableCellFormat: bold or italic font,
 * gray text, alignment and a trailing colon. getListCellRendererComponent stores the row it was
 * last called for, and paint then draws a read-only or mandatory icon at the right edge for that
 * row.
 */
package net.norvoto.ws.texttable;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

import net.norvoto.ws.table.TableCellFormat;

class TextListCellRenderer extends DefaultListCellRenderer {

	private Font font;
	private TableCellFormat decoration;
	private final static Icon READ_ONLY_ICON = TangoIcon.get("apps/gpg", 16);
	private final static Icon MANDATORY_ICON = OnebitIcon.get("onebit_36", 16);

	private TextRow lastValue;

	TextListCellRenderer(TableCellFormat decoration) {
		this();

		Font font = this.getFont();
		this.decoration = decoration;
		// The font is derived once from the current font's name and size plus the decoration's
		// bold and italic flags; gray, alignment and colon are read on every call.
		this.font = new Font(font.getName(), (decoration.isBold() ? Font.BOLD : 0) | (decoration.isItalic() ? Font.ITALIC : 0), font.getSize());
	}

	TextListCellRenderer() {
		setOpaque(true);
		setHorizontalAlignment(LEFT);
		setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof TextRow) {
			lastValue = (TextRow) value;
			setText(lastValue.getName());
		} else {
			lastValue = null;
		}

		if (font != null) {
			setFont(font);
		}

		if (decoration != null) {
			if (decoration.isGray()) {
				setForeground(Color.gray);
			}

			setHorizontalAlignment(decoration.getAlignment());

			// Show colon only if there is something to display.
			if (decoration.isColon() && (getText() != null) && (getText().length() > 0)) {
				setText(getText() + ":");
			}
		}

		return this;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (lastValue != null) {
			// Read-only takes precedence over mandatory. The icon sits 4 pixels from the right
			// edge and is centred vertically; a 16 pixel icon in a 27 pixel high cell starts at y
			// 5.
			if (lastValue.isReadOnly()) {
				READ_ONLY_ICON.paintIcon(this, g, getSize().width - READ_ONLY_ICON.getIconWidth() - 4, (getSize().height - READ_ONLY_ICON.getIconHeight()) / 2);

			} else if (lastValue.isMandatory()) {
				MANDATORY_ICON.paintIcon(this, g, getSize().width - MANDATORY_ICON.getIconWidth() - 4, (getSize().height - MANDATORY_ICON.getIconHeight()) / 2);
			}
		}
	}

}
