/*
 * Edits the settings for downloading incoming invoices. initialize copies the values from the
 * static getters of InvoiceDownloadSettings into the controls, and deinitialize writes every
 * control into a new settings object and stores it. updateElements enables each dependent control
 * only while the checkboxes it depends on are ticked. It runs after loading and whenever either of
 * those checkboxes is clicked. Two buttons act at once, without saving: one opens the dialog for
 * downloading older invoices, and the other connects incoming invoice items.
 */
package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.logic.InvoiceUtils;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceDownloadSettings;
import net.norvoto.ws.invoice.surface.user.InvoicedownloaderDialog;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.units.DateEditor;

/**
 * Bejövő számlák letöltésének beállítása.
 */
public class DownloadSettingsDialog extends DialogPanel implements Initializer {

    private static final ResourceBundle bundle =
            InvoiceBundle.getResource();

    /**
     * Both radio buttons belong to the itemHandling group, so at most one is selected. They map to
     * the stored values "ASK" and "CREATE".
     */
    private JRadioButton askUser;
    private JRadioButton autoCreate;

    private JButton connectItems;
    private JCheckBox downloadIncommingInvoices;
    private JButton downloadOldInvoices;
    private JLabel ifItemNotFound;
    private ButtonGroup itemHandling;
    private JCheckBox makeDownloadedPayed;
    private JCheckBox makeStockChanges;
    private JLabel message;

    private DateEditor startDate;
    private JLabel startDateLabel;

    public DownloadSettingsDialog() {
        initComponents();
        // The download checkbox and the older-invoices button are hidden in simple mode or when
        // the default locale is not Hungarian. A hidden checkbox is still read and stored by
        // deinitialize, so it keeps the value that was loaded.
        if (WsConfig.simple || !Language.HU.equals(Language.getDefaultLocale())) {
            downloadIncommingInvoices.setVisible(false);
            downloadOldInvoices.setVisible(false);
        } else {
            downloadIncommingInvoices.setVisible(true);
            downloadOldInvoices.setVisible(true);
        }
        // The mark-as-paid option is hidden only in simple mode, regardless of locale.
        makeDownloadedPayed.setVisible(!WsConfig.simple);
    }

    public String getTitle() {
        return bundle.getString("INVOICE_INVOICE_MODULE_SETTINGS");
    }

    public Icon getLogo() {
        return Invoice.getIcon(32);
    }

    @Override
    public void initialize() {
        downloadIncommingInvoices.setSelected(InvoiceDownloadSettings.isDownloadIncomingInvoices());
        startDate.setDate(InvoiceDownloadSettings.getStartDate());
        makeDownloadedPayed.setSelected(InvoiceDownloadSettings.isMakeDownloadedPayed());
        makeStockChanges.setSelected(InvoiceDownloadSettings.isMakeStockChanges());
        // "ASK" and "CREATE" select the matching radio button, and any other stored value falls
        // back to asking the user.
        switch (InvoiceDownloadSettings.getIfMasterNotFound()) {
            case "ASK":
                askUser.setSelected(true);
                break;
            case "CREATE":
                autoCreate.setSelected(true);
                break;
            default:
                askUser.setSelected(true);
                break;
        }
        // setSelected does not fire ActionEvents, so the enable state would not follow the loaded
        // values unless updateElements were called here.
        updateElements();
    }

    @Override
    public void deinitialize() {
        // A fresh object is filled from every control, so the stored settings match what the panel
        // shows, including the values of disabled or hidden controls.
        InvoiceDownloadSettings settings = new InvoiceDownloadSettings();
        settings.setDownloadIncomingInvoices(downloadIncommingInvoices.isSelected());
        settings.setStartDate(startDate.getDate());
        settings.setMakeDownloadedPayed(makeDownloadedPayed.isSelected());
        settings.setMakeStockChanges(makeStockChanges.isSelected());
        // Mirrors the mapping in initialize. If neither radio button is selected, "ASK" is stored,
        // the same default that initialize uses.
        if (askUser.isSelected()) {
            settings.setIfItemNotFoundSetting("ASK");
        } else
        if (autoCreate.isSelected()) {
            settings.setIfItemNotFoundSetting("CREATE");
        } else {
            settings.setIfItemNotFoundSetting("ASK");
        }
        settings.store();
    }

    private void downloadOlderIncommingInvoices() {
        InvoicedownloaderDialog d = new InvoicedownloaderDialog();
        SuperDialog sd = new SuperDialog(d);
        // The downloader dialog is shown without the standard dialog buttons.
        sd.setButtonsVisible(false);
        sd.showDialog();
    }

