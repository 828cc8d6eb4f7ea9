/*
 * Dialog panel for editing a deposit amount in a spinner, with the gross sum and the already
 * invoiced deposit shown as read-only labels above it. The caller supplies the bounds through
 * setSum, setInvoicedDeposit and setExtraDepositEnabled, seeds the value with setDeposit and reads
 * it back with getDeposit. initialize must run to give the spinner its currency editor pattern.
 * When the dialog is closed with OK, action checks the entry against the stored bounds and writes
 * a red error into the message label, returning false to reject it. The clear button empties the
 * spinner, which getDeposit then reports as null.
 */
package net.norvoto.ws.units;

import icon.onebit.OnebitIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSpinner;

import net.norvoto.swings.ExtraSpinnerNumberModel;
import net.norvoto.swings.TextIcon;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.system.Initializer;

public class DepositEditorDialog extends DialogPanel implements Initializer, ActionListener {
	private static final ResourceBundle bundle = UnitsBundle.getResource();
	/**
	 * Gross sum shown in row 0 and used by action as the upper bound unless extraDepositEnabled is
	 * set; null means no upper bound is checked.
	 */
	private BigDecimal sum;
	/**
	 * Already invoiced amount; when non-null and not equal to BigDecimal.ZERO it is the lower
	 * bound in action, and an empty spinner is then rejected.
	 */
	private BigDecimal invoicedDeposit;
	/**
	 * When true, action skips the check against sum, so deposits above the gross sum are accepted.
	 */
	private boolean extraDepositEnabled = false;
	private JButton clear;
	private JSpinner deposit;
	private ButtonGroup group;
	private JLabel invoicedDepositLabel;
	private JLabel invoicedDepositValue;
	private JLabel label;
	private JLabel message;
	private JLabel suffix;
	private JLabel sumLabel;
	private JLabel sumValue;

	public DepositEditorDialog() {
		initComponents();
		// JSpinner.NumberEditor, built in initialize, requires a SpinnerNumberModel, so this model
		// must stay one; it replaces the default model the spinner got in initComponents.
		deposit.setModel(new ExtraSpinnerNumberModel(0.00d, null, null, 0.01d));
		clear.addActionListener(this);
		// Dashes stay until setSum and setInvoicedDeposit supply values.
		sumValue.setText("-");
		invoicedDepositValue.setText("-");
	}

	@Override
	public boolean action(final boolean okPressed) {
		// Cleared first so that an error from an earlier rejected attempt disappears once the
		// input passes; on cancel the method always returns true.
		message.setText("");
		boolean result = true;
		if (okPressed) {
			Object value = deposit.getValue();
			// An empty spinner is rejected only when a non-zero invoiced deposit exists; with
			// none, clearing the deposit is accepted.
			if (value == null && invoicedDeposit != null && !invoicedDeposit.equals(BigDecimal.ZERO) ) {
				message.setText(bundle.getString("UNITS_MINIMUM_ALLOWABLE_VALUE") + ": " + Format.getCurrencyFormat().format(invoicedDeposit) + " " + Format.getCurrencySuffix() + ".");
				result = false;
			}
			if (value != null) {
				double amount = ((Number) value).doubleValue();
				// The checks run in order and the first failure wins: below the invoiced deposit,
				// then above the sum, then negative; each bound comparison first passes the amount
				// through Format.clarify together with that bound.
				if (invoicedDeposit != null && !invoicedDeposit.equals(BigDecimal.ZERO) && Format.clarify(amount, invoicedDeposit.doubleValue()) < invoicedDeposit.doubleValue()) {
					message.setText(bundle.getString("UNITS_MINIMUM_ALLOWABLE_VALUE") + ": " + Format.getCurrencyFormat().format(invoicedDeposit) + " " + Format.getCurrencySuffix() + ".");
					result = false;
				} else if (!extraDepositEnabled && sum != null && Format.clarify(amount, sum.doubleValue()) > sum.doubleValue()) {
					message.setText(bundle.getString("UNITS_MAXIMUM_ALLOWABLE_VALUE") + ": " + Format.getCurrencyFormat().format(sum) + " " + Format.getCurrencySuffix() + ".");
					result = false;
				} else if (amount < 0.00d) {
					message.setText(bundle.getString("UNITS_MINIMUM_ALLOWABLE_VALUE") + ": " + Format.getCurrencyFormat().format(0.00d) + " " + Format.getCurrencySuffix() + ".");
					result = false;
				}
			}
		}
		return result;
	}

