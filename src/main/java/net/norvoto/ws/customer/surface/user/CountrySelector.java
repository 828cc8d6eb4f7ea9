/*
 * Dialog panel that asks the user to pick a country. A label sits above a CountryChooser set to
 * its long type, in one grid bag column with 10-pixel insets. The panel also supplies a title and
 * an icon. Callers read the choice through getSelectedCountry after the dialog closes.
 */
package net.norvoto.ws.customer.surface.user;

import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;

import net.norvoto.commons.Country;
import net.norvoto.ws.combo.CountryChooser;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.dialog.DialogPanel;

/**
 * The country selector.
 */
public class CountrySelector extends DialogPanel {

    private CountryChooser chooser;

    public CountrySelector() {
        // Setup layout.
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(10, 10, 10, 10);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Add label.
        JLabel instructionLabel = new JLabel(CustomerBundle.getString("COUNTRY") + ":");
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        add(instructionLabel, gbc);
        // Add chooser.
        chooser = new CountryChooser();
        chooser.setLongType(true);
        gbc.gridx = 0;
        gbc.gridy = 1;
        add(chooser, gbc);
        // Preferred and minimum size are both fixed at 300 by 150, so the panel cannot be shrunk
        // below that.
        setPreferredSize(new Dimension(300, 150));
        setMinimumSize(new Dimension(300, 150));
    }

    public Country getSelectedCountry() {
        // The cast relies on the chooser holding Country items.
        return (Country) chooser.getSelectedItem();
    }

    public String getTitle() {
        return CustomerBundle.getString("COUNTRY");
    }

    public Icon getLogo() {
        return TangoIcon.get("apps/internet-web-browser", 32);
    }

}
