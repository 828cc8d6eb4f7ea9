/*
 * Lets the user pick which TableRecordAction runs on Enter and which runs on double-click in a
 * table, each from a combo box filled from TableRecordAction.LIST. initialize reads both choices
 * from Settings under "table.enter" and "table.doubleClick". action refuses OK until both boxes
 * hold a choice, and deinitialize writes each non-null choice back under the same key. Callers can
 * also read the current choices through the two getters. TableSettingsDialog embeds this panel and
 * forwards its initialize and deinitialize calls here.
 */
package net.norvoto.ws.table;

import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.SwingConstants;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.type.IconTypeListCellRenderer;

public class TableRecordActionSettingsDialog extends DialogPanel implements Initializer {

    /**
     * Shared localized texts for the labels, the title and the validation messages; any lookup of
     * an absent key throws MissingResourceException.
     */
    private static final ResourceBundle bundle = TableBundle.getResource();

    /**
     * Components are built first so that enter and doubleClick exist before their models are set.
     * Each box gets its own model because a Swing combo box model carries the selection; with one
     * shared model, both boxes would always show the same action.
     */
    public TableRecordActionSettingsDialog() {
        initComponents();

        DefaultComboBoxModel model = new DefaultComboBoxModel(TableRecordAction.LIST.toArray());
        // Starting with no selection leaves the box empty until initialize loads a stored value,
        // and lets action detect an untouched box.
        model.setSelectedItem(null);
        enter.setModel(model);

        model = new DefaultComboBoxModel(TableRecordAction.LIST.toArray());
        model.setSelectedItem(null);
        doubleClick.setModel(model);
    }

    /**
     * Validates only on OK. The message label is cleared first so an old error does not linger.
     * The Enter box is checked before the double-click box, so with both empty only the Enter
     * message shows. Returning false keeps the dialog open; Cancel always returns true with no
     * check.
     */
    @Override
    public boolean action(boolean okPressed) {
        if (okPressed) {
            message.setText("");
            if (enter.getSelectedItem() == null) {
                message.setText(bundle.getString("TABLE_SELECT_ACTION_FOR_ENTER"));
                return false;
            } else if (doubleClick.getSelectedItem() == null) {
                message.setText(bundle.getString("TABLE_SELECT_ACTION_FOR_DOUBLE_CLICK"));
                return false;
            }
        }
        return true;
    }

    /**
     * Lays out a two-column grid: the title in row 0 across both columns, the Enter label and box
     * in row 1, the double-click label and box in row 2, and the message in row 3. Labels are
     * right-aligned against their boxes in column 1.
     */
    private void initComponents() {
        enterLabel = new javax.swing.JLabel();
        doubleClickLabel = new javax.swing.JLabel();
        doubleClick = new javax.swing.JComboBox();
        enter = new javax.swing.JComboBox();
        message = new javax.swing.JLabel();
        title = new javax.swing.JLabel();

        setMinimumSize(new java.awt.Dimension(450, 180));
        setPreferredSize(new java.awt.Dimension(450, 180));
        setLayout(new java.awt.GridBagLayout());

        enterLabel.setText(bundle.getString("TABLE_ACTION_BY_ENTER") + ":");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 6, 5);
        add(enterLabel, gridBagConstraints);

        doubleClickLabel.setText(bundle.getString("TABLE_ACTION_BY_DOUBLE_CLICK") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 11, 5);
        add(doubleClickLabel, gridBagConstraints);

        doubleClick.setRenderer(new IconTypeListCellRenderer());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 11, 0);
        add(doubleClick, gridBagConstraints);

        enter.setRenderer(new IconTypeListCellRenderer());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 6, 0);
        add(enter, gridBagConstraints);

        // The error line is bold, red and top-aligned. Its fill and weights make it absorb the
        // leftover height of the fixed 450 by 180 panel.
        message.setFont(message.getFont().deriveFont(message.getFont().getStyle() | Font.BOLD));
        message.setForeground(Color.red);
        message.setVerticalAlignment(SwingConstants.TOP);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 11, 0);
        add(message, gridBagConstraints);

        title.setFont(title.getFont().deriveFont(title.getFont().getSize() + 4f));
        title.setText(bundle.getString("TABLE_WHAT_TO_DO_BY_ENTER"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 0, 10, 0);
        add(title, gridBagConstraints);
    }

    @Override
    public String getTitle() {
        return bundle.getString("TABLE_RECORD_ACTION_TITLE");
    }

    @Override
    public Icon getLogo() {
        return TangoIcon.get("apps/preferences-system-windows", 32);
    }

    /**
     * Sets each box from its stored action. A failure is logged, not thrown; if the Enter load
     * fails, the double-click box is not touched and keeps its current selection.
     */
    @Override
    public void initialize() {
        try {
            enter.setSelectedItem(TableRecordAction.loadFromSettings(net.norvoto.ws.system.Settings.getInstance(), "table.enter"));
            doubleClick.setSelectedItem(TableRecordAction.loadFromSettings(net.norvoto.ws.system.Settings.getInstance(), "table.doubleClick"));
        } catch (Exception e) {
            Log.error("Initialize ENTER and click dialog.", e);
        }
    }

    /**
     * Stores each selection only when it is non-null, so an empty box keeps the previously stored
     * setting. An exception from the first store skips the second and is logged, not thrown.
     */
    @Override
    public void deinitialize() {
        try {
            TableRecordAction a = (TableRecordAction) enter.getSelectedItem();
            if (a != null) {
                a.storeToSettings(net.norvoto.ws.system.Settings.getInstance(), "table.enter");
            }

            a = (TableRecordAction) doubleClick.getSelectedItem();
            if (a != null) {
                a.storeToSettings(net.norvoto.ws.system.Settings.getInstance(), "table.doubleClick");
            }
        } catch (Exception e) {
            Log.error("Deinitialize ENTER and click dialog.", e);
        }
    }

    /**
     * Returns the current selection, which is null until a value is loaded or picked.
     */
    public TableRecordAction getActionByEnter() {
        return (TableRecordAction) enter.getSelectedItem();
    }

    public TableRecordAction getActionByDoubleClick() {
        return (TableRecordAction) doubleClick.getSelectedItem();
    }

    private javax.swing.JComboBox doubleClick;
    private javax.swing.JLabel doubleClickLabel;
    private javax.swing.JComboBox enter;
    private javax.swing.JLabel enterLabel;
    private javax.swing.JLabel message;
    private javax.swing.JLabel title;
}
