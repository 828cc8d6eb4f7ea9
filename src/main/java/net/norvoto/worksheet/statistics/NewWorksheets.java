/*
 * Supplies one timeline statistic: for each requested time range it counts worksheets in any state
 * other than INVALID created within that range, totals their net plus tax sums, and describes the
 * table columns and line chart that show those rows. createData returns rows of start, end, count
 * and value, and getColumns numbers its columns 0 to 3 in the same order, so both must change
 * together. The query runs inside the database's retry wrapper, with the statement opened within
 * the lambda so each invocation creates its own.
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

public class NewWorksheets extends StatisticsTimelineComponent {
    public NewWorksheets() {
	super("stat.component.worksheet.new", WorksheetBundle.getString("WORKSHEET_NEW_WORKSHEETS"));
    }

    @Override
    public Object[] createData(Timestamp start, Timestamp end) throws Exception {
	// queryWithRetry returns Object, hence the cast; the result is a four-element row or null.
	return (Object[]) Database.getInstance().queryWithRetry("Create stats data for new worksheets stats.", () -> {
	    // The STATE<> filter keeps every state except INVALID, and both time bounds are inclusive;
	    // the timestamps are inserted as their toString text.
	    try (Statement st = Database.getInstance().createStatement();
		    ResultSet r = st.executeQuery("SELECT COUNT(*),SUM(NET_SUM),SUM(TAX_SUM) FROM WORKSHEET WHERE STATE<>"
			    + WorksheetState.INVALID.getId() + " AND SYSTEM_CREATION_TIME>=TIMESTAMP('" + start
			    + "') AND SYSTEM_CREATION_TIME<=TIMESTAMP('" + end + "')")) {
		// Without GROUP BY the aggregate always produces a single row, even for an empty range,
		// where COUNT is 0 and both SUMs are SQL NULL.
		if (r.next()) {
		    BigDecimal netSum = r.getBigDecimal(2);
		    // Replacing a null total with zero keeps add from failing when no worksheet matches,
		    // giving count 0 and value 0.
		    netSum = netSum == null ? BigDecimal.ZERO : netSum;
		    BigDecimal taxSum = r.getBigDecimal(3);
		    taxSum = taxSum == null ? BigDecimal.ZERO : taxSum;
		    // Gross value per range, for example net 250.00 plus tax 50.00 gives 300.00.
		    BigDecimal sum = netSum.add(taxSum);
		    // Row order start, end, count, value lines up with column identifiers 0 to 3.
		    return new Object[] { start, end, r.getInt(1), sum };
		}
	    }
	    return null;
	});
    }

    @Override
    public List<IntegratedColumn> getColumns() {
	// Identifiers come from post-increment, so the add order defines them and must match the row
	// array.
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

	// This amount column uses a currency renderer and a fixed width of 110 instead of the weight
	// of 5 the other three use.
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
	// Indexes 0, 1 and 2 correspond to the start, end and count positions in each row.
	return new StatisticsDefaultLineChartPanel(this, 0, 1, 2, WorksheetBundle.getString("WORKSHEET_WORKSHEET_COUNT"));
    }

    @Override
    public String getCategory() {
	return WorksheetBundle.getString("WORKSHEET");
    }

}
