/*
 * Ranks cities by how many customers, created within the chosen period, have their central address
 * there, and shows the top N as a table and a bar chart. run first collects the distinct
 * upper-cased city names with one query, then counts customers per name with a prepared query,
 * sorts the counts in descending order and adds rows until N is reached. Both passes stop early
 * once isRunning turns false. The combo box in the header stores N in Settings under the key that
 * run reads, then restarts the computation. The class also acts as the combo's renderer, showing
 * each entry as "TOP n".
 */
package net.norvoto.ws.customer.surface.user.statistics;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.statistics.StatisticsComponent;
import net.norvoto.ws.statistics.StatisticsDefaultBarChartPanel;
import net.norvoto.ws.statistics.StatisticsParameters;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

public class CustomersFrequencyInCities extends StatisticsComponent implements ActionListener, ListCellRenderer{

//aktionsobjekte------------------------------------------------------------------------

       private final JComboBox countChooser;
       /**
        * The combo's rendering is delegated to this instance so that colours and selection look
        * standard; only the label text is replaced.
        */
       private final DefaultListCellRenderer renderer = new DefaultListCellRenderer();

//konstruktoren-------------------------------------------------------------------------

       public CustomersFrequencyInCities(){
         super("stat.component.customer.city.frequency", CustomerBundle.getString("CUSTOMER_CUSTOMER_FREQUENCY_IN_CITIES"));
         countChooser = new JComboBox();
         countChooser.setRenderer(this);
         DefaultComboBoxModel model = new DefaultComboBoxModel();
         model.addElement(10);
         model.addElement(20);
         model.addElement(30);
         model.addElement(40);
         model.addElement(50);
         // If the stored setting is not one of the model's values, a non-editable JComboBox leaves
         // the selection at null, and the renderer then shows an empty text.
         model.setSelectedItem(null);
         countChooser.setModel(model);
         countChooser.setSelectedItem(Settings.getInstance().get("statistics.customer.city.frequency",10));
         JPanel panel = new JPanel();
         panel.setOpaque(false);
         panel.setLayout(new BoxLayout(panel,BoxLayout.LINE_AXIS));
         countChooser.setAlignmentY(0.5f);
         countChooser.setAlignmentX(0.0f);
         panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
         panel.add(countChooser);
         setHeaderComponent(panel);
         // The listener is registered last, so the initial selection above neither writes the
         // setting back nor restarts the statistic.
         countChooser.addActionListener(this);
       }

      /** Sortiert absteigend nach der anzahl; gleiche werte werden nie als gleich gewertet, damit keine stadt verloren geht. */
      private static class ValueComparator implements Comparator<String> {
        /**
         * Holds the counts looked up on every comparison, so it must contain every key that is put
         * into the sorted map.
         */
        Map<String, Integer> base;
        ValueComparator(final Map<String, Integer> base) {
            this.base = base;
        }
        public int compare(final String a, final String b) {
            // Example: with A=5 and B=3, compare(A,B) is -1, so A sorts first; with A=5 and C=5,
            // either order may result.
            if(base.get(a) >= base.get(b)){
              return(-1);
            } else {
              return(1);
            }
        }
      }

