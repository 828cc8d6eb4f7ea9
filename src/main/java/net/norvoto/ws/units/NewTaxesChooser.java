/*
 * Offers a combo box of tax rates loaded from TaxRate.getTaxRates, optionally preceded by a "not
 * selected" entry, plus a settings button that opens a dialog for editing the list of rates. key
 * and global choose which stored default applies: getDefaultTaxRate reads it and deinitialize
 * writes the current choice back. setKey, setGlobal and setNotSelectedEnabled should be called
 * before initialize, which reads the flag when it builds the model. Every combo action is re-fired
 * to outside listeners as "taxSelected".
 */
package net.norvoto.ws.units;

import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.BoundsPopupMenuListener;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;

public class NewTaxesChooser extends JPanel implements Initializer, ActionListener {

    /**
     * Sentinel entry; it is a String, not a TaxRate, so getTax reports it as null.
     */
    private final String NO_SELECTED = UnitsBundle.getResource().getString("UNITS_NO_SELECTED");

    private final ActionListenerSet actionListenerSet;
    /**
     * Empty until setKey is called; it is passed together with global to the TaxRate default
     * lookup and store.
     */
    private String key = "";
    private boolean global = false;
    /**
     * Read only by initialize, so a change takes effect at the next initialize.
     */
    private boolean notSelectedEnabled = false;
    private final BoundsPopupMenuListener boundsPopupListener = new BoundsPopupMenuListener(true, false);

    /**
     * Creates new form NewTaxesChooser
     */
    public NewTaxesChooser() {
        initComponents();
        tax.addPopupMenuListener(boundsPopupListener);
        this.actionListenerSet = new ActionListenerSet(this);
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    /**
     * Olyan áfá-t jelöl ki, mely biztosan a modellben van!
     *
     * @param d
     */
    private void select(Object d) {
        // Null selects the sentinel; otherwise d is appended when getIndexOf, which compares with
        // equals, does not find it, so the chosen rate always ends up in the list.
        if (d == null) {
            tax.setSelectedItem(NO_SELECTED);
        } else {
            // The cast needs a DefaultComboBoxModel, which both the combo's own default model and
            // initialize supply.
            DefaultComboBoxModel model = (DefaultComboBoxModel) tax.getModel();
            if (model.getIndexOf(d) != -1) {
                tax.setSelectedItem(d);
            } else {
                model.addElement(d);
                tax.setSelectedItem(d);
            }
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        tax = new JComboBox<>();
        set = new JButton();

        setLayout(new GridBagLayout());

        tax.setRenderer(new TaxRateListCellRenderer());
        tax.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                taxActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        add(tax, gridBagConstraints);

        set.setIcon(TangoIcon.get("emblems/emblem-system", 16));
        set.setMaximumSize(new Dimension(30, 30));
        set.setMinimumSize(new Dimension(30, 30));
        set.setPreferredSize(new Dimension(30, 30));
        set.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                setActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        add(set, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs when the settings button is pressed. Only when showDialog returns true is the editor
     * panel deinitialized, Settings persisted for a non-global chooser, and the list reloaded.
     */
    private void setActionPerformed(ActionEvent evt) {//GEN-FIRST:event_setActionPerformed
        TaxesListEditorDialog afaLista = new TaxesListEditorDialog();
        afaLista.initialize();
        SuperDialog dialog = new SuperDialog(afaLista);
        if (dialog.showDialog()) {
            afaLista.deinitialize();
            if (!global) {
                Settings.getInstance().store();
            }
            // Captured first because initialize replaces the model and selects the sentinel;
            // select then restores it, re-adding it if the edited list lacks it.
            Object selected = tax.getSelectedItem();
            initialize();
            select(selected);
        }
    }//GEN-LAST:event_setActionPerformed

    private void taxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_taxActionPerformed
        // Raised for every combo action event, including those from setSelectedItem calls in this
        // class, not only for user picks.
        actionListenerSet.fireActionPerformed("taxSelected");
    }//GEN-LAST:event_taxActionPerformed

    /**
     * Gives null for the sentinel, a null selection or anything else that is not a TaxRate.
     */
    public TaxRate getTax() {
        Object taxRate = tax.getSelectedItem();
        if (taxRate instanceof TaxRate) {
            return (TaxRate) taxRate;
        } else {
            return null;
        }
    }

    public void setTax(TaxRate t) {
        select(t);
    }

    @Override
    public void initialize() {
        // A fresh model replaces the old one, so entries added earlier by select or
        // setDefaultTaxRate are dropped.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        if (notSelectedEnabled) {
            model.addElement(NO_SELECTED);
        }
        for (TaxRate t : TaxRate.getTaxRates()) {
            model.addElement(t);
        }
        // The sentinel becomes the selection even when notSelectedEnabled is false and it is not a
        // list entry; getTax then gives null until something is chosen.
        model.setSelectedItem(NO_SELECTED);
        tax.setModel(model);
    }

    /**
     * Prefers the stored default for key and global, adding it when no equal entry exists.
     * Otherwise it takes the first entry, which is the sentinel when notSelectedEnabled is on.
     * With an empty model it selects a 0.1 rate from TaxRate.getInstance without adding it.
     */
    public void setDefaultTaxRate() {
        DefaultComboBoxModel model = (DefaultComboBoxModel) tax.getModel();
        TaxRate defaultTaxRate = getDefaultTaxRate();
        if (defaultTaxRate != null) {
            boolean has = false;
            for (int i = 0; i < model.getSize(); i++) {
                if (Objects.equals(model.getElementAt(i), defaultTaxRate)) {
                    has = true;
                    break;
                }
            }
            if (!has) {
                model.addElement(defaultTaxRate);
            }
            model.setSelectedItem(defaultTaxRate);
        } else if (model.getSize() > 0) {
            model.setSelectedItem(model.getElementAt(0));
        } else {
            model.setSelectedItem(TaxRate.getInstance(BigDecimal.valueOf(.1)));
        }
    }

    @Override
    public void deinitialize() {
        // Stores the current choice, which may be null, as the default for key, so a later
        // getDefaultTaxRate with the same key and global returns it.
        TaxRate.setDefaultForKey(getTax(), key, global);
    }

    /**
     * Toggles both the combo box and the settings button.
     */
    @Override
    public void setEnabled(boolean enabled) {
        tax.setEnabled(enabled);
        set.setEnabled(enabled);
    }

    public TaxRate getDefaultTaxRate() {
        return TaxRate.getDefaultForKey(key, global);
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Clears the selection, so getTax gives null afterwards.
        tax.setSelectedItem(null);
    }

    /**
     * Selects the global or the non-global default store, and also decides whether the settings
     * dialog persists Settings.
     */
    public void setGlobal(boolean global) {
        this.global = global;
    }

    public void setNotSelectedEnabled(boolean notSelectedEnabled) {
        this.notSelectedEnabled = notSelectedEnabled;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JComboBox tax;
    private JButton set;
    // End of variables declaration//GEN-END:variables
}
