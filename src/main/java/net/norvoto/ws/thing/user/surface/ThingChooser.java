/*
 * A Swing panel for picking a Thing. The user can pick one in a searching combo box or a list
 * dialog, or create and edit one in an editor dialog. Each outcome is reported to the panel's own
 * listeners as a named command: "select", "add", "edit" or "clear", plus "beforeAdd", "beforeList"
 * or "beforeEdit" when precedingAction is set. The selection lives in one final Thing that is
 * overwritten by set and clear, never replaced, so getThing returns the same object every time.
 * Text typed into the combo that matches no item opens the add dialog with that text prefilled.
 * While the panel is disabled, the combo and the list and add buttons are hidden, and a label
 * shows the selection instead.
 */
package net.norvoto.ws.thing.user.surface;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.norvoto.commons.StringUtils;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.LimitedPlainDocument;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.swings.TextMenu;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.table.searching.SearchingCombo;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.thing.structure.ThingInterface;

/**
 * Implements MouseListener only to open the list dialog on a double click. The other mouse
 * callbacks do nothing.
 */
public class ThingChooser extends DialogPanel implements Initializer, ActionListener, MouseListener{

  private final static ResourceBundle bundle = ThingBundle.getResource();

  private final ActionListenerSet actionListenerSet;

  /**
   * Final and shared with callers through getThing. selectThing copies into it with set, and
   * clear() resets it in place.
   */
  private final Thing thing = new Thing();

  private boolean adaptSize = false;

  /**
   * Passed to the add editor. While it is null, defaultCustomerName is passed instead.
   */
  private Integer defaultCustomerId;

  private String defaultCustomerName;

  /**
   * When true, listeners receive a "before..." command before each add, list or edit dialog opens,
   * so they can prepare state first.
   */
  private boolean precedingAction = false;

  public ThingChooser() {
    initComponents();
    actionListenerSet = new ActionListenerSet(this);

    // Edit and clear stay hidden until a thing with an id is selected. Filler and display are
    // shown only while the panel is disabled.
    this.edit.setVisible(false);
    this.clear.setVisible(false);
    this.filler.setVisible(false);
    this.display.setVisible(false);

    ThingTablePanel table = new ThingTablePanel();
    table.setKey("thing.chooser");

    // The bundle pattern's placeholder is filled with the lower-cased Thing name. The combo shows
    // this hint text while it lacks focus.
    this.chooser.setTextWhenNotFocused(new MessageFormat(bundle.getString("THING_SEARCHING_COMBO"))
      .format(new Object[]{Thing.getName().toLowerCase()}));
    this.chooser.setTable(table);
    this.chooser.setToolTipText(bundle.getString("THING_SELECT_THING"));
    // Caps typed text at 64 characters, which also bounds the denomination prefilled for a new
    // thing.
    this.chooser.setDocument(new LimitedPlainDocument(64));
    this.chooser.getActionListenerSet().addActionListener(this);
    new TextMenu(false, true, new Component[]{this.chooser});

    this.chooser.addMouseListener(this);
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    Object src = event.getSource();
    // Only combo events are handled. A Thing item is selected. A non-empty String means typed text
    // with no matching item, so the add dialog opens. Null or empty text is ignored.
    if (src == chooser) {
      SearchingCombo combo = (SearchingCombo) src;
      Object selected = combo.getSelectedItem();
      if (selected instanceof Thing) {
        selectThing((Thing) selected);
      } else
      if (selected instanceof String && !StringUtils.isNullOrEmpty((String) selected)) {
        addNewThing();
      }
    }
  }

