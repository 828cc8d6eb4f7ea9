/*
 * Shows an input panel where the user types one new list value for a data column, and refuses the
 * value if the column's list already holds it. The column constructor builds an editor component
 * for that column and places it in an inner panel. When the panel gains focus, it passes focus on
 * to that editor. action reads the editor's current value through DataCellEditorInterface, checks
 * it against the column's list, and shows a red message when the value is a duplicate. The
 * no-argument constructor sets neither column nor editor, so setEditor must supply a component
 * before focus or action reach it.
 */
package net.norvoto.ws.datatable;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.norvoto.ws.datatable.celleditor.DataCellEditor;
import net.norvoto.ws.datatable.celleditor.DataCellEditorInterface;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Log;

/**
 * This dialog asks the user to add an data list element.
 */
public class DataListElementInputDialog extends DialogPanel {

  private static final ResourceBundle bundle = DataTableBundle.getResource();

  /**
   * The component that holds the typed value. action casts it to DataCellEditorInterface, so
   * whatever is passed to setEditor must implement that interface when OK is pressed.
   */
  private Component editor;
  /**
   * Column whose list is checked for duplicates; only the column constructor assigns it.
   */
  private DataColumn column;

  private JPanel editorPanel;
  private javax.swing.JLabel label;
  /**
   * Red error line under the editor; each call to action clears it first.
   */
  private JLabel message;

  /**
   * Creates a new instance of DataListElementInputDialog.
   */
  public DataListElementInputDialog() {
    initComponents();
  }

  /**
   * Creates a new instance of DataListElementInputDialog.
   *
   * @param c The column.
   */
  public DataListElementInputDialog(DataColumn c) {
    // Builds the widgets first, because setEditor writes into editorPanel.
    this();
    // Fails before any editor is created, so a dialog with a column constructor always has a
    // column.
    if (c == null) {
      throw new NullPointerException("Column is null.");
    }
    this.column = c;
    setEditor(DataCellEditor.createEditorComponent(column, true));
  }

  /**
   * This method sets the element editor component.
   *
   * @param c The editor component.
   */
  public final void setEditor(Component c) {
    this.editor = c;
    // Clearing first keeps at most one editor in the panel. A null component leaves the panel
    // empty and only logs an error, but the field still becomes null.
    editorPanel.removeAll();
    if (c == null) {
      Log.error("Component is null.");
    } else {
      this.editorPanel.add(c, BorderLayout.CENTER);
    }
  }

  /**
   * This method returns the element editor component.
   *
   * @return The editor component.
   */
  public final Component getEditor() {
    return this.editor;
  }

  /**
   * This method creates and initializes all visible components.
   */
  private void initComponents() {
    editorPanel = new JPanel();
    label = new javax.swing.JLabel();
    message = new JLabel();

    setMinimumSize(new java.awt.Dimension(300, 140));
    setPreferredSize(new java.awt.Dimension(300, 140));
    // Focus that lands on the panel is forwarded to the editor, so typing can start at once.
    addFocusListener(new java.awt.event.FocusAdapter() {
      @Override
      public void focusGained(java.awt.event.FocusEvent evt) {
        formFocusGained(evt);
      }
    });
    setLayout(new java.awt.GridBagLayout());

    editorPanel.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

    // The editor sits in row 1 and the message in row 2; the weights of 0.5 let the editor row
    // take the spare space.
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.weighty = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    add(editorPanel, gridBagConstraints);

    label.setFont(new java.awt.Font("DejaVu Sans", Font.PLAIN, 16));
    label.setText(bundle.getString("DATA_LIST_ELEMENT_INPUT_TITLE"));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
    add(label, gridBagConstraints);

    message.setFont(new java.awt.Font("DejaVu Sans", Font.BOLD, 13));
    message.setForeground(Color.red);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    add(message, gridBagConstraints);
  }

  /**
   * Needs a non-null editor; setEditor(null) would leave nothing to focus.
   */
  private void formFocusGained(java.awt.event.FocusEvent evt) {
    editor.requestFocusInWindow();
  }

  public String getTitle() {
    return bundle.getString("DATA_LIST_ELEMENT_INPUT_TITLE");
  }

  public Icon getLogo() {
    return TangoIcon.get("actions/document-properties", 48);
  }

  /**
   * Returns false only when OK was pressed and the value is already in the column's list;
   * cancelling always returns true.
   */
  public boolean action(boolean okPressed) {
    // A message left over from an earlier rejected value is cleared, so a corrected entry shows no
    // stale error.
    this.message.setText("");
    // Check, if list contains the value.
    if (okPressed && DataListElement.hasListElement(column, ((DataCellEditorInterface) editor).getCellEditorValue())) {
      message.setText(bundle.getString("DATA_LIST_ELEMENT_INPUT_ALREADY_CONTAINED"));
      return false;
    }
    return true;
  }

  public void setMessage(String m) {
    this.message.setText(m);
  }
}
