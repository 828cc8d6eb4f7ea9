/*
 * Lets the user view, add and remove units that are kept as one comma-separated string under the
 * "units" setting. When initialize runs, fillList loads that string into a sorted JList. The add
 * and remove methods first write the changed string back to the settings and then update the list
 * model to match. The add and delete buttons, the popup menu (right-click or context-menu key) and
 * the Delete key all lead to those two methods, and each method first asks the database
 * authorization handler. Double-click and Enter fire a "select" action through the
 * ActionListenerSet, so a caller can then read getSelectedUnit.
 */
package net.norvoto.ws.units;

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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.Collator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.swings.TextInputDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;

public class UnitListEditorDialog extends DialogPanel implements Initializer {
    private static final ResourceBundle bundle = UnitsBundle.getResource();
    /**
     * Built once, with an add item and a delete item; it is shown by both the mouse listener and
     * the key listener.
     */
    private OpenedPanePopup popup = new OpenedPanePopup();
    private final ActionListenerSet actionListenerSet;
    private JButton add;
    private JButton delete;
    private JLabel label;
    private JScrollPane unitListScrollPane;
    private JList units;

    public UnitListEditorDialog() {
        initComponents();
        // Field initializers run before the constructor body, including mouseListener and
        // keyListener declared further down, so both listeners already exist when they are
        // registered here.
        units.addMouseListener(mouseListener);
        units.addKeyListener(keyListener);

        actionListenerSet = new ActionListenerSet(this);
    }

    private void fillList() {
        try {
            // Clearing first means a repeated initialize reloads the list instead of appending a
            // second copy.
            DefaultListModel model = (DefaultListModel)units.getModel();
            model.removeAllElements();

            // Falls back to UnitsModule's default string when nothing is stored. For "kg,,pcs" the
            // split gives three pieces, the empty middle one is skipped, and the list shows kg and
            // pcs.
            String unitsString = Settings.getInstance().get("units", UnitsModule.getDefaultUnits());
            String[] list = unitsString.split(",");
            for (int i=0; i<list.length; i++) {
                if (list[i] != null && list[i].length() > 0)
                    model.addElement(list[i]);
            }
            sort();
        } catch (Exception e) {
            Log.error("Update unit list.", e);
        }
    }

