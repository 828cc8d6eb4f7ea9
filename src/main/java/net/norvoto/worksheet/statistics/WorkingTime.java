/*
 * Builds a table and chart of the total working time of outward, non-cancelled items for each
 * sub-interval of the chosen time range, optionally limited to one worker. The constructor puts a
 * worker chooser in the header; choosing a worker calls actionPerformed, which stops and restarts
 * the computation. run clears old rows, splits the range with StatisticsUtils, runs one SUM query
 * per interval, appends a row per interval, advances progress and fires "ready". Row arrays hold
 * start, end, hours and a colour, and getColumns and createChartPanel refer to them by index.
 */
package net.norvoto.worksheet.statistics;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.database.user.UserChooser;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.statistics.StatisticsComponent;
import net.norvoto.ws.statistics.StatisticsParameters;
import net.norvoto.ws.statistics.StatisticsUtils;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

/**
 * This component creates and displays working time statistics for a given
 * range of time in various resolutions.
 * 
 */
public class WorkingTime extends StatisticsComponent implements ActionListener {

	/** The user chooser component to set the user as parameter for the statistics computation. */
	private final UserChooser user = new UserChooser();
	
	/**
	 * Constructor.
	 */
	public WorkingTime() {
		
		super("stat.component.general.workingTime", WorksheetBundle.getString("WORKSHEET_WORKING_TIME"));
		
		user.addActionListener(this);
		user.initialize();
		
		JPanel header = new JPanel();
		header.setOpaque(false);
		header.setLayout(new FlowLayout());
		header.add(new JLabel(WorksheetBundle.getString("WORKSHEET_WORKER") + ":"));
		header.add(user);
		
		setHeaderComponent(header);
		
	}
	
	@Override
	public void run() {

		try {
			
			// Clearing first keeps a restarted run from appending to the previous worker's rows.
			clearData();
			
			StatisticsParameters p = getParameters();
			
			// With no parameters nothing is queried, yet "ready" is still fired below.
			if (p != null) {
				
				setActualTime(p.getStartTime());
				
				final User selectedUser = user.getUser();
				// An empty condition means all workers; a user with id 7 gives " AND WORKER_ID=7".
				final String userCondition = (selectedUser == null) ? "" : " AND WORKER_ID=" + selectedUser.getId();
								
				List<Timestamp[]> intervals = StatisticsUtils.createTimeIntervals(p);
				
				for (final Timestamp[] interval : intervals) {
	
					// Each interval gets its own retried database block, so one interval's retries
					// do not repeat the others.
					Database.getInstance().updateWithRetry("Calc working time.", () -> {
						
						BigDecimal workingTime = BigDecimal.ZERO;
						
						try (Statement st = Database.getInstance().createStatement()) {
	
							// Unlike the service statistics, this query filters on TRANSACTION_TIME
							// and includes every item type, but deposits are not excluded. Both
							// bounds are inclusive.
							try (ResultSet r = st.executeQuery("SELECT SUM(WORKING_TIME) FROM ITEM WHERE DIRECTION=" + ItemDirection.OUTWARD.getId() + " AND CANCELLED=0 AND TRANSACTION_TIME>=TIMESTAMP('" + interval[0] + "') AND TRANSACTION_TIME<=TIMESTAMP('" + interval[1] + "')" + userCondition)) {
							
								if (r.next()) {
									// SUM over no matching rows yields SQL NULL, which becomes
									// zero so every interval still gets a numeric row.
									workingTime = r.getBigDecimal(1);
									if (workingTime == null) {
										workingTime = BigDecimal.ZERO;
									}
								}
								
							}
							
						}
	
						// The colour is chosen from the resolution and the sum and sits at index
						// 3, after the three displayed columns.
						addData(new Object[] {interval[0], interval[1], workingTime, WorkingTimeColors.getColor(p.getResolution(), workingTime)});
							
						// Progress moves to the end of this interval (calendar months and years are
						// no fixed step), so the last interval reaches the end time.
						setActualTime(Math.min(p.getEndTime(), interval[1].getTime() + 1));		
						
						return Boolean.TRUE;
						
					});
					
				}		
				
			}
			
		} catch (Exception e) {
			// On failure the rows added so far stay in place, and the ready event below still
			// fires.
			Log.error("Make working time statistics.", e);	
		}

		// Fired after both success and failure, so listeners always learn the run has ended.
		getActionListenerSet().fireActionPerformed("ready");	
		
	}

	@Override
	public List<IntegratedColumn> getColumns() {

		// The counter gives identifiers 0, 1 and 2, matching the row array positions filled in
		// run.
		int i = 0;
		List<IntegratedColumn> list = new ArrayList<IntegratedColumn>();
		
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
		c.setIdentifier(i++);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_WORKING_TIME"));
		c.setCellRenderer(new DecimalTableCellRenderer("0.00", SwingConstants.RIGHT));
		c.setFilterClass(null);
		c.setFixWidth(110);
		// Summing this column gives the total working time over the whole range.
		c.setSumEnabled(true);		
		list.add(c);

		return list;
	}

	@Override
	public JPanel createChartPanel() {
		// Indexes 0 and 2 select the interval start and the working time from each row.
		return new WorkingTimeChartPanel(this, 0, 2, WorksheetBundle.getString("WORKSHEET_WORKING_TIME") + " (" + WorksheetBundle.getString("WORKSHEET_DEF_HOUR") + ")");		
	}

	@Override
	public String getCategory() {
		return WorksheetBundle.getString("WORKSHEET_WORKING_TIME");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Stopping first keeps a run for the previously chosen worker from going on beside the new
		// one.
		stop();
		start();
	}

}
