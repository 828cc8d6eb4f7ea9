/*
 * Picks a Thing through a searching combo, with toolbar buttons to list, add, edit and clear; the
 * current choice is copied into one internal Thing. A Thing selected in the combo goes through
 * actionPerformed to selectThing, while typed text that matches nothing opens addNewThing with
 * that text prefilled. Outside listeners hear the results through an ActionListenerSet as
 * "select", "add", "edit" and "clear". When precedingAction is set, they also hear "beforeAdd",
 * "beforeList" or "beforeEdit" before a dialog opens. setEnabled swaps the combo and buttons for a
 * read-only label showing the Thing's text.
 */
package net.norvoto.ws2.thing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Icon;

import net.norvoto.commons.StringUtils;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.LimitedPlainDocument;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.table.searching.SearchingCombo;

public class ThingChooser

  extends DialogPanel

  implements Initializer, ActionListener, MouseListener {

  private static final ResourceBundle bundle = ThingBundle.getResource();

  /**
   * Created after initComponents with this panel as the event source; it carries the command
   * strings listed above to outside listeners.
   */
  private final ActionListenerSet actionListenerSet;

  /**
   * Never replaced; selectThing copies into it and clear resets it, so getThing hands out this
   * same object and callers see later changes.
   */
  private final Thing thing = new Thing();

  private boolean adaptSize = false;

  /**
   * Passed to the editor when a new Thing is created; the name is used only when the id is null.
   */
  private Integer defaultCustomerId;
  private String defaultCustomerName;

  /**
   * When true, a "before..." command is fired ahead of opening the add, list or edit dialog.
   */
  private boolean precedingAction = false;

  public ThingChooser() {

    initComponents();

    actionListenerSet = new ActionListenerSet(this);

    // The panel starts with nothing selected, so edit and clear are hidden until selectThing
    // succeeds. The display label and filler appear only when the panel is disabled.
    edit.setVisible(false);
    clear.setVisible(false);

    filler.setVisible(false);
    display.setVisible(false);

    ThingTable table = new ThingTable();
    // The table's extra filter is set by setCustomerFilter and copied into the list dialog.
    table.setKey("thing.chooser");

    // Fills the bundle pattern's first argument with the lower-cased Thing name to form the hint
    // text.
    chooser.setTextWhenNotFocused(new MessageFormat(bundle.getString("THING_SEARCHING_COMBO")).format(new Object[] { Thing.getName().toLowerCase() }));

    chooser.setTable(table);
    chooser.setToolTipText(bundle.getString("THING_SELECT_CUSTOMER"));
    chooser.setDocument(new LimitedPlainDocument(64));

    // The panel listens through the combo's own listener set; selectThing detaches it for a moment
    // to avoid re-entry.
    chooser.getActionListenerSet().addActionListener(this);

    new net.norvoto.ws.swings.TextMenu(false, true, new Component[] { chooser });

    // Used only for the double-click shortcut in mouseClicked.
    chooser.addMouseListener(this);

  }

  @Override
  public void actionPerformed(ActionEvent e) {

    // Only chooser events are handled. A Thing object selects it, a non-empty String (typed text
    // with no match) opens the add dialog, and null or empty text is ignored.
    Object src = e.getSource();

    if (src == chooser) {

      SearchingCombo combo = (SearchingCombo)src;

      Object selected = combo.getSelectedItem();

      if (selected instanceof Thing) {

        selectThing((Thing)selected);

      } else {

        if (selected instanceof String && !StringUtils.isNullOrEmpty((String)selected)) {

          addNewThing();

        }

      }

    }

  }

  private void addNewThing() {

    // Fired before the dialog is built so listeners can prepare first.
    if (precedingAction) {

      actionListenerSet.fireActionPerformed("beforeAdd");

    }

    ThingEditorDialog d = new ThingEditorDialog();

    // The customer id is passed as is, null included; the fallback name is given only when there
    // is no id.
    d.setCustomerId(defaultCustomerId);

    if (defaultCustomerId == null) {

      d.setDefaultCustomerName(defaultCustomerName);

    }

    // Typed text seeds the new Thing only while no stored Thing is selected. For example, typing
    // "drill" with nothing selected opens the editor with denomination "drill".
    if (thing == null || thing.getId() == null) {

      String selected = chooser.getTextValue();

      if (!selected.isEmpty()) {

        Thing t = new Thing();

        t.setDenomination(selected);

        d.set(t);

      }

    }

    d.initialize();

    SuperDialog sd = new SuperDialog(d);

    sd.setTitle(bundle.getString("THING_NEW") + " " + Thing.getName().toLowerCase());

    // On OK the stored Thing goes through setThing, which fires "select", and then "add" is fired,
    // so listeners receive both in that order.
    if (sd.showDialog()) {

      Thing t =  d.store();

      setThing(t);

      actionListenerSet.fireActionPerformed("add");

    } else {

      // On cancel the current Thing is selected again, which restores the combo, or clears it when
      // no stored Thing was selected.
      selectThing(thing);

    }

  }

  @Override
  public boolean requestFocusInWindow() {

    return chooser.requestFocusInWindow();

  }

  public void initialize() {

    chooser.initialize();

  }

  public void deinitialize() {

    chooser.deinitialize();

  }

  public boolean isAdaptSize() {

    return adaptSize;

  }

  public void setAdaptSize(boolean adaptSize) {

    this.adaptSize = adaptSize;

  }

  /**
   * Only Things with an id are accepted; anything else clears the selection without firing
   * "clear", which only the clear button sends. Clear is shown only while the panel is enabled,
   * because a disabled panel hides it.
   */
  private void selectThing(ThingInterface t) {

    if (t != null && t.getId() != null) {

      thing.set(t);

      edit.setVisible(true);
      clear.setVisible(isEnabled());

      // The listener is detached around setSelectedItem so this programmatic selection does not
      // re-enter actionPerformed, which would call selectThing again and fire "select" twice.
      chooser.getActionListenerSet().removeActionListener(this);

      chooser.setSelectedItem(t);

      chooser.getActionListenerSet().addActionListener(this);

      actionListenerSet.fireActionPerformed("select");

    } else {

      clear();

    }

    // A disabled panel shows the label instead of the combo, so the label text must follow every
    // selection change.
    if (!isEnabled()) {

      updateDisplay();

    }

  }

  private void updateDisplay() {

    // Shows the trimmed text of the internal Thing.
    display.setText(thing.toString().trim());

  }

  public void setThing(ThingInterface t) {

    selectThing(t);

  }

  /**
   * For an unsaved Thing the denomination is refreshed from the typed text on every call. The
   * result can then have a null id and the user's text, which is also what the edit dialog
   * receives.
   */
  public Thing getThing() {

    if (thing.getId() == null) {

      thing.setDenomination(chooser.getTextValue());

    }
    
    return thing;

  }

  /**
   * True only for a Thing that carries an id, meaning one taken from stored data.
   */
  public boolean isSelected() {

    return thing.getId() != null;

  }

  public String getTitle() {

    return bundle.getString("THING_SELECT");

  }

  public Icon getLogo() {

    return Thing.getIcon(48);

  }

  @Override
  public void setEnabled(boolean enabled) {

    super.setEnabled(enabled);

    // Disabling hides clear and refreshes the label, which then stands in for the hidden combo;
    // edit keeps its current visibility.
    if (!enabled) {

      clear.setVisible(false);
      updateDisplay();

    }

    chooser.setVisible(enabled);
    display.setVisible(!enabled);
    
    list.setVisible(enabled);
    add.setVisible(enabled);

    // The filler takes up the spare width that the hidden combo leaves behind.
    filler.setVisible(!enabled);
    
  }

  public void setDefaultCustomerId(Integer defaultCustomerId) {

    this.defaultCustomerId = defaultCustomerId;

  }

  public ActionListenerSet getActionListenerSet() {

    return actionListenerSet;

  }

  public void setDefaultCustomerName(String defaultCustomerName) {

    this.defaultCustomerName = defaultCustomerName;

  }

  /**
   * Enables the "beforeAdd", "beforeList" and "beforeEdit" commands.
   */
  public void setPrecedingAction(boolean precedingAction) {

    this.precedingAction = precedingAction;

  }

  public void setTextSelectionAllowed(boolean textSelectionAllowed) {

    chooser.setTextSelectionAllowed(textSelectionAllowed);

  }

  @Override
  public void mouseClicked(MouseEvent e) {

    // A double-click on an enabled, empty combo opens the list dialog just as the list button
    // does; single clicks, and clicks while text is present, do nothing.
    if (chooser.isEnabled()) {

      if (chooser.getTextValue().isEmpty()) {

        if (e.getClickCount() > 1) {

          listActionPerformed(null);

        }

      }

    }

  }

  @Override
  public void mousePressed(MouseEvent e) {

  }

  @Override
  public void mouseReleased(MouseEvent e) {

  }

  @Override
  public void mouseEntered(MouseEvent e) {

  }

  @Override
  public void mouseExited(MouseEvent e) {

  }

  /**
   * Builds the extra filter text from the customer's id: id 42 gives "T.CUSTOMER_ID=42". A null
   * customer, or one without an id, removes the filter.
   */
  public void setCustomerFilter(Customer c) {

    chooser.getTable().setExtraFilter((c == null || c.getId() == null) ? null : "T.CUSTOMER_ID=" + c.getId());

  }

  //<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {
    java.awt.GridBagConstraints gridBagConstraints;

    toolBar = new javax.swing.JToolBar();
    list = new javax.swing.JButton();
    add = new javax.swing.JButton();
    edit = new javax.swing.JButton();
    clear = new javax.swing.JButton();
    chooser = new net.norvoto.ws.table.searching.SearchingCombo();
    display = new javax.swing.JLabel();
    filler = new javax.swing.JLabel();

    addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        formFocusGained(evt);
      }
    });
    setLayout(new java.awt.GridBagLayout());

    toolBar.setFloatable(false);
    toolBar.setRollover(true);
    toolBar.setBorderPainted(false);
    toolBar.setOpaque(false);

    list.setIcon(icon.tango.TangoIcon.get("actions/table", 22));
    list.setText(bundle.getString("THING_CHOOSER_LIST")); // NOI18N
    list.setToolTipText(bundle.getString("THING_LIST")); // NOI18N
    list.setFocusable(false);
    list.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
    list.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        listActionPerformed(evt);
      }
    });
    toolBar.add(list);

    add.setIcon(icon.onebit.OnebitIcon.get("onebit_31", 22));
    add.setText(bundle.getString("THING_CHOOSER_NEW")); // NOI18N
    add.setToolTipText(bundle.getString("THING_ADD")); // NOI18N
    add.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
    add.setFocusable(false);
    add.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
    add.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        addActionPerformed(evt);
      }
    });
    toolBar.add(add);

    edit.setIcon(icon.onebit.OnebitIcon.get("onebit_20", 22));
    edit.setText(bundle.getString("THING_CHOOSER_EDIT")); // NOI18N
    edit.setToolTipText(bundle.getString("THING_EDIT")); // NOI18N
    edit.setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
    edit.setFocusable(false);
    edit.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
    edit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        editActionPerformed(evt);
      }
    });
    toolBar.add(edit);

    clear.setIcon(icon.onebit.OnebitIcon.get("onebit_33", 22));
    clear.setText(bundle.getString("THING_CHOOSER_DELETE")); // NOI18N
    clear.setToolTipText(bundle.getString("THING_CLEAR_SELECTION")); // NOI18N
    clear.setFocusable(false);
    clear.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
    clear.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        clearActionPerformed(evt);
      }
    });
    toolBar.add(clear);

    // Layout: the combo in column 0 stretches, the display label sits in column 1, the toolbar in
    // column 2, and the filler in column 3.
    java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 2;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    add(toolBar, gridBagConstraints1);

    chooser.setFont(chooser.getFont().deriveFont(chooser.getFont().getSize()+1f));
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.weightx = 0.5;
    add(chooser, gridBagConstraints1);

    display.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 1, 0));
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 10);
    add(display, gridBagConstraints1);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 0.5;
    add(filler, gridBagConstraints);
  }// </editor-fold>//GEN-END:initComponents

  private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained

    chooser.requestFocusInWindow();

  }//GEN-LAST:event_formFocusGained

  /**
   * The list dialog gets the combo's extra filter so it shows the same restricted rows. On OK its
   * selection goes through setThing, so an item without an id clears the choice.
   */
  private void listActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_listActionPerformed

    if (precedingAction) {

      actionListenerSet.fireActionPerformed("beforeList");

    }

    ThingListDialog d = new ThingListDialog();
    d.getTable().setExtraFilter(chooser.getTable().getExtraFilter());
    d.initialize();

    SuperDialog sd = new SuperDialog(d);
    sd.setFullSize(true);

    if (sd.showDialog()) {

      setThing(d.getSelectedItem());

      d.deinitialize();

    }

  }//GEN-LAST:event_listActionPerformed

  /**
   * Resets the internal Thing and the combo, hides edit and clear, and fires no event of its own.
   */
  private void clear() {

    edit.setVisible(false);
    clear.setVisible(false);

    thing.clear();

    chooser.setSelectedItem(null);

  }

  private void clearActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearActionPerformed

    clear();

    // Fired after the reset so listeners see an empty selection.
    actionListenerSet.fireActionPerformed("clear");

  }//GEN-LAST:event_clearActionPerformed

  private void addActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addActionPerformed

    addNewThing();

  }//GEN-LAST:event_addActionPerformed

  /**
   * The dialog is given the internal Thing, with its denomination refreshed first. On OK the
   * stored result is selected again, firing "select" and then "edit"; deinitialize runs whether or
   * not OK was pressed.
   */
  private void editActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editActionPerformed

    if (precedingAction) {

      actionListenerSet.fireActionPerformed("beforeEdit");

    }

    ThingEditorDialog d = new ThingEditorDialog();
    d.initialize();

    d.set(getThing());

    SuperDialog sd = new SuperDialog(d);

    if (sd.showDialog()) {

      Thing t =  d.store();

      setThing(t);

      actionListenerSet.fireActionPerformed("edit");

    }

    d.deinitialize();

  }//GEN-LAST:event_editActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton add;
    /**
     * Searching combo that holds either a selected Thing or free text; its table supplies the rows
     * and the customer filter.
     */
    private net.norvoto.ws.table.searching.SearchingCombo chooser;
    private javax.swing.JButton clear;
    private javax.swing.JLabel display;
    private javax.swing.JButton edit;
    private javax.swing.JLabel filler;
    private javax.swing.JButton list;
    private javax.swing.JToolBar toolBar;
    // End of variables declaration//GEN-END:variables

}
