/*
 * Edits the item module's settings in one panel: five global stock and item options held in
 * ItemSettings and three per-user options held in ItemUserSettings. initialize copies stored
 * values into the check boxes, and deinitialize copies the check boxes back and saves both groups.
 * The initialized flag lets each of the two run only once per cycle, and only after the other has
 * succeeded. Edits made in between live only in the check boxes until deinitialize. Turning stock
 * management off asks for confirmation and root authorization first, and checks the box again when
 * either is refused.
 */
package net.norvoto.ws.item.surface.user;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.exception.InternalErrorException;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.logic.SettingsLogic;
import net.norvoto.ws.item.structure.ItemSettings;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

/**
 * All check boxes are created in the constructor, so the fields are non-null before initialize or
 * deinitialize is called.
 */
public class SimpleItemSettingsDialog extends DialogPanel implements Initializer {

    /**
     * Shared by every instance; supplies the title and every label, so each key used here must
     * exist or getString throws MissingResourceException.
     */
    private static final ResourceBundle bundle = ItemBundle.getResource();
    //Others
    private boolean initialized = false;
    //GUI
    private JCheckBox editByAdding;
    private JCheckBox existingItemNumberWarning;
    /**
     * Empty label in the last row that takes up the spare space in the layout.
     */
    private JLabel filler;
    private JCheckBox negativeStockEnabled;
    /**
     * Together with usedFactoryNumberWarning and usedBarcodeWarning this is a per-user option
     * saved through ItemUserSettings; the other five check boxes go to ItemSettings.
     */
    private JCheckBox separateLists;
    private JCheckBox showCostPriceOnFoot;
    /**
     * When the user unchecks it, stockManagementActionPerformed runs and may check it again.
     */
    private JCheckBox stockManagement;
    private JLabel stockSettingsTitle;
    private JCheckBox usedBarcodeWarning;
    private JCheckBox usedFactoryNumberWarning;

    /**
     * Only builds the components; stored values are not shown until initialize is called.
     */
    public SimpleItemSettingsDialog() {
        initComponents();
    }

    @Override
    public void initialize() {
        // Repeated calls do nothing until deinitialize has saved and cleared the flag, so a reload
        // cannot overwrite choices made since the last load.
        if (!initialized) {
            try {
                //ITEM SETTINGS
                ItemSettings settings = SettingsLogic.get();
                stockManagement.setSelected(settings.stockManagement);
                negativeStockEnabled.setSelected(settings.negativeStockEnabled);
                editByAdding.setSelected(settings.editByAdding);
                showCostPriceOnFoot.setSelected(settings.showCostPriceOnFoot);
                existingItemNumberWarning.setSelected(settings.existingItemNumberWarning);
                //USER SETTINGS
                ItemUserSettings userSettings = new ItemUserSettings();
                userSettings.load();
                separateLists.setSelected(userSettings.separateListTabs);
                usedFactoryNumberWarning.setSelected(userSettings.warningByUsedFactoryNumber);
                usedBarcodeWarning.setSelected(userSettings.warningByUsedBarcode);
                //SET INITIALIZED
                initialized = true;
            } catch (InternalErrorException ex) {
                // The flag stays false on failure: a later initialize retries the load, and
                // deinitialize skips saving, so the stored settings are left untouched. Check
                // boxes already set before the failure keep their new state.
                Log.error("Init simple settings dialog.", ex);
            }
        }
    }

    @Override
    public void deinitialize() {
        // Saves only after a successful initialize; if nothing was loaded, nothing is written.
        if (initialized) {
            try {
                //ITEM SETTINGS
                ItemSettings settings = new ItemSettings();
                // A new ItemSettings is filled from the check boxes alone rather than reusing the
                // object read in initialize.
                settings.stockManagement = stockManagement.isSelected();
                settings.negativeStockEnabled = negativeStockEnabled.isSelected();
                settings.editByAdding = editByAdding.isSelected();
                settings.showCostPriceOnFoot = showCostPriceOnFoot.isSelected();
                settings.existingItemNumberWarning = existingItemNumberWarning.isSelected();
                // Global settings are saved first; if this throws, store is never reached and the
                // flag stays true, so the next deinitialize tries both saves again.
                SettingsLogic.set(settings);
                //USER SETTINGS
                ItemUserSettings userSettings = new ItemUserSettings();
                // Fresh object without load(), so only these three fields are set before store.
                userSettings.separateListTabs = separateLists.isSelected();
                userSettings.warningByUsedFactoryNumber = usedFactoryNumberWarning.isSelected();
                userSettings.warningByUsedBarcode = usedBarcodeWarning.isSelected();
                userSettings.store();
                //SET DEINITIALIZED
                initialized = false;
            } catch (InternalErrorException ex) {
                Log.error("Deinit simple settings dialog.", ex);
            }
        }
    }

