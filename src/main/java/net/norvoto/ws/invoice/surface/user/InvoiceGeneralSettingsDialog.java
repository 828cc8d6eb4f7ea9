/*
 * A settings panel for the invoice module that lets the user pick invoice defaults through a grid
 * of checkboxes and combo boxes. The constructor builds the controls, fills the combo models and
 * hides options by locale and by WsConfig.simple. initialize() then loads each control from either
 * Settings.getInstance() or Database.getInstance().getSettings() and applies the rules between
 * controls, and deinitialize() writes every control back to the same store under the same key.
 * Three checkbox listeners re-apply those rules while the panel is open, so dependent rows follow
 * the user's clicks.
 */
package net.norvoto.ws.invoice.surface.user;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceTitle;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.units.PaymentTypeCombo;

/**
 * Implements Initializer so that the dialog framework can load values with initialize() and save
 * them with deinitialize() separately from construction; the constructor must have run first
 * because initComponents creates every field.
 */
public class InvoiceGeneralSettingsDialog extends DialogPanel implements Initializer {

	/**
	 * Static, so every instance shares one bundle; it supplies all label texts and the three
	 * copy-count entries.
	 */
	private static final ResourceBundle bundle = InvoiceBundle.getResource();
	private JCheckBox bilingual;
	/**
	 * Holds the three copy-count strings; only the selected index is stored, so entry order
	 * defines what a stored number means.
	 */
	private JComboBox copies;
	private JLabel copiesLabel;
	/**
	 * Has its own initialize/deinitialize pair, which this class calls from its own lifecycle
	 * methods.
	 */
	private PaymentTypeCombo defaultMethod;
	private JLabel defaultTypeLabel;
	private JLabel invoiceTitleLabel;
	private JCheckBox mergeDifferentPriceItems;
	private JCheckBox mergeItems;
	private JLabel message;
	private JCheckBox monthlyCashLimit;
	private JCheckBox cashAccounting;
	private JCheckBox onlySave;
	private JCheckBox printCertificateForIncoming;
	private JCheckBox printCertificateForOutgoing;
	private JCheckBox showCertificateDialog;
	private JCheckBox showCopy;
	private JCheckBox showPreview;
	private JCheckBox showTaxBalance;
	/**
	 * Starts with placeholder strings from initComponents and holds InvoiceTitle values once the
	 * constructor has run.
	 */
	private JComboBox titleChooser;

	/**
	 * Creates new form InvoiceGeneralSettingsDialog
	 */
	public InvoiceGeneralSettingsDialog() {
		// Must come first: every field below is null until initComponents creates it.
		initComponents();

		// Replaces the placeholder "Item" model set in initComponents; deinitialize casts the
		// selected item to InvoiceTitle, which works only because of this replacement.
		titleChooser.setModel(new DefaultComboBoxModel<>(InvoiceTitle.values()));
		// Index 0, 1, 2 maps to the first, second and third string; inserting or reordering
		// entries would change the meaning of copy counts already stored.
		copies.setModel(new DefaultComboBoxModel<>(new String[]{bundle.getString("INVOICE_COPY_1"), bundle.getString("INVOICE_COPY_2"), bundle.getString("INVOICE_COPY_3")}));
		// The key is set here, before the framework calls initialize, which in turn calls
		// defaultMethod.initialize().
		defaultMethod.setKey("invoice");

		// The bilingual option appears only when both tests pass, e.g. simple mode off and default
		// language HU; either failing hides it.
		if (!WsConfig.simple && Language.HU.equals(Language.getDefaultLocale())) {
			bilingual.setVisible(true);
		} else {
			bilingual.setVisible(false);
		}
		// These two options depend only on the HU locale, not on simple mode, so they stay visible
		// in simple mode.
		monthlyCashLimit.setVisible(Language.getDefaultLocale() == Language.HU);

		cashAccounting.setVisible(Language.HU.equals(Language.getDefaultLocale()));

		// Hiding only affects display: initialize and deinitialize still load and save these three
		// values in simple mode.
		showCertificateDialog.setVisible(!WsConfig.simple);
		printCertificateForOutgoing.setVisible(!WsConfig.simple);
		printCertificateForIncoming.setVisible(!WsConfig.simple);
	}

