/*
 * Settings panel for saving a table as XLS: a title checkbox with its text field, plus checkboxes
 * for the date, the header row and the sum row. initialize loads the five values from the database
 * settings and deinitialize writes them back under the same "table.saver.xls.*" keys. The viewer
 * in this package reads the showTitle, title, date and headerRow keys. Every user edit to a
 * checkbox or to the title text is forwarded as a "change" action through the ActionListenerSet,
 * so listeners obtained from getActionListenerSet can refresh a preview.
 */
package net.norvoto.ws.table.saver;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.table.TableBundle;

/**
 * Listens to its own checkboxes and to the title document only so it can forward each event as a
 * single "change" action.
 */
public class XLSTableSaverSettings extends JPanel implements Initializer,
    ActionListener, DocumentListener {
  
  /**
   * Built from this panel after initComponents; listeners registered on it receive the "change"
   * actions.
   */
  private final ActionListenerSet actionListenerSet;
  private JCheckBox date;
  private JCheckBox headerRow;
  private JCheckBox showTitle;
  private JCheckBox sum;
  private JTextField title;
  
  public XLSTableSaverSettings() {
    initComponents();
    actionListenerSet = new ActionListenerSet(this);
    // The sum checkbox is not registered here because its own listener from initComponents already
    // fires "change"; registering it twice would fire twice per click.
    showTitle.addActionListener(this);
    date.addActionListener(this);
    headerRow.addActionListener(this);
    title.getDocument().addDocumentListener(this);
  }
  
  private void initComponents() {//GEN-BEGIN:initComponents
    showTitle = new JCheckBox();
    title = new JTextField();
    headerRow = new JCheckBox();
    date = new JCheckBox();
    sum = new JCheckBox();
    
    // Focus given to the panel as a whole is passed on to the title field.
    addFocusListener(new java.awt.event.FocusAdapter() {
      @Override
      public void focusGained(java.awt.event.FocusEvent evt) {
        formFocusGained(evt);
      }
    });
    setLayout(new java.awt.GridBagLayout());
    
    showTitle.setSelected(true);
    ResourceBundle bundle = TableBundle.getResource();
    showTitle.setText(bundle.getString("TABLE_SAVER_TITLE_LABEL") + ":");//NOI18N
    // Besides this listener, the constructor adds the panel itself, so a click both toggles the
    // title field and fires "change".
    showTitle.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        showTitleActionPerformed(evt);
      }
    });
    GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
    add(showTitle, gridBagConstraints);
    
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    // Without gridx or gridy, GridBagLayout places the title field right after the previously
    // added component, next to the checkbox on row 0; weightx lets it take the spare width.
    add(title, gridBagConstraints);
    
    headerRow.setSelected(true);
    headerRow.setText(bundle.getString("TABLE_SAVER_SHOW_HEADER"));//NOI18N
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    add(headerRow, gridBagConstraints);
    
    date.setSelected(true);
    date.setText(bundle.getString("TABLE_SAVER_SHOW_DATE"));//NOI18N
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    // The date checkbox is added after the header checkbox but sits above it, on row 1, because of
    // gridy.
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    add(date, gridBagConstraints);
    
    sum.setSelected(true);
    sum.setText(bundle.getString("TABLE_SAVER_SHOW_SUM"));//NOI18N
    sum.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        sumActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
    // Only this last row has vertical weight, so extra height collects below the checkboxes, which
    // stay anchored at the top.
    gridBagConstraints.weighty = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    add(sum, gridBagConstraints);
    
  }//GEN-END:initComponents
  
  private void showTitleActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showTitleActionPerformed
    // A cleared checkbox greys out the field, but its text is kept and still saved by
    // deinitialize.
    title.setEnabled(showTitle.isSelected());
  }//GEN-LAST:event_showTitleActionPerformed
  
  private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    title.requestFocusInWindow();
  }//GEN-LAST:event_formFocusGained
  
  private void sumActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sumActionPerformed
    actionListenerSet.fireActionPerformed("change");//NOI18N
  }//GEN-LAST:event_sumActionPerformed
  
  @Override
  public void initialize() {
    // Loading is done with actions muted: title.setText triggers document events, which would
    // otherwise fire "change" while the stored values are being shown.
    actionListenerSet.setActionsEnabled(false);
    showTitle.setSelected(Database.getInstance().getSettings()
        .get("table.saver.xls.showTitle", true));
    date.setSelected(Database.getInstance().getSettings()
        .get("table.saver.xls.date", true));
    title.setText(Database.getInstance().getSettings()
        .get("table.saver.xls.title", ""));
    // Scrolls a long stored title back to its start instead of leaving the caret at the end.
    title.setCaretPosition(0);
    headerRow.setSelected(Database.getInstance().getSettings()
        .get("table.saver.xls.headerRow", true));
    sum.setSelected(Database.getInstance().getSettings()
        .get("table.saver.xls.sum", true));
    actionListenerSet.setActionsEnabled(true);
  }
  
  @Override
  public void deinitialize() {
    // Writes to the same keys and types that initialize reads, so the next initialize restores the
    // current state.
    Database.getInstance().getSettings().set("table.saver.xls.showTitle",
            showTitle.isSelected());
    Database.getInstance().getSettings().set("table.saver.xls.date",
        date.isSelected());
    Database.getInstance().getSettings().set("table.saver.xls.title",
        title.getText());
    Database.getInstance().getSettings().set("table.saver.xls.headerRow",
        headerRow.isSelected());
    Database.getInstance().getSettings().set("table.saver.xls.sum",
        sum.isSelected());
  }
  
  public ActionListenerSet getActionListenerSet() {
    return actionListenerSet;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    actionListenerSet.fireActionPerformed("change");//NOI18N
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    actionListenerSet.fireActionPerformed("change");//NOI18N
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    actionListenerSet.fireActionPerformed("change");//NOI18N
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    actionListenerSet.fireActionPerformed("change");//NOI18N
  }

  /**
   * Only enables or disables the checkbox; its selected value is still stored by deinitialize.
   */
  public void setSumEnabled(boolean b) {
    sum.setEnabled(b);
  }
}