    private void initComponents() {
        unitListScrollPane = new JScrollPane();
        units = new JList<>();
        label = new JLabel();
        add = new JButton();
        delete = new JButton();

        setMinimumSize(new Dimension(400, 250));
        setPreferredSize(new Dimension(400, 250));
        addFocusListener(new FocusAdapter() {
            @Override public void focusGained(FocusEvent evt) {
                UnitListEditorDialog.this.formFocusGained(evt);
            }
        });
        setLayout(new GridBagLayout());

        // The tiny size hints leave the size of the scroll pane to the grid weights.
        unitListScrollPane.setMinimumSize(new Dimension(0, 50));
        unitListScrollPane.setPreferredSize(new Dimension(0, 50));

        units.setModel(new DefaultListModel<String>());
        units.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With wrapping and a row count of -1, cells flow across and then down to fill the visible
        // width.
        units.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        units.setVisibleRowCount(-1);
        unitListScrollPane.setViewportView(units);

        // Grid: title in row 0, the list in column 0 spanning rows 1 and 2, the add button at
        // (1,1) and the delete button at (1,2).
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(unitListScrollPane, gridBagConstraints);

        // Title is drawn 4 points larger than the label's default font.
        label.setFont(label.getFont().deriveFont(label.getFont().getSize()+4f));
        label.setText(bundle.getString("UNITS_UNIT_LIST_TITLE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(label, gridBagConstraints);

        add.setIcon(OnebitIcon.get("onebit_31", 22));
        add.setToolTipText(bundle.getString("UNITS_ADD_TOOLTIP"));
        add.setMaximumSize(new Dimension(32, 32));
        add.setMinimumSize(new Dimension(32, 32));
        add.setPreferredSize(new Dimension(32, 32));
        add.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent evt) {
                UnitListEditorDialog.this.addActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        add(add, gridBagConstraints);

        delete.setIcon(OnebitIcon.get("onebit_33", 22));
        delete.setToolTipText(bundle.getString("UNITS_DELETE_TOOLTIP"));
        delete.setMaximumSize(new Dimension(32, 32));
        delete.setMinimumSize(new Dimension(32, 32));
        delete.setPreferredSize(new Dimension(32, 32));
        delete.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent evt) {
                UnitListEditorDialog.this.deleteActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        // Anchoring north with a weight keeps delete directly under add while row 2 takes the
        // spare height.
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        add(delete, gridBagConstraints);
    }

    private void addActionPerformed(ActionEvent evt) {
        // Calls the private no-argument add(), not Container.add.
        add();
    }

    private void deleteActionPerformed(ActionEvent evt) {
        remove();
    }

    private void formFocusGained(FocusEvent evt) {
        units.requestFocusInWindow();
    }

    private void sort() {
        DefaultListModel model = (DefaultListModel)units.getModel();
        Object[] list = model.toArray();
        // Collator orders by the default locale's rules rather than by raw char values. The model
        // is then rebuilt in that order, so a selection made before sorting is not kept.
        Arrays.sort(list, Collator.getInstance());
        model.removeAllElements();
        for (Object o : list)
            model.addElement(o);
    }

    /**
     * Only runs when insert authorization is granted. Input is trimmed and capped at 32
     * characters. A blank entry, one holding a comma (the setting's separator), or an exact
     * case-sensitive duplicate of a listed unit, is dropped without saving anything.
     */
    private void add() {
        try {
            if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized())
                return;

            TextInputDialog dialog = new TextInputDialog(MainWindow.getInstance().getFrame(), bundle.getString("UNITS_ADD"));
            dialog.setMaxLength(32);
            dialog.setTextLabel(bundle.getString("UNITS_UNIT_COLON"));
            dialog.setText("");
            if (dialog.showDialog()) {
                DefaultListModel model = (DefaultListModel)units.getModel();
                String text = dialog.getText().trim();
                // For example, "m, s" is rejected because the comma would split it into two units
                // when the setting is read back.
                if (text.length() > 0 && text.indexOf(',') < 0) {

                    // check if already exists in list
                    int numItems = model.getSize();
                    // Checked against the model, which after fillList holds the same entries as
                    // the stored setting.
                    for (int i=0; i<numItems; i++) {
                        if (text.equals((String)model.getElementAt(i)))
                            return;
                    }

                    // Appends to the stored string rather than rebuilding it from the model.
                    // Stored "kg,pcs" plus "m" becomes "kg,pcs,m", and an empty stored string gets
                    // no leading comma.
                    StringBuilder unitsString = new StringBuilder(Settings.getInstance().get("units", UnitsModule.getDefaultUnits()));
                    if (unitsString.length() > 0)
                        unitsString.append(",");
                    unitsString.append(text);

                    // The setting is written before the model changes, so an exception here leaves
                    // the visible list as it was.
                    Settings.getInstance().set("units", unitsString.toString());
                    model.addElement(text);
                    sort();
                    // Sorting may have moved the new entry, so it is selected and scrolled into
                    // view by value.
                    units.setSelectedValue(text, true);
                }
            }
        } catch (Exception e) {
            Log.error("Add unit.", e);
        }
    }

    private void remove() {
        try {
            if (!Database.getInstance().getAuthorizationHandler().authorizeDeleteData().isAuthorized())
                return;

            DefaultListModel model = (DefaultListModel)units.getModel();
            // Single-selection mode means this is the only selected entry, or null when there is
            // none.
            String unit = (String)units.getSelectedValue();
            if (unit == null) {
                Io.showWarningMessage(bundle.getString("UNITS_DELETE"), bundle.getString("UNITS_SELECT_UNIT_FOR_DELETE"));
                return;
            }

            String unitsString = Settings.getInstance().get("units", UnitsModule.getDefaultUnits());
            // Every stored copy of the unit goes at once. For example, "kg,kg,pcs" minus kg leaves
            // "pcs".
            Set<String> set = new HashSet<>(Arrays.asList(unitsString.split(","))); // a set has no duplicate entries
            set.remove(unit);
            StringBuilder sb = new StringBuilder();
            int i=0;
            // The string is rebuilt in HashSet iteration order, so the stored order may change.
            // The displayed list does not depend on that order because fillList sorts. The counter
            // i counts only non-empty entries, so no leading comma is written.
            for (String s : set) {
                if (s != null && s.length() > 0) {
                    if (i++ > 0)
                        sb.append(",");
                    sb.append(s);
                }
            }

            Settings.getInstance().set("units", sb.toString());
            // Removes the first matching entry in the model. Entries were deduplicated on add, so
            // the list has only one.
            model.removeElement(unit);
        } catch (Exception e) {
            Log.error("Remove unit.", e);
        }
    }

    @Override
    public void initialize() {
        // Reloads from settings each time the panel is initialized, picking up changes made
        // elsewhere.
        fillList();
    }

    @Override
    public void deinitialize() {}

    private final MouseListener mouseListener = new MouseAdapter() {
        @Override
        public void mouseReleased(final MouseEvent evt) {
            // Right button only, and only with a selection. Both popup items then act on that
            // selection, or in the case of add, beside it.
            if (evt.getButton() == MouseEvent.BUTTON3) {
                if (!units.getSelectionModel().isSelectionEmpty())
                    popup.show(evt.getComponent(), evt.getX(), evt.getY());
            }
        }

        @Override
        public void mouseClicked(final MouseEvent evt) {
            // Any click count above one counts as a double-click and fires "select" to the
            // registered listeners.
            if (evt.getClickCount() > 1)
                actionListenerSet.fireActionPerformed("select");
        }
    };

    private final KeyListener keyListener = new KeyAdapter() {
        @Override
        public void keyReleased(final KeyEvent evt) {
            if (evt.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
                if (!units.getSelectionModel().isSelectionEmpty())
                    popup.show(evt.getComponent(), unitListScrollPane.getWidth()/2, unitListScrollPane.getHeight()/2);
            } else if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
                if (!units.getSelectionModel().isSelectionEmpty())
                    deleteActionPerformed(null);
            } else if (evt.getKeyCode() == KeyEvent.VK_ENTER)
                actionListenerSet.fireActionPerformed("select");
        }
    };