  private void addNewThing() {
    if (this.precedingAction) {
      this.actionListenerSet.fireActionPerformed("beforeAdd");
    }
    ThingEditorDialog d = new ThingEditorDialog();
    // The typed text is prefilled as the denomination only while nothing with an id is selected.
    if (this.thing == null || this.thing.getId() == null) {
      String selected = this.chooser.getTextValue();
      if (!selected.isEmpty()) {
        Thing t = new Thing();
        t.setDenomination(selected);
        d.set(t);
      }
    }
    d.setCustomerId(this.defaultCustomerId);
    if (this.defaultCustomerId == null) {
      d.setDefaultCustomerName(this.defaultCustomerName);
    }
    d.initialize();
    SuperDialog sd = new SuperDialog(d);
    sd.setTitle(ThingBundle.getString("THING_CREATE_THING"));
    // On confirm, store() returns the saved thing. setThing fires "select", then "add" follows. On
    // cancel, re-selecting the current thing restores the combo's previous item, or clears the
    // combo when nothing with an id was selected.
    if (sd.showDialog()) {
      Thing t = d.store();
      setThing(t);
      this.actionListenerSet.fireActionPerformed("add");
    } else {
      selectThing(this.thing);
    }
  }

  @Override
  public boolean requestFocusInWindow() {
    return this.chooser.requestFocusInWindow();
  }

  @Override
  public void initialize() {
    this.chooser.initialize();
  }

  @Override
  public void deinitialize() {
    this.chooser.deinitialize();
  }

  public boolean isAdaptSize() {
    return adaptSize;
  }

  public void setAdaptSize(boolean adaptSize) {
    this.adaptSize = adaptSize;
  }

  private void selectThing(ThingInterface t) {
    // A null thing or one without an id counts as no selection and clears the panel, without
    // firing "clear".
    if (t != null && t.getId() != null) {
      this.thing.set(t);
      this.edit.setVisible(true);
      // The clear button appears only while the panel is enabled, matching setEnabled, which hides
      // it.
      this.clear.setVisible(this.isEnabled());
      // The listener is detached while the item is set programmatically, so actionPerformed is not
      // re-entered and does not treat this change as a user choice.
      this.chooser.getActionListenerSet().removeActionListener(this);
      this.chooser.setSelectedItem(t);
      this.chooser.getActionListenerSet().addActionListener(this);
      this.actionListenerSet.fireActionPerformed("select");
    } else {
      clear();
    }
    // While disabled, the read-only label has to be refreshed to show the new selection.
    if (!this.isEnabled()) {
      updateDisplay();
    }
  }

  public void setThing(ThingInterface t) {
    selectThing(t);
  }

  /**
   * With no selection, the typed text is copied into the shared thing. For example, typed "Drill"
   * with nothing selected returns a thing with a null id and denomination "Drill".
   */
  public Thing getThing() {
    if (this.thing.getId() == null) {
      this.thing.setDenomination(this.chooser.getTextValue());
    }
    return this.thing;
  }

  /**
   * True only after a thing with an id has been selected and not cleared since.
   */
  public boolean isSelected() {
    return this.thing.getId() != null;
  }

  @Override
  public String getTitle() {
    return bundle.getString("THING_SELECT");
  }

  @Override
  public Icon getLogo() {
    return Thing.getIcon(48);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Disabling hides the clear button and fills the label before the label is made visible below.
    if (!enabled) {
      this.clear.setVisible(false);
      updateDisplay();
    }
    // Enabled shows the combo, list and add buttons. Disabled shows the label and filler in their
    // place.
    this.chooser.setVisible(enabled);
    this.display.setVisible(!enabled);
    this.list.setVisible(enabled);
    this.add.setVisible(enabled);
    this.filler.setVisible(!enabled);
  }

