/*
 * Builds a settings panel for the thing module with two tabs: a general tab and a tab hosting a
 * DataTableAndListEditor bound to table "THING". The general tab shows the current category, name
 * and main field read from Thing's static getters, plus four notification checkboxes backed by
 * Settings. The constructor only builds and lays out the widgets. initialize() fills labels and
 * checkboxes, and deinitialize() writes the checkbox states back under the same keys and passes
 * the call on to the editor. Callers must run initialize before showing the panel and deinitialize
 * afterwards, or the checkboxes show defaults and edits are lost. The change button opens a nested
 * dialog and refreshes the three labels when that dialog is confirmed.
 */
package net.norvoto.ws.thing.user.surface;

import icon.onebit.OnebitIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.norvoto.ws.datatable.DataTableAndListEditor;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.structure.Thing;

public class ThingSettingsDialog extends DialogPanel implements Initializer {

    /**
     * One static bundle supplies every label, tab title and the dialog title;
     * ResourceBundle.getString throws MissingResourceException for an absent key, so a missing
     * entry fails construction.
     */
    private static final ResourceBundle bundle = ThingBundle.getResource();
    private JLabel category;
    private JLabel categoryLabel;
    private JButton changeName;
    private DataTableAndListEditor dataTableAndListEditor;
    private JPanel generalSettings;
    private JLabel mainField;
    private JLabel mainFieldLabel;
    private JCheckBox notifyLabelBySimilar;
    private JCheckBox notifyWindowByEmpty;
    private JCheckBox notifyWindowByNoCustomer;
    private JCheckBox notifyWindowBySimilar;
    private JTabbedPane tabs;
    private JLabel thingName;
    private JLabel thingNameLabel;
    private JLabel thingNameTitle;

    public ThingSettingsDialog() {
        initComponents();
        // The editor field only exists after initComponents, so the table name can be set only
        // here and not before that call.
        dataTableAndListEditor.setTable("THING");
    }

    public void initialize() {
        category.setText(Thing.getCategory().getName());
        thingName.setText(Thing.getName());
        mainField.setText(Thing.getMainField());
        // Each key defaults to true, so with nothing stored all four boxes start checked. Key
        // names do not match field names (notifyWindowByEmpty is stored as
        // "thing.editor.notifyEmptyId"), so follow the strings, not the fields, when changing
        // them.
        notifyWindowByEmpty.setSelected(Settings.getInstance().get("thing.editor.notifyEmptyId", true));
        notifyWindowBySimilar.setSelected(Settings.getInstance().get("thing.editor.notifySimilar", true));
        notifyLabelBySimilar.setSelected(Settings.getInstance().get("thing.editor.notifyLabelSimilar", true));
        notifyWindowByNoCustomer.setSelected(Settings.getInstance().get("thing.editor.notifyWindowByNoCustomer", true));
        // The editor loads its own state after the general tab is filled; it is the last step here
        // and in deinitialize.
        dataTableAndListEditor.initialize();
    }

    public void deinitialize() {
        // These four keys must stay identical to those read in initialize; a key renamed on one
        // side only would make the saved value read back as the default true.
        Settings.getInstance().set("thing.editor.notifyEmptyId", notifyWindowByEmpty.isSelected());
        Settings.getInstance().set("thing.editor.notifySimilar", notifyWindowBySimilar.isSelected());
        Settings.getInstance().set("thing.editor.notifyLabelSimilar", notifyLabelBySimilar.isSelected());
        Settings.getInstance().set("thing.editor.notifyWindowByNoCustomer", notifyWindowByNoCustomer.isSelected());
        // The editor's state is saved after the checkbox settings, mirroring the order in
        // initialize.
        dataTableAndListEditor.deinitialize();
    }

    public String getTitle() {
        return bundle.getString("THING_MODULE_SETTINGS");
    }

    public Icon getLogo() {
        // The icon is fetched at 48 pixels from the current category on every call, so it follows
        // a category changed through the change button.
        return Thing.getCategory().getIcon(48);
    }

