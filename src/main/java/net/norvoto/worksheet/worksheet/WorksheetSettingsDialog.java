/*
 * Builds the worksheet module's tabbed settings panel and moves its values to and from the shared
 * Settings store. The constructor lays out the controls and fills the two combo models with fixed
 * choices. initialize then loads stored values into each control and tells the embedded sub-panels
 * to load their own. deinitialize writes the same values back under the same keys and passes on to
 * the sub-panels. action checks the two email tabs only when OK is pressed. initialize has to run
 * before deinitialize, or the constructor's placeholder values (OPENED, ACTUAL, unchecked boxes)
 * would be written back as if the user had chosen them.
 */
package net.norvoto.worksheet.worksheet;

import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.worksheet.settings.WorksheetPrintSettings;
import net.norvoto.ws.datatable.DataTableAndListEditor;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.type.ColoredType;
import net.norvoto.ws.type.ColoredTypeListCellRenderer;

public class WorksheetSettingsDialog extends DialogPanel implements Initializer
{
    /**
     * Shared by every instance; it supplies the title and every tab, label and checkbox caption,
     * so each key used below must exist in it.
     */
    private static final ResourceBundle bundle = WorksheetBundle.getResource();

    public WorksheetSettingsDialog()
    {
        // Must come first: every component field is null until initComponents creates it, and each
        // later line in the constructor uses one of them.
        initComponents();

        // The key is set here in the constructor, so it is already in place when initialize and
        // deinitialize call the combo's own methods.
        defaultMethod.setKey( "worksheet" );

        // The list is built by hand in display order (REPORTED, BID, TEMPLATE first), not in code
        // order as in WorksheetState.STATES. It holds all eight states, so any state returned by
        // getDefaultState can be selected. OPENED is only a placeholder until initialize picks the
        // stored default.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement( WorksheetState.REPORTED );
        model.addElement( WorksheetState.BID );
        model.addElement( WorksheetState.TEMPLATE );
        model.addElement( WorksheetState.PENDING );
        model.addElement( WorksheetState.OPENED );
        model.addElement( WorksheetState.COMPLETED );
        model.addElement( WorksheetState.CLOSED );
        model.addElement( WorksheetState.INVALID );
        model.setSelectedItem( WorksheetState.OPENED );
        state.setModel( model );

        dataTableAndListEditor.setTable( "WORKSHEET" );

        // The choices come straight from WorksheetInvoiceDeliverTime.LIST. ACTUAL is preselected,
        // which is also the fallback initialize passes to loadFromSettings.
        deliverTime.setModel( new DefaultComboBoxModel( WorksheetInvoiceDeliverTime.LIST.toArray() ) );
        deliverTime.setSelectedItem( WorksheetInvoiceDeliverTime.ACTUAL );
    }

    /**
     * Returns false to keep the dialog open. On cancel nothing is checked and the result is always
     * true.
     */
    @Override
    public boolean action( boolean okPressed )
    {
        if ( okPressed ) {
            // The internal tab is checked first. If it fails, the method returns before the
            // external tab is checked, so when both are wrong the user sees the internal one and
            // meets the external error only on the next OK. The failing tab is brought to the
            // front by component reference, so reordering the tabs does not break this.
            if ( !internalEmail.action( okPressed ) ) {
                tabs.setSelectedComponent( internalEmail );
                return false;
            }

            if ( !externalEmail.action( okPressed ) ) {
                tabs.setSelectedComponent( externalEmail );
                return false;
            }
        }

        return true;
    }