    /**
     * The mark-paid option, the stock-change option and the start date depend only on the download
     * checkbox. The item-not-found label and both radio buttons also need stock changes ticked.
     * Example: with downloads on and stock changes off, the radio buttons are disabled but keep
     * their selection, and deinitialize still stores it. The grey info text is shown only while
     * downloads are enabled.
     */
    private void updateElements() {
        makeDownloadedPayed.setEnabled(downloadIncommingInvoices.isSelected());
        makeStockChanges.setEnabled(downloadIncommingInvoices.isSelected());
        ifItemNotFound.setEnabled(downloadIncommingInvoices.isSelected() && makeStockChanges.isSelected());
        askUser.setEnabled(downloadIncommingInvoices.isSelected() && makeStockChanges.isSelected());
        autoCreate.setEnabled(downloadIncommingInvoices.isSelected() && makeStockChanges.isSelected());
        startDateLabel.setEnabled(downloadIncommingInvoices.isSelected());
        startDate.setEnabled(downloadIncommingInvoices.isSelected());
        message.setText(downloadIncommingInvoices.isSelected() ? InvoiceBundle.getString("DOWNLOAD_SETTINGS_INFO") : "");
    }

    private void initComponents() {

        itemHandling = new ButtonGroup();
        message = new JLabel();
        downloadIncommingInvoices = new JCheckBox();
        downloadOldInvoices = new JButton();
        makeDownloadedPayed = new JCheckBox();
        makeStockChanges = new JCheckBox();
        ifItemNotFound = new JLabel();
        askUser = new JRadioButton();
        autoCreate = new JRadioButton();
        connectItems = new JButton();
        startDateLabel = new JLabel();
        startDate = new DateEditor();

        // The panel has a fixed 900 by 630 size.
        setMinimumSize(new java.awt.Dimension(900, 630));
        setName(""); // NOI18N
        setPreferredSize(new java.awt.Dimension(900, 630));
        setRequestFocusEnabled(false);
        setLayout(new java.awt.GridBagLayout());

        message.setFont(message.getFont().deriveFont(message.getFont().getStyle() | java.awt.Font.BOLD));
        message.setForeground(java.awt.Color.gray);
        message.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        // The message label sits in the last row (9). Its weights and BOTH fill give it all spare
        // space, which keeps the other rows packed at the top. Top vertical alignment keeps its
        // text directly under them.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(message, gridBagConstraints);

        downloadIncommingInvoices.setText(bundle.getString("DOWNLOAD_INCOMMING_INVOICES")); // NOI18N
        downloadIncommingInvoices.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                downloadIncommingInvoicesActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(downloadIncommingInvoices, gridBagConstraints);

        // This local bundle shadows the static field for the rest of the method.
        ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/invoice/Bundle");
        downloadOldInvoices.setText(bundle.getString("DOWNLOAD_OLDER_INCOMMING_INVOICES")); // NOI18N
        downloadOldInvoices.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                downloadOldInvoicesActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // The older-invoices button is added after the checkbox but sits in row 0, above it,
        // because GridBagLayout orders rows by gridy, not by the order components are added.
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
        add(downloadOldInvoices, gridBagConstraints);

        makeDownloadedPayed.setText(bundle.getString("MAKE_DOWNLOADED_PAID")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(makeDownloadedPayed, gridBagConstraints);

        makeStockChanges.setText(bundle.getString("MAKE_PRODUCT_MOVEMENTS")); // NOI18N
        makeStockChanges.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                makeStockChangesActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(makeStockChanges, gridBagConstraints);

        ifItemNotFound.setText(bundle.getString("IF_ITEM_NOT_FOUND") + ":"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(ifItemNotFound, gridBagConstraints);

        itemHandling.add(askUser);
        // askUser starts selected, so the group has a selection even before initialize runs.
        askUser.setSelected(true);
        askUser.setText(bundle.getString("ASK_USER_FOR_ITEM")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        add(askUser, gridBagConstraints);

        itemHandling.add(autoCreate);
        autoCreate.setText(bundle.getString("AUTO_CREATE_ITEM")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 5, 0);
        add(autoCreate, gridBagConstraints);

        connectItems.setText(bundle.getString("CONNECT_INCOMING_INVOICE_ITEMS")); // NOI18N
        // Connecting items runs as soon as the button is clicked and does not depend on the
        // settings being saved.
        connectItems.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                connectItemsActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(connectItems, gridBagConstraints);

        // The start date row is the only one split across two columns: the label is in column 0
        // and the editor in column 1.
        startDateLabel.setText(bundle.getString("DOWNLOAD_START_DATE") + ":"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 6, 0);
        add(startDateLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 0);
        add(startDate, gridBagConstraints);
    }

    private void downloadOldInvoicesActionPerformed(java.awt.event.ActionEvent evt) {
        downloadOlderIncommingInvoices();
    }

    /**
     * Ticking or clearing the download checkbox re-runs the enable rules. The mark-paid checkbox
     * has no listener because no other control depends on it.
     */
    private void downloadIncommingInvoicesActionPerformed(java.awt.event.ActionEvent evt) {
        updateElements();
    }

    /**
     * The stock-change checkbox controls the item-not-found label and radio buttons, so it re-runs
     * the same enable rules.
     */
    private void makeStockChangesActionPerformed(java.awt.event.ActionEvent evt) {
        updateElements();
    }

    private void connectItemsActionPerformed(java.awt.event.ActionEvent evt) {
        InvoiceUtils.connectIncomingItems();
    }
}
