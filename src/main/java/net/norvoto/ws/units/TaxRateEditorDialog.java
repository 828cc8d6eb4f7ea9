/*
 * Swing dialog panel for choosing one tax rate, and for choosing whether it applies to present and
 * future items or to present items only. The host sets the starting rate and scope through
 * setTaxRate and setPermanent, and calls initialize before showing the panel and deinitialize
 * afterwards. It then reads the answer through getTaxRate and isPermanent.
 */
package net.norvoto.ws.units;

import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.Icon;

import net.norvoto.swings.TextIcon;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;

public class TaxRateEditorDialog extends DialogPanel implements Initializer {

    private static final ResourceBundle bundle = UnitsBundle.getResource();

    /**
     * Creates new form TaxRateEditorDialog
     */
    public TaxRateEditorDialog() {
        initComponents();
        // Must run after initComponents, because taxRate is null until that method creates it.
        taxRate.setNotSelectedEnabled(true);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        group = new javax.swing.ButtonGroup();
        label = new javax.swing.JLabel();
        forAll = new javax.swing.JRadioButton();
        forThese = new javax.swing.JRadioButton();
        taxRate = new net.norvoto.ws.units.TaxesChooser();

        // Minimum and preferred size are the same, so the panel asks for 350 by 150 in both cases.
        setMinimumSize(new java.awt.Dimension(350, 150));
        setPreferredSize(new java.awt.Dimension(350, 150));
        setLayout(new java.awt.GridBagLayout());

        label.setText(bundle.getString("UNITS_TAX_RATE")+":"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        add(label, gridBagConstraints);

        group.add(forAll);
        // Present and future items is the default scope, so isPermanent is true unless the user or
        // setPermanent picks the other button.
        forAll.setSelected(true);
        forAll.setText(bundle.getString("UNITS_FOR_PRESENT_AND_FUTURE_ITEMS")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(forAll, gridBagConstraints);

        group.add(forThese);
        forThese.setText(bundle.getString("UNITS_FOR_PRESENT_ITEMS")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(forThese, gridBagConstraints);

        taxRate.setMinimumSize(new java.awt.Dimension(160, 28));
        taxRate.setPreferredSize(new java.awt.Dimension(160, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(taxRate, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public String getTitle() {
        // The title is read from the bundle on every call instead of being kept in a field.
        return UnitsBundle.getResource().getString("UNITS_TAX_RATE");
    }

    @Override
    public Icon getLogo() {
        return new TextIcon("%", new Font("Default", Font.BOLD, 32));
    }

    public void setTaxRate(TaxRate t) {
        // The rate is passed to the chooser as given, null included, whereas TaxManipulatorDialog
        // substitutes the default rate for null.
        taxRate.setTax(t);
    }

    public TaxRate getTaxRate() {
        return taxRate.getTax();
    }

    public boolean isPermanent() {
        // True for present and future items, false for present items only.
        return forAll.isSelected();
    }

    public void setPermanent(boolean b) {
        // Both buttons share one group, so selecting either one deselects the other and exactly
        // one scope stays chosen.
        if(b) {
            forAll.setSelected(true);
        } else {
            forThese.setSelected(true);
        }
    }

    @Override
    public void initialize() {
        // Only initializes the chooser; unlike TaxManipulatorDialog, no default rate is applied
        // here.
        taxRate.initialize();
    }

    @Override
    public void deinitialize() {
        // Counterpart of initialize for the chooser.
        taxRate.deinitialize();
    }

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JRadioButton forAll;
    private javax.swing.JRadioButton forThese;
    private javax.swing.ButtonGroup group;
    private javax.swing.JLabel label;
    private net.norvoto.ws.units.TaxesChooser taxRate;
    // End of variables declaration//GEN-END:variables
}
