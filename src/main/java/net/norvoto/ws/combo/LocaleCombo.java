/*
 * Every constructor installs a LocaleComboRenderer, passing true when no defaultLanguageUsed flag
 * is given, and forwards any model or items to JComboBox. addLocales and addAllLocales replace the
 * model rather than extend it, and setDefaultLanguageUsed swaps in a new renderer.
 */
package net.norvoto.ws.combo;

import java.util.Collection;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * A Locale {@link JComboBox} rendered with {@link LocaleComboRenderer},
 * optionally without the default language.
 */
public class LocaleCombo extends JComboBox<Locale> {

	public LocaleCombo(ComboBoxModel<Locale> aModel) {
		super(aModel);
		setRenderer(new LocaleComboRenderer(true));
	}

	public LocaleCombo(Locale[] items) {
		super(items);
		setRenderer(new LocaleComboRenderer(true));
	}

	public LocaleCombo(Vector<Locale> items) {
		super(items);
		setRenderer(new LocaleComboRenderer(true));
	}

	public LocaleCombo() {
		setRenderer(new LocaleComboRenderer(true));
	}

	public LocaleCombo(ComboBoxModel<Locale> aModel, boolean defaultLanguageUsed) {
		super(aModel);
		setRenderer(new LocaleComboRenderer(defaultLanguageUsed));
	}

	public LocaleCombo(Locale[] items, boolean defaultLanguageUsed) {
		super(items);
		setRenderer(new LocaleComboRenderer(defaultLanguageUsed));
	}

	public LocaleCombo(Vector<Locale> items, boolean defaultLanguageUsed) {
		super(items);
		setRenderer(new LocaleComboRenderer(defaultLanguageUsed));
	}

	public LocaleCombo(boolean defaultLanguageUsed) {
		setRenderer(new LocaleComboRenderer(defaultLanguageUsed));
	}

	public void addLocales(Collection<Locale> locales) {
		// The current items are discarded: a new array-built DefaultComboBoxModel selects the
		// first locale of the collection, or none when the collection is empty.
		DefaultComboBoxModel model = new DefaultComboBoxModel<>(locales.toArray(new Locale[locales.size()]));

		setModel(model);
	}

	public void addAllLocales() {
		// Fills the combo with every locale from Locale.getAvailableLocales, again replacing the
		// model and selecting the first entry.
		DefaultComboBoxModel model = new DefaultComboBoxModel<>(Locale.getAvailableLocales());

		setModel(model);
	}

	public Locale getSelectedLocale() {
		return (Locale) getSelectedItem();
	}

	public void setSelectedLocale(Locale locale) {
		setSelectedItem(locale);
	}

	public void setDefaultLanguageUsed(boolean defaultLanguageUsed) {
		setRenderer(new LocaleComboRenderer(defaultLanguageUsed));
	}
}
