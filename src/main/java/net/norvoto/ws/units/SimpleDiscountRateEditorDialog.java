/*
 * Dialog panel that wraps one DiscountRateEditor next to a label. Getting and setting the rate,
 * and focus requests, go straight to that editor, and the title comes from the units bundle.
 * Because both the label and the editor read the same bundle key, the heading and the field label
 * show the same text.
 */
package net.norvoto.ws.units;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;

import net.norvoto.swings.TextIcon;
import net.norvoto.ws.dialog.DialogPanel;

public class SimpleDiscountRateEditorDialog extends DialogPanel {

	private static final ResourceBundle bundle = UnitsBundle.getResource();

	public SimpleDiscountRateEditorDialog() {
		initComponents();
	}

	public String getTitle() {
		return bundle.getString("UNITS_DISCOUNT");
	}

	public Icon getLogo() {
		return new TextIcon("%", new Font("Default", Font.BOLD, 32));
	}

	public void setDiscountRate(BigDecimal t) {
		discount.setDiscountRate(t);
	}

	public BigDecimal getDiscountRate() {
		return discount.getDiscountRate();
	}

	@Override
	public boolean requestFocusInWindow() {
		return discount.requestFocusInWindow();
	}

	private ButtonGroup group;
	private JLabel label;
	private DiscountRateEditor discount;

	/**
	 * Both constraints leave gridx and gridy at their defaults, so the editor follows the label in
	 * the same row. LINE_END and LINE_START pull the two together at the centre.
	 */
	private void initComponents() {

		group = new ButtonGroup();
		label = new JLabel();
		discount = new DiscountRateEditor();

		setMinimumSize(new Dimension(300, 100));
		setPreferredSize(new Dimension(300, 100));
		setLayout(new GridBagLayout());

		label.setText(bundle.getString("UNITS_DISCOUNT")+":");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(label, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(discount, gridBagConstraints);
	}

}
