/*
 * Lets the user pick a thing category from a sorted combo, then a thing name and a main-field name
 * whose suggestion lists are rebuilt from that category. The constructor fills the category combo
 * and registers the panel as its listener, so every category change runs actionPerformed. That
 * method hides both name rows while no category is selected, and otherwise fills them with
 * collator-sorted names. initialize restores the category and both names from Settings and
 * deinitialize writes them back. When OK is pressed, action checks the three fields in order and
 * shows the first failure in the red message label.
 */
package net.norvoto.ws2.thing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;

public class ThingCategoryAndNameSettingsDialog

  extends DialogPanel

  implements Initializer, ActionListener {

  /**
   * One bundle shared by every instance for titles, labels and validation messages.
   */
  private static final ResourceBundle bundle = ThingBundle.getResource();

  public ThingCategoryAndNameSettingsDialog() {

    initComponents();

    // Raw model, because the combo holds ThingCategory objects that the custom renderer draws.
    DefaultComboBoxModel model = new DefaultComboBoxModel();

    // The TreeSet copy orders the categories by their natural ordering, so ThingCategory must be
    // Comparable, and drops any that compare equal. CATEGORIES keeps its own order, and initialize
    // looks categories up by position there, not in this sorted model.
    Set<ThingCategory> categories = new TreeSet<>();
    categories.addAll(ThingCategory.CATEGORIES);

    for (ThingCategory c : categories) {

      model.addElement(c);

    }

    // The renderer is installed before the model so every item is drawn through it from the start.
    category.setRenderer(new ThingTypeComboRenderer());

    category.setModel(model);
    // No category is preselected, so the user must choose one; action rejects OK while this stays
    // null.
    category.setSelectedItem(null);
    // This runs after initComponents, so it replaces the row count of 100 set there.
    category.setMaximumRowCount(20);

    category.addActionListener(this);

    // The listener is added after setSelectedItem(null), so that call does not reach
    // actionPerformed. The direct call hides the name rows for the empty selection; the event
    // argument is never read, so null is accepted.
    actionPerformed(null);

  }

  /**
   * Returns the combo's edited text, which may be typed by hand and need not be one of the listed
   * names.
   */
  public String getThingName() {

    return thingName.getEditedValue();

  }

  public void setThingName(String n) {

    thingName.setSelectedItem(n);

  }

  @SuppressWarnings("unchecked")
  //<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {
    java.awt.GridBagConstraints gridBagConstraints;

    title = new javax.swing.JLabel();
    thingNameLabel = new javax.swing.JLabel();
    message = new javax.swing.JLabel();
    thingName = new net.norvoto.ws.combo.SuperCombo();
    thingNameLabel1 = new javax.swing.JLabel();
    mainFieldLabel = new javax.swing.JLabel();
    mainField = new net.norvoto.ws.combo.SuperCombo();
    description = new javax.swing.JLabel();
    category = new javax.swing.JComboBox<>();

    setMinimumSize(new java.awt.Dimension(450, 220));
    setPreferredSize(new java.awt.Dimension(450, 220));
    addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(java.awt.event.FocusEvent evt) {
        formFocusGained(evt);
      }
    });
    setLayout(new java.awt.GridBagLayout());

    title.setFont(new java.awt.Font("DejaVu Sans", 0, 16)); // NOI18N
    title.setText(bundle.getString("THING_ACTIVITY_OBJECT")); // NOI18N
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
    add(title, gridBagConstraints);

    thingNameLabel.setText(bundle.getString("THING_OBJECT_NAME")+":"); // NOI18N
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
    add(thingNameLabel, gridBagConstraints);

    message.setFont(new java.awt.Font("DejaVu Sans", 1, 13)); // NOI18N
    message.setForeground(java.awt.Color.red);
    message.setVerticalAlignment(javax.swing.SwingConstants.TOP);
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
    add(message, gridBagConstraints);

    thingName.setEditable(true);
    // These fixed entries stay only until actionPerformed installs a model for a selected
    // category; while no category is selected the combo is hidden.
    thingName.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Bútor", "Gépjármű", "Kerékpár", "Készülék", "Motor", "Műtárgy", "Számítógép", "Szoftver", "Tárgy" }));
    thingName.setMinimumSize(new java.awt.Dimension(150, 30));
    thingName.setPreferredSize(new java.awt.Dimension(150, 30));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    add(thingName, gridBagConstraints);

    thingNameLabel1.setText(bundle.getString("THING_ACTIVITY")+":"); // NOI18N
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
    add(thingNameLabel1, gridBagConstraints);

    mainFieldLabel.setText(bundle.getString("THING_MAIN_DATA_NAME")+":"); // NOI18N
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
    add(mainFieldLabel, gridBagConstraints);

    mainField.setEditable(true);
    mainField.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Bútor", "Gépjármű", "Kerékpár", "Készülék", "Motor", "Műtárgy", "Számítógép", "Szoftver", "Tárgy" }));
    mainField.setMinimumSize(new java.awt.Dimension(150, 30));
    mainField.setPreferredSize(new java.awt.Dimension(150, 30));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    add(mainField, gridBagConstraints);

    description.setFont(new java.awt.Font("DejaVu Sans", 1, 13)); // NOI18N
    description.setForeground(java.awt.Color.gray);
    // This local bundle shadows the static field for the rest of initComponents, so only the
    // description text is read from it.
    java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("net/jhead/ws2/thing/Bundle"); // NOI18N
    description.setText(bundle.getString("THING_CATEGORY_DESCRIPTION")); // NOI18N
    description.setVerticalAlignment(javax.swing.SwingConstants.TOP);
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.weighty = 0.5;
    add(description, gridBagConstraints);

    // Enlarges the category combo's font by two points over its default.
    category.setFont(category.getFont().deriveFont(category.getFont().getSize()+2f));
    category.setMaximumRowCount(100);
    category.setMinimumSize(new java.awt.Dimension(280, 32));
    category.setPreferredSize(new java.awt.Dimension(280, 32));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    add(category, gridBagConstraints);
  }// </editor-fold>//GEN-END:initComponents

  /**
   * When the panel gains focus it passes focus on to the category combo, the first thing the user
   * must fill in.
   */
  private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained

    category.requestFocusInWindow();

  }//GEN-LAST:event_formFocusGained

  public String getTitle() {

    return bundle.getString("THING_OBJECT");

  }

  public Icon getLogo() {

    return Thing.getIcon(48);

  }

  /**
   * Cancel returns true at once. OK checks category, then thing name, then main field, and stops
   * at the first failure with its message and false. For example, a chosen category with a name of
   * only spaces trims to empty and yields THING_SELECT_THING_NAME.
   */
  public boolean action(boolean okPressed) {

    // Clears any earlier message so a passing check leaves no stale error on screen.
    message.setText("");

    if (okPressed) {

      if (category.getSelectedItem() == null) {

        message.setText(bundle.getString("THING_SELECT_ACTIVITY"));

        return false;

      } else {

        if (thingName.getEditedValue().trim().isEmpty()) {

          message.setText(bundle.getString("THING_SELECT_THING_NAME"));

          return false;

        } else {

          if (mainField.getEditedValue().trim().isEmpty()) {

            message.setText(bundle.getString("THING_SELECT_MAIN_DATA_NAME"));

            return false;

          }

        }

      }

    }

    return true;

  }

  public void initialize() {

    // -1 is the default when nothing is stored, and it falls into the null branch below.
    int i = Settings.getInstance().get("thing.category", -1);

    // The range check keeps a stored value outside the current list, such as 7 with five
    // categories, from causing an index error; such values leave no selection.
    if (i >= 0 && i < ThingCategory.CATEGORIES.size()) {

      category.setSelectedItem(ThingCategory.CATEGORIES.get(i));

    } else {

      category.setSelectedItem(null);

    }

    // Called directly so the name rows are rebuilt and shown or hidden for the restored category
    // even if the selection did not change. It must run before the names are restored, because it
    // installs new combo models.
    actionPerformed(null);

    // An empty string is the default, so a first run leaves both name fields blank.
    thingName.setSelectedItem(Settings.getInstance().get("thing.name", ""));
    mainField.setSelectedItem(Settings.getInstance().get("thing.mainField", ""));

  }

  public void deinitialize() {

    // The combo's items are ThingCategory objects, so the cast holds; null means nothing is
    // selected.
    ThingCategory c = (ThingCategory)category.getSelectedItem();

    // Stores the category's id, or -1 when none is selected; initialize reads this value back as a
    // position in CATEGORIES.
    Settings.getInstance().set("thing.category", c == null ? -1 : c.getId().intValue());

    Settings.getInstance().set("thing.name", thingName.getEditedValue());
    Settings.getInstance().set("thing.mainField", mainField.getEditedValue());

  }

  @Override
  public void actionPerformed(ActionEvent e) {

    // The selection is read from the combo rather than from the event, which lets callers pass
    // null.
    ThingCategory c = (ThingCategory)category.getSelectedItem();

    if (c == null) {

      thingNameLabel.setVisible(false);
      thingName.setVisible(false);

      mainFieldLabel.setVisible(false);
      mainField.setVisible(false);

    } else {

      DefaultComboBoxModel model = new DefaultComboBoxModel();

      // The names are copied into a new list so that sorting does not reorder the category's own
      // collection.
      List<String> names = new ArrayList<>();
      names.addAll(c.getThingNames());

      // Collator uses the default locale's rules, so accented names sort as readers of that
      // language expect rather than by character code.
      Collections.sort(names, Collator.getInstance());

      for (String s : names) {

        model.addElement(s);

      }

      thingName.setModel(model);

      // Main-field suggestions are built the same way from the category's main-field names.
      model = new DefaultComboBoxModel();

      names = new ArrayList<>();
      names.addAll(c.getMainFieldNames());

      Collections.sort(names, Collator.getInstance());

      for (String s : names) {

        model.addElement(s);

      }

      mainField.setModel(model);

      // The rows are shown only after both models are in place.
      thingNameLabel.setVisible(true);
      thingName.setVisible(true);

      mainFieldLabel.setVisible(true);
      mainField.setVisible(true);

    }

    // A category change discards any earlier validation message.
    message.setText("");

  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JComboBox<net.norvoto.ws2.thing.ThingCategory> category;
  private javax.swing.JLabel description;
  private net.norvoto.ws.combo.SuperCombo mainField;
  private javax.swing.JLabel mainFieldLabel;
  /**
   * Red label filled by action with the first failed check and cleared on each new check or
   * category change.
   */
  private javax.swing.JLabel message;
  private net.norvoto.ws.combo.SuperCombo thingName;
  private javax.swing.JLabel thingNameLabel;
  private javax.swing.JLabel thingNameLabel1;
  private javax.swing.JLabel title;
  // End of variables declaration//GEN-END:variables

}
