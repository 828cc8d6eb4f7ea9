/*
 * Edits the list of day counts kept in Settings under the key's ".list" entry, using a sorted
 * JList with add and delete buttons, a right-click menu and the Delete and plus keys. Each edit
 * path runs through addActionPerformed or removeActionPerformed, and both check authorization
 * first. initialize loads the stored list, or the defaults when none is stored, drops negative
 * stored values and duplicates, and sorts it. deinitialize writes the list back; callers follow it
 * with Settings.store() to keep it. setKey and the default setters must come before initialize.
 */
package net.norvoto.ws.units;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import net.norvoto.commons.Tools;
import net.norvoto.swings.NumberInputDialog;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;

public class DaysListEditorDialog extends DialogPanel implements Initializer {

  private static final ResourceBundle bundle = UnitsBundle.getResource();
  /**
   * A single popup instance is shared by every right click on the list.
   */
  private final ListaMenu menu = new ListaMenu();
  private String key = "days";
  private final List<Integer> defaults = new ArrayList<Integer>();
  private JButton add;
  private JScrollPane jScrollPane1;
  private JList lista;
  private JButton remove;
  private JLabel title;

  public void setTitle(String s) {
    title.setText(s);
  }

  public String getTitle() {
    return title.getText();
  }

  public Icon getLogo() {
    return TangoIcon.get("status/weather-clear", 32);
  }

  /**
   * Its two items call the same handlers as the buttons, with a null event, so the authorization
   * checks apply here too.
   */
  private final class ListaMenu extends JPopupMenu {