    /**
     * Loads the stored values into the controls. In each Settings.get call the second argument is
     * the fallback for a missing key. For example, on a fresh store showProfitOnFoot starts
     * unchecked and autoCloseItems starts checked.
     */
    public void initialize()
    {
        defaultMethod.initialize();

        ColoredType t = WorksheetState.getDefaultState();
        // When no stored state is found, the OPENED placeholder selected in the constructor stays
        // in place.
        if ( t != null ) {
            state.setSelectedItem( t );
        }

        showProfitOnFoot.setSelected( Settings.getInstance().get( "worksheet.footer.showProfit", false ) );
        autoCloseItems.setSelected( Settings.getInstance().get( "worksheet.editor.autoCloseItems", true ) );
        checkUnpayed.setSelected( Settings.getInstance().get( "worksheet.editor.closeUnpaidCheck", true ) );
        autoSetOwner.setSelected( Settings.getInstance().get( "worksheet.editor.autoSetOwner", false ) );
        // The deliver time goes through its own helper rather than a plain boolean get, with the
        // same ACTUAL fallback as the constructor.
        deliverTime.setSelectedItem( WorksheetInvoiceDeliverTime.loadFromSettings( "worksheet.editor.deliverTime",
                WorksheetInvoiceDeliverTime.ACTUAL ) );
        groupInvoiceWarning.setSelected( Settings.getInstance().get( "worksheet.groupInvoiceWarning", true ) );
        groupInvoiceCustomerWarning.setSelected( Settings.getInstance().get(
                "worksheet.groupInvoiceCustomerWarning", true ) );
        noCustomerWarning.setSelected( Settings.getInstance().get( "worksheet.editor.noCustomer", true ) );
        noObjectWarning.setSelected( Settings.getInstance().get( "worksheet.editor.noObject", true ) );

        worksheetIdOnInvoice.setSelected( Settings.getInstance().get( "worksheet.invoice.id", true ) );

        showZeroPriceItems.setSelected( Settings.getInstance().get( "worksheet.showZeroPriceItems", true ) );

        askCustomerEmailNotification.setSelected( Settings.getInstance().get( "worksheet.askCustomerEmailNotification",
                true ) );

        autoSetWorker.setSelected( Settings.getInstance().get( "worksheet.autoSetWorker", false ) );
        financialData.setSelected( Settings.getInstance().get( "worksheet.financialData", true ) );

        // The sub-panels load their own values. The order matches deinitialize.
        autoPrint.initialize();

        dataTableAndListEditor.initialize();

        internalEmail.initialize();
        externalEmail.initialize();
    }

    /**
     * Writes each control back under exactly the key initialize reads. If either side's key
     * changes, the value is saved under one name and read from another, and the option silently
     * resets to its fallback.
     */
    public void deinitialize()
    {
        defaultMethod.deinitialize();

        // The cast holds because the state model holds only WorksheetState items. setDefaultState
        // stores the state's id under worksheet.editor.defaultState, and getDefaultState reads it
        // back in the next initialize.
        WorksheetState.setDefaultState( (WorksheetState) state.getSelectedItem() );
        Settings.getInstance().set( "worksheet.footer.showProfit", showProfitOnFoot.isSelected() );
        Settings.getInstance().set( "worksheet.editor.autoCloseItems", autoCloseItems.isSelected() );
        Settings.getInstance().set( "worksheet.editor.closeUnpaidCheck", checkUnpayed.isSelected() );
        Settings.getInstance().set( "worksheet.editor.autoSetOwner", autoSetOwner.isSelected() );
        Settings.getInstance().set( "worksheet.editor.noCustomer", noCustomerWarning.isSelected() );
        Settings.getInstance().set( "worksheet.editor.noObject", noObjectWarning.isSelected() );
        // Paired with loadFromSettings in initialize under the same key.
        WorksheetInvoiceDeliverTime.storeToSettings( "worksheet.editor.deliverTime", (WorksheetInvoiceDeliverTime) deliverTime.getSelectedItem() );
        Settings.getInstance().set( "worksheet.groupInvoiceWarning", groupInvoiceWarning.isSelected() );
        Settings.getInstance().set( "worksheet.groupInvoiceCustomerWarning", groupInvoiceCustomerWarning.isSelected() );

        Settings.getInstance().set( "worksheet.invoice.id", worksheetIdOnInvoice.isSelected() );

        Settings.getInstance().set( "worksheet.showZeroPriceItems", showZeroPriceItems.isSelected() );

        Settings.getInstance().set( "worksheet.askCustomerEmailNotification", askCustomerEmailNotification.isSelected() );

        Settings.getInstance().set( "worksheet.autoSetWorker", autoSetWorker.isSelected() );
        Settings.getInstance().set( "worksheet.financialData", financialData.isSelected() );

        // The sub-panels save last, in the same order they were loaded.
        autoPrint.deinitialize();

        dataTableAndListEditor.deinitialize();

        internalEmail.deinitialize();
        externalEmail.deinitialize();
    }

    public String getTitle()
    {
        return bundle.getString( "WORKSHEET_MODULE_SETTINGS" );
    }