	public String getTitle() {
		return bundle.getString("INVOICE_INVOICE_MODULE_SETTINGS");
	}

	public Icon getLogo() {
		return Invoice.getIcon(32);
	}

	@Override
	public void initialize() {
		defaultMethod.initialize();
		bilingual.setSelected(Settings.getInstance().get("invoice.editor.bilingual", false));

		// Compares the language code of the default locale, so the title row shows only for an
		// "en" locale.
		setTitleSettingsVisible(Language.getDefaultLocale().getLocale().getLanguage().equals("en"));

		// The store holds the enum constant's name, matching the name() written in deinitialize;
		// the default is INVOICE's name when nothing is stored yet.
		titleChooser.setSelectedItem(InvoiceTitle.valueofName(Database.getInstance().getSettings().get("invoice.title", InvoiceTitle.INVOICE.name())));
		showCopy.setSelected(Database.getInstance().getSettings().get("invoice.showCopy", false));
		mergeItems.setSelected(Database.getInstance().getSettings().get("invoice.mergeItems", false));
		mergeDifferentPriceItems.setSelected(Database.getInstance().getSettings().get("invoice.mergeDifferentPriceItems", false));

		// Default index 2 selects the third copy-count entry.
		copies.setSelectedIndex(Settings.getInstance().get("invoice.editor.copies", 2));
		// Passing the current selection as default means an unset key falls back to the state from
		// initComponents, which is selected.
		showPreview.setSelected(Settings.getInstance().get("invoice.editor.showPreview", showPreview.isSelected()));
		onlySave.setSelected(Settings.getInstance().get("invoice.editor.onlySave", false));
		// Same fallback as showPreview: monthlyCashLimit starts selected in initComponents, so an
		// unset key loads as true.
		monthlyCashLimit.setSelected(Settings.getInstance().get("invoice.editor.monthly.cash.limit.reached", monthlyCashLimit.isSelected()));
		cashAccounting.setSelected(Database.getInstance().getSettings().get("invoice.editor.cashAccounting", false));
		// Both certificate-printing options default to true when unset, unlike the other Database
		// keys, which default to false.
		printCertificateForIncoming.setSelected(Database.getInstance().getSettings().get("invoice.incoming.editor.printcashcertificate", true));
		printCertificateForOutgoing.setSelected(Database.getInstance().getSettings().get("invoice.outgoing.editor.printcashcertificate", true));
		showCertificateDialog.setSelected(Database.getInstance().getSettings().get("invoice.editor.showCashCertificate", false));

		showTaxBalance.setSelected(Settings.getInstance().get("invoice.module.showTaxBalance", true));

		// setSelected does not fire ActionEvent, so the listeners did not run during loading and
		// the rules are applied here. If mergeItems loaded as false, updateSimilarCheckbox also
		// clears mergeDifferentPriceItems, and that false is saved on the next deinitialize.
		updateSimilarCheckbox();
		updateOnlySave();
		updatePrintCertificate();
	}

	@Override
	public void deinitialize() {
		defaultMethod.deinitialize();

		Settings.getInstance().set("invoice.editor.bilingual", bilingual.isSelected());

		// name() is stored so that InvoiceTitle.valueofName can restore the selection in
		// initialize.
		Database.getInstance().getSettings().set("invoice.title", ((InvoiceTitle) titleChooser.getSelectedItem()).name());
		Database.getInstance().getSettings().set("invoice.showCopy", showCopy.isSelected());
		Database.getInstance().getSettings().set("invoice.mergeItems", mergeItems.isSelected());
		Database.getInstance().getSettings().set("invoice.mergeDifferentPriceItems", mergeDifferentPriceItems.isSelected());

		// Stores the index (0 to 2), not the displayed text, so the value does not depend on the
		// language of the bundle.
		Settings.getInstance().set("invoice.editor.copies", copies.getSelectedIndex());
		Settings.getInstance().set("invoice.editor.showPreview", showPreview.isSelected());
		Settings.getInstance().set("invoice.editor.onlySave", onlySave.isSelected());
		Settings.getInstance().set("invoice.editor.monthly.cash.limit.reached", monthlyCashLimit.isSelected());
		Database.getInstance().getSettings().set("invoice.editor.cashAccounting", cashAccounting.isSelected());
		Database.getInstance().getSettings().set("invoice.incoming.editor.printcashcertificate", printCertificateForIncoming.isSelected());
		Database.getInstance().getSettings().set("invoice.outgoing.editor.printcashcertificate", printCertificateForOutgoing.isSelected());
		Database.getInstance().getSettings().set("invoice.editor.showCashCertificate", showCertificateDialog.isSelected());

		Settings.getInstance().set("invoice.module.showTaxBalance", showTaxBalance.isSelected());
	}

