package net.norvoto.ws3.tireregister;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.units.CurrencyEditor;
import net.norvoto.ws.units.TaxesChooser;

/**
 * General settings tab of the tire hotel: capacity, storage period and default price (stored in
 * the database settings, where TireEditorDialog and TireRegisterCapacityDisplayer read them), the
 * default tax rate for the "tireHotel" key.
 */
public class TireRegisterStoreSettingsDialog extends JPanel implements Initializer {

    private static final ResourceBundle bundle = TireRegisterBundle.getResource();

    private JSpinner capacity;
    private JSpinner period;
    private CurrencyEditor price;
    private TaxesChooser taxRate;

    public TireRegisterStoreSettingsDialog() {
        initComponents();
        taxRate.setKey("tireHotel");
        taxRate.setGlobal(true);
    }

    @Override
    public void initialize() {
        price.initialize();
        taxRate.initialize();
        taxRate.setDefaultTaxRate();
        capacity.setValue(Database.getInstance().getSettings().get("tireHotel.capacity", 0));
        period.setValue(Database.getInstance().getSettings().get("tireHotel.period", 8));
        price.setValue(BigDecimal.valueOf(Database.getInstance().getSettings().get("tireHotel.price", 0.0)));
    }

    @Override
    public void deinitialize() {
        Database.getInstance().getSettings().set("tireHotel.capacity", ((Integer) capacity.getValue()).intValue());
        Database.getInstance().getSettings().set("tireHotel.period", ((Integer) period.getValue()).intValue());
        BigDecimal p = price.getValue();
        Database.getInstance().getSettings().set("tireHotel.price", p == null ? 0.0 : p.doubleValue());
        taxRate.deinitialize();
        price.deinitialize();
    }

    private void addRow(int row, String label, java.awt.Component c) {
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = row;
        g.anchor = GridBagConstraints.LINE_END;
        g.insets = new Insets(0, 0, 5, 5);
        add(new JLabel(label + ":"), g);

        g = new GridBagConstraints();
        g.gridx = 1;
        g.gridy = row;
        g.anchor = GridBagConstraints.LINE_START;
        g.insets = new Insets(0, 0, 5, 0);
        add(c, g);
    }

    private void initComponents() {
        capacity = new JSpinner(new SpinnerNumberModel(0, 0, 1000000, 1));
        period = new JSpinner(new SpinnerNumberModel(8, 0, 1200, 1));
        price = new CurrencyEditor();
        taxRate = new TaxesChooser();

        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setLayout(new GridBagLayout());

        addRow(0, bundle.getString("TIRE_REGISTER_CAPACITY"), capacity);
        addRow(1, bundle.getString("TIRE_REGISTER_PERIOD"), period);
        addRow(2, bundle.getString("TIRE_REGISTER_PRICE"), price);
        addRow(3, bundle.getString("TIRE_REGISTER_TAX_RATE"), taxRate);

        GridBagConstraints g;
        g = new GridBagConstraints();
        g.gridx = 2;
        g.gridy = 4;
        g.weightx = 0.5;
        g.weighty = 0.5;
        add(new JLabel(), g);
    }
}
