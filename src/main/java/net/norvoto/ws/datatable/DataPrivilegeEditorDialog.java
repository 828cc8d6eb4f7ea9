/*
 * Presents one privilege in a form and also serves as its holder. The id, user and column are kept
 * in fields and shown as read-only labels; the table name lives only in a label, and the four
 * flags live only in check boxes. As a result, the getters return the current widget state, and
 * DataPrivilege.set can copy the edited values straight from this panel. actionPerformed keeps the
 * flags consistent: mandatory implies editable, and editable implies visible. Unticking a box also
 * clears the boxes that depend on it. The email box is independent of the other three.
 */
package net.norvoto.ws.datatable;

import icon.onebit.OnebitIcon;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.DialogPanel;

public class DataPrivilegeEditorDialog extends DialogPanel implements DataPrivilegeInterface, ActionListener {

  private static final ResourceBundle bundle = DataTableBundle.getResource();

  /**
   * Id, user and column are not editable here; they are kept only so a copy back through set
   * preserves them.
   */
  private Integer id;
  private User user;
  private DataColumn dataColumn;

  private javax.swing.JLabel columnDisplay;
  private javax.swing.JLabel columnLabel;
  private javax.swing.JCheckBox editable;
  private javax.swing.JCheckBox email;
  private javax.swing.JCheckBox mandatory;
  private javax.swing.JLabel tableDisplay;
  private javax.swing.JLabel tableLabel;
  private javax.swing.JLabel title;
  private javax.swing.JLabel userDisplay;
  private javax.swing.JLabel userLabel;
  private javax.swing.JCheckBox visible;

  /**
   * The check boxes must exist before listeners can be attached, hence this order.
   */
  public DataPrivilegeEditorDialog() {
    initComponents();
    addActionListeners();
  }

  /**
   * x must not be null. Each setter also refreshes its label or box, so the form shows x's values
   * immediately.
   */
  @Override
  public void set(DataPrivilegeInterface x) {
    setId(x.getId());
    setPublicTableName(x.getPublicTableName());
    setUser(x.getUser());
    setDataColumn(x.getDataColumn());
    setColumnVisible(x.isColumnVisible());
    setColumnEditable(x.isColumnEditable());
    setColumnMandatory(x.isColumnMandatory());
    setEmail(x.isEmail());
  }

  private void addActionListeners() {
    visible.addActionListener(this);
    editable.addActionListener(this);
    mandatory.addActionListener(this);
    email.addActionListener(this);
  }

  /**
   * Detached while actionPerformed changes other boxes in code, and always reattached in a finally
   * block, so each box keeps exactly one registration of this listener.
   */
  private void removeActionListeners() {
    visible.removeActionListener(this);
    editable.removeActionListener(this);
    mandatory.removeActionListener(this);
    email.removeActionListener(this);
  }

