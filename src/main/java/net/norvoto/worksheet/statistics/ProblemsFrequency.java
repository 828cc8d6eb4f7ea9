/*
 * Ranks problem names by how many problems with that name were created in the selected period,
 * counting only NORMAL problems that are not of the LIST type, and shows the top N as table rows
 * and a bar chart. run first collects the distinct names, then counts each name case-insensitively
 * with one reused prepared statement. It sorts the names by descending count and adds rows {rank,
 * name, count} until N rows are filled. N comes from a combo box offering 10 to 50 and is stored
 * in Settings. Changing the combo box saves the new value and restarts the run. isRunning is
 * checked between steps so a stop ends the work early, and "ready" is fired however run ends.
 */
package net.norvoto.worksheet.statistics;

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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.statistics.StatisticsComponent;
import net.norvoto.ws.statistics.StatisticsDefaultBarChartPanel;
import net.norvoto.ws.statistics.StatisticsParameters;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

public class ProblemsFrequency extends StatisticsComponent implements ActionListener, ListCellRenderer {

    /**
     * Offers the N values and is drawn through this class's own list renderer as "TOP n".
     */
    private final JComboBox countChooser;
    /**
     * Delegate that supplies the standard label look before the text is replaced.
     */
    private final DefaultListCellRenderer renderer = new DefaultListCellRenderer();

    public ProblemsFrequency() {
        super("stat.component.problem.frequency", WorksheetBundle.getString("WORKSHEET_PROBLEM_FREQUENCY"));

        countChooser = new JComboBox();
        countChooser.setRenderer(this);

        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(10);
        model.addElement(20);
        model.addElement(30);
        model.addElement(40);
        model.addElement(50);
        // Clears the first element that DefaultComboBoxModel auto-selects, so only the stored
        // value below becomes the selection. A stored value that is not in the list leaves the box
        // with no selection.
        model.setSelectedItem(null);
        countChooser.setModel(model);
        countChooser.setSelectedItem(Settings.getInstance().get("statistics.problems.frequency", 10));

        JPanel p = new JPanel();
        p.setOpaque(false);
        p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
        countChooser.setAlignmentY(JComponent.CENTER_ALIGNMENT);
        countChooser.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        p.add(countChooser);
        setHeaderComponent(p);

        // The listener is attached last so that the initial setSelectedItem does not fire
        // actionPerformed, which would save the setting and restart the run.
        countChooser.addActionListener(this);
    }

