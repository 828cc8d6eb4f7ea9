/*
 * Shows unit names stored as one comma-separated "units" setting. initialize reloads, sorts and
 * selects defaultUnit; deinitialize appends the selected unit to that setting when it matches no
 * entry, so a unit typed in once is offered next time.
 */
package net.norvoto.ws.units;

import java.text.Collator;
import java.util.Arrays;

import javax.swing.ComboBoxModel;

import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;

public class UnitCombo extends SuperCombo implements Initializer {

    private String defaultUnit = UnitsBundle.getString("UNITS_PSC");

    @Override
    public final void initialize() {
	try {
	    removeAllItems();

	    String unitsString = Settings.getInstance().get("units", UnitsModule.getDefaultUnits());
	    // Empty parts are skipped and the rest sorted with the locale Collator, e.g. "m,kg,,db"
	    // gives db, kg, m.
	    String units[] = unitsString.split(",");
	    Arrays.sort(units, Collator.getInstance());

	    for (String s : units) {
		if (s != null && s.length() > 0) {
		    addItem(s);
		}
	    }

	    setSelectedItem(defaultUnit);
	} catch (Exception e) {
	    Log.error("Load units.", e);
	}
    }

    @Override
    public void deinitialize() {
	// The list check uses exact equals, so "Kg" and "kg" count as different units.
	String unit = (String) getSelectedItem();

	if (unit != null && unit.length() > 0) {
	    try {
		ComboBoxModel model = getModel();

		for (int i = 0; i < model.getSize(); i++) {
		    Object item = model.getElementAt(i);
		    if (item != null && item.equals(unit)) {
			return;
		    }
		}

		StringBuilder unitsString = new StringBuilder(Settings.getInstance().get("units", UnitsModule.getDefaultUnits()));

		// The comma is added only when the setting is non-empty, so "" plus "m" stores "m" and
		// "kg" plus "m" stores "kg,m"; the setting keeps insertion order, sorting happens on load.
		if (unitsString.length() > 0) {
		    unitsString.append(",");
		}

		unitsString.append(unit);

		Settings.getInstance().set("units", unitsString.toString());
	    } catch (Exception e) {
		// Failures are logged and not rethrown, so the unit is simply not stored.
		Log.error("Store unit if not exists.", e);
	    }
	}
    }

    public String getDefaultUnit() {
	return defaultUnit;
    }

    public void setDefaultUnit(String defaultUnit) {
	this.defaultUnit = defaultUnit;
    }
}
