/*
 * Builds the same five-value row as the completion-time statistic: range start, range end, and
 * average days from creation to completion, closing and deadline, over non-invalid worksheets
 * created in the range. This component differs in its key, its title and the row position it
 * charts, which is 4, the deadline average. The column list follows the row order.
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

/**
* Lists the average worksheet deadline time.
*/
public class WorksheetsDeadlineTime extends StatisticsTimelineComponent {   


	public WorksheetsDeadlineTime(){
		super("stat.component.worksheet.deadline", WorksheetBundle.getString("WORKSHEET_AVERAGE_WORKSHEET_DEARLINE_TIME"));
	}
	
    @Override
    public Object[] createData(Timestamp start, Timestamp end) throws Exception {
		// The callback's array becomes result. Each time the callback runs, it opens and closes
		// its own statement and result set. Rows are matched on SYSTEM_CREATION_TIME, but the
		// differences below are measured from CREATION_TIME.
		Object[] result = Database.getInstance().queryWithRetry("Create stats data for deadline time stats.", 
        () -> {
        try  (Statement st = Database.getInstance().createStatement();
    		 ResultSet r = st.executeQuery(
                        "SELECT CREATION_TIME,COMPLETION_TIME,DEADLINE,CLOSING_TIME " +
                        "FROM WORKSHEET " +
                        "WHERE STATE<>" + WorksheetState.INVALID.getId() +
                        " AND SYSTEM_CREATION_TIME>=TIMESTAMP('" + start + "')" +
                        " AND SYSTEM_CREATION_TIME<=TIMESTAMP('" + end + "')"
                        )) {
            long avgCompleted = 0;
            long avgClosed = 0;
            long avgDeadline = 0;
            long completedN = 0;
            long closedN = 0;
            long deadlineN = 0;

            // Leaving the loop early when isRunning() turns false averages only the rows consumed
            // so far.
            while(r.next() && isRunning()) {
                Timestamp created = r.getTimestamp(1);

                // All three differences share the creation time as their base, so a row with a
                // null creation time adds to no sum and no counter.
                if(created != null) {
                    Timestamp completed = r.getTimestamp(2);
                    if(completed != null) {
                        avgCompleted = avgCompleted + (completed.getTime() - created.getTime());
                        completedN++;
                    }

                    Timestamp deadline = r.getTimestamp(3);
                    if(deadline != null) {
                        avgDeadline = avgDeadline + (deadline.getTime() - created.getTime());
                        deadlineN++;
                    }

                    Timestamp closed = r.getTimestamp(4);
                    if(closed != null) {
                        avgClosed = avgClosed + (closed.getTime() - created.getTime());
                        closedN++;
                    }
                }
            }

            // Each counter of 0 is raised to 1; its sum is then also 0, so the average is 0 and no
            // division by zero occurs.
            completedN = completedN == 0 ? 1 : completedN;
            deadlineN = deadlineN == 0 ? 1 : deadlineN;
            // For example, deadlines 3 and 4 days after creation give 604,800,000 ms over 2 rows,
            // which is 302,400,000 ms, or 3.5 days. Long division truncates this to 3, and sub-day
            // results truncate to 0.
            closedN = closedN == 0 ? 1 : closedN;
            // averages in days
            return new Object[]{start, end,
                    avgCompleted / completedN / 86400000L,
                    avgClosed / closedN / 86400000L,
                    avgDeadline / deadlineN / 86400000L
            };
		}
		});
		// When the retry helper yields null, the fallback row still carries the requested range
		// with zero averages.
		return result != null ? result : new Object[]{start, end, 0L, 0L, 0L};
    };

    /** {@inheritDoc} */
    @Override
    public List<IntegratedColumn> getColumns() {
		// The identifier counter keeps column identifiers aligned with the array positions 0 to 4
		// returned by createData.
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

    @Override
    public JPanel createChartPanel() {
        // Position 4 selects the average deadline days. Positions 0 and 1 are the range start and
        // end.
        return new StatisticsDefaultLineChartPanel(this,
        0,
        1,
        4,
        WorksheetBundle.getString("WORKSHEET_TIME") + " (" + WorksheetBundle.getString("WORKSHEET_DAYS") +")");
   }

    /** {@inheritDoc} */
    @Override
    public String getCategory() {
        return WorksheetBundle.getString("WORKSHEET");
    }
}