	/**
	 * Returns true for both OK and cancel without checking any value; saving happens in
	 * deinitialize, not here.
	 */
	public boolean action(boolean okPressed) {
		return true;
	}

	/**
	 * Keeps the dependent option consistent: with mergeItems off the option is hidden and forced
	 * to false, with mergeItems on it shows with its current state kept.
	 */
	private void updateSimilarCheckbox() {
		mergeDifferentPriceItems.setVisible(mergeItems.isSelected());

		if (!mergeItems.isSelected()) {
			mergeDifferentPriceItems.setSelected(false);
		}
	}

	/**
	 * Label and chooser toggle together, so the row never shows a label without its combo or a
	 * combo without its label.
	 */
	private void setTitleSettingsVisible(boolean state) {
		invoiceTitleLabel.setVisible(state);
		titleChooser.setVisible(state);
	}

	/**
	 * onlySave is offered only when preview is off; when hidden its selection is left as is and
	 * still saved.
	 */
	private void updateOnlySave() {
		onlySave.setVisible(!showPreview.isSelected());
	}

	/**
	 * Only the outgoing option drives this: unchecking it greys out showCertificateDialog, while
	 * the incoming option has no effect on it.
	 */
	private void updatePrintCertificate() {
		showCertificateDialog.setEnabled(printCertificateForOutgoing.isSelected());
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		message = new JLabel();
		bilingual = new JCheckBox();
		showCopy = new JCheckBox();
		defaultTypeLabel = new JLabel();
		defaultMethod = new PaymentTypeCombo();
		copiesLabel = new JLabel();
		copies = new JComboBox<>();
		showPreview = new JCheckBox();
		mergeItems = new JCheckBox();
		mergeDifferentPriceItems = new JCheckBox();
		invoiceTitleLabel = new JLabel();
		titleChooser = new JComboBox<>();
		monthlyCashLimit = new JCheckBox();
		cashAccounting = new JCheckBox();
		onlySave = new JCheckBox();
		printCertificateForOutgoing = new JCheckBox();
		printCertificateForIncoming = new JCheckBox();
		showCertificateDialog = new JCheckBox();
		showTaxBalance = new JCheckBox();

		// Minimum and preferred size are both fixed at 900 by 630.
		setMinimumSize(new Dimension(900, 630));
		setName(""); // NOI18N
		setPreferredSize(new Dimension(900, 630));
		setRequestFocusEnabled(false);
		setLayout(new GridBagLayout());

		message.setFont(new Font("DejaVu Sans", Font.BOLD, 13)); // NOI18N
		message.setForeground(Color.red);
		message.setVerticalAlignment(SwingConstants.TOP);
		// Rows follow gridy, not the order of add calls: 0 payment type, 1 title, 2 cash
		// accounting, 3 bilingual, 4 copy, 5 preview, 6 onlySave, 7 copies, 8 and 9 merging, 10
		// cash limit, 11 to 13 certificates, 14 tax balance, 15 this label.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		// Only this bottom label has nonzero weights, so it absorbs spare space and keeps the rows
		// above packed at the top.
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 10, 0);
		add(message, gridBagConstraints);

