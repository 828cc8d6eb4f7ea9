/*
 * Lets the user pick or type a country from Country.getList() in an editable combo. The private
 * CountryEditor shows the chosen country as its code, or as its toString form once
 * setLongType(true) is called. Its getItem accepts typed text only when it matches that shown
 * form, ignoring case. setCountryCode finds a country by code and goes through setCountry, so the
 * model selection and the editor text change together.
 */
package net.norvoto.ws.combo;

import java.awt.Component;
import java.util.Locale;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JTextField;

import net.norvoto.commons.Country;
import net.norvoto.swings.AutoSelector;
import net.norvoto.swings.BoundsPopupMenuListener;
import net.norvoto.ws.WsBundle;

/** A {@link JComboBox} used to edit or choose a country, with support 'short' and 'long' type. */
public class CountryChooser extends SuperCombo {

	private boolean longType = false;

	public CountryChooser() {
		super(new DefaultComboBoxModel(Country.getList().toArray()));
		setTextWhenNotFocused(Locale.getDefault().getCountry());
		// The array-built model starts with its first country selected; this clears it so the
		// combo opens empty.
		setSelectedItem(null);
		addPopupMenuListener(new BoundsPopupMenuListener(true, false));
		setEditable(true);
		setEditor(new CountryEditor());
		setToolTipText(WsBundle.getString("COUNTRY_CODE"));
		new AutoSelector(this);
	}

	public Country getCountry() {
		Object selected = getSelectedItem();
		if (selected instanceof Country) {
			return (Country) selected;
		}
		return null;
	}

	public void setCountry(Country country) {
		setSelectedItem(country);
		((CountryEditor) getEditor()).setItem(country);
	}

	public void setCountryCode(String code) {
		DefaultComboBoxModel<Country> model = (DefaultComboBoxModel<Country>) getModel();
		Country country;
		for (int i = 0; i < model.getSize(); i++) {
			country = model.getElementAt(i);
			if (country.code.equalsIgnoreCase(code)) {
				setCountry(country);
				return;
			}
		}
		// Reached when no country code matches, including a null code, since
		// equalsIgnoreCase(null) is false; the selection is cleared.
		setSelectedItem((Country)null);
	}

    private class CountryEditor extends JTextField implements ComboBoxEditor {
        private Country selectedCountry;

        @Override
        public Component getEditorComponent() {
            return this;
        }

        @Override
        public void setItem(Object o) {
            if (o instanceof Country) {
                selectedCountry = (Country) o;
                setText(longType ? selectedCountry.toString() : selectedCountry.code);
            } else {
                setText("");
            }
        }

        @Override
        public Object getItem() {
            // Typed text is checked only against the last country set: with DE set, typing "de"
            // returns that country and rewrites the text as "DE", while typing "FR" clears the
            // text and yields null.
            if (selectedCountry == null) {
                setText("");
                return null;
            }
            if (getText().equalsIgnoreCase(longType ? selectedCountry.toString() : selectedCountry.code)) {
                setText(longType ? selectedCountry.toString() : selectedCountry.code);
                return selectedCountry;
            } else {
                selectedCountry = null;
                setText("");
                return null;
            }
        }

        @Override
        public void setText(String t) {
            super.setText(t);
            // Putting both the caret and the selection mark at 0 leaves nothing selected and shows
            // the text from its start.
            setCaretPosition(0);
            moveCaretPosition(0);
        }
    }

	public void setLongType(boolean longType) {
		this.longType = longType;
		if (longType) {
			setTextWhenNotFocused(Locale.getDefault().getCountry() + " - " + Locale.getDefault().getDisplayCountry());
		} else {
			setTextWhenNotFocused(Locale.getDefault().getCountry());
		}
	}

}