    public Icon getLogo()
    {
        // The 32 is passed to Worksheet.getIcon.
        return Worksheet.getIcon( 32 );
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {
        // One constraints object is rebuilt for each component. On the general tab, rows 0 and 1
        // hold a label in column 0 and a combo in column 1. Row 7 does the same for the deliver
        // time. Every other row holds one checkbox spanning both columns. Components are added out
        // of row order (checkUnpayed at row 4 comes late), and no component uses row 5.
        java.awt.GridBagConstraints gridBagConstraints;

        autoSetPayed = new javax.swing.JCheckBox();
        message = new javax.swing.JLabel();
        tabs = new javax.swing.JTabbedPane();
        general = new javax.swing.JPanel();
        showProfitOnFoot = new javax.swing.JCheckBox();
        autoCloseItems = new javax.swing.JCheckBox();
        autoSetOwner = new javax.swing.JCheckBox();
        deliverTimeLabel = new javax.swing.JLabel();
        deliverTime = new javax.swing.JComboBox();
        groupInvoiceWarning = new javax.swing.JCheckBox();
        groupInvoiceCustomerWarning = new javax.swing.JCheckBox();
        noCustomerWarning = new javax.swing.JCheckBox();
        noObjectWarning = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();
        state = new javax.swing.JComboBox();
        worksheetIdOnInvoice = new javax.swing.JCheckBox();
        defaultTypeLabel = new javax.swing.JLabel();
        defaultMethod = new net.norvoto.ws.units.PaymentTypeCombo();
        checkUnpayed = new javax.swing.JCheckBox();
        showZeroPriceItems = new javax.swing.JCheckBox();
        askCustomerEmailNotification = new javax.swing.JCheckBox();
        financialData = new javax.swing.JCheckBox();
        autoSetWorker = new javax.swing.JCheckBox();
        autoPrint = new WorksheetPrintSettings();
        dataTableAndListEditor = new DataTableAndListEditor();
        internalEmail = new WorksheetInternalEmailSettingsDialog();
        externalEmail = new WorksheetExternalEmailSettingsDialog();

        // This checkbox gets its caption here but is added to no container in this method.
        autoSetPayed.setText(bundle.getString("WORKSHEET_AUTO_SET_PAYED"));

        // The minimum and preferred sizes are both fixed at 1000 by 500 pixels.
        setMinimumSize(new java.awt.Dimension(1000, 500));
        setPreferredSize(new java.awt.Dimension(1000, 500));
        setLayout(new java.awt.BorderLayout());

        // The message label sits along the bottom edge, below the tabs, in bold red.
        message.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 13)); // NOI18N
        message.setForeground(java.awt.Color.red);
        add(message, java.awt.BorderLayout.SOUTH);

        general.setLayout(new java.awt.GridBagLayout());