		bilingual.setText(bundle.getString("INVOICE_BILINGUAL_INVOICE_BY_DEFAULT")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(bilingual, gridBagConstraints);

		showCopy.setText(bundle.getString("INVOICE_SHOW_ORIGINAL_AND_COPY_ON_INVOICE")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(showCopy, gridBagConstraints);

		defaultTypeLabel.setText(bundle.getString("INVOICE_DEFAULT_PAYMENT_TYPE") + ":"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(10, 0, 5, 5);
		add(defaultTypeLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(10, 0, 5, 0);
		add(defaultMethod, gridBagConstraints);

		copiesLabel.setText(bundle.getString("INVOICE_COPY_COUNT") + ":"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		// Label anchored east in column 0 and combo anchored west in column 1 so both meet at the
		// column boundary.
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(copiesLabel, gridBagConstraints);

		copies.setMaximumSize(new Dimension(140, 30));
		copies.setMinimumSize(new Dimension(140, 30));
		copies.setPreferredSize(new Dimension(140, 30));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(copies, gridBagConstraints);

		// This initial selection also acts as the fallback that initialize uses when the preview
		// key is unset.
		showPreview.setSelected(true);
		showPreview.setText(bundle.getString("INVOICE_SHOW_PREVIEW")); // NOI18N
		// The anonymous listener forwards clicks to showPreviewActionPerformed, which refreshes
		// onlySave visibility.
		showPreview.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				showPreviewActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(showPreview, gridBagConstraints);

		mergeItems.setText(bundle.getString("INVOICE_MERGE_SIMILAR_ITEMS")); // NOI18N
		mergeItems.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				mergeItemsActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(mergeItems, gridBagConstraints);

		mergeDifferentPriceItems.setText(bundle.getString("INVOICE_MERGE_DIFFERENT_PRICE_ITEMS")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(mergeDifferentPriceItems, gridBagConstraints);

		invoiceTitleLabel.setText(bundle.getString("INVOICE_TITLE") + ":"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(invoiceTitleLabel, gridBagConstraints);

		// Placeholder model, replaced in the constructor by the InvoiceTitle values.
		titleChooser.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(titleChooser, gridBagConstraints);

		// Starting selected makes true the fallback for the cash-limit key in initialize.
		monthlyCashLimit.setSelected(true);
		monthlyCashLimit.setText(bundle.getString("MONTHLY_CASH_LIMIT_WARNING")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(monthlyCashLimit, gridBagConstraints);

		cashAccounting.setText(bundle.getString("CASH_ACCOUNTING")); // NOI18N
		cashAccounting.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				cashAccountingActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(cashAccounting, gridBagConstraints);

		// This starting state does not carry over, because initialize loads onlySave with an
		// explicit default of false.
		onlySave.setSelected(true);
		onlySave.setText(bundle.getString("SAVE_WITHOUT_PRINTING")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(onlySave, gridBagConstraints);

		printCertificateForOutgoing.setText(bundle.getString("PRINT_CERTIFICATE_FOR_CASH")); // NOI18N
		printCertificateForOutgoing.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				printCertificateForOutgoingActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(printCertificateForOutgoing, gridBagConstraints);

		printCertificateForIncoming.setText(bundle.getString("PRINT_CERTIFICATE_FOR_INCOMING_CASH")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(printCertificateForIncoming, gridBagConstraints);

		showCertificateDialog.setText(bundle.getString("SHOW_CASH_CERTIFICATE_DIALOG")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(showCertificateDialog, gridBagConstraints);

		showTaxBalance.setText(bundle.getString("SHOW_TAX_BALANCE")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(showTaxBalance, gridBagConstraints);
	} // </editor-fold>//GEN-END:initComponents

	/**
	 * Runs on user clicks only, re-applying the merge rule so the dependent checkbox shows or
	 * hides at once.
	 */
	private void mergeItemsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mergeItemsActionPerformed
		updateSimilarCheckbox();
	}//GEN-LAST:event_mergeItemsActionPerformed

	/**
	 * Changes no other control; the cash accounting value is only read when deinitialize saves it.
	 */
	private void cashAccountingActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cashAccountingActionPerformed
	}//GEN-LAST:event_cashAccountingActionPerformed

	/**
	 * Hides onlySave as soon as preview is ticked and shows it again when preview is unticked.
	 */
	private void showPreviewActionPerformed(ActionEvent evt) {//GEN-FIRST:event_showPreviewActionPerformed
		updateOnlySave();
	}//GEN-LAST:event_showPreviewActionPerformed

	/**
	 * Enables or disables the certificate dialog option to follow the outgoing printing checkbox.
	 */
	private void printCertificateForOutgoingActionPerformed(ActionEvent evt) {//GEN-FIRST:event_printCertificateForOutgoingActionPerformed
		updatePrintCertificate();
	}//GEN-LAST:event_printCertificateForOutgoingActionPerformed
}
