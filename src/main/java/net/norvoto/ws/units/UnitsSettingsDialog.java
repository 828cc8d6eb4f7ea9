/*
 * Shows the taxes list editor and the unit list editor side by side as one settings page, and
 * passes initialize and deinitialize on to both. An empty label in a second row takes the lower
 * part of the height. Both editors load their lists only when initialize is called, not when they
 * are constructed.
 */
package net.norvoto.ws.units;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;

import net.norvoto.swings.TextIcon;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;

public class UnitsSettingsDialog extends DialogPanel implements Initializer {
    private static final ResourceBundle bundle = UnitsBundle.getResource();
    private JLabel filler;
    private TaxesListEditorDialog taxes;
    private UnitListEditorDialog units;

    public UnitsSettingsDialog() {
        initComponents();
    }

    private void initComponents() {
        taxes = new TaxesListEditorDialog();
        units = new UnitListEditorDialog();
        filler = new JLabel();

        setLayout(new GridBagLayout());

        // A preferred size of zero leaves all space as extra, so the equal 0.5 weights split the
        // width evenly between taxes and units.
        taxes.setPreferredSize(new Dimension(0, 0));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        // Right inset of 10 separates the taxes editor from the unit editor.
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        add(taxes, gridBagConstraints);

        units.setPreferredSize(new Dimension(0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(units, gridBagConstraints);

        // The filler spans both columns and has the same vertical weight as row 0, so it takes
        // about half the height and keeps the editors in the upper part.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(filler, gridBagConstraints);
    }

    /**
     * Without this call neither editor fills its list from the settings.
     */
    public void initialize() {
        taxes.initialize();
        units.initialize();
    }

    public void deinitialize() {
        taxes.deinitialize();
        units.deinitialize();
    }

    @Override
    public String getTitle() {
        return bundle.getString("UNITS_TITLE");
    }

    @Override
    public Icon getLogo() {
        return new TextIcon(bundle.getString("UNITS_ICON_CHAR"), new Font("Default", Font.BOLD, 22), Color.black, 32, 32);
    }
}
