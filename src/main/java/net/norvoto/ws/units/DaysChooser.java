/*
 * Shows a combo box of day counts next to a settings button, with the list read from Settings
 * under the key's ".list" entry or, when that entry is empty or fails to deserialize, from the
 * defaults. The settings button checks authorization, then opens a DaysListEditorDialog with the
 * same title, key and defaults. After the dialog is accepted it saves the list, stores Settings,
 * reloads the combo and restores the previous choice. Each selection change fires "taxSelected"
 * through the listener set. setKey and the addDefault methods must run before initialize, which
 * reads them; deinitialize saves the current choice under ".lastSelected".
 */
package net.norvoto.ws.units;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import net.norvoto.commons.Tools;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.SortedComboBoxModel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;

public class DaysChooser extends JPanel implements Initializer {

  /**
   * Prefix for both settings entries, e.g. "days" gives "days.list" and "days.lastSelected"; the
   * editor dialog is given the same key so both read and write one list.
   */
  private String key = "days";
  /**
   * Used only when no stored list exists; entries accumulate across addDefault calls and
   * duplicates are kept.
   */
  private final List<Integer> defaults = new ArrayList<Integer>();
  private String title;
  private final ActionListenerSet actionListenerSet;
  private JComboBox combo;
  private JButton set;

  public DaysChooser() {
    initComponents();
    actionListenerSet = new ActionListenerSet(this);
  }

  public ActionListenerSet getActionListenerSet() {
    return actionListenerSet;
  }

  public void setTitle(String s) {
    title = s;
  }

  /**
   * A value missing from the model is added first, so setDays can show a day count that is not in
   * the stored list; getIndexOf returns -1 for an absent value.
   */
  private void select(Object d) {
    SortedComboBoxModel model = (SortedComboBoxModel)combo.getModel();
    if(model.getIndexOf(d) != -1) {
      combo.setSelectedItem(d);
    } else {
      model.addElement(d);
      combo.setSelectedItem(d);
    }
  }

  @SuppressWarnings("unchecked")
  private void initComponents() {//GEN-BEGIN:initComponents
    combo = new JComboBox();
    set = new JButton();

    setLayout(new BorderLayout());

    combo.setRenderer(new DaysCellRenderer());
    combo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        comboActionPerformed(evt);
      }
    });

    add(combo, BorderLayout.CENTER);

    set.setIcon(TangoIcon.get("emblems/emblem-system", 16));
    set.setMaximumSize(new Dimension(28, 28));
    set.setMinimumSize(new Dimension(28, 28));
    set.setPreferredSize(new Dimension(28, 28));
    set.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        setActionPerformed(evt);
      }
    });

    add(set, BorderLayout.EAST);
  }//GEN-END:initComponents

  private void setActionPerformed(ActionEvent evt) {
    // Without change-settings authorization the click does nothing.
    if(!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().isAuthorized()) return;

    DaysListEditorDialog list = new DaysListEditorDialog();
    list.setTitle(title);
    list.setKey(key);
    list.addDefaults(defaults);
    list.initialize();
    SuperDialog dialog = new SuperDialog(list);
    if(dialog.showDialog()) {
      list.deinitialize(); // Save days list dynamically...
      Settings.getInstance().store(); // ...store it.
      // The selection is captured before initialize replaces the model, then reapplied; if the
      // user deleted that value from the list, select adds it back to the new model.
      Object selected = combo.getSelectedItem(); // Rebuild
      initialize();
      select(selected);
    }
  }

  private void comboActionPerformed(ActionEvent evt) {
    actionListenerSet.fireActionPerformed("taxSelected");
  }

  public Integer getDays() {
    return (Integer)combo.getSelectedItem();
  }

  public void setDays(Integer days) {
    select(days);
  }

  public void initialize() {
    ArrayList<Integer> l = null;
    try {
      // An empty string means nothing is stored; a deserialize error is logged and leaves l null,
      // so both cases fall back to the defaults.
      String s = Settings.getInstance().get(key + ".list", ""); // Do not use return default.
      if(s.length() > 0) {
        l = new ArrayList<Integer>(Arrays.asList((Integer[])Tools.fromString(s)));
      }

    } catch(IOException | ClassNotFoundException e) {
      Log.error("Deserialize TAX_RATE list.", e);
    }
    if(l == null) {
      l = new ArrayList<Integer>();
      l.addAll(defaults);
    }
    SortedComboBoxModel model = new SortedComboBoxModel();
    for(Integer e : l) {
      model.addElement(e);
    }
    combo.setModel(model);
    // Select last before stored.
    int d = Settings.getInstance().get(key + ".lastSelected", -1);
    if(d == -1) {
      if(model.getSize() > 0) {
        combo.setSelectedItem(model.getElementAt(0));
      } else {
        // -1 is the "none".
        combo.setSelectedItem(-1);
      }
    } else {
      combo.setSelectedItem(d);
    }
  }

  public void deinitialize() {
    // Null when nothing is selected, in which case no value is written; the value is stored as a
    // double.
    Integer d = (Integer)combo.getSelectedItem();
    if(d != null) {
      // Save the selected value.
      Settings.getInstance().set(key + ".lastSelected", d == null ? -1.0 : d.doubleValue());
    }
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void addDefault(Integer i) {
    defaults.add(i);
  }

  public void addDefaults(Collection<Integer> d) {
    defaults.addAll(d);
  }

  public void addDefaults(int[] d) {
    for(int i : d) {
      defaults.add(i);
    }
  }
}
