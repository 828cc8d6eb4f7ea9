/*
 * Shows a single combo box of tax rates and reports each selection change to the listeners in its
 * ActionListenerSet as "taxSelected". initialize rebuilds the list from TaxRate.getTaxRates(),
 * optionally led by a no-selection entry, so setNotSelectedEnabled must be called before
 * initialize to matter. key and global pick which stored default this chooser reads in
 * getDefaultTaxRate and setDefaultTaxRate, and which one deinitialize overwrites with the current
 * choice.
 */
package net.norvoto.ws.units;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.BoundsPopupMenuListener;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.Initializer;

/**
 * Komponens adófelirat választására.
 */
public class TaxesChooser extends JPanel implements Initializer, ActionListener {

    /**
     * Text of the no-selection entry; being a String rather than a TaxRate, getTax reports it as
     * null.
     */
    private final String NO_SELECTED = UnitsBundle.getResource().getString("UNITS_NO_SELECTED");
    private final ActionListenerSet actionListenerSet;
    /**
     * Together with global, names the stored default this chooser uses; set both before
     * setDefaultTaxRate or deinitialize.
     */
    private String key = "";
    private boolean global = false;
    private boolean notSelectedEnabled = false;
    private final BoundsPopupMenuListener boundsPopupListener = new BoundsPopupMenuListener(true, false);

    public TaxesChooser() {
        initComponents();
        tax.addPopupMenuListener(boundsPopupListener);
        actionListenerSet = new ActionListenerSet(this);
        tax.setMaximumRowCount(10);
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    /**
     * Null maps to the no-selection entry; a rate not yet listed is appended first so the
     * selection can land on it.
     */
    private void select(Object d) {
        if (d == null) {
            tax.setSelectedItem(NO_SELECTED);
        } else {
            DefaultComboBoxModel model = (DefaultComboBoxModel) tax.getModel();
            if (model.getIndexOf(d) != -1) {
                tax.setSelectedItem(d);
            } else {
                model.addElement(d);
                tax.setSelectedItem(d);
            }
        }
    }

    /**
     * Returns null when the no-selection entry or nothing is selected.
     */
    public TaxRate getTax() {
        Object taxRate = tax.getSelectedItem();
        if (taxRate instanceof TaxRate) {
            return (TaxRate) taxRate;
        }
        return null;
    }

    public void setTax(TaxRate t) {
        select(t);
    }

    @Override
    public void initialize() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();

        // Added first so it sits at index 0; DefaultComboBoxModel selects the first element added,
        // so without this entry the first tax rate starts selected.
        if (notSelectedEnabled) {
            model.addElement(NO_SELECTED);
        }

        for (TaxRate t : TaxRate.getTaxRates()) {
            model.addElement(t);
        }

        if (notSelectedEnabled) {
            model.setSelectedItem(NO_SELECTED);
        }

        // The whole model is replaced, so rates appended earlier by select are dropped.
        tax.setModel(model);
    }

    public void setDefaultTaxRate() {
        DefaultComboBoxModel model = (DefaultComboBoxModel) tax.getModel();
        TaxRate defaultTaxRate = getDefaultTaxRate();

        // With no stored default, the first entry is chosen; on an empty model a rate of 0.1 is
        // set as selection directly on the model, the same scale the editor dialog produces for 10
        // (10 / 100).
        if (defaultTaxRate == null) {
            if (model.getSize() > 0) {
                model.setSelectedItem(model.getElementAt(0));
            } else {
                model.setSelectedItem(TaxRate.getInstance(BigDecimal.valueOf(0.1)));
            }

            return;
        }

        // Under the Hungarian locale a stored default of type 0 with value zero is ignored and the
        // current selection kept.
        if (defaultTaxRate.getType() == 0 && Language.getDefaultLocale() == Language.HU && defaultTaxRate.getValue().compareTo(BigDecimal.ZERO) == 0) {
            return;
        }

        boolean has = false;

        for (int i = 0; i < model.getSize(); i++) {
            if (Objects.equals(model.getElementAt(i), defaultTaxRate)) {
                has = true;
                break;
            }
        }

        // A stored default missing from the list is put at the top rather than the end.
        if (!has) {
            model.insertElementAt(defaultTaxRate, 0);
        }

        model.setSelectedItem(defaultTaxRate);
    }

    @Override
    public void deinitialize() {
        // Nothing is stored when getTax is null, i.e. the no-selection entry or no selection.
        TaxRate t = getTax();
        if (t instanceof TaxRate) {
            TaxRate.setDefaultForKey(t, key, global);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        tax.setEnabled(enabled);
    }

    public TaxRate getDefaultTaxRate() {
        return TaxRate.getDefaultForKey(key, global);
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Clears the selection entirely; this does not pick the no-selection entry.
        tax.setSelectedItem(null);
    }

    public void setGlobal(boolean global) {
        this.global = global;
    }

    public void setNotSelectedEnabled(boolean notSelectedEnabled) {
        this.notSelectedEnabled = notSelectedEnabled;
    }

    private void initComponents() {

        tax = new JComboBox<Object>();

        setLayout(new GridBagLayout());

        tax.setMinimumSize(new java.awt.Dimension(50, 30));
        tax.setPreferredSize(new java.awt.Dimension(50, 30));
        tax.setRenderer(new TaxRateListCellRenderer());
        // JComboBox fires action events for programmatic selection changes too, so select and
        // setDefaultTaxRate also reach listeners as "taxSelected".
        tax.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                taxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        add(tax, gridBagConstraints);
    }

    @SuppressWarnings("unchecked")
    private void taxActionPerformed(ActionEvent evt) {
        actionListenerSet.fireActionPerformed("taxSelected");
    }
    /**
     * Raw type because the model mixes the no-selection String with TaxRate objects.
     */
    private JComboBox tax;

}
