/*
 * Turns the user's search text into an SQL condition over the table's visible columns and runs it
 * as a background refill. filter() records the latest text in nextFilter, cancels the table's
 * pending tasks and submits a FilterTask. When the task runs it drops out if newer text has
 * arrived; otherwise it stores the condition in filterCondition and asks the table to refill. Text
 * that passes as an EAN-8 barcode carrying the table's object code becomes a match on the row ID
 * instead of a column search. clear() resets both shared fields.
 */
package net.norvoto.ws.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Objects;

import javax.swing.table.TableColumn;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.barcode.EAN8Barcode;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.system.Log;

public class TableFilterController {

    private final IntegratedTable table;
    /**
     * Written by filter() and read by FilterTask.run on whatever thread runs submitted tasks,
     * hence volatile; it marks which text is current.
     */
    private volatile String nextFilter;
    /**
     * The condition built by the last task that ran; null after clear() or for blank text.
     */
    private volatile String filterCondition;

    public TableFilterController(IntegratedTable table) {
        this.table = table;
    }

    /**
     * Returns the submitted task, or null when the text equals the current one without force or
     * when submitting failed. For example, after filter("ab") a call to filter(" ab ") trims to
     * "ab" and submits nothing. waitForEnd is passed on to IntegratedTableController.submit.
     */
    public FilterTask filter(String filter, boolean waitForEnd, boolean force) {
        try {
            filter = filter != null ? filter.trim() : "";

            if (force || !Objects.equals(filter, nextFilter)) {
                nextFilter = filter;
                
                IntegratedTableController.cancelTasks(table);
                
                FilterTask fillterTask = new FilterTask(nextFilter);
                
                IntegratedTableController.submit(fillterTask, table, waitForEnd);
                
                return fillterTask;
            }
        } catch (Exception e) {
            Log.error("Submit filter.", e);
        }

        return null;
    }

    
    public String getFilterCondition() {
        return filterCondition;
    }

    //<editor-fold defaultstate="collapsed" desc="FilterTask Class">
    public class FilterTask implements Runnable {

