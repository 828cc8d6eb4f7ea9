/*
 * A Swing panel for viewing and changing one set of email addresses in a table. Rows are added
 * from address-set providers chosen in a searching combo or through an editor dialog, and selected
 * rows can be edited or removed. Toolbar buttons, a right-click popup, double-click, Enter and
 * Delete all lead to the same add, edit and remove methods. Each of these changes the stored set
 * first and then calls updateTable, which reloads the table from that set. setEmailAddressSet must
 * be called before adding, editing or choosing a provider, because those paths use the set without
 * a null check.
 */
package net.norvoto.ws.email.surface.user;

import icon.onebit.OnebitIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.norvoto.swings.CommonComponentListener;
import net.norvoto.swings.CommonComponentListenerAdaptor;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.logic.EmailFinder;
import net.norvoto.ws.email.structure.EmailAddress;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailAddressSetProvider;
import net.norvoto.ws.email.structure.EmailConfig;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.table.searching.SearchingCombo;

public class EmailAddressListDialog extends DialogPanel implements Initializer,
                                                                   ActionListener,
                                                                   KeyListener,
                                                                   MouseListener
{
   /**
    * Supplies the dialog title, menu and tooltip texts, and the info messages shown when nothing
    * is selected.
    */
   private static final ResourceBundle bundle = EmailBundle.getResource();

   /**
    * The set being edited; it stays null until setEmailAddressSet and is the only source
    * updateTable reads from.
    */
   private EmailAddressSet addresses;
   /**
    * Where the mouse was last released on the table; selectPointedRow uses it to find the row a
    * popup action refers to.
    */
   private Point lastMousePoint = null;
   /**
    * Controls whether the combo and the add button are visible and whether the popup offers a New
    * item.
    */
   private boolean addingEnabled = true;
   /**
    * Set when the adaptor has already handled a Delete press, so the matching key release does not
    * remove a second row.
    */
   private boolean deleteHandled = false;

   /**
    * Turns table gestures such as double-click, Enter and Delete into TableListener callbacks.
    */
   private final CommonComponentListenerAdaptor
      componentListenerAdaptor = new CommonComponentListenerAdaptor(new TableListener());

   public EmailAddressListDialog() {
      initComponents();

      // The table holds objects put in through setObjects rather than loading rows from a
      // database.
      table.setKey("email.address.list.editor");
      table.setDatabaseSource(false);
      table.setStoreObjects(true);
      table.setPageBarBlocked(true);
      // The panel listens on the inner table itself for Delete releases and right-button releases,
      // alongside the adaptor.
      table.getTable().addKeyListener(this);
      table.getTable().addMouseListener(this);

      componentListenerAdaptor.addComponent(table.getTable());

      // The combo's table class comes from configuration and is created by reflection; on failure
      // the error is only logged and the combo gets no table.
      try {
         field.setTable(EmailConfig.addressTableClass.newInstance());
      }
      catch (Exception ex) {
         Log.error("Set email searching field table.", ex);
      }

      // Choosing an item in the combo fires actionPerformed, which merges that provider's
      // addresses into the set.
      field.getActionListenerSet().addActionListener(this);
   }

   /**
    * Sends double-click and Enter to edit and Delete to remove, the same handlers the toolbar
    * uses. Right-click and the context key do nothing here because mouseReleased builds the popup.
    */
   private class TableListener implements CommonComponentListener {
      @Override
      public void mouseRightClicked(MouseEvent e) { }

      @Override
      public void mouseDoubleClicked(MouseEvent e) {
         editActionPerformed(null);
      }

      @Override
      public void enterKeyPressed(KeyEvent e) {
         editActionPerformed(null);
      }

      @Override
      public void deleteKeyPressed(KeyEvent e) {
         // The flag is set before removing so that keyReleased, which also sees this Delete, skips
         // a second removal.
         deleteHandled = true;
         removeActionPerformed(null);
      }

      @Override
      public void contextKeyPressed(KeyEvent e, Point p) { }
   }

   public void setAddingEnabled(boolean addingEnabled) {
      this.addingEnabled = addingEnabled;

      // Hides both ways of adding from outside: the provider combo and the toolbar add button.
      field.setVisible(addingEnabled);
      add.setVisible(addingEnabled);
   }

   public void setEmailAddressSet(EmailAddressSet emailAddressSet) {
      this.addresses = emailAddressSet;
      updateTable();
   }

   public EmailAddressSet getEmailAddressSet() {
      return addresses;
   }

   /**
    * Fills the table with addresses that EmailFinder extracts from the text without changing the
    * stored set, so the next updateTable replaces these rows.
    */
   public void setText(String text) {
      table.setObjects(EmailFinder.findAddresses(text));
   }

   private void updateTable() {
      // The rows come from addresses.newEmailAddressSetWithNoRecordIds(), and refill then redraws
      // them.
      table.setObjects(addresses.newEmailAddressSetWithNoRecordIds());
      table.refill();
   }

   private void removeSelectedAddress() {
      EmailAddress a = (EmailAddress)table.getSelectedObject();

      if (a != null) {
         // The entry is removed by the row's address text, a.address.getAddress(), not by the row
         // object itself.
         if (addresses != null) addresses.removeAddress(a.address.getAddress());
         updateTable();
      }
      else {
         // When no row is selected, an info message is shown and nothing changes.
         Io.showInfoMessage(bundle.getString("EMAIL_ADDRESS_REMOVE"),
                            bundle.getString("EMAIL_ADDRESS_REMOVE_SELECT_ONE"));
      }
   }

   private void editSelectedAddress() {
      EmailAddress emailAddress = (EmailAddress)table.getSelectedObject();

      if (emailAddress != null) {
         EmailAddressEditorDialog d = new EmailAddressEditorDialog();
         d.set(emailAddress);

         SuperDialog sd = new SuperDialog(d);

         // Only when the editor is confirmed is the old entry replaced: the selected object is
         // removed and a new EmailAddress is built from the dialog and added.
         if (sd.showDialog()) {
            addresses.remove(emailAddress);

            EmailAddress newAddress = new EmailAddress();
            newAddress.set(d);

            addresses.add(newAddress);

            updateTable();
         }
      }
      else {
         Io.showInfoMessage(bundle.getString("EMAIL_ADDRESS_EDIT"),
                            bundle.getString("EMAIL_ADDRESS_EDIT_SELECT_ONE"));
      }
   }

   /**
    * Opens an empty editor titled as a new address; the result is added to the set only if the
    * dialog is confirmed.
    */
   private void addNewAddress() {
      EmailAddressEditorDialog d = new EmailAddressEditorDialog();

      SuperDialog sd = new SuperDialog(d);
      sd.setTitle(bundle.getString("EMAIL_NEW_ADDRESS"));

      if (sd.showDialog()) {
         EmailAddress newEmailAddress = new EmailAddress();
         newEmailAddress.set(d);

         addresses.add(newEmailAddress);

         updateTable();
      }
   }

   @Override
   public void initialize() {
      // Initialization and deinitialization are passed on to the combo and the table in the same
      // order.
      field.initialize();
      table.initialize();
   }

   @Override
   public void deinitialize() {
      field.deinitialize();
      table.deinitialize();
   }

   @Override
   public String getTitle() {
      return bundle.getString("EMAIL_ADDRESS_EDIT_LIST");
   }

   @Override
   public Icon getLogo() {
      // The 32-pixel address icon serves as the dialog logo.
      return EmailAddress.getIcon(32);
   }

   /**
    * EmailAddressSet provider has been selected. Now we should retrieve the
    * selected email addresses and load them in the table.
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      final Object o = field.getSelectedItem();
      // Returns early when the combo holds no item, for example if clearing the selection below
      // fires this listener again.
      if (o == null) return;
      // Every address from the chosen provider is merged into the set, and the table is reloaded
      // from it.
      addresses.addAll(((EmailAddressSetProvider)o).getEmailAddressSet(false));
      updateTable();
      // Clearing the combo leaves it ready for the next search.
      field.setSelectedItem(null);

      // The focus request is queued with invokeLater so it runs after handling of the current
      // event has finished.
      SwingUtilities.invokeLater(() -> field.requestFocusInWindow());
   }

   @Override
   public boolean requestFocusInWindow() {
      // Focus for the whole panel goes to the provider combo.
      return field.requestFocusInWindow();
   }

   @Override
   public void keyTyped(KeyEvent e) { }

   @Override
   public void keyPressed(KeyEvent e) { }

   /**
    * Delete on the table triggers removeSelectedAddress here only when
    * TableListener.deleteKeyPressed has not already handled that key.
    */
   @Override
   public void keyReleased(KeyEvent e) {
      // Trace: if a Delete press reaches the adaptor, a row is removed and the flag is set; the
      // release then only clears the flag. If the press was not handled there, the release removes
      // the selected row. Clearing the flag each time means the next Delete press works again.
      if (e.getKeyCode() == KeyEvent.VK_DELETE) {
         if (deleteHandled) deleteHandled = false;
         else removeSelectedAddress();
      }
   }

   @Override
   public void mouseClicked(MouseEvent e) { }

   @Override
   public void mousePressed(MouseEvent e) { }

   @Override
   public void mouseReleased(MouseEvent e) {
      // The point is stored on every release, whatever the button, so popup actions can find the
      // row later.
      lastMousePoint = e.getPoint();

      // Button 3 is MouseEvent.BUTTON3. The row under the cursor is selected first so that the
      // popup's edit and remove apply to it, and a new popup is built on each right-click.
      if (e.getButton() == 3) {
         selectPointedRow();

         JPopupMenu popup = new JPopupMenu();

         JMenuItem menu;

         // New is offered only while adding is enabled, matching the hidden toolbar button.
         if (addingEnabled) {
            menu = new JMenuItem(bundle.getString("EMAIL_ADDRESS_NEW"));
            menu.setIcon(OnebitIcon.get("onebit_31", 22));
            menu.addActionListener(new ActionListener() {
                                      @Override
                                      public void actionPerformed(ActionEvent e) {
                                         addNewAddress();
                                      }
                                   });
            popup.add(menu);
         }

         menu = new JMenuItem(bundle.getString("EMAIL_ADDRESS_EDIT"));
         menu.setIcon(OnebitIcon.get("onebit_20", 22));
         menu.addActionListener(new ActionListener() {
                                   @Override
                                   public void actionPerformed(ActionEvent e) {
                                      // Before acting, the row at lastMousePoint is selected
                                      // again.
                                      selectPointedRow();
                                      editSelectedAddress();
                                   }
                                });
         popup.add(menu);

         menu = new JMenuItem(bundle.getString("EMAIL_ADDRESS_REMOVE"));
         menu.setIcon(OnebitIcon.get("onebit_33", 22));
         menu.addActionListener(new ActionListener() {
                                   @Override
                                   public void actionPerformed(ActionEvent e) {
                                      selectPointedRow();
                                      removeSelectedAddress();
                                   }
                                });
         popup.add(menu);

         popup.show(e.getComponent(), e.getX(), e.getY());
      }
   }

   private void selectPointedRow() {
      // rowAtPoint gives -1 outside any row, and then the selection is left as it is.
      int r = table.getTable().rowAtPoint(lastMousePoint);

      // A row that is already selected is left alone, so a larger selection that includes it is
      // not reduced to one row.
      if (r != -1 && !table.getTable().getSelectionModel().isSelectedIndex(r)) {
         table.getTable().getSelectionModel().setSelectionInterval(r, r);
      }
   }

   @Override
   public void mouseEntered(MouseEvent e) { }

   @Override
   public void mouseExited(MouseEvent e) { }

   /**
    * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The
    * content of this method is always regenerated by the Form Editor.
    */
   @SuppressWarnings("unchecked")
   // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
   private void initComponents() {

      field = new SearchingCombo();
      table = new EmailAddressTable();
      toolBar = new JToolBar();
      add = new JButton();
      edit = new JButton();
      remove = new JButton();

      // The panel has a fixed 700 by 400 minimum and preferred size.
      setMinimumSize(new Dimension(700, 400));
      setPreferredSize(new Dimension(700, 400));
      setLayout(new GridBagLayout());

      // Grid layout: the combo sits at column 0 of row 0 and stretches horizontally, the toolbar
      // is at column 1 of row 0, and the table spans both columns in row 1 and takes the extra
      // space.
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 0.5;
      add(field, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.weighty = 0.5;
      add(table, gridBagConstraints);

      toolBar.setFloatable(false);
      toolBar.setRollover(true);
      toolBar.setBorderPainted(false);
      toolBar.setOpaque(false);

      add.setIcon(OnebitIcon.get("onebit_31", 22));
      add.setToolTipText(bundle.getString("EMAIL_ADDRESS_NEW")); // NOI18N
      // The toolbar buttons cannot take focus, so clicking them leaves focus where it was before
      // the handlers move it to the combo.
      add.setFocusable(false);
      add.setHorizontalTextPosition(SwingConstants.RIGHT);
      add.setMaximumSize(new Dimension(1000, 1000));
      add.setMinimumSize(new Dimension(32, 32));
      add.setPreferredSize(new Dimension(32, 32));
      add.setVerticalTextPosition(SwingConstants.BOTTOM);
      add.addActionListener(new ActionListener() {
                               @Override
                               public void actionPerformed(ActionEvent evt) {
                                  addActionPerformed(evt);
                               }
                            });
      toolBar.add(add);

      edit.setIcon(OnebitIcon.get("onebit_20", 22));
      edit.setToolTipText(bundle.getString("EMAIL_ADDRESS_EDIT")); // NOI18N
      edit.setFocusable(false);
      edit.setHorizontalTextPosition(SwingConstants.RIGHT);
      edit.setMaximumSize(new Dimension(1000, 1000));
      edit.setMinimumSize(new Dimension(32, 32));
      edit.setPreferredSize(new Dimension(32, 32));
      edit.setVerticalTextPosition(SwingConstants.BOTTOM);
      edit.addActionListener(new ActionListener() {
                                @Override
                                public void actionPerformed(ActionEvent evt) {
                                   editActionPerformed(evt);
                                }
                             });
      toolBar.add(edit);

      remove.setIcon(OnebitIcon.get("onebit_33", 22));
      remove.setToolTipText(bundle.getString("EMAIL_ADDRESS_REMOVE")); // NOI18N
      remove.setFocusable(false);
      remove.setHorizontalTextPosition(SwingConstants.RIGHT);
      remove.setMaximumSize(new Dimension(1000, 1000));
      remove.setMinimumSize(new Dimension(32, 32));
      remove.setPreferredSize(new Dimension(32, 32));
      remove.setVerticalTextPosition(SwingConstants.BOTTOM);
      remove.addActionListener(new ActionListener() {
                                  @Override
                                  public void actionPerformed(ActionEvent evt) {
                                     removeActionPerformed(evt);
                                  }
                               });
      toolBar.add(remove);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      add(toolBar, gridBagConstraints);

   }// </editor-fold>//GEN-END:initComponents

   private void addActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addActionPerformed
      // Each toolbar handler runs its action and then returns focus to the provider combo for the
      // next search.
      addNewAddress();
      field.requestFocusInWindow();
   }//GEN-LAST:event_addActionPerformed

   private void editActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editActionPerformed
      editSelectedAddress();
      field.requestFocusInWindow();
   }//GEN-LAST:event_editActionPerformed

   private void removeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeActionPerformed
      removeSelectedAddress();
      field.requestFocusInWindow();
   }//GEN-LAST:event_removeActionPerformed
   // Variables declaration - do not modify//GEN-BEGIN:variables
   private JButton add;
   private JButton edit;
   /**
    * Searching combo whose selected item is cast to EmailAddressSetProvider in actionPerformed.
    */
   private SearchingCombo field;
   private JButton remove;
   /**
    * Table showing the current rows; its selected object is the target of edit and remove.
    */
   private EmailAddressTable table;
   private JToolBar toolBar;
   // End of variables declaration//GEN-END:variables

}
