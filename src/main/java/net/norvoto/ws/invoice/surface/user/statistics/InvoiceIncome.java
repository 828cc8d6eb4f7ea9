/*
 * Sums the net and tax amounts of NORMAL invoices whose delivery time falls within a period, and
 * derives the gross amount for a statistics timeline. createData builds one row per period in the
 * order start, end, net, tax, gross. getColumns describes those five positions in the same order.
 * createChartPanel passes the panel the positions of start, end and gross in that row.
 */
package net.norvoto.ws.invoice.surface.user.statistics;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.statistics.StatisticsDefaultLineChartPanel;
import net.norvoto.ws.statistics.StatisticsTimelineComponent;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

public class InvoiceIncome extends StatisticsTimelineComponent {

	public InvoiceIncome() {
		super("stat.component.invoice.income", InvoiceBundle.getString("INCOME"));
	}

	@Override
	public Object[] createData(Timestamp start, Timestamp end) throws Exception {
		// The whole query runs inside the lambda given to queryWithRetry, which returns Object, so
		// the result needs the cast back to Object[].
		Object[] result = (Object[]) Database.getInstance().queryWithRetry("Create stats data for invoice income stats.", () -> {
			// All three sums start at zero, so a result set with no row still yields zeros rather
			// than nulls.
			BigDecimal grossSum = BigDecimal.ZERO, netSum = BigDecimal.ZERO, taxSum = BigDecimal.ZERO;
			// Both period bounds are inclusive and are written into the SQL as each Timestamp's
			// string form inside TIMESTAMP('...'). Try-with-resources closes the statement and
			// result set even if reading fails.
			try (Statement st = Database.getInstance().createStatement();
					ResultSet r = st.executeQuery("SELECT SUM(NET_SUM), SUM(TAX_SUM) FROM INVOICE WHERE TYPE="
							+ InvoiceType.NORMAL.getId() + " AND DELIVERY_TIME>=TIMESTAMP('" + start
							+ "') AND DELIVERY_TIME<=TIMESTAMP('" + end + "')")) {
				if (r.next()) {
					netSum = r.getBigDecimal(1);
					// SQL SUM returns NULL when no invoice matches, so null is mapped to zero
					// before the addition below.
					netSum = netSum == null ? BigDecimal.ZERO : netSum;
					taxSum = r.getBigDecimal(2);
					taxSum = taxSum == null ? BigDecimal.ZERO : taxSum;
					// Gross is computed in Java rather than in SQL; for example, net 100.00 plus
					// tax 19.00 gives 119.00.
					grossSum = netSum.add(taxSum);
				}
			}
			// Element order must match column identifiers 0 to 4 in getColumns and indices 0, 1
			// and 4 in createChartPanel.
			return new Object[] { start, end, netSum, taxSum, grossSum };
		});
		// If queryWithRetry returns null, the row falls back to zero sums with the same
		// five-element layout.
		return result != null ? result
				: (new Object[] { start, end, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO });
	}

	@Override
	public List<IntegratedColumn> getColumns() {
		// i becomes each column's identifier in turn, so the order of the blocks below must stay
		// aligned with the createData array.
		int i = 0;
		List<IntegratedColumn> list = new ArrayList<IntegratedColumn>();
		IntegratedColumn c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(i++);
		c.setTitle(InvoiceBundle.getString("START_DATE"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setWeight(5);
		list.add(c);
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(i++);
		c.setTitle(InvoiceBundle.getString("END_DATE"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setWeight(5);
		list.add(c);
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(i++);
		c.setTitle(InvoiceBundle.getString("INVOICE_NET_SUM"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(null);
		c.setFixWidth(110);
		// The three money columns use a fixed width of 110 with sums enabled, while the two date
		// columns are unfixed with weight 5.
		c.setSumEnabled(true);
		list.add(c);
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(i++);
		c.setTitle(InvoiceBundle.getString("INVOICE_TAX_SUM"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(null);
		c.setFixWidth(110);
		c.setSumEnabled(true);
		list.add(c);
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(i++);
		c.setTitle(InvoiceBundle.getString("INVOICE_GROSS_SUM"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(null);
		c.setFixWidth(110);
		c.setSumEnabled(true);
		list.add(c);
		return list;
	}

	@Override
	public JPanel createChartPanel() {
		// Indices 0, 1 and 4 are the start, end and gross positions of the createData row, and the
		// label adds the currency suffix.
		return new StatisticsDefaultLineChartPanel(this, 0, 1, 4,
				InvoiceBundle.getString("INVOICE_GROSS_SUM") + " (" + Format.getCurrencySuffix() + ")");
	}

	@Override
	public String getCategory() {
		return InvoiceBundle.getString("INVOICE");
	}
}
