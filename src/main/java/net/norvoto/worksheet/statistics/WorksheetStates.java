/*
 * Run clears earlier rows, then, when parameters are set, runs one COUNT query per state in
 * WorksheetState.STATES over the parameter period and gathers each result into a local list. Only
 * after every count exists and the run was not stopped are rates filled in and the rows published
 * through addData, followed by setActualTime. Listeners get a "ready" action when run ends.
 * getColumns describes the first three row slots as table columns, and createChartPanel hands the
 * pie panel the state, count and color slots.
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
import net.norvoto.ws.statistics.StatisticsComponent;
import net.norvoto.ws.statistics.StatisticsDefaultPieChartPanel;
import net.norvoto.ws.statistics.StatisticsParameters;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.type.ColoredTypeTableCellRenderer;

/**
 * Counts worksheets per state created in the parameter period and gives each state its share in
 * whole percent.
 */
public class WorksheetStates extends StatisticsComponent {
    
    public WorksheetStates() {
        super("stat.component.worksheet.states", WorksheetBundle.getString("WORKSHEET_STATE_DISTRIBUTION"));
    }
    
    public void run() {
        try {
            // Clearing comes first, so a run with null parameters or one stopped before publishing
            // ends with no rows at all.
            clearData();
            
            StatisticsParameters parameters = getParameters();
            if (parameters != null) {
                // Both bounds are written into the SQL as Timestamp text, and the comparisons use
                // >= and <=, so rows created exactly at start or end are counted.
                final Timestamp start = new Timestamp(parameters.getStartTime());
                final Timestamp end = new Timestamp(parameters.getEndTime());
                
                // Rows are gathered here, not added directly, and the lambdas can only capture an
                // effectively final local, so the list itself is mutated.
                final List<Object[]> data = new ArrayList<>();
                
                for (WorksheetState state : WorksheetState.STATES) {
                    // One query per state; a stop request is checked before each query, so
                    // stopping mid-loop leaves the data partial and unpublished.
                    Database.getInstance().updateWithRetry("Calc worksheet state.", () -> {
                        
                        if (isRunning()) {
                        
                            Database.getInstance().updateWithRetry("Create stats data for worksheet state stats.", () -> {

                                // COUNT(*) without GROUP BY returns exactly one row, so a state
                                // with no worksheets still gets a row with count 0.
                                try (Statement st = Database.getInstance().createStatement() ; ResultSet r = st.executeQuery("SELECT COUNT(*) NAME FROM WORKSHEET " +
                                        "WHERE STATE=" + state.getId() +
                                        " AND SYSTEM_CREATION_TIME>=TIMESTAMP('" + start +
                                        "') AND SYSTEM_CREATION_TIME<=TIMESTAMP('" + end + "')")) {

                                    if (r.next()) {
                                        // Row layout is state, count, rate text, color; the chart
                                        // panel reads columns 0, 1 and 3.
                                        data.add(new Object[]{state, r.getInt(1), null, state.getColor()});
                                    }
                                }

                                return Boolean.TRUE;
                            });
                        }
                        return Boolean.TRUE;
                    });
                }
                
                // Percentages are computed only after all counts exist, because each needs the
                // total.
                if (isRunning()) {
                    int sum = 0;
                    for (Object[] o : data) {
                        sum += (Integer) o[1];
                    }
                    
                    for (Object[] o : data) {
                        if (sum == 0) {
                            o[2] = "0 %";
                        } else {
                            // Integer division truncates, so counts 1, 1, 1 give 33 % each and the
                            // rates can sum to less than 100.
                            o[2] = (((Integer) o[1]) * 100) / sum + " %";
                        }
                        addData(o);
                    }
                    
                    // Reached only when the loop was not stopped, so the period end is recorded
                    // only for a run whose rows were published.
                    setActualTime(parameters.getEndTime());
                }
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, so rows already passed to addData before the
            // failure stay in place.
            Log.error("Make worksheet state statistics.", e);
        }
        
        // "ready" is fired even after an exception, so listeners are always told the run ended.
        getActionListenerSet().fireActionPerformed("ready");
    }
    
    public List<IntegratedColumn> getColumns() {
        // Identifiers 0, 1 and 2 match the row slots for state, count and rate; slot 3, the color,
        // has no table column.
        int i = 0;
        List<IntegratedColumn> list = new ArrayList<>();
        
        IntegratedColumn c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(i++);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_STATE"));
        c.setCellRenderer(new ColoredTypeTableCellRenderer());
        c.setWeight(5);
        list.add(c);
        
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(i++);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_QUANTITY"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        c.setWeight(10);
        list.add(c);
        
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(i++);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_RATE"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        c.setWeight(10);
        list.add(c);
        
        return list;
    }
    
    public JPanel createChartPanel() {
        // Indexes 0, 1 and 3 select the state, count and color slots of each row; the rate text in
        // slot 2 is not passed.
        return new StatisticsDefaultPieChartPanel(this, 0, 1, 3);
    }
    
    public String getCategory() {
        return WorksheetBundle.getString("WORKSHEET");
    }
}
