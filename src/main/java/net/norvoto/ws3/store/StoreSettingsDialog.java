/*
 * Settings panel for the store module, with two tabs: a form of general options and an editor for
 * the PRODUCT_MOVEMENT data table. The constructor builds the widgets and fills both combo boxes
 * with fixed choices and fallback selections. initialize loads stored values into the widgets, and
 * deinitialize writes them back under the same keys. Both methods also pass the call on to the
 * table editor. Together they form a round trip, so every key read in one must be written in the
 * other.
 */
package net.norvoto.ws3.store;

import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.type.ColoredType;
import net.norvoto.ws.type.ColoredTypeListCellRenderer;

/**
 * Acts as a DialogPanel that supplies a title and a logo, and as an Initializer whose initialize
 * and deinitialize pair moves values between Settings and the widgets.
 */
public class StoreSettingsDialog extends DialogPanel implements Initializer {

    /**
     * Holds the localized strings for the title, the tab names and every label; each key used
     * below must exist here, or getString throws MissingResourceException.
     */
    private static final ResourceBundle bundle = StoreBundle.getResource();

    /**
     * initComponents must run first, because it creates the state, deliverTime and
     * dataTableAndListEditor fields that the following lines configure; without it those fields
     * would still be null.
     */
    public StoreSettingsDialog() {
        initComponents();

        // Offers all seven movement states, in this order, as the choices for the default state.
        DefaultComboBoxModel<MovementState> states = new DefaultComboBoxModel<MovementState>();
        states.addElement(MovementState.REQUEST);
        states.addElement(MovementState.BID);
        states.addElement(MovementState.PENDING);
        states.addElement(MovementState.OPENED);
        states.addElement(MovementState.COMPLETED);
        states.addElement(MovementState.CLOSED);
        states.addElement(MovementState.INVALID);
        // OPENED is only a fallback selection; initialize replaces it when a default state is
        // stored.
        states.setSelectedItem(MovementState.OPENED);
        this.state.setModel(states);

        // Binds the second tab's editor to the PRODUCT_MOVEMENT table before the editor's own
        // initialize runs.
        dataTableAndListEditor.setTable("PRODUCT_MOVEMENT");

        // The model is built from the array form of StoreInvoiceDeliverTime.LIST, so its entries
        // are typed as Object; the next line preselects ACTUAL.
        this.deliverTime
                .setModel(new DefaultComboBoxModel<Object>(StoreInvoiceDeliverTime.LIST.toArray()));
        this.deliverTime.setSelectedItem(StoreInvoiceDeliverTime.ACTUAL);
    }

    /**
     * Loads the stored choices into the widgets. Each boolean read passes its own fallback: with
     * nothing stored, the missing-customer warning, the movement id on invoices and the zero-price
     * items start checked, while the two group-invoice warnings and the owner option start
     * unchecked.
     */
    @Override
    public void initialize() {
        // When no default state is known, the null check keeps the constructor's OPENED selection.
        ColoredType defaultState = MovementState.getDefaultState();
        if (defaultState != null) {
            this.state.setSelectedItem(defaultState);
        }

        // Reads the delivery time stored under store.editor.deliverTime and falls back to ACTUAL,
        // the same value the constructor preselects.
        this.deliverTime.setSelectedItem(StoreInvoiceDeliverTime.loadFromSettings("store.editor.deliverTime",
                StoreInvoiceDeliverTime.ACTUAL));

        this.groupInvoiceWarning.setSelected(Settings.getInstance().get("store.groupInvoiceWarning", false));
        this.groupInvoiceCustomerWarning
                .setSelected(Settings.getInstance().get("store.groupInvoiceCustomerWarning", false));
        this.noCustomerWarning.setSelected(Settings.getInstance().get("store.editor.noCustomer", true));
        this.autoSetOwner.setSelected(Settings.getInstance().get("store.editor.autoSetOwner", false));
        this.movementIdOnInvoice.setSelected(Settings.getInstance().get("store.invoice.id", true));
        this.showZeroPriceItems.setSelected(Settings.getInstance().get("store.showZeroPriceItems", true));
        // The data structure tab loads its own state last, after the general tab's widgets are
        // set.
        dataTableAndListEditor.initialize();
    }

    /**
     * Saves each widget under the key that initialize reads, then hands off to the table editor.
     * Changing a key in only one of the two methods would lose that setting between openings.
     */
    @Override
    public void deinitialize() {
        // The cast needs the selected item to be a MovementState, which holds because the
        // constructor fills the model only with MovementState values.
        MovementState.setDefaultState((MovementState) state.getSelectedItem());
        // The cast expects the selected entry, taken from LIST, to be a StoreInvoiceDeliverTime.
        StoreInvoiceDeliverTime.storeToSettings("store.editor.deliverTime",
                (StoreInvoiceDeliverTime) this.deliverTime.getSelectedItem());
        Settings.getInstance().set("store.groupInvoiceWarning", this.groupInvoiceWarning.isSelected());
        Settings.getInstance().set("store.groupInvoiceCustomerWarning", this.groupInvoiceCustomerWarning.isSelected());
        Settings.getInstance().set("store.editor.noCustomer", this.noCustomerWarning.isSelected());
        Settings.getInstance().set("store.editor.autoSetOwner", this.autoSetOwner.isSelected());
        Settings.getInstance().set("store.invoice.id", this.movementIdOnInvoice.isSelected());
        Settings.getInstance().set("store.showZeroPriceItems", this.showZeroPriceItems.isSelected());
        dataTableAndListEditor.deinitialize();
    }