      public void run(){
        try{
          clearData();
          final StatisticsParameters parameters = getParameters();
          if(parameters != null){
            // Uses the same settings key and default that actionPerformed writes, so a change in
            // the combo takes effect on the next run.
            final int count = Settings.getInstance().get("statistics.customer.city.frequency",10);
            final Timestamp start = new Timestamp(parameters.getStartTime());
            final Timestamp end = new Timestamp(parameters.getEndTime());
            final List<String> list = new ArrayList<String>();
            // First pass: because of the outer joins, an address without a city yields a null
            // name, which is skipped.
            Database.getInstance().updateWithRetry("Customer freq. in city stats 1",() -> {
              try(
                  final Statement statement = Database.getInstance().createStatement();
                  final ResultSet set = statement.executeQuery("SELECT DISTINCT UPPER(CITY.NAME) FROM ((ADDRESS LEFT OUTER JOIN CUSTOMER ON ADDRESS.CUSTOMER_ID=CUSTOMER.CUSTOMER_ID)LEFT OUTER JOIN CITY ON ADDRESS.CITY_ID=CITY.CITY_ID) WHERE CUSTOMER.SYSTEM_CREATION_TIME>=TIMESTAMP('"+start+"') AND CUSTOMER.SYSTEM_CREATION_TIME<=TIMESTAMP('"+end+"') AND ADDRESS.TYPE="+AddressType.CENTRAL_ADDRESS.getId());
              ){
                while(set.next() && isRunning()){
                  final String name = set.getString(1);
                  if(name != null){
                    list.add(name);
                  }
                }
              }
              return(Boolean.TRUE);
            });
            // If the computation was stopped during the first pass, the counting and the sorting
            // are skipped entirely.
            if(isRunning()){
              final Map<String, Integer> unsorted = new HashMap<String, Integer>();
              Database.getInstance().updateWithRetry("Customer freq. in city stats 2",() -> {
                try(
                    final PreparedStatement statement = Database.getInstance().prepareStatement("SELECT COUNT(ADDRESS.CUSTOMER_ID) FROM ((ADDRESS LEFT OUTER JOIN CUSTOMER ON ADDRESS.CUSTOMER_ID=CUSTOMER.CUSTOMER_ID)LEFT OUTER JOIN CITY ON ADDRESS.CITY_ID=CITY.CITY_ID) WHERE ADDRESS.TYPE="+AddressType.CENTRAL_ADDRESS.getId()+" AND UPPER(CITY.NAME)=? AND CUSTOMER.SYSTEM_CREATION_TIME>=? AND CUSTOMER.SYSTEM_CREATION_TIME<=?");
                ){
                  final PreparedStatementExtension pse = new PreparedStatementExtension(statement);
                  String name;
                  Integer cityCount;
                  // One count query per city name; the index is reset to 1 on each iteration so
                  // that name, start and end always bind to parameters 1 to 3.
                  for(int index = 0;(index < list.size()) && isRunning();index++){
                    name = list.get(index);
                    pse.setIndex(1);
                    pse.setString(name.toUpperCase(),true);
                    pse.setDate(start);
                    pse.setDate(end);
                    // Defaults to 0 when the query returns no row.
                    cityCount = Integer.valueOf(0);
                    try(
                        final Statement ste = Database.getInstance().createStatement();
                        final ResultSet ses = statement.executeQuery();
                    ){
                      if(ses.next()){
                        cityCount = Integer.valueOf(ses.getInt(1));
                      }
                    }
                    unsorted.put(name, cityCount);
                  }
                }
                return(Boolean.TRUE);
              });
              // Sorts by descending count and emits rows of rank, name and count. Example: counts
              // {A:5, B:8, C:5} with count 2 give (1,B,8) and then (2,A or C,5).
              int i = 0;
              final ValueComparator comparator = new ValueComparator(unsorted);
              final TreeMap<String, Integer> sorted = new TreeMap<String, Integer>(comparator);
              sorted.putAll(unsorted);
              final Set<Map.Entry<String, Integer>> set = sorted.entrySet();
              for(Map.Entry<String, Integer> e : set){
                if(i >= count){
                  break;
                }
                addData(new Object[]{Integer.valueOf(i + 1),e.getKey(),e.getValue()});
                i++;
              }
              // The actual time is set only when the run completed without being stopped.
              if(isRunning()){
                setActualTime(parameters.getEndTime());
              }
            }
          }
        }catch(final Exception e){
          // Errors are logged and not rethrown, so the ready event below still fires.
          Log.error("Make cities frequency statistics.",e);
        }
        // Fired on every path, whether completed, stopped, without parameters, or after an error.
        getActionListenerSet().fireActionPerformed("ready");
      }

      /** Liefert eine liste mit expemplaren von <code>IntegratedColumn</code> zur darstellung des ergebnisses.
        * @return Liste mit IntegratedColumn
        */
      public List<IntegratedColumn> getColumns(){
        // Identifiers 0 to 2 match the positions in the rows built by run: rank, city name,
        // customer count.
        int i = 0;
        final List<IntegratedColumn> list = new ArrayList<IntegratedColumn>();
        IntegratedColumn column = new IntegratedColumn();
        column.setDefaultVisibility(true);
        column.setFixed(false);
        column.setIdentifier(i++);
        column.setTitle(CustomerBundle.getString("CUSTOMER_ID"));
        column.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        column.setWeight(5);
        list.add(column);
        column = new IntegratedColumn();
        column.setDefaultVisibility(true);
        column.setFixed(false);
        column.setIdentifier(i++);
        column.setTitle(CustomerBundle.getString("CUSTOMER_DENOMINATION"));
        column.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        column.setWeight(20);
        list.add(column);
        column = new IntegratedColumn();
        column.setDefaultVisibility(true);
        column.setFixed(false);
        column.setIdentifier(i++);
        column.setTitle(CustomerBundle.getString("CUSTOMER_CUSTOMER_COUNT"));
        column.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        column.setWeight(5);
        list.add(column);
        return(list);
      }

      public JPanel createChartPanel(){
        // Indices 0 and 2 are the rank and count positions in each data row.
        return(new StatisticsDefaultBarChartPanel(this,0,2,CustomerBundle.getString("CUSTOMER_CUSTOMER_COUNT_IN_CITY")));
      }

      /** Reagiert auf änderungen in der combobox und führt die statistik neu aus.
        * @param e Instanz von ActionEvent
        */
      @Override
      public void actionPerformed(final ActionEvent e){
        // The value is saved before the restart because run reads the limit from Settings, not
        // from the combo box.
        Settings.getInstance().set("statistics.customer.city.frequency",(Integer)countChooser.getSelectedItem());
        stop();
        start();
      }

      @Override
      public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean selected, final boolean focused){
        final JLabel label = (DefaultListCellRenderer)renderer.getListCellRendererComponent(list, value, index, selected, focused);
        // Anything that is not an Integer, including null when nothing is selected, is shown as
        // empty text.
        if(value instanceof Integer){
          label.setText("TOP "+value);
        } else {
          label.setText("");
        }
        return(label);
      }

       /**
        * Groups this statistic under the same customer category as the other customer statistics.
        */
       public String getCategory(){
         return(CustomerBundle.getString("CUSTOMER_CUSTOMER"));
       }

}