	private void initComponents() {
		group = new ButtonGroup();
		label = new JLabel();
		deposit = new JSpinner();
		suffix = new JLabel();
		clear = new JButton();
		message = new JLabel();
		invoicedDepositLabel = new JLabel();
		invoicedDepositValue = new JLabel();
		sumLabel = new JLabel();
		sumValue = new JLabel();
		setMinimumSize(new Dimension(350, 150));
		setPreferredSize(new Dimension(350, 150));
		// Rows from the top: 0 gross sum, 1 invoiced deposit, 2 label, spinner, clear button and
		// suffix, 3 the red message spanning all four columns.
		setLayout(new GridBagLayout());
		label.setText(bundle.getString("UNITS_DEPOSIT") + ":");
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(label, gridBagConstraints);
		deposit.setMinimumSize(new Dimension(120, 28));
		deposit.setPreferredSize(new Dimension(120, 28));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(deposit, gridBagConstraints);
		suffix.setText(bundle.getString("UNITS_MONEY_SUFFIX"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 5, 5, 0);
		add(suffix, gridBagConstraints);
		clear.setIcon(OnebitIcon.get("onebit_51",16));
		clear.setMaximumSize(new Dimension(28, 28));
		clear.setMinimumSize(new Dimension(28, 28));
		clear.setPreferredSize(new Dimension(28, 28));
		gridBagConstraints = new GridBagConstraints();
		// Clear sits in column 2, between the spinner and the currency suffix in column 3.
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(clear, gridBagConstraints);
		message.setFont(message.getFont().deriveFont(message.getFont().getStyle() | Font.BOLD));
		message.setForeground(Color.red);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// The message is the only component with weight, so it takes the spare space of the fixed
		// 350x150 panel.
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(5, 0, 10, 0);
		add(message, gridBagConstraints);
		invoicedDepositLabel.setText(bundle.getString("UNITS_INVOICED_DEPOSIT") + ":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 0, 5, 5);
		add(invoicedDepositLabel, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 0, 5, 0);
		add(invoicedDepositValue, gridBagConstraints);
		sumLabel.setText(bundle.getString("UNITS_GROSS_SUM") + ":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(5, 0, 5, 5);
		add(sumLabel, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 0, 5, 0);
		add(sumValue, gridBagConstraints);
	}

	@Override
	public String getTitle() {
		return bundle.getString("UNITS_DEPOSIT");
	}

	@Override
	public Icon getLogo() {
		return new TextIcon("%", new Font("Default", Font.BOLD, 32));
	}

	public void setDeposit(final BigDecimal value) {
		// Null empties the spinner; other values go into it as a double.
		deposit.setValue(value == null ? null : value.doubleValue());
	}

	public BigDecimal getDeposit() {
		Object value = deposit.getValue();
		BigDecimal result;
		if (value == null) {
			return null;
		}
		double amount = ((Number) value).doubleValue();
		result = BigDecimal.valueOf(amount);
		// The clarified value only decides whether the deposit counts as zero; it is passed
		// through Format.clarify with zero and then, if a sum is set, with the sum.
		result = Format.clarify(result, BigDecimal.ZERO);
		if (sum != null) {
			result = Format.clarify(result, sum);
		}
		// A deposit that comes out equal to BigDecimal.ZERO is reported as null, the same as an
		// empty spinner.
		if (result.equals(BigDecimal.ZERO)) {
			return null;
		}
		// The returned value is rebuilt from the raw spinner amount, not from the clarified
		// result.
		return BigDecimal.valueOf(amount);
	}

	public void setSum(final BigDecimal sum) {
		this.sum = sum;
		sumValue.setText(sum == null ? "-" : Format.getCurrencyFormat().format(sum) + " " + Format.getCurrencySuffix());
	}

	public void setInvoicedDeposit(final BigDecimal invoicedDeposit) {
		this.invoicedDeposit = invoicedDeposit;
		invoicedDepositValue.setText(invoicedDeposit == null ? "-" : Format.getCurrencyFormat().format(invoicedDeposit) + " " + Format.getCurrencySuffix());
	}

	@Override
	public void initialize() {
		String formatPattern = Format.getCurrencyEditorPattern();
		// Replaces the spinner's editor so that its text follows the currency editor pattern.
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(deposit, formatPattern);
		deposit.setEditor(editor);
	}

	@Override
	public void deinitialize() {
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == clear) {
			// After this, getDeposit returns null and action rejects OK if a non-zero invoiced
			// deposit is set.
			deposit.setValue(null);
		}
	}

	@Override
	public boolean requestFocusInWindow() {
		// Focus goes to the editor's text field so typing starts there; the cast holds because
		// NumberEditor is a DefaultEditor.
		return ((JSpinner.DefaultEditor) deposit.getEditor()).getTextField().requestFocusInWindow();
	}

	public void setExtraDepositEnabled(final boolean extraDepositEnabled) {
		this.extraDepositEnabled = extraDepositEnabled;
	}

}
