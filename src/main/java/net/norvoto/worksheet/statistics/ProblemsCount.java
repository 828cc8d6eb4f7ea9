/*
 * Counts the problems created within one time range, excluding the LIST type and keeping only the
 * NORMAL state, and returns that range with its count as one table row. createData builds the row
 * {start, end, count}, and getColumns and createChartPanel both address the row by those same
 * three positions. Both bounds are inclusive. The query runs through the database's retry wrapper,
 * and the lambda's result is cast back to an object array.
 */
package net.norvoto.worksheet.statistics;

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
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.statistics.StatisticsDefaultLineChartPanel;
import net.norvoto.ws.statistics.StatisticsTimelineComponent;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

public class ProblemsCount extends StatisticsTimelineComponent {

    public ProblemsCount() {
        super("stat.component.problem.count", WorksheetBundle.getString("WORKSHEET_PROBLEM_COUNT"));
    }

    @Override
    public Object[] createData(Timestamp start, Timestamp end) throws Exception {
        // The lambda returns either the row array or null, and that value passes through
        // queryWithRetry as the method's result.
        return (Object[]) Database.getInstance().queryWithRetry("Create stats data for problem count stats.", () -> {
            try (Statement st = Database.getInstance().createStatement();
                    ResultSet r = st.executeQuery("SELECT COUNT(*) FROM PROBLEM"
                            + " WHERE TYPE<>" + ProblemType.LIST.getId()
                            + " AND STATE=" + ProblemState.NORMAL.getId()
                            + " AND SYSTEM_CREATION_TIME>=TIMESTAMP('" + start + "')"
                            + " AND SYSTEM_CREATION_TIME<=TIMESTAMP('" + end + "')")) {
                // COUNT(*) yields a single row, so only the first row is read.
                if (r.next()) {
                    // The order start, end, count must match column identifiers 0, 1 and 2 and the
                    // chart indexes below.
                    return new Object[] { start, end, r.getInt(1) };
                }
            }
            return null;
        });

    }

    @Override
    public List<IntegratedColumn> getColumns() {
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

        // This column is identifier 2 and holds the count, with weight 20 against 5 for each date
        // column. Sum is enabled so the counts can be totalled over the rows.
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(i++);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_PROBLEM_COUNT"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setWeight(20);
        c.setSumEnabled(true);
        list.add(c);

        return list;
    }

    @Override
    public JPanel createChartPanel() {
        // Indexes 0 and 1 are the range bounds and index 2 is the value plotted for each range.
        return new StatisticsDefaultLineChartPanel(this, 0, 1, 2, WorksheetBundle.getString("WORKSHEET_PROBLEM_COUNT"));
    }

    @Override
    public String getCategory() {
        return WorksheetBundle.getString("WORKSHEET_PROBLEM");
    }
}
