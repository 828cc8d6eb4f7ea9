/*
 * A popup menu listing day counts in ascending order, read from Settings under the key's ".list"
 * entry or taken from the defaults, with a settings item at the top. Each show rebuilds the items
 * and the map from item to value; the current selection is added to the set and shown in bold.
 * Clicking a day records it as selected, hides the menu and fires "daySelected". Clicking the
 * settings item clears the selection and, after an authorization check, opens DaysListEditorDialog
 * on the same key and stores the edited list.
 */
package net.norvoto.ws.units;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.norvoto.commons.Tools;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;

public class DaysListPopup extends JPopupMenu implements ActionListener {

  /**
   * Appended to each number to build the item text, e.g. 14 plus this suffix.
   */
  private final String postFix = " " + UnitsBundle.getString("UNITS_DAY");
  private final List<Integer> defaults = new ArrayList<Integer>();
  private String key = "days";
  /**
   * Only day items are put in the map, so a null lookup identifies the settings item.
   */
  private Map<Object, Integer> map = new HashMap<Object, Integer>();
  private Integer selected = null;
  private ActionListenerSet actionListenerSet;
  private String title = UnitsBundle.getString("UNITS_DAY_LIST_TITLE");

  /**
   * Any null argument keeps the field's initial value: key "days", the bundle title, no defaults.
   */
  public DaysListPopup(String k, String t, Collection<Integer> d) {
    if(k != null) {
      this.key = k;
    }
    if(d != null) {
      this.defaults.addAll(d);
    }
    if(t != null) {
      this.title = t;
    }
    actionListenerSet = new ActionListenerSet(this);
  }

  public DaysListPopup(String k, String t) {
    this(k, t, null);
  }

  public DaysListPopup(String k) {
    this(k, null, null);
  }

  public DaysListPopup() {
    this(null, null);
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

  public void setKey(String key) {
    this.key = key;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Clicking the settings item sets selected to null, which drops any earlier choice.
    selected = map.get(e.getSource());
    if(selected == null) {
      setVisible(false); // Close daysListPopup.
      // Open the days list editor only if authorized.
      if(!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().isAuthorized()) return;

      DaysListEditorDialog list = new DaysListEditorDialog();
      list.setTitle(title);
      list.setKey(key);
      list.addDefaults(defaults);
      list.initialize();
      SuperDialog dialog = new SuperDialog(list);
      // The menu is not refreshed here; the next show reads the saved list.
      if(dialog.showDialog()) {
        list.deinitialize(); // Save days list dynamically...
        Settings.getInstance().store(); // ...store it.
      }
    } else {
      setVisible(false); // Close daysListPopup.
      // Listeners read the chosen value through getSelected.
      actionListenerSet.fireActionPerformed("daySelected");
    }
  }

  public Integer getSelected() {
    return selected;
  }

  public void setSelected(Integer i) {
    selected = i;
  }

  public ActionListenerSet getActionListenerSet() {
    return actionListenerSet;
  }

  @Override
  public void show(Component invoker, int x, int y) {
    // The TreeSet sorts ascending and drops duplicates, e.g. stored [30, 7, 7] gives items 7 and
    // 30.
    TreeSet<Integer> l = null;
    try {
      String s = Settings.getInstance().get(key + ".list", ""); // Do not use return default.
      if(s.length() > 0) {
        l = new TreeSet<Integer>(Arrays.asList((Integer[])Tools.fromString(s)));
      }
    } catch(IOException | ClassNotFoundException e) {
      Log.error("Deserialize TAX_RATE list.", e);
    }
    if(l == null) {
      l = new TreeSet<Integer>();
      l.addAll(defaults);
    }
    // The selection appears even when it is not in the list, e.g. list [7, 14] with 10 selected
    // gives 7, 10, 14, with 10 in bold.
    if(selected != null) {
      l.add(selected);
    }
    // The menu is rebuilt on each call, so items and map entries do not build up across repeated
    // shows.
    removeAll();
    map.clear();
    JMenuItem m = new JMenuItem(UnitsBundle.getString("UNITS_SETTINGS"));
    m.addActionListener(this);
    add(m);
    addSeparator();
    for(Integer e : l) {
      m = new JMenuItem(e + postFix);
      // equals with a null argument returns false, so no item is bolded when nothing is selected.
      if(e.equals(selected)) {
        m.setFont(m.getFont().deriveFont(Font.BOLD));
      }
      m.addActionListener(this);
      map.put(m, e);
      add(m);
    }
    super.show(invoker, x, y);
  }
}
