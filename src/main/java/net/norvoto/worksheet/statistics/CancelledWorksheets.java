/*
 * Supplies one timeline statistic: for each requested time range it counts worksheets in the
 * INVALID state created within that range, totals their net plus tax sums, and describes the table
 * columns and line chart that show those rows. createData builds each row as start, end, count and
 * value, and getColumns numbers its columns 0 to 3 in that same order, so row positions and column
 * identifiers must stay aligned. The query runs inside the database's retry wrapper, and the
 * statement is opened within the lambda, so it is created anew whenever the lambda is invoked.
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
import net.norvoto.worksheet.worksheet.WorksheetState;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.statistics.StatisticsDefaultLineChartPanel;
import net.norvoto.ws.statistics.StatisticsTimelineComponent;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

public class CancelledWorksheets extends StatisticsTimelineComponent {
    public CancelledWorksheets() {
	super("stat.component.worksheet.cancelled", WorksheetBundle.getString("WORKSHEET_INVALID_WORKSHEETS"));
    }

    @Override
    public Object[] createData(Timestamp start, Timestamp end) throws Exception {
	// The cast is needed because queryWithRetry hands back a plain Object; the lambda yields
	// either a four-element row or null.
	return (Object[]) Database.getInstance().queryWithRetry("Create stats data for cancelled worksheets stats.", () -> {
	    // Both bounds are inclusive, so a worksheet created exactly at start or at end is counted;
	    // the timestamps enter the SQL as their toString text and the state as its numeric id.
	    try (Statement st = Database.getInstance().createStatement();
		    ResultSet r = st.executeQuery("SELECT COUNT(*),SUM(NET_SUM),SUM(TAX_SUM),SUM(PAYED_SUM) FROM WORKSHEET WHERE STATE="
			    + WorksheetState.INVALID.getId() + " AND SYSTEM_CREATION_TIME>=TIMESTAMP('" + start
			    + "') AND SYSTEM_CREATION_TIME<=TIMESTAMP('" + end + "')")) {
		// An aggregate query without GROUP BY returns one row even when nothing matches, with
		// COUNT 0 and the SUMs as SQL NULL.
		if (r.next()) {
		    BigDecimal netSum = r.getBigDecimal(2);
		    // getBigDecimal returns null for SQL NULL, so an empty range becomes zero here rather
		    // than failing at add; no matching worksheets yields count 0 and value 0.
		    netSum = netSum == null ? BigDecimal.ZERO : netSum;
		    BigDecimal taxSum = r.getBigDecimal(3);
		    taxSum = taxSum == null ? BigDecimal.ZERO : taxSum;
		    // The value is gross: a net total of 100.00 with tax 27.00 gives 127.00.
		    BigDecimal sum = netSum.add(taxSum);
		    // Positions 0 to 3 are start, end, count and value, matching the column identifiers
		    // built in getColumns.
		    return new Object[] { start, end, r.getInt(1), sum };
		}
	    }
	    return null;
	});
    }

    @Override
    public List<IntegratedColumn> getColumns() {
	// Post-increment hands out identifiers 0, 1, 2, 3 in the order the columns are added, which
	// must follow the row layout from createData.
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

	c = new IntegratedColumn();
	c.setDefaultVisibility(true);
	c.setFixed(false);
	c.setIdentifier(i++);
	c.setTitle(WorksheetBundle.getString("WORKSHEET_WORKSHEET_COUNT"));
	c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
	c.setWeight(5);
	c.setSumEnabled(true);
	list.add(c);

	// Unlike the other three, this column sets neither fixed nor weight but a fixed width of 110
	// and a currency renderer for the summed amount.
	c = new IntegratedColumn();
	c.setDefaultVisibility(true);
	c.setIdentifier(i++);
	c.setTitle(WorksheetBundle.getString("WORKSHEET_VALUE"));
	c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
	c.setFilterClass(null);
	c.setFixWidth(110);
	c.setSumEnabled(true);
	list.add(c);

	return list;
    }

    @Override
    public JPanel createChartPanel() {
	// The indexes 0, 1 and 2 match the start, end and count positions of each row, and the label
	// reuses the count column title.
	return new StatisticsDefaultLineChartPanel(this, 0, 1, 2, WorksheetBundle.getString("WORKSHEET_WORKSHEET_COUNT"));
    }

    @Override
    public String getCategory() {
	return WorksheetBundle.getString("WORKSHEET");
    }

}