    ListaMenu() {
      JMenuItem item = new JMenuItem(bundle.getString("UNITS_ADD"));
      item.setIcon(OnebitIcon.get("onebit_31", 16));
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          addActionPerformed(null);
        }
      });
      add(item);
      item = new JMenuItem(bundle.getString("UNITS_DELETE"));
      item.setIcon(OnebitIcon.get("onebit_32", 16));
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          removeActionPerformed(null);
        }
      });
      add(item);
    }
  }

  public DaysListEditorDialog() {
    initComponents();
  }

  /**
   * Copies the model to an array, sorts it in natural Integer order and refills the model, so new
   * entries take their place, e.g. [1, 7, 30] plus 14 becomes [1, 7, 14, 30].
   */
  @SuppressWarnings("unchecked")
  private void sort() {
    DefaultListModel dlm = (DefaultListModel)lista.getModel();
    Object[] dlma = dlm.toArray();
    Arrays.sort(dlma);
    dlm.clear();
    for(Object x : dlma) {
      dlm.addElement(x);
    }
  }

  @SuppressWarnings("unchecked")
  private void initComponents() {//GEN-BEGIN:initComponents
    jScrollPane1 = new JScrollPane();
    lista = new JList();
    title = new JLabel();
    remove = new JButton();
    add = new JButton();

    setMinimumSize(new Dimension(300, 200));
    setPreferredSize(new Dimension(300, 200));
    addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent evt) {
        formFocusGained(evt);
      }
    });
    setLayout(new GridBagLayout());

    jScrollPane1.setMinimumSize(new Dimension(150, 0));
    jScrollPane1.setPreferredSize(new Dimension(150, 0));

    lista.setCellRenderer(new DaysCellRenderer());
    lista.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent evt) {
        listaMouseReleased(evt);
      }
    });
    lista.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
        listaKeyReleased(evt);
      }
    });

    jScrollPane1.setViewportView(lista);

    // Grid: the list sits in column 0 across rows 1 and 2, the title in row 0 across two columns,
    // add at column 1 row 1 and remove below it at row 2.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridheight = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.weighty = 0.5;
    add(jScrollPane1, gridBagConstraints);

    title.setFont(new Font("DejaVu Sans", Font.PLAIN, 16));
    title.setText(bundle.getString("UNITS_DAY_LIST_TITLE"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 0, 10, 0);
    add(title, gridBagConstraints);

    remove.setIcon(OnebitIcon.get("onebit_33", 16));
    remove.setToolTipText(bundle.getString("UNITS_DELETE_TOOLTIP"));
    remove.setFocusable(false);
    remove.setHorizontalTextPosition(SwingConstants.CENTER);
    remove.setMaximumSize(new Dimension(32, 32));
    remove.setMinimumSize(new Dimension(32, 32));
    remove.setPreferredSize(new Dimension(32, 32));
    remove.setVerticalTextPosition(SwingConstants.BOTTOM);
    remove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        removeActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    // The vertical weight lets this cell take the spare height while the button stays anchored to
    // the top, right under the add button.
    gridBagConstraints.weighty = 0.5;
    add(remove, gridBagConstraints);

    add.setIcon(OnebitIcon.get("onebit_31", 16));
    add.setToolTipText(bundle.getString("UNITS_ADD_TOOLTIP"));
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

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    add(add, gridBagConstraints);
  }//GEN-END:initComponents

  @SuppressWarnings("unchecked")
  private void addActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addActionPerformed
    // Without insert authorization no dialog is shown.
    if(!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized()) return;

    NumberInputDialog d = new NumberInputDialog(null, bundle.getString("UNITS_ADD_TITLE"));
    d.setLabel(bundle.getString("UNITS_DAY_COLON"));
    d.setUnit("");
    d.setFormat("##");
    // Starts at 0 with minimum 0, no maximum and step 1, so the spinner cannot produce a negative
    // day count.
    d.setModel(new SpinnerNumberModel(0, 0, null, 1));
    if(d.showDialog()) {
      Number n = d.getValue();
      if(n != null) {
        ((DefaultListModel)lista.getModel()).addElement(n.intValue());
        sort();
      }
    }
  }//GEN-LAST:event_addActionPerformed

  @SuppressWarnings("unchecked")
  private void removeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeActionPerformed
    // Without delete authorization the selection is left untouched.
    if(!Database.getInstance().getAuthorizationHandler().authorizeDeleteData().isAuthorized()) return;

    // removeElement removes the first matching entry for each selected value.
    List objects = lista.getSelectedValuesList();
    DefaultListModel model = ((DefaultListModel)lista.getModel());
    for(Object o : objects) {
      model.removeElement(o);
    }
  }//GEN-LAST:event_removeActionPerformed

  private void listaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_listaKeyReleased
    // Delete removes the selected entries and the plus key opens the add dialog.
    if(evt.getKeyCode() == KeyEvent.VK_DELETE) {
      removeActionPerformed(null);
    } else if(evt.getKeyCode() == KeyEvent.VK_PLUS) {
      addActionPerformed(null);
    }
  }//GEN-LAST:event_listaKeyReleased

  private void listaMouseReleased(MouseEvent evt) {//GEN-FIRST:event_listaMouseReleased
    if(evt.getButton() == MouseEvent.BUTTON3) {
      // Selects the row under the pointer before showing the menu, so Delete acts on the row that
      // was right-clicked.
      lista.setSelectedIndex(lista.locationToIndex(evt.getPoint()));
      menu.show(evt.getComponent(), evt.getX(), evt.getY());
    }
  }//GEN-LAST:event_listaMouseReleased

  /**
   * Passes focus to the list so the Delete and plus keys reach listaKeyReleased.
   */
  private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    lista.requestFocusInWindow();
  }//GEN-LAST:event_formFocusGained

  /**
   * A HashSet keeps no order, so after this the list order is arbitrary; initialize sorts
   * afterwards.
   */
  private void removeDuplicatedElements(ArrayList<Integer> l) {
    // De-duplicate.
    HashSet hs = new HashSet();
    hs.addAll(l);
    l.clear();
    l.addAll(hs);
  }

  public void initialize() {
    ArrayList<Integer> l = null;
    try {
      // Stored values below 0 are skipped, but the defaults used when nothing is stored are not
      // filtered.
      String s = Settings.getInstance().get(key + ".list", ""); // Do not use return default.
      if(s.length() > 0) {
        Integer[] elements = (Integer[])Tools.fromString(s);
        l = new ArrayList<Integer>();
        for(Integer e : elements) {
          // Skip negative numbers.
          if(e >= 0) {
            l.add(e);
          }
        }
      }
    } catch(IOException | ClassNotFoundException e) {
      Log.error("Deserialize list.", e);
    }
    if(l == null) {
      l = new ArrayList<Integer>();
      l.addAll(defaults);
    }
    // Example: stored [30, 7, 7, -1] becomes [30, 7, 7] after filtering, {7, 30} after
    // de-duplicating and [7, 30] after sorting.
    removeDuplicatedElements(l);
    // Sort list.
    Collections.sort(l);
    DefaultListModel model = new DefaultListModel();
    for(Integer e : l) {
      model.addElement(e);
    }
    lista.setModel(model);
  }

  public void deinitialize() {
    ListModel model = lista.getModel();
    ArrayList<Integer> l = new ArrayList<Integer>();
    for(int i = 0; i < model.getSize(); i++) {
      // Negative entries are skipped here as well; the saved array is not re-sorted, and the
      // readers of this list sort it on load.
      Integer e = (Integer)model.getElementAt(i);
      // Skip negative numbers.
      if(e >= 0) {
        l.add(e);
      }
    }
    // De-duplicate
    removeDuplicatedElements(l);
    // Save
    try {
      // The list is serialized as an Integer array, the same type that initialize casts back to.
      Settings.getInstance().set(key + ".list", Tools.toString(l.toArray(new Integer[l.size()])));
    } catch(Exception e) {
      Log.error("Serialize list.", e);
      // On any serialize failure an empty entry is written, so the next load falls back to the
      // defaults.
      Settings.getInstance().set(key + ".list", "");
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
