/*
 * Dialog panel that asks for a discount rate and whether it applies to present and future items or
 * only to present ones. The rate goes through a DiscountRateEditor and the choice through two
 * radio buttons in one group. Title and logo come from getTitle and getLogo, and focus requests go
 * straight to the rate field.
 */
package net.norvoto.ws.units;

import java.awt.Font;
import java.math.BigDecimal;
import java.util.ResourceBundle;

import javax.swing.Icon;

import net.norvoto.swings.TextIcon;
import net.norvoto.ws.dialog.DialogPanel;

public class DiscountRateEditorDialog extends DialogPanel {

	private static final ResourceBundle bundle = UnitsBundle.getResource();

	public DiscountRateEditorDialog() {

		initComponents();

	}

	public String getTitle() {
		return bundle.getString("UNITS_DISCOUNT");
	}

	/**
	 * Draws a bold percent sign as the dialog's logo.
	 */
	public Icon getLogo() {
		return new TextIcon("%", new Font("Default", Font.BOLD, 32));
	}

	public void setDiscountRate(BigDecimal t) {
		discount.setDiscountRate(t);
	}

	/**
	 * The editor keeps its default returnZeroAsNull, so this returns null when no rate is
	 * selected.
	 */
	public BigDecimal getDiscountRate() {
		return discount.getDiscountRate();
	}

	/**
	 * Only the two buttons share the group, so false means the present-items-only button is
	 * selected.
	 */
	public boolean isPermanent() {
		return forAll.isSelected();
	}

	/**
	 * Selecting one button of the group clears the other, so no explicit deselect is needed.
	 */
	public void setPermanent(boolean b) {
		if (b)
			forAll.setSelected(true);
		else
			forThese.setSelected(true);
	}

	@Override
	public boolean requestFocusInWindow() {
		return discount.requestFocusInWindow();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		group = new javax.swing.ButtonGroup();
		label = new javax.swing.JLabel();
		forAll = new javax.swing.JRadioButton();
		forThese = new javax.swing.JRadioButton();
		discount = new net.norvoto.ws.units.DiscountRateEditor();

		setMinimumSize(new java.awt.Dimension(300, 150));
		setPreferredSize(new java.awt.Dimension(300, 150));
		setLayout(new java.awt.GridBagLayout());

		label.setText(bundle.getString("UNITS_DISCOUNT") + ":");
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
		add(label, gridBagConstraints);

		group.add(forAll);
		// Defaults to applying the discount to future items as well.
		forAll.setSelected(true);
		forAll.setText(bundle.getString("UNITS_FOR_PRESENT_AND_FUTURE_ITEMS"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
		add(forAll, gridBagConstraints);

		group.add(forThese);
		forThese.setText(bundle.getString("UNITS_FOR_PRESENT_ITEMS"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
		add(forThese, gridBagConstraints);

		discount.setMinimumSize(new java.awt.Dimension(120, 28));
		discount.setPreferredSize(new java.awt.Dimension(120, 28));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
		add(discount, gridBagConstraints);
	}

	private net.norvoto.ws.units.DiscountRateEditor discount;
	private javax.swing.JRadioButton forAll;
	private javax.swing.JRadioButton forThese;
	private javax.swing.ButtonGroup group;
	private javax.swing.JLabel label;

}
