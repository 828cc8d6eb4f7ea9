/*
 * Sums the purchase cost of inward items that are neither cancelled nor deposits and whose
 * transaction time falls in an inclusive interval, giving one row of net, tax and gross cost.
 * createData runs one aggregate query through Database.queryWithRetry, maps NULL sums to zero and
 * orders the row as start, end, net, tax, gross. getColumns gives five columns whose identifiers 0
 * to 4 follow that order, and createChartPanel plots index 4. Unlike FullIncome, the SUMs are not
 * negated and no discount rate is applied.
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
 * Timeline statistic of purchase cost from completed inward items, leaving out cancelled and
 * deposit rows.
 */
public class FullOutcome extends StatisticsTimelineComponent {
    public FullOutcome() {
	super("stat.component.general.outcome", WorksheetBundle.getString("WORKSHEET_FULL_OUTCOME"));
    }

    @Override
    public Object[] createData(Timestamp start, Timestamp end) throws Exception {
	// Each retry attempt re-runs the lambda, which resets the three sums to zero before the query.
	Object[] result = (Object[]) Database.getInstance().queryWithRetry("Create stats data for full outcome stats.", () -> {
	    BigDecimal productGrossSum = BigDecimal.ZERO;
	    BigDecimal productNetSum = BigDecimal.ZERO;
	    BigDecimal productTaxSum = BigDecimal.ZERO;

	    // The query selects gross, net and tax in that order, and gross is computed in SQL rather
	    // than as net plus tax. For example, cost 50.00, tax rate 0.27 and quantity 2 give gross
	    // 50.00 × 1.27 × 2 = 127.00, net 100.00 and tax 27.00.
	    try (Statement st = Database.getInstance().createStatement();
		    ResultSet r = st.executeQuery("SELECT SUM(COST_PRICE*(COST_TAX_RATE+1.0)*QUANTITY), SUM(COST_PRICE*QUANTITY), SUM(COST_PRICE*COST_TAX_RATE*QUANTITY) FROM ITEM WHERE DIRECTION="
			    + ItemDirection.INWARD.getId() + " AND CANCELLED=0 AND DEPOSIT=0 AND TRANSACTION_TIME>=TIMESTAMP('"
			    + start + "') AND TRANSACTION_TIME<=TIMESTAMP('" + end + "')")) {
		if (r.next()) {
		    // Each SUM is NULL when no item matches, and the null checks turn all three into zero.
		    productGrossSum = r.getBigDecimal(1);
		    productGrossSum = productGrossSum == null ? BigDecimal.ZERO : productGrossSum;
		    productNetSum = r.getBigDecimal(2);
		    productNetSum = productNetSum == null ? BigDecimal.ZERO : productNetSum;
		    productTaxSum = r.getBigDecimal(3);
		    productTaxSum = productTaxSum == null ? BigDecimal.ZERO : productTaxSum;
		}
	    }
	    // Reordered here into net, tax, gross so the row matches the column list and the
	    // FullIncome layout.
	    BigDecimal grossSum = productGrossSum;
	    BigDecimal netSum = productNetSum;
	    BigDecimal taxSum = productTaxSum;

	    return new Object[] { start, end, netSum, taxSum, grossSum };
	});
	// A null from the retry call becomes a row of zeros, so rendering never sees a missing value.
	return result != null ? result : new Object[] { start, end, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO };
    }

    @Override
    public List<IntegratedColumn> getColumns() {
	int i = 0;

	List<IntegratedColumn> list = new ArrayList<>();

	IntegratedColumn c = new IntegratedColumn();
	c.setDefaultVisibility(true);
	c.setFixed(false);
	// Identifiers 0 to 4 are assigned in the order the columns are added and must match the
	// positions in the row from createData.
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

	// The money columns share the currency renderer, a fixed width of 110 and summing. Their
	// titles name outcome rather than income, while the tax column uses the same title as in
	// FullIncome.
	c = new IntegratedColumn();
	c.setDefaultVisibility(true);
	c.setIdentifier(i++);
	c.setTitle(WorksheetBundle.getString("WORKSHEET_NET_OUTCOME"));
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
	c.setTitle(WorksheetBundle.getString("WORKSHEET_GROSS_OUTCOME"));
	c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
	c.setFilterClass(null);
	c.setFixWidth(110);
	c.setSumEnabled(true);
	list.add(c);

	return list;
    }

    @Override
    public JPanel createChartPanel() {
	// Charts column 4, the gross outcome.
	return new StatisticsDefaultLineChartPanel(this, 0, 1, 4, WorksheetBundle.getString("WORKSHEET_GROSS_OUTCOME")
		+ " (" + Format.getCurrencySuffix() + ")");
    }

    @Override
    public String getCategory() {
	// Same category string as FullIncome and FullProfit.
	return WorksheetBundle.getString("WORKSHEET_BALANCE");
    }
}
