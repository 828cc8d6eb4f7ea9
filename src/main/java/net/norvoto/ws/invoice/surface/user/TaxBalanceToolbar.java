package net.norvoto.ws.invoice.surface.user;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.JToolBar;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

/**
 * Shows the VAT balance of the current month: the VAT of the valid outgoing invoices less the VAT
 * of the incoming ones.
 */
public class TaxBalanceToolbar extends JToolBar implements Initializer {

	private static final long serialVersionUID = 1L;

	private final JLabel label = new JLabel();

	public TaxBalanceToolbar() {
		setFloatable(false);
		add(label);
	}

	/**
	 * The VAT of the given types' invoices made since the date.
	 */
	static BigDecimal taxSum(Timestamp since, InvoiceType... types) {
		BigDecimal sum = Database.getInstance().queryWithRetry("Tax balance.", () -> {
			try (PreparedStatement p = Database.getInstance().prepareStatement("SELECT SUM(TAX_SUM) FROM INVOICE WHERE CREATION_TIME>=? AND "
					+ InvoiceType.getTypeCondition(null, types))) {
				p.setTimestamp(1, since);
				try (ResultSet r = p.executeQuery()) {
					return r.next() ? r.getBigDecimal(1) : null;
				}
			}
		});
		return sum == null ? BigDecimal.ZERO : sum;
	}

	@Override
	public void initialize() {
		try {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			Timestamp since = new Timestamp(c.getTimeInMillis());
			BigDecimal balance = taxSum(since, InvoiceType.NORMAL_OUTGOING_TYPES).subtract(taxSum(since, InvoiceType.INCOMMING_INVOICE));
			label.setText(InvoiceBundle.getString("TAX_BALANCE") + ": " + new DecimalFormat("#,##0").format(balance.setScale(0, RoundingMode.HALF_UP)));
		} catch (Exception ex) {
			Log.error("Tax balance.", ex);
			label.setText("");
		}
	}

	@Override
	public void deinitialize() {
	}
}