    @Override
    public void run() {

        try {
            // Old rows are cleared first, so the table is empty even when no parameters are set.
            clearData();
            StatisticsParameters parameters = getParameters();
            if (parameters != null) {

                // Read from Settings rather than from the combo box. actionPerformed stores the
                // value before it restarts the run.
                int count = Settings.getInstance().get("statistics.problems.frequency", 10);

                Timestamp start = new Timestamp(parameters.getStartTime());
                Timestamp end = new Timestamp(parameters.getEndTime());
                List<String> list = new ArrayList<>();

                Database.getInstance().updateWithRetry("Problem frequency.", () -> {

                    try (Statement st = Database.getInstance().createStatement();
                            ResultSet r = st.executeQuery("SELECT DISTINCT NAME FROM PROBLEM"
                                    + " WHERE TYPE<>" + ProblemType.LIST.getId()
                                    + " AND STATE=" + ProblemState.NORMAL.getId()
                                    + " AND SYSTEM_CREATION_TIME>=TIMESTAMP('" + start + "')"
                                    + " AND SYSTEM_CREATION_TIME<=TIMESTAMP('" + end + "')")) {
                        // A stop leaves the list partial, and the isRunning check below then skips
                        // counting and sorting.
                        while (r.next() && isRunning()) {
                            list.add(r.getString(1));
                        }
                    }

                    return true;
                });

                if (isRunning()) {
                    // Keyed by the name as the database returned it. The count query matches on
                    // UPPER(NAME), so if the distinct names differ only in case, each of them gets
                    // the same combined count.
                    Map<String, Integer> unsorted = new HashMap<>();

                    Database.getInstance().updateWithRetry("Problem frequency 1.", () -> {

                        try (PreparedStatement ps = Database.getInstance().prepareStatement("SELECT COUNT(*) FROM PROBLEM"
                                + " WHERE UPPER(NAME)=?"
                                + " AND TYPE<>?"
                                + " AND STATE=?"
                                + " AND SYSTEM_CREATION_TIME>=?"
                                + " AND SYSTEM_CREATION_TIME<=?")) {

                            // setIndex(1) rewinds the parameter position for every name, and the
                            // five setters follow the placeholder order: name, type, state, start,
                            // end.
                            PreparedStatementExtension pse = new PreparedStatementExtension(ps);

                            for (int i = 0; i < list.size() && isRunning(); i++) {
                                String name;
                                // A NULL name from the distinct query is skipped and gets no row.
                                if ((name = list.get(i)) != null) {
                                    pse.setIndex(1);
                                    pse.setString(name.toUpperCase(), true);
                                    pse.setInt(ProblemType.LIST.getId());
                                    pse.setInt(ProblemState.NORMAL.getId());
                                    pse.setDate(start);
                                    pse.setDate(end);

                                    // Stays 0 if the query returns no row.
                                    Integer n = 0;
                                    try (ResultSet r = ps.executeQuery()) {
                                        if (r.next()) {
                                            n = r.getInt(1);
                                        }
                                    }

                                    unsorted.put(name, n);
                                }
                            }
                        }

                        return true;
                    });

                    int i = 0;
                    ValueComparator bvc = new ValueComparator(unsorted);
                    // The comparator reads counts from unsorted, so every key put here must
                    // already be in that map, which putAll guarantees. For example, A=5, B=7 and
                    // C=5 iterate as B, then A and C in some order.
                    TreeMap<String, Integer> sorted = new TreeMap<>(bvc);
                    sorted.putAll(unsorted);

                    Set<Map.Entry<String, Integer>> set = sorted.entrySet();

                    for (Map.Entry<String, Integer> e : set) {
                        // Stops after N entries, so with N=10 the ranks run from 1 to 10.
                        if (i >= count) {
                            break;
                        }
                        // Row order {rank, name, count} matches column identifiers 0, 1 and 2.
                        addData(new Object[] { i + 1, e.getKey(), e.getValue() });
                        i++;
                    }

                    // The actual time only advances when the run finished without being stopped.
                    if (isRunning()) {
                        setActualTime(parameters.getEndTime());
                    }

                }
            }

        } catch (Exception e) {
            // The error is logged and then swallowed, so the "ready" event below still fires.
            Log.error("Make problems frequency statistics.", e);
        }

        // Fired on every path: no parameters, a stop, an error or success.
        getActionListenerSet().fireActionPerformed("ready");
    }

    @Override
    public String getCategory() {
        return WorksheetBundle.getString("WORKSHEET_PROBLEM");
    }

    // Orders by descending count; never returns 0, so names with equal counts are all kept
    private static class ValueComparator implements Comparator<String> {

        /**
         * The name-to-count map whose values decide the order.
         */
        Map<String, Integer> base;

        ValueComparator(Map<String, Integer> base) {
            this.base = base;
        }

        @Override
        public int compare(String a, String b) {
            // On a tie this returns -1. TreeMap passes the key being inserted as the first
            // argument, so that key is placed ahead of the equal one already stored.
            if (base.get(a).intValue() >= base.get(b).intValue()) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    @Override
    public List<IntegratedColumn> getColumns() {
        int i = 0;
        List<IntegratedColumn> list = new ArrayList<>();

        IntegratedColumn c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(i++);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_ID"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        c.setWeight(5);
        list.add(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(i++);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_DENOMINATION"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setWeight(20);
        list.add(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(i++);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_FREQUENCY"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        c.setWeight(5);
        list.add(c);

        return list;
    }

    @Override
    public JPanel createChartPanel() {
        // The bars are drawn from column 0 (rank) and column 2 (frequency).
        return new StatisticsDefaultBarChartPanel(this, 0, 2, WorksheetBundle.getString("WORKSHEET_FREQUENCY"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Persists the chosen N before the restart, because run reads N from Settings.
        Settings.getInstance().set("statistics.problems.frequency", (Integer) countChooser.getSelectedItem());
        stop();
        start();
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // DefaultListCellRenderer is itself a JLabel, so its component can be relabelled directly.
        JLabel l = (DefaultListCellRenderer) renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if (value instanceof Integer) {
            l.setText("TOP " + value);
        } else {
            // An empty or non-integer value, such as the no-selection case, is shown as blank
            // text.
            l.setText("");
        }

        return l;
    }
}
