package net.norvoto.ws.units;

import java.math.BigDecimal;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.norvoto.ws.format.Format;

/**
 * Read-only label showing a sum of money in the currency format with the currency sign; a null
 * sum shows blank.
 */
public class CurrencyDisplay extends JLabel {

	private BigDecimal value;

	public CurrencyDisplay() {
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	public void setValue(BigDecimal value) {
		this.value = value;
		setText(value == null ? "" : Format.formatCurrency(value, Format.getCurrencyFormat()));
	}

	public BigDecimal getValue() {
		return value;
	}
}