    @Override
    public String getTitle() {
        return bundle.getString("MODULE_SETTINGS");
    }

    @Override
    public Icon getLogo() {
        return ItemLogic.getIcon(32);
    }

    private void initComponents() {
        editByAdding = new JCheckBox();
        showCostPriceOnFoot = new JCheckBox();
        existingItemNumberWarning = new JCheckBox();
        negativeStockEnabled = new JCheckBox();
        stockManagement = new JCheckBox();
        stockSettingsTitle = new JLabel();
        filler = new JLabel();
        separateLists = new JCheckBox();
        usedFactoryNumberWarning = new JCheckBox();
        usedBarcodeWarning = new JCheckBox();

        // Minimum and preferred size are equal, so the layout gets 400 by 250 either way.
        setMinimumSize(new Dimension(400, 250));
        setPreferredSize(new Dimension(400, 250));
        setLayout(new GridBagLayout());

        editByAdding.setText(bundle.getString("EDIT_BY_ADDING_TO_LIST"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 3, between the negative stock and cost price rows; unlike the other options it has
        // the default gridwidth of 1. Rows follow gridy, not the order of the add calls.
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        // The three pixels below each option give the spacing between rows; every check box uses
        // the same insets.
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        add(editByAdding, gridBagConstraints);

        showCostPriceOnFoot.setText(bundle.getString("SHOW_COSTS_IN_FOOT"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        add(showCostPriceOnFoot, gridBagConstraints);

        existingItemNumberWarning.setText(bundle.getString("WARN_ITEM_NUMBER_EXISTS"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        add(existingItemNumberWarning, gridBagConstraints);

        negativeStockEnabled.setText(bundle.getString("ENABLE_NEGATIVE_QUANTITY"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        add(negativeStockEnabled, gridBagConstraints);

        stockManagement.setText(bundle.getString("ENABLE_STOCK_MANAGEMENT"));
        // The listener reacts only to user clicks, because setSelected fires no ActionEvent, so
        // loading false in initialize does not start the turn-off questions.
        stockManagement.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                stockManagementActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        add(stockManagement, gridBagConstraints);

        // deriveFont(float) returns the same font four points larger, for example 12 pt becomes 16
        // pt.
        stockSettingsTitle.setFont(stockSettingsTitle.getFont().deriveFont(stockSettingsTitle.getFont().getSize() + 4.0f));
        stockSettingsTitle.setText(bundle.getString("STOCK_MANAGEMENT_SETTINGS_GLOBAL"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The heading spans three columns, one more than the widest option row.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(4, 0, 4, 0);
        add(stockSettingsTitle, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        // This is the only component with non-zero weights, so GridBagLayout gives all extra width
        // and height to it and the options stay packed at the top left.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(filler, gridBagConstraints);

        separateLists.setText(bundle.getString("SEPARATE_LISTS"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        add(separateLists, gridBagConstraints);

        usedFactoryNumberWarning.setText(bundle.getString("USED_FACTORY_NUMBER_WARNING"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        add(usedFactoryNumberWarning, gridBagConstraints);

        usedBarcodeWarning.setText(bundle.getString("USED_BARCODE_WARNING_OPTION"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        add(usedBarcodeWarning, gridBagConstraints);
    }

    private void stockManagementActionPerformed(ActionEvent evt) {
        // Only the change from checked to unchecked is guarded; checking the box needs no
        // confirmation.
        if (!stockManagement.isSelected()) {
            // A false answer restores the check and returns before authorization is asked for.
            if (!Io.showQuestionDialog
                    (bundle.getString("TURN_OFF_STOCK_CONTROL_QUESTION"),
                    bundle.getString("TURN_OFF_STOCK_CONTROL_QUESTION_2"))) {
                stockManagement.setSelected(true);
                return;
            }
            // After consent, root authorization must also succeed, or the box is checked again.
            // Either way, the new state is saved only later, in deinitialize.
            if (!Database.getInstance().getAuthorizationHandler().authorizeRoot(true).isAuthorized()) {
                stockManagement.setSelected(true);
                return;
            }
        }
    }
}