  /**
   * Puts the title first, spanning both grid columns. The user, table and column captions go in
   * column 0 of rows 1 to 3, with their values in column 1. The four check boxes take rows 4 to 7
   * and span both columns.
   */
  private void initComponents() {
    title = new javax.swing.JLabel();
    userLabel = new javax.swing.JLabel();
    tableLabel = new javax.swing.JLabel();
    columnLabel = new javax.swing.JLabel();
    visible = new javax.swing.JCheckBox();
    editable = new javax.swing.JCheckBox();
    mandatory = new javax.swing.JCheckBox();
    tableDisplay = new javax.swing.JLabel();
    columnDisplay = new javax.swing.JLabel();
    userDisplay = new javax.swing.JLabel();
    email = new javax.swing.JCheckBox();

    // Fixed 350 by 230 size; the minimum matches the preferred size, so the form is laid out at
    // that size whenever it is given its preferred size.
    setMinimumSize(new java.awt.Dimension(350, 230));
    setPreferredSize(new java.awt.Dimension(350, 230));
    setLayout(new java.awt.GridBagLayout());

    title.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.PLAIN, 16));
    title.setText(bundle.getString("DATA_PRIVILEGE_EDITOR_DATA_FIELD_ACCESS"));
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
    add(title, gridBagConstraints);

    userLabel.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 13));
    userLabel.setText(bundle.getString("DATA_PRIVILEGE_EDITOR_USER"));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
    add(userLabel, gridBagConstraints);

    tableLabel.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 13));
    tableLabel.setText(bundle.getString("DATA_PRIVILEGE_EDITOR_TABLE"));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
    add(tableLabel, gridBagConstraints);

    columnLabel.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 13));
    columnLabel.setText(bundle.getString("DATA_PRIVILEGE_EDITOR_COLUMN"));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
    add(columnLabel, gridBagConstraints);

    visible.setText(bundle.getString("DATA_PRIVILEGE_EDITOR_VISIBLE"));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    add(visible, gridBagConstraints);

    editable.setText(bundle.getString("DATA_PRIVILEGE_EDITOR_EDITABLE"));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    add(editable, gridBagConstraints);

    mandatory.setText(bundle.getString("DATA_PRIVILEGE_EDITOR_MANDATORY"));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    add(mandatory, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
    // A weightx of 0.5 on the value labels gives spare width to column 1 rather than to the
    // captions.
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    add(tableDisplay, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    add(columnDisplay, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    add(userDisplay, gridBagConstraints);

    email.setText(bundle.getString("DATA_PRIVILEGE_EDITOR_EMAIL"));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    add(email, gridBagConstraints);
  }

  @Override
  public void setId(Integer i) {
    this.id = i;
  }

  @Override
  public Integer getId() {
    return this.id;
  }

  @Override
  public User getUser() {
    return user;
  }

  /**
   * The icon and public name are shown only for a user with an id; a null user or an unsaved one
   * leaves the label blank.
   */
  @Override
  public void setUser(User user) {
    this.user = user;
    if (user != null && user.getId() != null) {
      userDisplay.setIcon(user.getIcon(16));
      userDisplay.setText(user.getPublicName());
    } else {
      userDisplay.setIcon(null);
      userDisplay.setText("");
    }
  }

  @Override
  public DataColumn getDataColumn() {
    return this.dataColumn;
  }

  @Override
  public void setDataColumn(DataColumn dataColumn) {
    this.dataColumn = dataColumn;
    // A null column or column name shows an empty label instead of the text null.
    this.columnDisplay.setText(dataColumn != null && dataColumn.getColumnName() != null ? dataColumn.getColumnName() : "");
  }

  @Override
  public boolean isColumnVisible() {
    // Reads the check box directly, so the value reflects any click the user made after set.
    return this.visible.isSelected();
  }

  @Override
  public void setColumnVisible(boolean columnVisible) {
    this.visible.setSelected(columnVisible);
  }

  @Override
  public boolean isColumnEditable() {
    return this.editable.isSelected();
  }

  @Override
  public void setColumnEditable(boolean columnEditable) {
    this.editable.setSelected(columnEditable);
  }

  @Override
  public boolean isColumnMandatory() {
    return this.mandatory.isSelected();
  }

  @Override
  public void setColumnMandatory(boolean columnMandatory) {
    this.mandatory.setSelected(columnMandatory);
  }

  @Override
  public String getPublicTableName() {
    // The table name is held only in the label, so this returns whatever text was last put there.
    return this.tableDisplay.getText();
  }

  @Override
  public void setPublicTableName(String publicTableName) {
    this.tableDisplay.setText(publicTableName);
  }

  public String getTitle() {
    return bundle.getString("DATA_PRIVILEGE_EDITOR_TITLE");
  }

  public Icon getLogo() {
    return OnebitIcon.get("onebit_17", 32);
  }

  /**
   * Examples: ticking mandatory also ticks visible and editable. Unticking visible clears editable
   * and mandatory. Ticking editable ticks visible, and unticking it clears mandatory. Ticking
   * visible or unticking mandatory changes no other box.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == visible) {
      // Only unticking visible cascades; ticking it leaves editable and mandatory as they are.
      if (!visible.isSelected()) {
        removeActionListeners();
        try {
          editable.setSelected(false);
          mandatory.setSelected(false);
        } finally {
          addActionListeners();
        }
      }
    } else if (e.getSource() == editable) {
      removeActionListeners();
      try {
        if (!editable.isSelected()) {
          mandatory.setSelected(false);
        } else {
          visible.setSelected(true);
        }
      } finally {
        addActionListeners();
      }
    } else if (e.getSource() == mandatory) {
      removeActionListeners();
      try {
        if (mandatory.isSelected()) {
          visible.setSelected(true);
          editable.setSelected(true);
        }
      } finally {
        addActionListeners();
      }
    }
  }

  /**
   * Email is not tied to any other flag and is never changed by actionPerformed.
   */
  @Override
  public boolean isEmail() {
    return this.email.isSelected();
  }

  @Override
  public void setEmail(boolean email) {
    this.email.setSelected(email);
  }

}