    @Override
    public String getTitle() {
        return bundle.getString("UNITS_UNIT_LIST_TITLE");
    }

    @Override
    public Icon getLogo() {
        return TangoIcon.get("actions/media-playback-stop", 32);
    }

    @Override
    public Component getFirstFocused() {
        return units;
    }

    private class OpenedPanePopup extends JPopupMenu {
        OpenedPanePopup() {
            reset();
        }

        /**
         * Clears the menu first, so calling reset again rebuilds the two items instead of doubling
         * them.
         */
        public final void reset() {
            removeAll();

            JMenuItem menuItem;
            menuItem = new JMenuItem(bundle.getString("UNITS_ADD"));
            // The bundle value is parsed as a key stroke, and only its key code is used as the
            // mnemonic.
            menuItem.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("UNITS_ADD_KEY")).getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(OnebitIcon.get("onebit_31", 22));
            menuItem.addActionListener(new AbstractAction() {
                @Override public void actionPerformed(ActionEvent e) {
                    // The popup is hidden before the action runs, because add opens its own input
                    // dialog.
                    setVisible(false);
                    addActionPerformed(null);
                }
            });
            add(menuItem);

            menuItem = new JMenuItem(bundle.getString("UNITS_DELETE"));
            menuItem.setMnemonic(KeyStroke.getKeyStroke(bundle.getString("UNITS_DELETE_KEY")).getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(OnebitIcon.get("onebit_33", 22));
            menuItem.addActionListener(new AbstractAction() {
                @Override public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                    deleteActionPerformed(null);
                }
            });
            add(menuItem);
        }
    }

    /**
     * Null when nothing is selected.
     */
    public String getSelectedUnit() {
        return (String)units.getSelectedValue();
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }
}
