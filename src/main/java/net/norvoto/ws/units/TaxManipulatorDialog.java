/*
 * Swing dialog panel for changing tax rates in bulk: the user picks whether the change applies to
 * the selected records or to all records, and chooses the new rate in a TaxesChooser. The host
 * calls initialize before showing the panel and deinitialize afterwards, then reads the answer
 * through isAllSelected and getTaxRate. The host also calls action when a button is pressed;
 * action refuses OK until a rate is chosen and shows the reason in a red label.
 */
package net.norvoto.ws.units;

import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.Icon;

import net.norvoto.swings.TextIcon;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;

public class TaxManipulatorDialog extends DialogPanel implements Initializer {

    private static final ResourceBundle bundle = UnitsBundle.getResource();
    /**
     * Returned by getTitle; it starts as the bundle title, and setTitle replaces it together with
     * the visible heading.
     */
    private String dialogTite = bundle.getString("UNITS_TAX_RATE_MANIPULATOR_TITLE");

    /**
     * Creates new form TaxManipulatorDialog
     */
    public TaxManipulatorDialog() {
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        all = new javax.swing.JRadioButton();
        selection = new javax.swing.JRadioButton();
        title = new javax.swing.JLabel();
        message = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        taxes = new net.norvoto.ws.units.TaxesChooser();

        // Minimum and preferred size are the same, so the panel asks for 380 by 200 in both cases.
        setMinimumSize(new java.awt.Dimension(380, 200));
        setName(""); // NOI18N
        setPreferredSize(new java.awt.Dimension(380, 200));
        setLayout(new java.awt.GridBagLayout());

        buttonGroup1.add(all);
        all.setText(bundle.getString("UNITS_ALL_RECORDS")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        add(all, gridBagConstraints);

        buttonGroup1.add(selection);
        // Selected records is the default scope; because both buttons share buttonGroup1,
        // selecting one deselects the other, so exactly one scope is on.
        selection.setSelected(true);
        selection.setText(bundle.getString("UNITS_SELECTED_RECORDS")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 5);
        add(selection, gridBagConstraints);

        title.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.PLAIN, 16)); // NOI18N
        title.setText(bundle.getString("UNITS_TAX_RATE_MANIPULATOR_TITLE")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        add(title, gridBagConstraints);

        // Error text from action appears here; its weights let this row take the panel's spare
        // space, which keeps the controls above it at the top.
        message.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 13)); // NOI18N
        message.setForeground(java.awt.Color.red);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(message, gridBagConstraints);

        jLabel1.setText(bundle.getString("UNITS_NEW_TAX_RATE")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        add(jLabel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(jSeparator1, gridBagConstraints);

        // The chooser sits in column 1 of row 4, beside its label, at a fixed 250 by 28.
        taxes.setMinimumSize(new java.awt.Dimension(250, 28));
        taxes.setPreferredSize(new java.awt.Dimension(250, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(taxes, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public String getTitle() {
        return dialogTite;
    }

    @Override
    public Icon getLogo() {
        return new TextIcon("+/-", new Font("Default", Font.BOLD, 24));
    }

    @Override
    public void initialize() {
        // The default rate is applied only after the chooser has been initialized, so these two
        // calls keep this order.
        taxes.initialize();
        taxes.setDefaultTaxRate();
    }

    @Override
    public void deinitialize() {
        // Counterpart of initialize for the chooser; pair each initialize with one deinitialize.
        taxes.deinitialize();
    }

    public boolean isAllSelected() {
        // True when the change should apply to all records instead of only the current selection.
        return all.isSelected();
    }

    public void setTaxRate(TaxRate t) {
        // A null argument falls back to TaxRate.getDefaultTaxRate(), which is itself null when the
        // bundle's default rate string is empty.
        taxes.setTax(t == null ? TaxRate.getDefaultTaxRate() : t);
    }

    public TaxRate getTaxRate() {
        return taxes.getTax();
    }

    public void setSelectionEnabled(boolean enabled) {
        // Disabling forces the scope to all records, so the disabled option never stays selected;
        // enabling again only re-enables the button and leaves all records selected.
        if (!enabled) {
            all.setSelected(true);
            selection.setEnabled(false);
        } else {
            selection.setEnabled(true);
        }
    }

    @Override
    public boolean action(boolean okPressed) {
        // Cancel and other non-OK presses succeed without any validation.
        if (okPressed) {
            // Clears an earlier error first, so a successful retry leaves no stale message.
            message.setText("");

            // Returning false reports to the caller that OK was refused, with the reason shown in
            // message.
            if (getTaxRate() == null) {
                message.setText(bundle.getString("UNITS_SELECT_TAX_RATE"));
                return false;
            }
        }

        return true;
    }

    public void setTitle(String title) {
        // Updates both the value returned by getTitle and the heading label, so the two stay the
        // same.
        dialogTite = title;
        this.title.setText(title);
    }

    public void setKey(String key) {
        taxes.setKey(key);
    }

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JRadioButton all;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JLabel message;
    private javax.swing.JRadioButton selection;
    private net.norvoto.ws.units.TaxesChooser taxes;
    private javax.swing.JLabel title;
    // End of variables declaration//GEN-END:variables
}
