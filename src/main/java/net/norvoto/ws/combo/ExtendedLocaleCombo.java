/*
 * Lists the locales returned by Language.getEnabledLocales, drawn by ExtendedLocaleComboRenderer
 * at a 22-pixel icon size, and starts with nothing selected.
 */
package net.norvoto.ws.combo;

import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import net.norvoto.ws.locale.ExtendedLocale;
import net.norvoto.ws.locale.Language;

public class ExtendedLocaleCombo extends JComboBox<ExtendedLocale> {

	private final int iconSize = 22;

	public ExtendedLocaleCombo() {
		setRenderer(new ExtendedLocaleComboRenderer(true, iconSize));

		Set<ExtendedLocale> locales = Language.getEnabledLocales();
		DefaultComboBoxModel model = new DefaultComboBoxModel<>(locales.toArray(new ExtendedLocale[locales.size()]));
		// The array-built model would otherwise select its first locale.
		model.setSelectedItem(null);
		setModel(model);
	}

	public ExtendedLocale getSelectedLocale() {
		return (ExtendedLocale) getSelectedItem();
	}

	public void setSelectedLocale(ExtendedLocale locale) {
		setSelectedItem(locale);
	}

	public void setDefaultLanguageUsed(boolean defaultLanguageUsed) {
		// A new renderer replaces the old one and keeps the same icon size; the constructor's
		// renderer passes true for this flag.
		setRenderer(new ExtendedLocaleComboRenderer(defaultLanguageUsed, iconSize));
	}
}
