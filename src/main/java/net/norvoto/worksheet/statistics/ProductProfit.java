/*
 * Computes the cost and selling totals of product items from the ITEM table for one start/end
 * interval, plus their difference as profit, and describes the table columns and line chart over
 * those rows. createData returns a five-element row whose positions match the identifiers 0 to 4
 * set in getColumns, and createChartPanel plots position 4 against the interval held in positions
 * 0 and 1. The filter on direction, cancellation, deposit, type and creation time is the same as
 * ProductIncome's, so the selling total here equals that statistic's net sum for the same
 * interval.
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
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.statistics.StatisticsDefaultLineChartPanel;
import net.norvoto.ws.statistics.StatisticsTimelineComponent;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

/**
 * Timeline statistic of product profit per interval: the selling total minus the cost total for
 * outward, non-cancelled, non-deposit product items.
 */
public class ProductProfit extends StatisticsTimelineComponent {

    public ProductProfit() {
        super("stat.component.product.profit", WorksheetBundle.getString("WORKSHEET_PRODUCT_PROFIT"));
    }

    @Override
    public Object[] createData(Timestamp start, Timestamp end) throws Exception {
        // The row layout is {start, end, cost, selling, profit} and must match getColumns and the
        // chart's column 4.
        Object[] result = (Object[]) Database.getInstance().queryWithRetry("Create stats data for product profit stats.", () -> {
            // Cost is unit cost times quantity with no discount, while selling applies the factor
            // discount rate plus one; both sums are negated. For example, COST_PRICE 6,
            // SELLING_PRICE 10, QUANTITY -2 and SELLING_DISCOUNT_RATE -0.1 give -12 and -18 in
            // SQL, which become 12 and 18.
            try (Statement st = Database.getInstance().createStatement();
                    ResultSet r = st.executeQuery("SELECT"
                            + " -SUM(COST_PRICE*QUANTITY),"
                            + " -SUM(SELLING_PRICE*QUANTITY*(SELLING_DISCOUNT_RATE+1.0))"
                            + " FROM ITEM WHERE DIRECTION=" + ItemDirection.OUTWARD.getId()
                            + " AND CANCELLED=0"
                            + " AND DEPOSIT=0"
                            + " AND TYPE=" + ItemType.PRODUCT.getId()
                            + " AND SYSTEM_CREATION_TIME>=TIMESTAMP('" + start + "')" + " AND SYSTEM_CREATION_TIME<=TIMESTAMP('" + end + "')")) {

                // The aggregate returns one row, so the null below is only reached if that row is
                // absent.
                if (r.next()) {
                    BigDecimal costSum = r.getBigDecimal(1);
                    // A NULL SUM over an empty selection becomes zero before the subtraction, so
                    // the profit is never computed from null.
                    costSum = costSum == null ? BigDecimal.ZERO : costSum;
                    BigDecimal sellingSum = r.getBigDecimal(2);
                    sellingSum = sellingSum == null ? BigDecimal.ZERO : sellingSum;
                    // Profit is selling minus cost, so the example gives 18 - 12 = 6; it turns
                    // negative whenever the cost total exceeds the selling total.
                    return new Object[] { start, end, costSum, sellingSum, sellingSum.subtract(costSum) };
                }

            }
            return null;
        });

        // A missing row is replaced with zeros, so each interval always yields a complete row.
        return result != null ? result : new Object[] { start, end, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO };
    }

    @Override
    public List<IntegratedColumn> getColumns() {
        // Identifiers are assigned in declaration order and must stay aligned with the {start,
        // end, cost, selling, profit} row built by createData.
        int i = 0;
        List<IntegratedColumn> list = new ArrayList<>();

        IntegratedColumn c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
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

        // Column 2, titled as net outcome, shows the cost sum, and column 3, titled as net income,
        // shows the selling sum, in the order createData places them.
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
        c.setTitle(WorksheetBundle.getString("WORKSHEET_NET_INCOME"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setFixWidth(110);
        c.setSumEnabled(true);
        list.add(c);

        // Totalling this column adds the per-interval profits; since each row's profit is its own
        // selling minus cost, the total equals the income total minus the outcome total.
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
        // Charts column 4 (profit), with the currency suffix in the axis label.
        return new StatisticsDefaultLineChartPanel(this, 0, 1, 4, WorksheetBundle.getString("WORKSHEET_PROFIT") + " (" + Format.getCurrencySuffix() + ")");
    }

    @Override
    public String getCategory() {
        // Returns the same category string as ProductIncome.
        return WorksheetBundle.getString("WORKSHEET_PRODUCT");
    }
}