  private void updateDisplay() {
    this.display.setText(this.thing.toString().trim());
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

  public void setPrecedingAction(boolean precedingAction) {
    this.precedingAction = precedingAction;
  }

  public void setTextSelectionAllowed(boolean textSelectionAllowed) {
    this.chooser.setTextSelectionAllowed(textSelectionAllowed);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    // Acts only on a double or further click in an enabled, empty combo. The null event is never
    // read by listActionPerformed.
    if (this.chooser.isEnabled() &&
      this.chooser.getTextValue().isEmpty() && e.getClickCount() > 1) {
      listActionPerformed(null);
    }
  }

  @Override
  public void mousePressed(MouseEvent e) {}

  @Override
  public void mouseReleased(MouseEvent e) {}

  @Override
  public void mouseEntered(MouseEvent e) {}

  @Override
  public void mouseExited(MouseEvent e) {}

  public void setCustomerFilter(Customer c) {
    // Restricts the combo's table to one customer's things. For example, a customer with id 7
    // gives "T.CUSTOMER_ID=7". A null customer or null id removes the filter. The list dialog
    // copies this filter too.
    this.chooser.getTable().setExtraFilter(c != null && c.getId() != null ?
      "T.CUSTOMER_ID=" + c.getId() : null);
  }


  // <editor-fold defaultstate="collapsed" desc="GENERATED CODE">//GEN-BEGIN:initComponents
  private void initComponents() {

    display = new JLabel();
    chooser = new SearchingCombo();
    toolBar = new JToolBar();
    list = new JButton();
    add = new JButton();
    edit = new JButton();
    clear = new JButton();
    filler = new JLabel();

    // Focus given to the panel is passed on to the combo, so typing can start at once.
    addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent evt) {
        formFocusGained(evt);
      }
    });
    addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        formPropertyChange(evt);
      }
    });
    // All components share row 0: chooser in column 0, display in 1, toolbar in 2, filler in 3.
    // The chooser and filler both have weightx 0.5, so the filler takes up the chooser's width
    // when the chooser is hidden.
    setLayout(new GridBagLayout());

    display.setBorder(BorderFactory.createEmptyBorder(0, 0, 1, 0));
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 0, 0, 5);
    add(display, gridBagConstraints);

    // Draws the combo text one point larger than its default font.
    chooser.setFont(chooser.getFont().deriveFont(chooser.getFont().getSize() + 1F));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    add(chooser, gridBagConstraints);

    toolBar.setFloatable(false);
    toolBar.setRollover(true);
    toolBar.setBorderPainted(false);
    toolBar.setOpaque(false);

    list.setIcon(TangoIcon.get("actions/table", 22));
    list.setToolTipText(bundle.getString("THING_LIST"));
    list.setFocusable(false);
    list.setHorizontalTextPosition(SwingConstants.RIGHT);
    list.setMaximumSize(new Dimension(1000, 1000));
    list.setMinimumSize(new Dimension(32, 32));
    list.setPreferredSize(new Dimension(32, 32));
    list.setVerticalTextPosition(SwingConstants.BOTTOM);
    list.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        listActionPerformed(evt);
      }
    });
    toolBar.add(list);

    add.setIcon(OnebitIcon.get("onebit_31", 22));
    add.setToolTipText(bundle.getString("THING_ADD"));
    add.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    add.setFocusable(false);
    add.setHorizontalTextPosition(SwingConstants.CENTER);
    add.setMaximumSize(new Dimension(32, 32));
    add.setMinimumSize(new Dimension(32, 32));
    add.setPreferredSize(new Dimension(32, 32));
    add.setVerticalTextPosition(SwingConstants.BOTTOM);
    add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        addActionPerformed(evt);
      }
    });
    toolBar.add(add);

    edit.setIcon(OnebitIcon.get("onebit_20", 22));
    edit.setToolTipText(bundle.getString("THING_EDIT"));
    edit.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    edit.setFocusable(false);
    edit.setHorizontalTextPosition(SwingConstants.CENTER);
    edit.setMaximumSize(new Dimension(32, 32));
    edit.setMinimumSize(new Dimension(32, 32));
    edit.setPreferredSize(new Dimension(32, 32));
    edit.setVerticalTextPosition(SwingConstants.BOTTOM);
    edit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        editActionPerformed(evt);
      }
    });
    toolBar.add(edit);

    clear.setIcon(OnebitIcon.get("onebit_33", 22));
    clear.setToolTipText(bundle.getString("THING_CLEAR_SELECTION"));
    clear.setFocusable(false);
    clear.setHorizontalTextPosition(SwingConstants.RIGHT);
    clear.setMaximumSize(new Dimension(1000, 1000));
    clear.setMinimumSize(new Dimension(32, 32));
    clear.setPreferredSize(new Dimension(32, 32));
    clear.setVerticalTextPosition(SwingConstants.BOTTOM);
    clear.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        clearActionPerformed(evt);
      }
    });
    toolBar.add(clear);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    add(toolBar, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.5;
    add(filler, gridBagConstraints);

  }// </editor-fold>//GEN-END:initComponents

  private void listActionPerformed(ActionEvent evt) {//GEN-FIRST:event_listActionPerformed
    if (this.precedingAction) {
      this.actionListenerSet.fireActionPerformed("beforeList");
    }
    ThingListDialog d = new ThingListDialog();
    // The list dialog gets the same customer filter as the combo, so both show the same set of
    // things.
    d.getTable().setExtraFilter(this.chooser.getTable().getExtraFilter());
    d.initialize();
    SuperDialog sd = new SuperDialog(d);
    // Selection and deinitialize happen only when the dialog is confirmed.
    if (sd.showDialog()) {
      setThing(d.getSelectedItem());
      d.deinitialize();
    }
  }//GEN-LAST:event_listActionPerformed

  private void clear() {
    // Resets the buttons, the shared thing and the combo, but fires nothing. Only the clear button
    // path reports "clear".
    this.edit.setVisible(false);
    this.clear.setVisible(false);
	  this.thing.clear();
    this.chooser.setSelectedItem(null);
  }

  private void clearActionPerformed(ActionEvent evt) {//GEN-FIRST:event_clearActionPerformed
    clear();
    // The "clear" command is reserved for the user's explicit clear, so listeners can tell it
    // apart from clearing by cancel or an empty selection.
    this.actionListenerSet.fireActionPerformed("clear");
  }//GEN-LAST:event_clearActionPerformed

  private void addActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addActionPerformed
    addNewThing();
  }//GEN-LAST:event_addActionPerformed

  private void editActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editActionPerformed
    if (this.precedingAction) {
      this.actionListenerSet.fireActionPerformed("beforeEdit");
    }
    ThingEditorDialog d = new ThingEditorDialog();
    // The editor receives getThing(), the shared instance. Without a selection, that is an unsaved
    // thing carrying the typed text.
    d.initialize();
    d.set(getThing());
    SuperDialog sd = new SuperDialog(d);
    if (sd.showDialog()) {
      Thing t = d.store();
      // After a confirmed edit, listeners receive "select" from setThing, then "edit".
      setThing(t);
      this.actionListenerSet.fireActionPerformed("edit");
    }
    d.deinitialize();
  }//GEN-LAST:event_editActionPerformed

  private void formPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_formPropertyChange
    // Reacts only when the panel's own preferred size is set, not to other property changes.
    if (evt.getPropertyName().equals("preferredSize")) {
      // Builds a square from the panel's preferred height. For a height of 30, the combo and all
      // four buttons get 30x30.
      Dimension size = new Dimension(this.getPreferredSize().height, this.getPreferredSize().height);
      this.chooser.setPreferredSize(size);
      this.list.setPreferredSize(size);
      this.add.setPreferredSize(size);
      this.edit.setPreferredSize(size);
      this.clear.setPreferredSize(size);
    }
  }//GEN-LAST:event_formPropertyChange

  private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    this.chooser.requestFocusInWindow();
  }//GEN-LAST:event_formFocusGained
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JButton add;
  private SearchingCombo chooser;
  private JButton clear;
  private JLabel display;
  private JButton edit;
  private JLabel filler;
  private JButton list;
  private JToolBar toolBar;
  // End of variables declaration//GEN-END:variables

}
