/*
 * Computes one profit figure per interval by running two aggregate queries over items that are
 * neither cancelled nor deposits, in the same inclusive transaction-time range, and adding their
 * results. The first query takes the negated discounted selling sum of outward items, the second
 * the negated cost sum of inward items. Their total fills a three-entry row of start, end and
 * profit. getColumns declares three columns with identifiers 0 to 2 matching that row, and
 * createChartPanel plots index 2.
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
 * Profit is net selling income minus net purchase cost over the same completion interval, with tax
 * left out on both sides.
 */
public class FullProfit extends StatisticsTimelineComponent {
    public FullProfit() {
	super("stat.component.general.profit", WorksheetBundle.getString("WORKSHEET_FULL_PROFIT"));
    }

    @Override
    public Object[] createData(Timestamp start, Timestamp end) throws Exception {
	Object[] result = (Object[]) Database.getInstance().queryWithRetry("Create stats data for full profit stats.", () -> {
	    // Profit holds the selling result first, and the cost result is then added to it.
	    BigDecimal profit = BigDecimal.ZERO;

	    // This uses the same net selling expression and filter as FullIncome, so for equal
	    // intervals it equals FullIncome's net column.
	    try (Statement st = Database.getInstance().createStatement();
		    ResultSet r = st.executeQuery("SELECT -SUM(SELLING_PRICE*QUANTITY*(SELLING_DISCOUNT_RATE+1.0)) FROM ITEM WHERE DIRECTION="
			    + ItemDirection.OUTWARD.getId() + " AND CANCELLED=0 AND DEPOSIT=0 AND TRANSACTION_TIME>=TIMESTAMP('"
			    + start + "') AND TRANSACTION_TIME<=TIMESTAMP('" + end + "')")) {
		if (r.next()) {
		    // A NULL SUM over no matching outward items leaves profit at zero.
		    profit = r.getBigDecimal(1);
		    profit = profit == null ? BigDecimal.ZERO : profit;
		}
	    }

	    // The cost SUM is negated and, unlike FullOutcome's gross, excludes tax, so the added
	    // value is the negation of FullOutcome's net column for the same interval. For example, a
	    // first result of 200.00 and a second result of -120.00 give a profit of 80.00.
	    try (Statement st = Database.getInstance().createStatement();
		    ResultSet r = st.executeQuery("SELECT -SUM(COST_PRICE*QUANTITY) FROM ITEM WHERE DIRECTION="
			    + ItemDirection.INWARD.getId() + " AND CANCELLED=0 AND DEPOSIT=0 AND TRANSACTION_TIME>=TIMESTAMP('"
			    + start + "') AND TRANSACTION_TIME<=TIMESTAMP('" + end + "')")) {
		// Both queries run on separate statements inside one retry block, so a retry repeats both
		// and starts again from zero.
		if (r.next()) {
		    BigDecimal outCome = r.getBigDecimal(1);
		    // No matching inward items gives NULL, which becomes zero so the add leaves the
		    // selling figure unchanged.
		    outCome = outCome == null ? BigDecimal.ZERO : outCome;
		    profit = profit.add(outCome);
		}
	    }

	    return new Object[] { start, end, profit };
	});
	// A null result falls back to a zero profit row with three entries.
	return result != null ? result : new Object[] { start, end, BigDecimal.ZERO };
    }

    @Override
    public List<IntegratedColumn> getColumns() {
	int i = 0;

	List<IntegratedColumn> list = new ArrayList<>();

	IntegratedColumn c = new IntegratedColumn();
	c.setDefaultVisibility(true);
	c.setFixed(false);
	// Identifiers 0 to 2 follow the row positions start, end and profit.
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

	c = new IntegratedColumn();
	c.setDefaultVisibility(true);
	c.setIdentifier(i++);
	c.setTitle(WorksheetBundle.getString("WORKSHEET_PROFIT"));
	c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
	c.setFilterClass(null);
	c.setFixWidth(110);
	c.setSumEnabled(true);
	list.add(c);

	return list;
    }

    @Override
    public JPanel createChartPanel() {
	// Plots column 2, the profit, with the currency suffix in the axis label.
	return new StatisticsDefaultLineChartPanel(this, 0, 1, 2, WorksheetBundle.getString("WORKSHEET_PROFIT") + " ("
		+ Format.getCurrencySuffix() + ")");
    }

    @Override
    public String getCategory() {
	// Shares its category string with FullIncome and FullOutcome.
	return WorksheetBundle.getString("WORKSHEET_BALANCE");
    }
}