        private final String filter;
        private ActionListener listener;
        private boolean done = false;

        
        public FilterTask(String filter) {
            this.filter = filter;
        }
        
        
        @Override
        public void run() {
            try {
                // A task whose text has been replaced by a newer filter() call does nothing, so
                // only the newest text reaches the table.
                if (Objects.equals(filter, nextFilter)) {
                    filterCondition = getFilterCondition(filter);

                    table.refill(false, true, true, this);
                }
            } catch (Exception e) {
                Log.error("Run filter.", e);
            }
        }

        
        public void setListener(ActionListener listener) {
            this.listener = listener;
        }
        
        
        /**
         * Only the listener set at this moment is told, so setListener must be called before the
         * task completes.
         */
        public void setDone() {
            done = true;
            
            if (listener != null) {
                listener.actionPerformed(new ActionEvent(this, 0, "filled"));
            }
        }

        
        public boolean isDone() {
            return done;
        }
    }
    //</editor-fold>
    
    
    public String getFilterCondition(String s) {
        
        // Null or blank text gives null and a barcode gives an ID match. Otherwise each searchable
        // field yields one test, the tests are joined by OR and the whole is wrapped in
        // parentheses. If no field produces a test the result is "", not null.
        if (s == null) {
            return null;
        }

        s = s.trim();
        
        if (s.length() == 0) {
            return null;
        }

        Integer id = translateBarcode(s);

        if (id != null) {
            return "T." + table.getTableName() + "_ID=" + id;
        } else {
            StringBuilder sb = new StringBuilder();

            try {
                Enumeration<TableColumn> columns = table.getVisibleColumns();

                while (columns.hasMoreElements()) {
                    IntegratedColumn c = (IntegratedColumn) columns.nextElement();

                    if (c.isSearchingEnabled()) {
                        // Digits with a leading zero such as "012" do not count as numeric, so
                        // they match only text and date fields; "0" and "120" do count.
                        boolean numeric = StringUtils.isNumeric(s) && (s.length() == 1 || !s.startsWith("0"));
                        int t = c.getSqlType();
                        String[] filterFields = c.getFilterFields();

                        if (filterFields != null) {
                            for (String field : filterFields) {
                                switch (t) {
                                    case Types.LONGVARCHAR:
                                    case Types.VARCHAR:

                                        if (sb.length() > 0) {
                                            sb.append(" OR ");
                                        }

                                        // Single quotes are doubled so the text stays inside the
                                        // literal: for "o'k" on field NAME this appends
                                        // UPPER(NAME) LIKE '%O''K%'.
                                        sb.append("UPPER(").append(field).append(") LIKE '%").append(s.toUpperCase().replace("'", "''")).append("%'");

                                        break;
                                    case Types.DECIMAL:
                                    case Types.INTEGER:
                                    case Types.SMALLINT:
                                    case Types.REAL:
                                    case Types.DOUBLE:

                                        if (numeric) {
                                            if (sb.length() > 0) {
                                                sb.append(" OR ");
                                            }

                                            // The text is appended unquoted: "12" on field QTY
                                            // gives QTY=12.
                                            sb.append(field).append("=").append(s);
                                        }

                                        break;
                                    case Types.TIMESTAMP:
                                        try {
                                            // Text that does not parse as a date throws and is
                                            // passed over by the empty catch, so that field adds
                                            // nothing.
                                            Date date = Format.getDateFormat().parse(s);

                                            Calendar calendar = Calendar.getInstance();
                                            calendar.setTime(date);
                                            // The range runs from midnight to the next midnight,
                                            // start inclusive, end exclusive. Calendar.HOUR is the
                                            // 12-hour field, so a PM time keeps its 12 hours.
                                            calendar.set(Calendar.MILLISECOND, 0);
                                            calendar.set(Calendar.SECOND, 0);
                                            calendar.set(Calendar.MINUTE, 0);
                                            calendar.set(Calendar.HOUR, 0);

                                            Date start = calendar.getTime();

                                            calendar.add(Calendar.DAY_OF_YEAR, 1);

                                            Date end = calendar.getTime();

                                            if (sb.length() > 0) {
                                                sb.append(" OR ");
                                            }

                                            // Yields (F>=TIMESTAMP('start') AND
                                            // F<TIMESTAMP('end')) for field F, covering one day.
                                            sb.append("(").append(field).append(">=TIMESTAMP('").append(new Timestamp(start.getTime())).append("') AND ").append(field).append("<TIMESTAMP('").append(new Timestamp(end.getTime())).append("'))");
                                        } catch (Exception e) {
                                        }
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // After an error, the conditions built so far are still returned.
                Log.error("Filter.", e);
            }

            return sb.length() > 0 ? "(" + sb.toString() + ")" : "";
        }
    }

    
    /**
     * Returns the row ID carried by an EAN-8 barcode, or null when the text is not such a code for
     * this table. The text must begin with the object code of the table's sample object; the
     * digits after that prefix, minus the final check digit, form the ID. With object code 12,
     * "12003457" gives the substring "00345", so ID 345.
     */
    private Integer translateBarcode(String text) {
        try {
            if (!EAN8Barcode.check(text)) {
                return null;
            }
        } catch (Exception e) {
            // a failed check does not stop the object code lookup
        }

        DatabaseObjectInterface object = table.getSampleObject();

        if (object == null) {
            return null;
        }

        Integer objectCode = object.getObjectCode();

        if (objectCode == null) {
            return null;
        }

        String code = String.valueOf(objectCode);

        if (!text.startsWith(code)) {
            return null;
        }

        return Integer.valueOf(text.substring(code.length(), text.length() - 1));
    }

    
    /**
     * With nextFilter cleared, the next filter() call submits a task even for text equal to the
     * previous one, including "".
     */
    public void clear() {
        nextFilter = null;
        filterCondition = null;
    }
}
