/*
 * A standalone quantity spinner: the number input of QuantityEditor without the unit chooser or
 * change propagation. It starts at 1 with step 1, and its editor takes the separator characters
 * '.' and ','.
 */
package net.norvoto.ws.units;

import java.awt.Component;
import java.awt.Dimension;
import java.math.BigDecimal;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.norvoto.swings.AutoSelector;
import net.norvoto.swings.ExtraSpinnerNumberModel;
import net.norvoto.swings.MultiSeparatorNumberEditor;

public class SimpleQuantityEditor extends JSpinner {

	public SimpleQuantityEditor() {
		setModel(new ExtraSpinnerNumberModel(Double.valueOf(1.0d), null, null, Double.valueOf(1.0d)));
		setMinimumSize(new Dimension(100, 28));
		setPreferredSize(new Dimension(100, 28));
		new AutoSelector(new Component[] { this });
		setEditor(new MultiSeparatorNumberEditor(this, false, new char[] { '.', ',' }));
	}

	/**
	 * Unlike QuantityEditor, which turns null into 0, this passes null to the model. getQuantity
	 * returns null when the spinner value is null.
	 */
	public void setQuantity(BigDecimal q) {
		setValue(q == null ? null : q.doubleValue());
	}

	public BigDecimal getQuantity() {
		Object value = getValue();
		return value == null ? null : BigDecimal.valueOf(((Number) value).doubleValue());
	}

	@Override
	public boolean requestFocusInWindow() {
		return ((JSpinner.NumberEditor) getEditor()).getTextField().requestFocusInWindow();
	}

	/**
	 * Null removes the bound; non-null bounds are stored as double like the spinner values.
	 */
	public void setMaximum(BigDecimal b) {
		((SpinnerNumberModel) getModel()).setMaximum(b == null ? null : b.doubleValue());
	}

	public void setMinimum(BigDecimal b) {
		((SpinnerNumberModel) getModel()).setMinimum(b == null ? null : b.doubleValue());
	}

	public void setQuantityFormat(String pattern) {
		setEditor(new MultiSeparatorNumberEditor(this, pattern, false, new char[] { '.', ',' }));
	}

}
