/*
 * Provides a Swing panel for choosing an invoice buyer: a customer chooser plus an address combo
 * box. Choosing a customer, either in the chooser or through setBuyer, runs privateSelect, which
 * rebuilds the address list and preselects a default address. The panel then fires "buyerSelected"
 * to its own listeners. Picking an address fires "addressSelected". The address row is shown only
 * when there is more than one address to choose from. Callers should call initialize before use
 * and deinitialize afterwards, so the customer chooser is set up and released.
 */
package net.norvoto.ws.invoice.surface.user;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Addresses;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.AddressListCellRenderer;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.locale.ExtendedLocale;

public class InvoiceBuyerSelector extends JPanel implements ActionListener {

    private static final ResourceBundle bundle = InvoiceBundle.getResource();
    /**
     * This panel's own listener set: outside code subscribes here to receive the "buyerSelected"
     * and "addressSelected" commands.
     */
    private final ActionListenerSet actionListenerSet;
    /**
     * Set by setLanguage; none of the shown methods read it.
     */
    private ExtendedLocale extendedLocale;

    public InvoiceBuyerSelector() {
        initComponents();
        actionListenerSet = new ActionListenerSet(this);
        // The address row starts hidden until privateSelect finds a customer with several
        // addresses.
        setAddressChooserVisible(false);
        // Subscribes to the chooser so that a customer picked there reaches actionPerformed and
        // then privateSelect.
        customerChooser.getActionListenerSet().addActionListener(this);
    }

    private void addressesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addressesActionPerformed
        actionListenerSet.fireActionPerformed("addressSelected");
    }//GEN-LAST:event_addressesActionPerformed

    /**
     * Focus on the panel is passed on to the customer chooser, so keyboard input starts there.
     */
    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        customerChooser.requestFocusInWindow();
    }//GEN-LAST:event_formFocusGained

    public Customer getCustomer() {
        return customerChooser.getCustomer();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only events from the customer chooser trigger an address refresh; other sources are
        // ignored.
        if (e.getSource() == customerChooser) {
            privateSelect(customerChooser.getCustomer());
        }
    }

    /**
     * Each call replaces the model with a new one, so no addresses from an earlier customer
     * remain. The default is the invoice address, then the central address, then the first listed.
     * For example, a customer with a delivery address and a central address but no invoice address
     * gets the central one preselected.
     */
    private void privateSelect(Customer c) {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        if (c != null) {
            Addresses addr = c.getAddresses();
            if (addr != null && !addr.isEmpty()) {
                // add all items
                for (Address a : addr.getAddresses()) {
                    model.addElement(a);
                }
                // find suiteable invoice address
                Address a = addr.getAddress(AddressType.INVOICE_ADDRESS);
                // if no address fallback to central address
                if (a == null) {
                    a = addr.getCentralAddress();
                }
                // if no central address, select first address
                if (a == null) {
                    // Relies on the isEmpty check above having ruled out an empty collection, so
                    // next has an element.
                    a = addr.getAddresses().iterator().next();
                }
                model.setSelectedItem(a);
            }
        }
        // A null customer, or one without addresses, leaves an empty model here.
        addresses.setModel(model);
        // With zero or one address there is nothing to choose, so the row stays hidden.
        setAddressChooserVisible(addresses.getItemCount() > 1);
        // This fires even when the customer is null, so listeners also learn that the selection
        // was cleared.
        actionListenerSet.fireActionPerformed("buyerSelected");
    }

    /**
     * The default category is set before the chooser's initialize, so that setup can see it.
     */
    public void initialize() {
        // initialize customer selector
        customerChooser.setDefaultCategory(Customer.getDefaultProcurerCategory());
        customerChooser.initialize();
        // set empty address model
        addresses.setModel(new DefaultComboBoxModel());
    }

    public void deinitialize() {
        customerChooser.deinitialize();
    }

    /**
     * Selects the buyer in the chooser and rebuilds the addresses directly, without waiting for a
     * chooser event.
     */
    public void setBuyer(Customer buyer) {
        customerChooser.setCustomer(buyer);
        privateSelect(buyer);
    }

    private void setAddressChooserVisible(boolean visible) {
        addressLabel.setVisible(visible);
        addresses.setVisible(visible);
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    public boolean isSelected() {
        return customerChooser.isSelected();
    }

    public void setLanguage(ExtendedLocale locale) {
        this.extendedLocale = locale;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Lays out a two-column grid: right-aligned labels in column 0, customer chooser and
        // address combo in column 1.
        java.awt.GridBagConstraints gridBagConstraints;

        customerLabel = new javax.swing.JLabel();
        addressLabel = new javax.swing.JLabel();
        customerChooser = new net.norvoto.ws.customer.surface.user.CustomerChooser();
        addresses = new javax.swing.JComboBox<>();

        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.GridBagLayout());

        customerLabel.setText(bundle.getString("INVOICE_CUSTOMER") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        add(customerLabel, gridBagConstraints);

        addressLabel.setText(bundle.getString("INVOICE_ADDRESS") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        add(addressLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
        add(customerChooser, gridBagConstraints);

        // Minimum and preferred size are both fixed at 500 by 30 pixels, which keeps the combo
        // from shrinking in the grid.
        addresses.setMinimumSize(new java.awt.Dimension(500, 30));
        addresses.setPreferredSize(new java.awt.Dimension(500, 30));
        // The renderer decides how each Address object appears in the combo list.
        addresses.setRenderer(new AddressListCellRenderer());
        addresses.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addressesActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(addresses, gridBagConstraints);

    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox addresses;
    private javax.swing.JLabel addressLabel;
    private net.norvoto.ws.customer.surface.user.CustomerChooser customerChooser;
    private javax.swing.JLabel customerLabel;
    // End of variables declaration//GEN-END:variables

}
