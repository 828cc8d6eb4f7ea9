/*
 * Counts the customers whose creation time falls within each interval that the timeline base class
 * supplies, for display in a table and a line chart. createData returns one row of start, end and
 * count per interval, matching the three columns defined in getColumns. The count column can be
 * summed, giving the total across all intervals.
 */
package net.norvoto.ws.customer.surface.user.statistics;

import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.statistics.StatisticsDefaultLineChartPanel;
import net.norvoto.ws.statistics.StatisticsTimelineComponent;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

public class NewCustomers extends StatisticsTimelineComponent{

//konstruktoren-------------------------------------------------------------------------

       public NewCustomers(){
         super("stat.component.customer.new",CustomerBundle.getString("CUSTOMER_NEW_CUSTOMERS"));
       }

       /**
        * Both interval bounds are inclusive, so a customer created exactly on a shared boundary is
        * counted in both adjacent intervals. The bounds are embedded in the SQL as TIMESTAMP
        * literals, and the method returns null if the result set has no row.
        */
       public Object[] createData(final Timestamp start, final Timestamp end) throws Exception{
         return(
           Database.getInstance().queryWithRetry("New customers stats fill.",() -> {
             try(
                 final Statement statement = Database.getInstance().createStatement();
                 final ResultSet set = statement.executeQuery("SELECT COUNT(*) FROM CUSTOMER WHERE  SYSTEM_CREATION_TIME>=TIMESTAMP('"+start+"') AND SYSTEM_CREATION_TIME<=TIMESTAMP('"+end+"')");
             ){
               if(set.next()){
                 return(new Object[]{start,end,Integer.valueOf(set.getInt(1))});
               }
             }
             return(null);
           })
         );
       }

       /** Liefert eine liste mit expemplaren von <code>IntegratedColumn</code> zur darstellung des ergebnisses.
         * @return Liste mit IntegratedColumn
         */
       public List<IntegratedColumn> getColumns(){
         // Identifiers 0 to 2 match the row positions returned by createData: start, end, count.
         int i = 0;
         final List<IntegratedColumn> list = new ArrayList<IntegratedColumn>();
         IntegratedColumn column = new IntegratedColumn();
         column.setDefaultVisibility(true);
         column.setFixed(false);
         column.setIdentifier(i++);
         column.setTitle(CustomerBundle.getString("CUSTOMER_START_DATE"));
         column.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
         column.setWeight(5);
         list.add(column);
         column = new IntegratedColumn();
         column.setDefaultVisibility(true);
         column.setFixed(false);
         column.setIdentifier(i++);
         column.setTitle(CustomerBundle.getString("CUSTOMER_END_DATE"));
         column.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
         column.setWeight(5);
         list.add(column);
         column = new IntegratedColumn();
         column.setDefaultVisibility(true);
         column.setFixed(false);
         column.setIdentifier(i++);
         column.setTitle(CustomerBundle.getString("CUSTOMER_CUSTOMER_COUNT"));
         column.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
         column.setWeight(5);
         // Enables summing only on the count column, giving the total of new customers over the
         // whole period.
         column.setSumEnabled(true);
         list.add(column);
         return(list);
       }

       public JPanel createChartPanel(){
         // Indices 0, 1 and 2 refer to the start, end and count positions of each row returned by
         // createData.
         return(new StatisticsDefaultLineChartPanel(this,0,1,2,CustomerBundle.getString("CUSTOMER_NEW_CUSTOMER_COUNT")));
       }

       /**
        * Shares its category with the other customer statistics.
        */
       public String getCategory(){
         return(CustomerBundle.getString("CUSTOMER_CUSTOMER"));
       }

}
