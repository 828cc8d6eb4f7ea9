package net.norvoto.ws.table.filter;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

import net.norvoto.ws.format.Format;
import net.norvoto.ws.table.TableBundle;
import net.norvoto.ws.table.TableFilter;

/**
 * Date range filter for a timestamp column. min and max are whole days: min is the first day,
 * max the last day of the range, both inclusive; either may be missing. Quick buttons choose
 * today, this week, this month or this year; "-" filters for rows without a date (both null).
 */
public class TimestampTableFilter extends TableFilter {

    private static final long serialVersionUID = -1225736930458734502L;

    private JPopupMenu popup;
    private JCheckBox fromCheckBox;
    private JCheckBox toCheckBox;
    private JSpinner fromSpinner;
    private JSpinner toSpinner;
    private JButton today;
    private JButton thisWeek;
    private JButton thisMonth;
    private JButton thisYear;
    private JButton none;
    private JButton ok;
    private JButton cancel;

    public TimestampTableFilter() {
    }

    @Override
    public String getFilter() {
        String field = column.getFilterField();
        if (min == null && max == null) {
            return field + " IS NULL";
        }
        StringBuilder query = new StringBuilder("(");
        if (min != null) {
            query.append(field).append(">=TIMESTAMP('").append(new Timestamp(startOfDay((Date) min).getTime())).append("')");
        }
        if (max != null) {
            if (min != null) {
                query.append(" AND ");
            }
            query.append(field).append("<TIMESTAMP('").append(new Timestamp(addDays(startOfDay((Date) max), 1).getTime())).append("')");
        }
        return query.append(")").toString();
    }

    @Override
    public String getFilterText() {
        if (!isSet) {
            return "";
        }
        SimpleDateFormat f = Format.getDateFormat();
        if (min == null && max == null) {
            return "-";
        }
        if (min != null && max != null) {
            String from = f.format((Date) min);
            String to = f.format((Date) max);
            return from.equals(to) ? from : from + " \u2013 " + to;
        }
        return min != null ? "\u2265 " + f.format((Date) min) : "\u2264 " + f.format((Date) max);
    }

    @Override
    public JComponent getFilterComponent(int width, int height) {
        popup = new JPopupMenu();
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        JPanel quick = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        today = button(TableBundle.getString("TABLE_FILTER_TODAY"), quick);
        thisWeek = button(TableBundle.getString("TABLE_FILTER_THIS_WEEK"), quick);
        thisMonth = button(TableBundle.getString("TABLE_FILTER_THIS_MONTH"), quick);
        thisYear = button(TableBundle.getString("TABLE_FILTER_THIS_YEAR"), quick);
        none = button("-", quick);
        panel.add(quick, constraints(0, 0, 2));

        Date now = new Date();
        fromCheckBox = new JCheckBox(TableBundle.getString("TABLE_FILTER_FROM") + ":", min != null);
        fromSpinner = dateSpinner(min != null ? (Date) min : now);
        toCheckBox = new JCheckBox(TableBundle.getString("TABLE_FILTER_TO") + ":", max != null);
        toSpinner = dateSpinner(max != null ? (Date) max : now);
        fromSpinner.setEnabled(fromCheckBox.isSelected());
        toSpinner.setEnabled(toCheckBox.isSelected());
        fromCheckBox.addActionListener(e -> fromSpinner.setEnabled(fromCheckBox.isSelected()));
        toCheckBox.addActionListener(e -> toSpinner.setEnabled(toCheckBox.isSelected()));
        panel.add(fromCheckBox, constraints(0, 1, 1));
        panel.add(fromSpinner, constraints(1, 1, 1));
        panel.add(toCheckBox, constraints(0, 2, 1));
        panel.add(toSpinner, constraints(1, 2, 1));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        ok = button(TableBundle.getString("TABLE_OK"), buttons);
        cancel = button(TableBundle.getString("TABLE_CANCEL"), buttons);
        panel.add(buttons, constraints(0, 3, 2));

        popup.add(panel);
        return popup;
    }

    private JButton button(String text, JPanel panel) {
        JButton b = new JButton(text);
        b.addActionListener(this);
        panel.add(b);
        return b;
    }

    private static JSpinner dateSpinner(Date date) {
        JSpinner spinner = new JSpinner(new SpinnerDateModel(date, null, null, Calendar.DAY_OF_MONTH));
        spinner.setEditor(new JSpinner.DateEditor(spinner, Format.getDateFormat().toPattern()));
        return spinner;
    }

    private static GridBagConstraints constraints(int x, int y, int width) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = width;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 2);
        return c;
    }

    @Override
    public void showPopup(int x, int y, int width, int height) {
        JPopupMenu filterComponent = popup != null && !popup.isVisible() ? popup : (JPopupMenu) getFilterComponent(width, height);
        filterComponent.show(parent, x, y + parent.getHeight());
    }

    @Override
    public boolean isPopupShowing() {
        return popup != null && popup.isVisible();
    }

    /**
     * Sets the range of a quick choice relative to the given day: "today", "week" (Monday to
     * Sunday), "month" or "year", each containing that day.
     */
    void setPeriod(String period, Date day) {
        Calendar c = Calendar.getInstance();
        c.setTime(startOfDay(day));
        switch (period) {
            case "week":
                int shift = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
                c.add(Calendar.DAY_OF_MONTH, -shift);
                min = c.getTime();
                c.add(Calendar.DAY_OF_MONTH, 6);
                max = c.getTime();
                break;
            case "month":
                c.set(Calendar.DAY_OF_MONTH, 1);
                min = c.getTime();
                c.add(Calendar.MONTH, 1);
                c.add(Calendar.DAY_OF_MONTH, -1);
                max = c.getTime();
                break;
            case "year":
                c.set(Calendar.DAY_OF_YEAR, 1);
                min = c.getTime();
                c.add(Calendar.YEAR, 1);
                c.add(Calendar.DAY_OF_MONTH, -1);
                max = c.getTime();
                break;
            default:
                min = max = c.getTime();
        }
        isSet = true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (popup != null) {
            Object source = e.getSource();
            if (source == today) {
                setPeriod("today", new Date());
            }
            else if (source == thisWeek) {
                setPeriod("week", new Date());
            }
            else if (source == thisMonth) {
                setPeriod("month", new Date());
            }
            else if (source == thisYear) {
                setPeriod("year", new Date());
            }
            else if (source == none) {
                min = max = null;
                isSet = true;
            }
            else if (source == ok) {
                min = fromCheckBox.isSelected() ? startOfDay((Date) fromSpinner.getValue()) : null;
                max = toCheckBox.isSelected() ? startOfDay((Date) toSpinner.getValue()) : null;
                isSet = min != null || max != null;
            }
            else if (source == cancel) {
                // The earlier state stays.
            }
            else {
                return;
            }
            popup.setVisible(false);
            popup = null;
        }
        if (listener != null) {
            e.setSource(this);
            listener.actionPerformed(e);
        }
    }

    private static Date startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static Date addDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }
}