        showProfitOnFoot.setText(bundle.getString("WORKSHEET_SHOW_PROFIT_ON_FOOT"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        // LINE_START keeps the checkbox left-aligned within its two-column span. weightx 0.5 lets
        // the row take part of the spare width.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        general.add(showProfitOnFoot, gridBagConstraints);

        autoCloseItems.setText(bundle.getString("WORKSHEET_AUTO_SET_ITEMS_COMPLETED"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        general.add(autoCloseItems, gridBagConstraints);

        autoSetOwner.setText(bundle.getString("WORKSHEET_AUTO_SET_OWNER_BY_WORKSHEET_CREATION"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        general.add(autoSetOwner, gridBagConstraints);

        // The label has no anchor, so it stays centered in column 0 while the combo beside it is
        // left-anchored in column 1.
        deliverTimeLabel.setText(bundle.getString("WORKSHEET_INVOICE_COMPLETION_DATE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        // The right inset of 5 leaves a gap between the label and the combo in column 1.
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 5);
        general.add(deliverTimeLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        general.add(deliverTime, gridBagConstraints);

        groupInvoiceWarning.setText(bundle.getString("WORKSHEET_WARNING_BY_INVOICING_MULTIPLE_WORKSHEETS"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        general.add(groupInvoiceWarning, gridBagConstraints);

        groupInvoiceCustomerWarning.setText(bundle.getString("WORKSHEET_WARNING_IF_CUSTOMERS_DIFFER_BY_INVOICING"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        general.add(groupInvoiceCustomerWarning, gridBagConstraints);

        noCustomerWarning.setText(bundle.getString("WORKSHEET_WARNING_IF_NO_CUSTOMER_SELECTED"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        general.add(noCustomerWarning, gridBagConstraints);

        noObjectWarning.setText(bundle.getString("WORKSHEET_WARNING_IF_NO_OBJECT_SELECTED"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        general.add(noObjectWarning, gridBagConstraints);

        jLabel1.setText(bundle.getString("WORKSHEET_DEFAULT_STATE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // LINE_END pushes the label toward the combo. The top inset of 10 sets the gap above the
        // first row.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 4, 5);
        general.add(jLabel1, gridBagConstraints);

        // Minimum and preferred sizes are both fixed at 150 by 30 so the combo keeps its width.
        state.setMinimumSize(new java.awt.Dimension(150, 30));
        state.setPreferredSize(new java.awt.Dimension(150, 30));
        // The renderer is built for ColoredType entries, which covers every WorksheetState item in
        // this combo.
        state.setRenderer(new ColoredTypeListCellRenderer());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 5, 0);
        general.add(state, gridBagConstraints);

        worksheetIdOnInvoice.setText(bundle.getString("WORKSHEET_ID_ON_INVOICE"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        general.add(worksheetIdOnInvoice, gridBagConstraints);

        defaultTypeLabel.setText(bundle.getString("WORKSHEET_DEFAULT_PAYMENT_TYPE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 5);
        general.add(defaultTypeLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        general.add(defaultMethod, gridBagConstraints);

        checkUnpayed.setText(bundle.getString("WORKSHEET_WARNING_BY_CLOSING_UNPAYED_WORKSHEET"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        general.add(checkUnpayed, gridBagConstraints);

        showZeroPriceItems.setText(bundle.getString("WORKSHEET_SHOW_ZERO_PRIZE_ITEMS"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        general.add(showZeroPriceItems, gridBagConstraints);

        askCustomerEmailNotification.setText(bundle.getString("WORKSHEET_STATUS_EMAIL_ASK"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        general.add(askCustomerEmailNotification, gridBagConstraints);

        financialData.setText(bundle.getString("FINANCIAL_DATA"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        // Only this last row (16) has a vertical weight, so it takes all the spare height. With
        // FIRST_LINE_START the checkbox stays at the top of that cell, and the rows above stay
        // packed against the top of the tab.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        general.add(financialData, gridBagConstraints);

        autoSetWorker.setText(bundle.getString("WORKSHEET_AUTO_SET_WORKER_FROM_OWNER"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        general.add(autoSetWorker, gridBagConstraints);

        // Tab order: general, auto print, data structure, internal email, external email. action
        // reaches the email tabs by component, not by index.
        tabs.addTab(bundle.getString("WORKSHEET_GENERAL_SETTINGS"), general);

        tabs.addTab(bundle.getString("AUTO_PRINT"), autoPrint);

        // This is a small preferred size for the editor, so its own size does not decide how big
        // the tabbed pane asks to be.
        dataTableAndListEditor.setPreferredSize(new java.awt.Dimension(100, 100));
        tabs.addTab(bundle.getString("WORKSHEET_DATA_STRUCTURE_GLOBAL"), dataTableAndListEditor);

        tabs.addTab(bundle.getString("WORKSHEET_INTERNAL_EMAIL_NOTIFICATIONS_GLOBAL"), internalEmail);

        tabs.addTab(bundle.getString("WORKSHEET_EXTERNAL_EMAIL_NOTIFICATIONS_GLOBAL"), externalEmail);

        // The tabs fill the center of the BorderLayout, and the message label takes the south
        // edge.
        add(tabs, java.awt.BorderLayout.CENTER);

        tabs.getAccessibleContext().setAccessibleName("Általános beállítások");
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox askCustomerEmailNotification;
    private javax.swing.JCheckBox autoCloseItems;
    /**
     * This panel is loaded and saved with the rest but is not validated in action.
     */
    private net.norvoto.worksheet.settings.WorksheetPrintSettings autoPrint;
    private javax.swing.JCheckBox autoSetOwner;
    private javax.swing.JCheckBox autoSetPayed;
    private javax.swing.JCheckBox autoSetWorker;
    private javax.swing.JCheckBox checkUnpayed;
    private net.norvoto.ws.datatable.DataTableAndListEditor dataTableAndListEditor;
    private net.norvoto.ws.units.PaymentTypeCombo defaultMethod;
    private javax.swing.JLabel defaultTypeLabel;
    /**
     * Holds WorksheetInvoiceDeliverTime items, which is why deinitialize casts the selection to
     * that type.
     */
    private javax.swing.JComboBox deliverTime;
    private javax.swing.JLabel deliverTimeLabel;
    /**
     * Both email panels are validated in action and loaded and saved like the other sub-panels.
     */
    private net.norvoto.worksheet.worksheet.WorksheetExternalEmailSettingsDialog externalEmail;
    private javax.swing.JCheckBox financialData;
    private javax.swing.JPanel general;
    private javax.swing.JCheckBox groupInvoiceCustomerWarning;
    private javax.swing.JCheckBox groupInvoiceWarning;
    private net.norvoto.worksheet.worksheet.WorksheetInternalEmailSettingsDialog internalEmail;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel message;
    private javax.swing.JCheckBox noCustomerWarning;
    private javax.swing.JCheckBox noObjectWarning;
    private javax.swing.JCheckBox showProfitOnFoot;
    private javax.swing.JCheckBox showZeroPriceItems;
    /**
     * Holds only WorksheetState items from the constructor's model.
     */
    private javax.swing.JComboBox state;
    private javax.swing.JTabbedPane tabs;
    private javax.swing.JCheckBox worksheetIdOnInvoice;
    // End of variables declaration//GEN-END:variables
}
