/*
 * Offers every currency from Currency.getAvailableCurrencies in a combo, each wrapped so it shows
 * as its code and display name. The wrappers go through a TreeSet, which sorts them by code with
 * the default locale's Collator, and then into a model whose selection is cleared.
 * setSelectedCurrency builds a fresh wrapper; because equality and hash use only the currency
 * code, it matches the model's entry for that currency.
 */
package net.norvoto.ws.combo;

import java.text.Collator;
import java.util.Currency;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class CurrencyChooser extends JComboBox {

	public CurrencyChooser() {
		Set<Currency> currencies = Currency.getAvailableCurrencies();
		Set<CurrencyWrapper> wrappedCurrencies = new TreeSet<>();
		currencies.stream().forEach(c -> wrappedCurrencies.add(new CurrencyWrapper(c)));
		DefaultComboBoxModel model = new DefaultComboBoxModel(wrappedCurrencies.toArray());
		model.setSelectedItem(null);
		setModel(model);
	}

	public Currency getSelectedCurrency() {
		Object selectedItem = getSelectedItem();
		if (selectedItem == null) {
			return null;
		}
		return ((CurrencyWrapper) selectedItem).currency;
	}

	public void setSelectedCurrency(Currency currency) {
		setSelectedItem(currency == null ? null : new CurrencyWrapper(currency));
	}

	private class CurrencyWrapper implements Comparable<CurrencyWrapper> {

		public final Currency currency;

		public CurrencyWrapper(Currency currency) {
			this.currency = currency;
		}

		@Override
		public String toString() {
			return currency.getCurrencyCode() + " - " + currency.getDisplayName();
		}

		@Override
		public int compareTo(CurrencyWrapper o) {
			// The TreeSet keeps one wrapper for each group of codes this comparison rates equal,
			// so it decides both order and duplicates.
			return Collator.getInstance().compare(this.currency.getCurrencyCode(), o.currency.getCurrencyCode());
		}

		@Override
		public int hashCode() {
			// For a code whose hash is h, the result is 79 * 5 + h = 395 + h.
			int hash = 5;
			hash = 79 * hash + Objects.hashCode(this.currency.getCurrencyCode());
			return hash;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final CurrencyWrapper other = (CurrencyWrapper) obj;
			if (!Objects.equals(this.currency.getCurrencyCode(), other.currency.getCurrencyCode())) {
				return false;
			}
			return true;
		}
	}

}
