package net.norvoto.ws.combo;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import net.norvoto.ws.locale.ExtendedLocale;

/**
 * Renders an {@link ExtendedLocale} with its flag icon and its name, either in the default
 * language or in the locale's own language.
 */
public class ExtendedLocaleComboRenderer extends DefaultListCellRenderer {

	private final boolean defaultLanguageUsed;
	private final int iconSize;

	public ExtendedLocaleComboRenderer(boolean defaultLanguageUsed, int iconSize) {
		this.defaultLanguageUsed = defaultLanguageUsed;
		this.iconSize = iconSize;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof ExtendedLocale) {
			ExtendedLocale l = (ExtendedLocale) value;
			setText(defaultLanguageUsed ? l.toLocaleString() : l.toString());
			setIcon(l.getIcon(iconSize));
		} else {
			setText(value == null ? "" : String.valueOf(value));
			setIcon(null);
		}
		return this;
	}
}
