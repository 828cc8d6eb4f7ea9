/*
 * Swing panel showing ProThing records in a ProThingTable, with two buttons that act on the
 * selected row. Enabling a record that reports success sends the enabled email to the record's
 * customer, and disabling deletes it and sends the cancellation email. Either action then refills
 * the table so the list shows the change. The owner calls initialize before use, refresh to
 * reload, and deinitialize when done; all three pass straight through to the table.
 */
package net.norvoto.problemreport.thing.pro;

import icon.onebit.OnebitIcon;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

public class ProThingListEditor extends javax.swing.JPanel implements Initializer {

  public ProThingListEditor() {
    super();
    initComponents();
  }
  
  /**
   * Sets up the table before its first refill, so the panel shows data as soon as it is
   * initialized.
   */
  public void initialize() {
    table.initialize();
    table.refill();
  }
  
  public void deinitialize() {
    table.deinitialize();
  }
  
  public void refresh() {
    table.refill();
  }

  /**
   * Loads the customer by the record's customer id and sends the cancellation email only when that
   * customer's address set is valid. A record without a customer sends nothing. Any exception is
   * logged and swallowed here, so the caller's table refill still runs.
   */
  private void sendCancellationNotifications(ProThing t) {
    try {
      Integer customerId = t.getCustomerId();
      if (customerId == null) return;

      Customer c = new Customer();
      c.setId( customerId );
      Database.getInstance().getEntityHandler().load(c);

      EmailAddressSet emailAddressSet = c.getEmailAddressSet(true);
      if (emailAddressSet.isValid())
        new ProThingEmailNotifications(t, c).sendThingCancellationNotificationEmail(emailAddressSet);
    }
    catch (Exception e) {
      Log.error("Send thing cancellation notification.", e);
    }
  }
  
  /**
   * Same flow as sendCancellationNotifications, but it sends the enabled email and logs under its
   * own message.
   */
  private void sendEnabledNotifications(ProThing t) {
    try {
      Integer customerId = t.getCustomerId();
      if (customerId == null) return;

      Customer c = new Customer();
      c.setId( customerId );
      Database.getInstance().getEntityHandler().load(c);

      EmailAddressSet emailAddressSet = c.getEmailAddressSet(true);
      if (emailAddressSet.isValid())
        new ProThingEmailNotifications(t, c).sendThingEnabledNotificationEmail(emailAddressSet);
    }
    catch (Exception e) {
      Log.error("Send thing enabled notification.", e);
    }
  }
  
  /**
   * Builds a two-column grid. The table spans rows 0 and 1 of column 0 and has the only nonzero
   * weights, so it takes all spare space. Enable uses relative placement and lands beside the
   * table, and disable sits at column 1, row 1 under it.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    java.awt.GridBagConstraints gridBagConstraints;

    table = new ProThingTable();
    enable = new javax.swing.JButton();
    disable = new javax.swing.JButton();

    setLayout(new java.awt.GridBagLayout());

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridheight = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    // Internal padding makes the table at least 78 pixels wider and 378 pixels taller than its
    // minimum size.
    gridBagConstraints.ipadx = 78;
    gridBagConstraints.ipady = 378;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.weighty = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
    add(table, gridBagConstraints);

    enable.setIcon(OnebitIcon.get("onebit_34", 32));
    enable.setText("Engedélyez");
    enable.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    enable.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    enable.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        enableActionPerformed(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    add(enable, gridBagConstraints);

    disable.setIcon(OnebitIcon.get("onebit_33", 32));
    disable.setText("Elutasít");
    disable.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    disable.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
    disable.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        disableActionPerformed(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    add(disable, gridBagConstraints);

  }//GEN-END:initComponents

  /**
   * Does nothing without a selection. The enabled email goes out only when enable() returns true,
   * but the table is refilled either way.
   */
  private void enableActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_enableActionPerformed
    ProThing proThing = table.getSelectedObject();
    if (proThing!=null) {
      if (proThing.enable()) sendEnabledNotifications(proThing);
      table.refill();
    }
  }//GEN-LAST:event_enableActionPerformed

  private void disableActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_disableActionPerformed
    ProThing proThing = table.getSelectedObject();
    if (proThing!=null) {
      // The cancellation email follows whatever delete did, and the helper reads the customer id
      // from this same object after the delete.
      proThing.delete(false);
      sendCancellationNotifications(proThing);
      table.refill();
    }
  }//GEN-LAST:event_disableActionPerformed

  
  private javax.swing.JButton disable;
  private javax.swing.JButton enable;
  private ProThingTable table;
}