    @Override
    public String getTitle() {
        return bundle.getString("STORE_MODULE_SETTINGS");
    }

    /**
     * Uses the 32-pixel Movement icon as the dialog logo.
     */
    @Override
    public Icon getLogo() {
        return Movement.getIcon(32);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        tabs = new javax.swing.JTabbedPane();
        generalSettings = new javax.swing.JPanel();
        deliverTimeLabel = new javax.swing.JLabel();
        deliverTime = new javax.swing.JComboBox<>();
        groupInvoiceWarning = new javax.swing.JCheckBox();
        groupInvoiceCustomerWarning = new javax.swing.JCheckBox();
        noCustomerWarning = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();
        state = new javax.swing.JComboBox<>();
        autoSetOwner = new javax.swing.JCheckBox();
        movementIdOnInvoice = new javax.swing.JCheckBox();
        showZeroPriceItems = new javax.swing.JCheckBox();
        dataTableAndListEditor = new net.norvoto.ws.datatable.DataTableAndListEditor();

        // The minimum and preferred sizes are the same, so the panel starts at 1000 by 450 pixels.
        setMinimumSize(new java.awt.Dimension(1000, 450));
        setPreferredSize(new java.awt.Dimension(1000, 450));
        setLayout(new java.awt.BorderLayout());

        generalSettings.setLayout(new java.awt.GridBagLayout());

        // The gridy values, not the order of the add calls, set the rows of the general tab. The
        // default state row is added later but sits at gridy 0, the delivery time is at row 1, and
        // the checkboxes fill rows 2 to 7.
        deliverTimeLabel.setText(bundle.getString("STORE_INVOICE_DUE_DATE") + ":");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        generalSettings.add(deliverTimeLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        generalSettings.add(deliverTime, gridBagConstraints);

        groupInvoiceWarning.setText(bundle.getString("STORE_NOTIFY_BY_INVOICE_MULTIPLE_MOVEMENTS"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // A gridwidth of 2 lets the checkbox span both the label column and the value column.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        generalSettings.add(groupInvoiceWarning, gridBagConstraints);

        groupInvoiceCustomerWarning.setText(bundle.getString("STORE_NOTIFY_BY_INVOICE_TO_DIFFERENT_CUSTOMERS"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        generalSettings.add(groupInvoiceCustomerWarning, gridBagConstraints);

        noCustomerWarning.setText(bundle.getString("STORE_WARNING_IF_NO_CUSTOMER_SELECTED"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        generalSettings.add(noCustomerWarning, gridBagConstraints);

        // jLabel1 labels the state combo box in row 0.
        jLabel1.setText(bundle.getString("STORE_DEFAULT_STATE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 5, 5);
        generalSettings.add(jLabel1, gridBagConstraints);

        state.setMinimumSize(new java.awt.Dimension(150, 30));
        state.setPreferredSize(new java.awt.Dimension(150, 30));
        // ColoredTypeListCellRenderer draws the MovementState entries that the state model holds.
        state.setRenderer(new ColoredTypeListCellRenderer());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 6, 0);
        generalSettings.add(state, gridBagConstraints);

        autoSetOwner.setText(bundle.getString("STORE_AUTO_SET_OWNER_BY_MOVEMENT_CREATION"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        generalSettings.add(autoSetOwner, gridBagConstraints);

        movementIdOnInvoice.setText(bundle.getString("STORE_ID_ON_INVOICE"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        generalSettings.add(movementIdOnInvoice, gridBagConstraints);

        showZeroPriceItems.setText(bundle.getString("STORE_SHOW_ZERO_PRIZE_ITEMS"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.5;
        // Only this last row has a vertical weight, so it takes the spare height and keeps the
        // rows above packed at the top.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        generalSettings.add(showZeroPriceItems, gridBagConstraints);

        tabs.addTab(bundle.getString("STORE_GENERAL_SETTINGS"), generalSettings);

        dataTableAndListEditor.setPreferredSize(new java.awt.Dimension(100, 100));
        // The second tab shows the table editor bound to PRODUCT_MOVEMENT in the constructor.
        tabs.addTab(bundle.getString("STORE_DATA_STRUCTURE_GLOBAL"), dataTableAndListEditor);

        // The tabs fill the whole panel through BorderLayout.CENTER.
        add(tabs, java.awt.BorderLayout.CENTER);
    }

    // Variables declaration
    private javax.swing.JCheckBox autoSetOwner;
    private net.norvoto.ws.datatable.DataTableAndListEditor dataTableAndListEditor;
    /**
     * Declared with a raw type; it holds the StoreInvoiceDeliverTime entries set in the
     * constructor, so reads from it need a cast.
     */
    private javax.swing.JComboBox deliverTime;
    private javax.swing.JLabel deliverTimeLabel;
    private javax.swing.JPanel generalSettings;
    private javax.swing.JCheckBox groupInvoiceCustomerWarning;
    private javax.swing.JCheckBox groupInvoiceWarning;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JCheckBox movementIdOnInvoice;
    private javax.swing.JCheckBox noCustomerWarning;
    private javax.swing.JCheckBox showZeroPriceItems;
    /**
     * Declared with a raw type; it holds the MovementState entries set in the constructor, which
     * deinitialize casts back.
     */
    private javax.swing.JComboBox state;
    private javax.swing.JTabbedPane tabs;
}