    private void initComponents() {
        tabs = new JTabbedPane();
        generalSettings = new JPanel();
        thingNameLabel = new JLabel();
        thingNameTitle = new JLabel();
        thingName = new JLabel();
        changeName = new JButton();
        categoryLabel = new JLabel();
        mainFieldLabel = new JLabel();
        category = new JLabel();
        mainField = new JLabel();
        notifyWindowBySimilar = new JCheckBox();
        notifyLabelBySimilar = new JCheckBox();
        notifyWindowByEmpty = new JCheckBox();
        notifyWindowByNoCustomer = new JCheckBox();
        dataTableAndListEditor = new DataTableAndListEditor();
        // Minimum and preferred sizes are equal at 1000 by 500, so the layout does not request a
        // smaller panel.
        setMinimumSize(new Dimension(1000, 500));
        setPreferredSize(new Dimension(1000, 500));
        setLayout(new BorderLayout());
        // Grid rows: 0 is the title across three columns; 1, 2 and 3 hold category, name and main
        // field, with right-anchored captions in column 0 and left-anchored values in column 1;
        // column 2 holds the button; rows 4 to 7 hold the checkboxes across all columns.
        // Components are added out of row order, and only their gridy values decide where they
        // appear.
        generalSettings.setLayout(new GridBagLayout());
        thingNameLabel.setText(bundle.getString("THING_OBJECT_NAME") + ":");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 20, 5, 10);
        generalSettings.add(thingNameLabel, gridBagConstraints);
        thingNameTitle.setFont(new Font("DejaVu Sans", Font.PLAIN, 16));
        thingNameTitle.setHorizontalAlignment(JLabel.LEFT);
        thingNameTitle.setText(bundle.getString("THING_ACTIVITY_OBJECT"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Only the title carries horizontal weight, so extra width is spread over the columns it
        // spans instead of the grid sitting centred.
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(10, 0, 10, 0);
        generalSettings.add(thingNameTitle, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 20);
        generalSettings.add(thingName, gridBagConstraints);
        changeName.setIcon(OnebitIcon.get("onebit_20", 16));
        changeName.setText(bundle.getString("THING_CHANGE"));
        changeName.setHorizontalTextPosition(JButton.RIGHT);
        // The anonymous listener only forwards the event to changeNameActionPerformed.
        changeName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                changeNameActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        // Spanning rows 1 to 3 with vertical fill stretches the button beside all three value
        // labels.
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        generalSettings.add(changeName, gridBagConstraints);
        categoryLabel.setText(bundle.getString("THING_ACTIVITY") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 20, 5, 10);
        generalSettings.add(categoryLabel, gridBagConstraints);
        mainFieldLabel.setText(bundle.getString("THING_IDENTIFIER_LABEL") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 20, 5, 10);
        generalSettings.add(mainFieldLabel, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 20);
        generalSettings.add(category, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 20);
        generalSettings.add(mainField, gridBagConstraints);
        // Rows 4 to 7, top to bottom, are empty id, label similar, window similar and no customer,
        // which differs from the order the checkboxes are added in.
        notifyWindowBySimilar.setText(bundle.getString("THING_EDITOR_NOTIFY_BY_SIMILAR"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        generalSettings.add(notifyWindowBySimilar, gridBagConstraints);
        notifyLabelBySimilar.setText(bundle.getString("THING_NOTIFICATION_LABEL_BY_SIMILAR"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        generalSettings.add(notifyLabelBySimilar, gridBagConstraints);
        notifyWindowByEmpty.setText(bundle.getString("THING_NOTIFY_BY_EMPTY_ID"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        generalSettings.add(notifyWindowByEmpty, gridBagConstraints);
        notifyWindowByNoCustomer.setText(bundle.getString("THING_NOTIFY_IF_CUSTOMER_NOT_SET"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // This is the only nonzero weighty, so leftover height goes to the last row. Its NORTHWEST
        // anchor keeps the checkbox at the top of that row, which pushes the whole form up instead
        // of centring it vertically.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        generalSettings.add(notifyWindowByNoCustomer, gridBagConstraints);
        // The general tab is added first, so it is the tab selected when the panel opens.
        tabs.addTab(bundle.getString("THING_GENERAL_SETTINGS"), generalSettings);
        tabs.addTab(bundle.getString("THING_DATA_STRUCTURE_GLOBAL"), dataTableAndListEditor);
        add(tabs, BorderLayout.CENTER);
    }

    /**
     * The nested panel is initialized, wrapped in a SuperDialog and shown. Its deinitialize runs
     * only when showDialog returns true; otherwise nothing is stored and the labels keep their old
     * text.
     */
    private void changeNameActionPerformed(ActionEvent evt) {
        ThingCategoryAndNameSettingsDialog d = new ThingCategoryAndNameSettingsDialog();
        d.initialize();
        SuperDialog sd = new SuperDialog(d);
        if (sd.showDialog()) {
            d.deinitialize();
            // The three labels are re-read from Thing only after the nested deinitialize has run,
            // so they show the state Thing holds once that dialog has finished.
            category.setText(Thing.getCategory().getName());
            thingName.setText(Thing.getName());
            mainField.setText(Thing.getMainField());
        }
    }
}
