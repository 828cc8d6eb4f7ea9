/*
 * Computes a tax balance for a period as the tax total of INCOMMING_INVOICE invoices minus the tax
 * total of NORMAL invoices, both filtered by inclusive delivery-time bounds. createData returns
 * the row start, end, balance. The single amount column and the chart read index 2 of that row.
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

public class InvoiceTax extends StatisticsTimelineComponent {

	public InvoiceTax() {
		super("stat.component.invoice.tax", InvoiceBundle.getString("TAX_BALANCE"));
	}

	@Override
	public Object[] createData(Timestamp start, Timestamp end) throws Exception {
		// One queryWithRetry call wraps both queries, and its Object result is cast back to the
		// row array.
		Object[] result = (Object[]) Database.getInstance().queryWithRetry("Create stats data for invoice tax stats.", () -> {
			// Tax of incoming invoices minus tax of issued invoices
			BigDecimal tax = BigDecimal.ZERO;
			// The incoming-invoice query runs first and sets tax; the issued-invoice total is
			// subtracted afterwards, so swapping the blocks would flip the sign.
			try (Statement st = Database.getInstance().createStatement();
					ResultSet r = st.executeQuery("SELECT SUM(TAX_SUM) FROM INVOICE WHERE TYPE="
							+ InvoiceType.INCOMMING_INVOICE.getId() + " AND DELIVERY_TIME>=TIMESTAMP('" + start
							+ "') AND DELIVERY_TIME<=TIMESTAMP('" + end + "')")) {
				if (r.next()) {
					tax = r.getBigDecimal(1);
					// SUM yields NULL when nothing matches, so it becomes zero here and for the
					// issued tax below.
					tax = tax == null ? BigDecimal.ZERO : tax;
				}
			}
			try (Statement st = Database.getInstance().createStatement(); ResultSet r = st
					.executeQuery("SELECT SUM(TAX_SUM) FROM INVOICE WHERE TYPE=" + InvoiceType.NORMAL.getId()
							+ " AND DELIVERY_TIME>=TIMESTAMP('" + start + "') AND DELIVERY_TIME<=TIMESTAMP('" + end
							+ "')")) {
				if (r.next()) {
					BigDecimal taxSum = r.getBigDecimal(1);
					taxSum = taxSum == null ? BigDecimal.ZERO : taxSum;
					// For example, incoming tax 40.00 minus issued tax 95.00 gives -55.00, so the
					// balance is often negative.
					tax = tax.subtract(taxSum);
				}
			}
			return new Object[] { start, end, tax };
		});
		// A null result from queryWithRetry becomes a zero balance with the same three-element
		// layout.
		return result != null ? result : (new Object[] { start, end, BigDecimal.ZERO });
	}

	@Override
	public List<IntegratedColumn> getColumns() {
		// Identifiers 0 to 2 follow block order and match the start, end and balance positions.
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
		c.setTitle(InvoiceBundle.getString("TAX_BALANCE"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(null);
		c.setFixWidth(110);
		c.setSumEnabled(true);
		list.add(c);
		return list;
	}

	@Override
	public JPanel createChartPanel() {
		// The chart reads index 2 but is titled with the TAX key, while the column uses
		// TAX_BALANCE.
		return new StatisticsDefaultLineChartPanel(this, 0, 1, 2,
				InvoiceBundle.getString("TAX") + " (" + Format.getCurrencySuffix() + ")");
	}

	@Override
	public String getCategory() {
		return InvoiceBundle.getString("INVOICE");
	}
}
