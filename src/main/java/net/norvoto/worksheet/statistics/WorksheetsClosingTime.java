/*
 * Computes, for one time slice, the average number of days from a worksheet's creation to its
 * completion, closing and deadline. It also describes the table columns and chart that show those
 * figures. Each createData call returns one row, and its positions match the column identifiers 0
 * to 4 built by getColumns: start, end, then the three averages. The chart reads from the same
 * rows.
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
import net.norvoto.worksheet.worksheet.WorksheetState;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.statistics.StatisticsDefaultLineChartPanel;
import net.norvoto.ws.statistics.StatisticsTimelineComponent;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

public class WorksheetsClosingTime extends StatisticsTimelineComponent {
    public WorksheetsClosingTime() {
        super("stat.component.worksheet.closing", WorksheetBundle.getString("WORKSHEET_AVERAGE_WORKSHEET_CLOSING"));
    }

    /**
     * Selects worksheets not in the INVALID state whose system creation time lies between start
     * and end, both ends included.
     */
    public Object[] createData(final Timestamp start, final Timestamp end) throws Exception {
        Object[] result = (Object[]) Database.getInstance().queryWithRetry("Create stats data for closing time stats.", () -> {

            try (Statement st = Database.getInstance().createStatement(); ResultSet r = st.executeQuery("SELECT CREATION_TIME,COMPLETION_TIME,DEADLINE,CLOSING_TIME FROM WORKSHEET " +
                    "WHERE STATE<>" + WorksheetState.INVALID.getId() +
                    " AND SYSTEM_CREATION_TIME>=TIMESTAMP('" + start + "') AND SYSTEM_CREATION_TIME<=TIMESTAMP('" +
                    end + "')")) {
                long avgCompleted = 0;
                long avgClosed = 0;
                long avgDeadline = 0;
                long completedN = 0;
                long closedN = 0;
                long deadlineN = 0;
                // Reading stops as soon as isRunning turns false, so a cancelled run averages only
                // the rows seen so far. Rows without a creation time are ignored, and each of the
                // three end times is averaged only over rows where it is set.
                while (r.next() && isRunning()) {
                    Timestamp created = r.getTimestamp(1);
                    if (created != null) {
                        Timestamp completed = r.getTimestamp(2);
                        if (completed != null) {
                            avgCompleted += completed.getTime() - created.getTime();
                            completedN++;
                        }

                        Timestamp deadline = r.getTimestamp(3);
                        if (deadline != null) {
                            avgDeadline += deadline.getTime() - created.getTime();
                            deadlineN++;
                        }

                        Timestamp closed = r.getTimestamp(4);
                        if (closed != null) {
                            avgClosed += closed.getTime() - created.getTime();
                            closedN++;
                        }
                    }
                }
                // A zero count becomes 1 so the division yields 0 instead of throwing
                // ArithmeticException; the matching sum is 0 in that case.
                completedN = completedN == 0 ? 1 : completedN;
                deadlineN = deadlineN == 0 ? 1 : deadlineN;
                closedN = closedN == 0 ? 1 : closedN;

                // Sums are in milliseconds and are divided by 86400000 ms per day with integer
                // division, which truncates. Example: completions after 36 and 12 hours sum to
                // 172800000 ms, which over 2 rows is 86400000, or 1 day. A single 36-hour row also
                // gives 1 day. A deadline before creation adds a negative gap.
                return new Object[]{start, end, avgCompleted / completedN / 86400000, avgClosed / closedN / 86400000,
                        avgDeadline / deadlineN / 86400000};
            }
        });

        // A null result from queryWithRetry yields a row of zero averages for the same range.
        return result != null ? result : new Object[]{start, end, 0L, 0L, 0L};
    }

    public List<IntegratedColumn> getColumns() {
        // Identifiers are assigned in order from i, so each column's identifier equals the row
        // position createData fills for it.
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
        c.setTitle(WorksheetBundle.getString("WORKSHEET_AVERAGE_COMPLETION_TIME"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        c.setWeight(5);
        list.add(c);
        
        // The two trailing columns leave setFixed unset and clear their filter class instead.
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(i++);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_AVERAGE_CLOSING_TIME"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setWeight(5);
        list.add(c);
        
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(i++);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_AVERAGE_DEADLINE"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setWeight(5);
        list.add(c);
        
        return list;
    }
    
    /**
     * In rows from createData, positions 0, 1 and 3 hold start, end and the average closing days,
     * and the axis label names days to match.
     */
    public JPanel createChartPanel() {
        return new StatisticsDefaultLineChartPanel(this, 0, 1, 3, WorksheetBundle.getString("WORKSHEET_TIME") +
                " (" + WorksheetBundle.getString("WORKSHEET_DAYS") + ")");
    }
    
    public String getCategory() {
        return WorksheetBundle.getString("WORKSHEET");
    }
}
