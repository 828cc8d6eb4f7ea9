package net.norvoto.ws.combo;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import net.norvoto.commons.StringUtils;

/**
 * Renders a {@link Locale} by its display name, either in the default language or in the
 * locale's own language.
 */
public class LocaleComboRenderer extends DefaultListCellRenderer {

	private final boolean defaultLanguageUsed;

	public LocaleComboRenderer(boolean defaultLanguageUsed) {
		this.defaultLanguageUsed = defaultLanguageUsed;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof Locale) {
			Locale l = (Locale) value;
			setText(StringUtils.setFirstLetterCapital(defaultLanguageUsed ? l.getDisplayName() : l.getDisplayName(l)));
		} else if (value == null) {
			setText("");
		}
		return this;
	}
}
