/*
 * Sums the selling side of outward items that are neither cancelled nor deposits and whose
 * transaction time falls in an interval inclusive at both ends, giving one row of net, tax and
 * gross amounts. createData runs one aggregate query inside Database.queryWithRetry and builds
 * that row. getColumns declares five columns whose identifiers 0 to 4 must line up with the row's
 * array positions, and createChartPanel plots index 4 of those rows. The category string is the
 * same one FullOutcome and FullProfit return.
 */
package net.norvoto.worksheet.statistics;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.statistics.StatisticsDefaultLineChartPanel;
import net.norvoto.ws.statistics.StatisticsTimelineComponent;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

/**
 * Timeline statistic of selling income from completed outward items, leaving out cancelled and
 * deposit rows.
 */
public class FullIncome extends StatisticsTimelineComponent {
    public FullIncome() {
	// Passes a fixed key string and a localized title from WorksheetBundle to the timeline base
	// class.
	super("stat.component.general.income", WorksheetBundle.getString("WORKSHEET_FULL_INCOME"));
    }

    @Override
    public Object[] createData(Timestamp start, Timestamp end) throws Exception {
	// The lambda declares its sums inside itself, so each attempt of the retry call starts again
	// from zero rather than from a partial earlier result.
	Object[] result = (Object[]) Database.getInstance().queryWithRetry("Create stats data for full income stats.", () -> {
	    BigDecimal grossSum = BigDecimal.ZERO;
	    BigDecimal netSum = BigDecimal.ZERO;
	    BigDecimal taxSum = BigDecimal.ZERO;

	    // Both SUMs are negated, and each scales the price by quantity and by one plus the
	    // discount rate. For example, price 10.00, quantity -2 and discount rate -0.10 give
	    // -(10.00 × -2 × 0.90) = 18.00 net. Start and end are written into the SQL in their
	    // toString form, and both bounds are inclusive.
	    try (Statement st = Database.getInstance().createStatement();
		    ResultSet r = st.executeQuery("SELECT -SUM(SELLING_PRICE*QUANTITY*(SELLING_DISCOUNT_RATE+1.0)), -SUM(SELLING_PRICE*SELLING_TAX_RATE*QUANTITY*(SELLING_DISCOUNT_RATE+1.0)) FROM ITEM WHERE DIRECTION="
			    + ItemDirection.OUTWARD.getId() + " AND CANCELLED=0 AND DEPOSIT=0 AND TRANSACTION_TIME>=TIMESTAMP('"
			    + start + "') AND TRANSACTION_TIME<=TIMESTAMP('" + end + "')")) {
		if (r.next()) {
		    // SUM over no matching rows is SQL NULL, and the null check keeps the zero default so
		    // the add below does not fail.
		    netSum = r.getBigDecimal(1);
		    netSum = netSum == null ? BigDecimal.ZERO : netSum;
		    taxSum = r.getBigDecimal(2);
		    taxSum = taxSum == null ? BigDecimal.ZERO : taxSum;
		    // Gross is net plus tax, for example 200.00 net and 54.00 tax give 254.00.
		    grossSum = netSum.add(taxSum);
		}
	    }

	    // Row layout is start, end, net, tax, gross; the columns and the chart index 4 rely on
	    // this order.
	    return new Object[] { start, end, netSum, taxSum, grossSum };
	});
	// A null from the retry call is replaced by a zero row, so the table always gets five values.
	return result != null ? result : new Object[] { start, end, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO };
    }

    @Override
    public List<IntegratedColumn> getColumns() {
	int i = 0;

	List<IntegratedColumn> list = new ArrayList<>();

	IntegratedColumn c = new IntegratedColumn();
	c.setDefaultVisibility(true);
	c.setFixed(false);
	// Identifiers count up from 0 in the order the columns are added, matching start, end, net,
	// tax and gross in the data row; adding or reordering a column shifts every later index.
	c.setIdentifier(i++);
	c.setTitle(WorksheetBundle.getString("WORKSHEET_START_DATE"));
	c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
	c.setWeight(5);
	list.add(c);

	c = new IntegratedColumn();
	c.setDefaultVisibility(true);
	c.setFixed(false);
	c.setIdentifier(i++);
	c.setTitle(WorksheetBundle.getString("WORKSHEET_END_DATE"));
	c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
	c.setWeight(5);
	list.add(c);

	// The three money columns use the currency format, a fixed width of 110 and summing, unlike
	// the two date columns, which are weighted and centered.
	c = new IntegratedColumn();
	c.setDefaultVisibility(true);
	c.setIdentifier(i++);
	c.setTitle(WorksheetBundle.getString("WORKSHEET_NET_SUM"));
	c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
	c.setFilterClass(null);
	c.setFixWidth(110);
	c.setSumEnabled(true);
	list.add(c);

	c = new IntegratedColumn();
	c.setDefaultVisibility(true);
	c.setIdentifier(i++);
	c.setTitle(WorksheetBundle.getString("WORKSHEET_TAX_SUM"));
	c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
	c.setFilterClass(null);
	c.setFixWidth(110);
	c.setSumEnabled(true);
	list.add(c);

	c = new IntegratedColumn();
	c.setDefaultVisibility(true);
	c.setIdentifier(i++);
	c.setTitle(WorksheetBundle.getString("WORKSHEET_GROSS_SUM"));
	c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
	c.setFilterClass(null);
	c.setFixWidth(110);
	c.setSumEnabled(true);
	list.add(c);

	return list;
    }

    @Override
    public JPanel createChartPanel() {
	// Charts column 4, the gross sum, and appends the currency suffix to the axis label.
	return new StatisticsDefaultLineChartPanel(this, 0, 1, 4, WorksheetBundle.getString("WORKSHEET_GROSS_SUM") + " ("
		+ Format.getCurrencySuffix() + ")");
    }

    @Override
    public String getCategory() {
	// FullOutcome and FullProfit return this same category string.
	return WorksheetBundle.getString("WORKSHEET_BALANCE");
    }
}
