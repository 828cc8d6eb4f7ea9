/*
 * Totals the net and tax amounts of invoices of type INCOMMING_INVOICE delivered within a period,
 * and adds them into a gross figure for a statistics timeline. Each row from createData is start,
 * end, net, tax, gross. getColumns labels those positions in the same order. createChartPanel is
 * handed the start, end and gross indices.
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

public class InvoiceOutcome extends StatisticsTimelineComponent {

	public InvoiceOutcome() {
		super("stat.component.invoice.outcome", InvoiceBundle.getString("OUTCOME"));
	}

	@Override
	public Object[] createData(Timestamp start, Timestamp end) throws Exception {
		// queryWithRetry returns Object, so the row built by the lambda is cast back to Object[].
		Object[] result = (Object[]) Database.getInstance().queryWithRetry("Create stats data for invoice outcome stats.", () -> {
			// The sums are preset to zero so that a missing row still produces numeric values.
			BigDecimal grossSum = BigDecimal.ZERO, netSum = BigDecimal.ZERO, taxSum = BigDecimal.ZERO;
			// Only incoming invoices are selected. The delivery time must lie between start and
			// end, with both ends included, and the Timestamp string forms are embedded in
			// TIMESTAMP('...').
			try (Statement st = Database.getInstance().createStatement();
					ResultSet r = st.executeQuery("SELECT SUM(NET_SUM), SUM(TAX_SUM) FROM INVOICE WHERE TYPE="
							+ InvoiceType.INCOMMING_INVOICE.getId() + " AND DELIVERY_TIME>=TIMESTAMP('" + start
							+ "') AND DELIVERY_TIME<=TIMESTAMP('" + end + "')")) {
				if (r.next()) {
					netSum = r.getBigDecimal(1);
					// With no matching invoices SUM yields NULL, which is turned into zero here
					// and for the tax sum so the addition cannot fail.
					netSum = netSum == null ? BigDecimal.ZERO : netSum;
					taxSum = r.getBigDecimal(2);
					taxSum = taxSum == null ? BigDecimal.ZERO : taxSum;
					// Worked example: net 250.00 and tax 47.50 give a gross of 297.50.
					grossSum = netSum.add(taxSum);
				}
			}
			// Positions 0 to 4 are what the column identifiers and the chart indices 0, 1 and 4
			// refer to, so reordering here breaks both.
			return new Object[] { start, end, netSum, taxSum, grossSum };
		});
		// A null result from queryWithRetry becomes a row of zero sums with the same layout.
		return result != null ? result
				: (new Object[] { start, end, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO });
	}

	@Override
	public List<IntegratedColumn> getColumns() {
		// The counter assigns identifiers 0 to 4 in block order, matching the createData array.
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
		c.setTitle(InvoiceBundle.getString("NET_OUTCOME"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(null);
		c.setFixWidth(110);
		// Sums are enabled on the amount columns only; the date columns have no sum and use weight
		// 5 instead of a fixed width.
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
		c.setTitle(InvoiceBundle.getString("GROSS_OUTCOME"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(null);
		c.setFixWidth(110);
		c.setSumEnabled(true);
		list.add(c);
		return list;
	}

	@Override
	public JPanel createChartPanel() {
		// Indices 0, 1 and 4 select start, end and gross from each row, and the currency suffix is
		// appended to the axis title.
		return new StatisticsDefaultLineChartPanel(this, 0, 1, 4,
				InvoiceBundle.getString("GROSS_OUTCOME") + " (" + Format.getCurrencySuffix() + ")");
	}

	@Override
	public String getCategory() {
		return InvoiceBundle.getString("INVOICE");
	}
}
