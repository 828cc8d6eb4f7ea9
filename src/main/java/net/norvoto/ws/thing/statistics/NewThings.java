/*
 * Counts THING rows created within a time range for the statistics timeline. createData runs one
 * COUNT query through Database.queryWithRetry and returns a row of start, end and count.
 * getColumns describes those three values in the same order with identifiers 0, 1 and 2.
 * createChartPanel plots the rows by those same positions.
 */
package net.norvoto.ws.thing.statistics;

import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.statistics.StatisticsDefaultLineChartPanel;
import net.norvoto.ws.statistics.StatisticsTimelineComponent;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.thing.ThingBundle;

public class NewThings extends StatisticsTimelineComponent {

    public NewThings(){
        super("stat.component.thing.new", ThingBundle.getString("THING_NEW_THINGS"));
    }
            
    @Override
    public Object[] createData(Timestamp start, Timestamp end) throws Exception {
        // The timestamps are put into the SQL text through Timestamp.toString. Both ends of the
        // range are inclusive, so a row created exactly at start or end is counted.
        return Database.getInstance().queryWithRetry("Create stats data for new things stats.",()->{
            try(
                Statement st=Database.getInstance().createStatement();
                ResultSet r=st.executeQuery("SELECT COUNT(*) FROM THING WHERE "+
                        " SYSTEM_CREATION_TIME>=TIMESTAMP('"+start+"')"+
                        " AND SYSTEM_CREATION_TIME<=TIMESTAMP('"+end+"')");
            ){                
                // COUNT(*) returns one row even when nothing matches, giving a count of 0. The
                // null return below is reached only if no row comes back.
                if (r.next()){
                    // The element order start, end, count must match the column identifiers built
                    // in getColumns.
                    return new Object[]{start, end, r.getInt(1)};
                }
            }
            return null;
        });
    }

    @Override
    public List<IntegratedColumn> getColumns() {
        // The counter gives the columns identifiers 0, 1 and 2, matching the array positions in
        // each createData row.
        int i=0;
        final List <IntegratedColumn> list=new ArrayList<>();
        IntegratedColumn c;
        c=new IntegratedColumn();
                c.setDefaultVisibility(true);
                c.setFixed(false);
                c.setIdentifier(i++);
                c.setTitle(ThingBundle.getString("THING_START_DATE"));
                c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
                c.setWeight(5);
        list.add(c);
        c=new IntegratedColumn();
                c.setDefaultVisibility(true);
                c.setFixed(false);
                c.setIdentifier(i++);
                c.setTitle(ThingBundle.getString("THING_END_DATE"));
                c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
                c.setWeight(5);
        list.add(c);
        c=new IntegratedColumn();
                c.setDefaultVisibility(true);
                c.setFixed(false);
                c.setIdentifier(i++);
                c.setTitle(ThingBundle.getString("THING_THING_COUNT"));
                // The count is right-aligned, while the two date columns are centred.
                c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
                c.setWeight(5);
                // Only the count column has sums enabled, so a total adds the counts across all
                // intervals.
                c.setSumEnabled(true);
        list.add(c);
        return list;
    }

    @Override
    public JPanel createChartPanel() {
        // Passes 0, 1 and 2, which are the positions of start, end and count in each createData
        // row.
        return new StatisticsDefaultLineChartPanel(this,0,1,2,ThingBundle.getString("THING_NEW_THING_COUNT"));
    }

    @Override
    public String getCategory() {
        return ThingBundle.getString("THING");
    }

}
