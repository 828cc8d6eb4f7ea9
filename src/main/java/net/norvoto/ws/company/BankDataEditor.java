/*
 * A dialog panel for editing the company's BIC and IBAN, laid out as two labelled text fields with
 * a filler row beneath. initialize() copies the stored values from BankDataSettings into the
 * fields. deinitialize() writes the field text back through a new BankDataSettings and stores it.
 * check() compares each field's length with the required constants and reports the first mismatch.
 * Callers such as BankDataChecker call initialize() before showing the panel and deinitialize()
 * afterwards, so the stored settings change only in deinitialize().
 */
package net.norvoto.ws.company;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;

public class BankDataEditor extends DialogPanel implements Initializer {

	// <editor-fold defaultstate="collapsed" desc=" Static data ">
	private static final ResourceBundle bundle = CompanyBundle.getResource();
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc=" Permanent data ">
	private JTextField bic;
	private JLabel bicLabel;
	private JLabel filler;
	private JTextField iban;
	private JLabel ibanLabel;
	// </editor-fold>

	/**
	 * Constructor
	 */
	public BankDataEditor() {
		// The components must exist before initialize() or requestFocusInWindow() touch the
		// fields.
		initComponents();
	}

	@Override
	public void initialize() {
		BankDataSettings bankData = new BankDataSettings();
		bankData.load();

		// A null value is shown as an empty field instead of being passed to setText.
		bic.setText(bankData.bic == null ? "" : bankData.bic);
		iban.setText(bankData.iban == null ? "" : bankData.iban);
	}

	@Override
	public void deinitialize() {
		BankDataSettings bankData = new BankDataSettings();
		// Every deinitialize() stores the typed text, valid or not, and overwrites both the
		// company.bic and company.iban keys.
		bankData.bic = bic.getText();
		bankData.iban = iban.getText();
		bankData.store();
	}

	/**
	 * Check for errors.
	 */
	public void check() {
		// Only lengths are compared, so any 11-character BIC passes whatever its content. The
		// checks stop at the first error, so a wrong BIC hides an IBAN error until the BIC is
		// fixed. Nothing is returned; callers learn validity by reloading BankDataSettings.
		if (bic.getText().length() != BankDataSettings.BIC_LENGTH) {
			Io.showErrorMessage("Hibás BIC", "A BIC-kódnak " + BankDataSettings.BIC_LENGTH + " karakter hosszúságúnak kell lennie.");
			return;
		}
		if (iban.getText().length() != BankDataSettings.IBAN_LENGTH) {
			Io.showErrorMessage("Hibás IBAN", "Az IBAN-számnak " + BankDataSettings.IBAN_LENGTH + " karakter hosszúságúnak kell lennie.");
			return;
		}
	}

	@Override
	public String getTitle() {
		return bundle.getString("COMPANY_INVOICE_DATA");
	}

	@Override
	public Icon getLogo() {
		return Company.getIcon(32);
	}

	@Override
	public boolean requestFocusInWindow() {
		// Focus goes to the BIC field, the first input.
		return bic.requestFocusInWindow();
	}

	// <editor-fold defaultstate="collapsed" desc=" GUI ">
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		bicLabel = new JLabel();
		ibanLabel = new JLabel();
		bic = new JTextField();
		iban = new JTextField();
		filler = new JLabel();

		setMinimumSize(new Dimension(350, 100));
		setPreferredSize(new Dimension(350, 100));
		setLayout(new GridBagLayout());

		bicLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		// This local bundle shadows the static field and loads the same base name that
		// CompanyBundle uses.
		ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/company/Bundle"); // NOI18N
		bicLabel.setText(bundle.getString("BIC")+":"); // NOI18N
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		add(bicLabel, gridBagConstraints);

		ibanLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		ibanLabel.setText(bundle.getString("IBAN")+":"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		add(ibanLabel, gridBagConstraints);

		bic.setMinimumSize(new Dimension(150, 27));
		bic.setPreferredSize(new Dimension(150, 27));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		// Column 1 carries all the horizontal weight, so the labels keep their width and any extra
		// space goes to the field column.
		gridBagConstraints.weightx = 0.5;
		add(bic, gridBagConstraints);

		iban.setMinimumSize(new Dimension(300, 27));
		iban.setPreferredSize(new Dimension(300, 27));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		add(iban, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		// The filler spans both columns and takes up the vertical slack, which keeps the two input
		// rows at the top.
		gridBagConstraints.weighty = 0.5;
		add(filler, gridBagConstraints);
	}
	// </editor-fold>

}
