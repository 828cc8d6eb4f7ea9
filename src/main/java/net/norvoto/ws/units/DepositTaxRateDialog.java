/*
 * Dialog panel that asks for the tax rate applied to a deposit through a TaxesChooser. initialize
 * loads the chooser and preselects the default stored under the key "deposit.taxRate", and
 * deinitialize writes the current choice back under the same key, so the last selection is offered
 * next time. action refuses OK while no rate is chosen and shows a red message, which is cleared
 * once the chooser fires an event with a rate selected.
 */
package net.norvoto.ws.units;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;

import net.norvoto.swings.TextIcon;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;

public class DepositTaxRateDialog extends DialogPanel implements Initializer, ActionListener {
	private static final ResourceBundle bundle = UnitsBundle.getResource();
	private JLabel message;
	private TaxesChooser taxRate;
	private JLabel taxRateLabel;

	public DepositTaxRateDialog() {
		initComponents();
		// Chooser events reach actionPerformed, which clears the error once a rate is picked.
		taxRate.getActionListenerSet().addActionListener(this);
	}

	@Override
	public void initialize() {
		taxRate.initialize();
		taxRate.setTax(TaxRate.getDefaultForKey("deposit.taxRate",false));
	}

	@Override
	public void deinitialize() {
		taxRate.deinitialize();
		// Stores whatever the chooser holds at this moment, which may be null.
		TaxRate.setDefaultForKey(taxRate.getTax(),"deposit.taxRate",false);
	}

	@Override
	public String getTitle() {
		return bundle.getString("UNITS_DEPOSIT_TAX_RATE");
	}

	@Override
	public Icon getLogo() {
		return new TextIcon("%", new Font("Default", Font.BOLD, 24));
	}

	@Override
	public boolean action(final boolean okPressed) {
		updateMessage();
		// Cancel always succeeds; only OK with no rate is rejected.
		if (okPressed && taxRate.getTax() == null) {
			message.setText(bundle.getString("UNITS_NO_TAX_RATE_SELECTED"));
			return false;
		}
		return true;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		updateMessage();
	}

	private void updateMessage() {
		// The message is left alone while no rate is selected, so the error stays visible until a
		// choice is made.
		if (taxRate.getTax() != null) {
			message.setText("");
		}
	}

	public TaxRate getTaxRate() {
		return taxRate.getTax();
	}

	private void initComponents() {
		taxRate = new TaxesChooser();
		taxRateLabel = new JLabel();
		message = new JLabel();
		setMinimumSize(new Dimension(300, 100));
		setPreferredSize(new Dimension(300, 100));
		setLayout(new GridBagLayout());
		taxRate.setMinimumSize(new Dimension(120, 30));
		taxRate.setPreferredSize(new Dimension(120, 30));
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(10, 0, 10, 10);
		add(taxRate, gridBagConstraints);
		taxRateLabel.setText(bundle.getString("UNITS_DEPOSIT_TAX_RATE") + ":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		add(taxRateLabel, gridBagConstraints);
		message.setFont(message.getFont().deriveFont(message.getFont().getStyle() | Font.BOLD));
		message.setForeground(Color.red);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 10, 10, 0);
		add(message, gridBagConstraints);
	}

}
