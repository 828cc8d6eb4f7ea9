/*
 * Wraps one UnitCombo filling the panel and forwards each call to it, including the Initializer
 * lifecycle, so the combo loads and stores its unit list when this panel is initialized and
 * deinitialized.
 */
package net.norvoto.ws.units;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import net.norvoto.swings.LimitedPlainDocument;
import net.norvoto.ws.system.Initializer;

public class UnitChooser extends JPanel implements Initializer {

    public UnitChooser() {
        initComponents();
    }

    @Override
    public void setEnabled(boolean b) {
        unit.setEnabled(b);
    }

    private void initComponents() {

	unit = new UnitCombo();

	setLayout(new BorderLayout());

	add(unit, BorderLayout.CENTER);
    }

    @Override
    public void initialize() {
	unit.initialize();
    }

    @Override
    public void deinitialize() {
	unit.deinitialize();
    }

    public void setEditable(boolean e) {
	unit.setEditable(e);
    }

    public void setDefaultUnit(String defaultUnit) {
	unit.setDefaultUnit(defaultUnit);
    }

    public void setSelectedUnit(String u) {
	unit.setSelectedItem(u);
    }

    public String getSelectedUnit() {
	// Uses the edited value, so text typed into an editable combo counts even before it is a list
	// entry.
	return unit.getEditedValue();
    }

    public void setMaximumLength(int maxLength) {
	// Swaps in a new document that caps the length of typed text.
	unit.setDocument(new LimitedPlainDocument(maxLength));
    }

    public String getDefaultUnit() {
	return unit.getDefaultUnit();
    }
    private UnitCombo unit;
}
