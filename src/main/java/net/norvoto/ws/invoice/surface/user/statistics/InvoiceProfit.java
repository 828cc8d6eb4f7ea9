/*
 * Computes profit for a period as the net total of NORMAL invoices minus the net total of
 * INCOMMING_INVOICE invoices, both selected by delivery time. createData runs two queries inside
 * one queryWithRetry call and returns the three-element row start, end, profit. getColumns and
 * createChartPanel refer to those three positions.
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

public class InvoiceProfit extends StatisticsTimelineComponent {

	public InvoiceProfit() {
		super("stat.component.invoice.profit", InvoiceBundle.getString("PROFIT"));
	}

	@Override
	public Object[] createData(Timestamp start, Timestamp end) throws Exception {
		// Both queries sit in one lambda, so a single queryWithRetry call covers the pair.
		Object[] result = (Object[]) Database.getInstance().queryWithRetry("Create stats data for invoice profit stats.", () -> {
			// Net sum of issued invoices minus net sum of incoming invoices
			BigDecimal profit = BigDecimal.ZERO;
			// The first query must run before the second, because it sets profit, which the second
			// then reduces. The period bounds are inclusive.
			try (Statement st = Database.getInstance().createStatement(); ResultSet r = st
					.executeQuery("SELECT SUM(NET_SUM) FROM INVOICE WHERE TYPE=" + InvoiceType.NORMAL.getId()
							+ " AND DELIVERY_TIME>=TIMESTAMP('" + start + "') AND DELIVERY_TIME<=TIMESTAMP('" + end
							+ "')")) {
				if (r.next()) {
					profit = r.getBigDecimal(1);
					// A NULL SUM, meaning no issued invoices, counts as zero.
					profit = profit == null ? BigDecimal.ZERO : profit;
				}
			}
			try (Statement st = Database.getInstance().createStatement(); ResultSet r = st.executeQuery(
					"SELECT SUM(NET_SUM) FROM INVOICE WHERE TYPE=" + InvoiceType.INCOMMING_INVOICE.getId()
							+ " AND DELIVERY_TIME>=TIMESTAMP('" + start + "') AND DELIVERY_TIME<=TIMESTAMP('" + end
							+ "')")) {
				if (r.next()) {
					BigDecimal outCome = r.getBigDecimal(1);
					outCome = outCome == null ? BigDecimal.ZERO : outCome;
					// For example, issued net 500.00 minus incoming net 320.00 leaves 180.00; the
					// result is negative when incoming exceeds issued.
					profit = profit.subtract(outCome);
				}
			}
			// Index 2 holds profit, which the third column and the chart's value index 2 both rely
			// on.
			return new Object[] { start, end, profit };
		});
		// A null result from queryWithRetry becomes a zero profit with the same three-element
		// layout.
		return result != null ? result : (new Object[] { start, end, BigDecimal.ZERO });
	}

	@Override
	public List<IntegratedColumn> getColumns() {
		// Identifiers 0, 1 and 2 follow block order and line up with start, end and profit in the
		// createData row.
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
		c.setTitle(InvoiceBundle.getString("PROFIT"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(null);
		c.setFixWidth(110);
		c.setSumEnabled(true);
		list.add(c);
		return list;
	}

	@Override
	public JPanel createChartPanel() {
		// Indices 0, 1 and 2 pick start, end and profit from each row.
		return new StatisticsDefaultLineChartPanel(this, 0, 1, 2,
				InvoiceBundle.getString("PROFIT") + " (" + Format.getCurrencySuffix() + ")");
	}

	@Override
	public String getCategory() {
		return InvoiceBundle.getString("INVOICE");
	}
}
