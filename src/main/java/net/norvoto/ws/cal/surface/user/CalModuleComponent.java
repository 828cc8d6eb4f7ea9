package net.norvoto.ws.cal.surface.user;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.norvoto.ws.cal.CalBundle;
import net.norvoto.ws.cal.logic.CalDisplayEvent;
import net.norvoto.ws.cal.logic.CalLogic;
import net.norvoto.ws.cal.structure.CalEvent;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Initializer;

/**
 * Component of the calendar module: a month grid of day cells (or one week, or one day), with the
 * native and provided events of the shown range. Double click on a day makes an event, a click
 * on a chip opens it.
 */
public class CalModuleComponent extends JPanel implements Initializer, CalDayCellListener {

    private static final ResourceBundle bundle = CalBundle.getResource();

    enum View { MONTH, WEEK, DAY }

    private View view = View.MONTH;
    private final Calendar shown = Calendar.getInstance();
    private final JPanel grid = new JPanel();
    private final JLabel title = new JLabel();
    private final List<CalDayCell> cells = new ArrayList<>();

    public CalModuleComponent() {
        setLayout(new BorderLayout());

        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(button("actions/go-previous", bundle.getString("CAL_PREVIOUS"), () -> step(-1)));
        bar.add(button("actions/go-home", bundle.getString("CAL_TODAY"), () -> {
            shown.setTime(new Date());
            refresh();
        }));
        bar.add(button("actions/go-next", bundle.getString("CAL_NEXT"), () -> step(1)));
        bar.addSeparator();
        bar.add(button("apps/office-calendar", bundle.getString("CAL_MONTH"), () -> setView(View.MONTH, shown.getTime())));
        bar.add(button("apps/office-calendar", bundle.getString("CAL_WEEK"), () -> setView(View.WEEK, shown.getTime())));
        bar.add(button("apps/office-calendar", bundle.getString("CAL_DAY"), () -> setView(View.DAY, shown.getTime())));

        title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize() + 6f));
        title.setHorizontalAlignment(SwingConstants.CENTER);
        title.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

        JPanel head = new JPanel(new BorderLayout());
        head.add(bar, BorderLayout.WEST);
        head.add(title, BorderLayout.CENTER);
        add(head, BorderLayout.NORTH);
        add(grid, BorderLayout.CENTER);
    }

    private JButton button(String icon, String text, Runnable action) {
        JButton b = new JButton(text, TangoIcon.get(icon, 22));
        b.setFocusable(false);
        b.addActionListener(e -> action.run());
        return b;
    }

    @Override
    public void initialize() {
        refresh();
    }

    @Override
    public void deinitialize() {
    }

    private void step(int direction) {
        switch (view) {
            case MONTH -> shown.add(Calendar.MONTH, direction);
            case WEEK -> shown.add(Calendar.WEEK_OF_YEAR, direction);
            default -> shown.add(Calendar.DAY_OF_MONTH, direction);
        }
        refresh();
    }

    private void setView(View view, Date date) {
        this.view = view;
        shown.setTime(date);
        refresh();
    }

    /** First shown day (midnight) of the current view. */
    Date getRangeStart() {
        Calendar c = (Calendar) shown.clone();
        midnight(c);
        if (view == View.MONTH) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        if (view != View.DAY) {
            while (c.get(Calendar.DAY_OF_WEEK) != c.getFirstDayOfWeek()) {
                c.add(Calendar.DAY_OF_MONTH, -1);
            }
        }
        return c.getTime();
    }

    private int getDayCount() {
        return view == View.MONTH ? 42 : view == View.WEEK ? 7 : 1;
    }

    private static void midnight(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /** Rebuilds the cells of the view and loads the events of the shown range. */
    public void refresh() {
        int count = getDayCount();
        grid.removeAll();
        cells.clear();
        grid.setLayout(new GridLayout(count == 42 ? 6 : 1, Math.min(7, count)));

        Calendar c = Calendar.getInstance();
        c.setTime(getRangeStart());
        Date from = c.getTime();
        Calendar end = (Calendar) c.clone();
        end.add(Calendar.DAY_OF_MONTH, count);
        List<CalDisplayEvent> events = CalLogic.getEvents(from, end.getTime());

        Calendar today = Calendar.getInstance();
        for (int i = 0; i < count; i++) {
            Date day = c.getTime();
            c.add(Calendar.DAY_OF_MONTH, 1);
            Date next = c.getTime();

            CalDayCell cell = new CalDayCell(this);
            Calendar d = Calendar.getInstance();
            d.setTime(day);
            boolean current = view != View.MONTH || d.get(Calendar.MONTH) == shown.get(Calendar.MONTH);
            boolean isToday = d.get(Calendar.YEAR) == today.get(Calendar.YEAR) && d.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
            cell.setDay(day, current, isToday);

            List<CalDisplayEvent> dayEvents = new ArrayList<>();
            for (CalDisplayEvent e : events) {
                // An event is on every day it overlaps; one ending exactly at midnight stays on the day before.
                if (e.getStart().before(next) && (e.getEnd().after(day) || (!e.getEnd().after(e.getStart()) && !e.getStart().before(day)))) {
                    dayEvents.add(e);
                }
            }
            cell.setEvents(dayEvents);
            cells.add(cell);
            grid.add(cell);
        }

        DateFormat f = view == View.MONTH ? new SimpleDateFormat("yyyy. MMMM") : DateFormat.getDateInstance(DateFormat.LONG);
        title.setText(view == View.WEEK
                ? f.format(from) + " - " + f.format(new Date(end.getTimeInMillis() - 1))
                : f.format(view == View.MONTH ? shown.getTime() : from));
        grid.revalidate();
        grid.repaint();
    }

    List<CalDayCell> getCells() {
        return cells;
    }

    @Override
    public void newEvent(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        midnight(c);
        c.set(Calendar.HOUR_OF_DAY, 8);
        CalEvent event = new CalEvent();
        event.setStart(c.getTime());
        c.add(Calendar.HOUR_OF_DAY, 1);
        event.setEnd(c.getTime());
        edit(event);
    }

    @Override
    public void openEvent(CalDisplayEvent event) {
        if (event.isNative()) {
            CalEvent e = (CalEvent) Database.getInstance().getEntityHandler().load(event.getNativeId(), CalEvent.class);
            if (e != null) {
                edit(e);
            }
        } else {
            CalLogic.open(event);
        }
    }

    private void edit(CalEvent event) {
        CalEventEditorDialog editor = new CalEventEditorDialog();
        editor.set(event);
        SuperDialog sd = new SuperDialog(editor);
        if (sd.showDialog()) {
            event.set(editor);
            CalLogic.store(event);
        } else if (editor.isDeleteRequested()) {
            CalLogic.delete(event);
        }
        refresh();
    }

    @Override
    public void showDay(Date date, List<CalDisplayEvent> items) {
        CalDayDialog d = new CalDayDialog(date, items);
        SuperDialog sd = new SuperDialog(d);
        sd.setButtonsVisible(false);
        sd.showDialog();
        if (d.getSelectedEvent() != null) {
            openEvent(d.getSelectedEvent());
        } else if (d.isNewEventRequested()) {
            newEvent(date);
        }
    }

    @Override
    public void showDayView(Date date) {
        setView(View.DAY, date);
    }

    @Override
    public void showWeekView(Date date) {
        setView(View.WEEK, date);
    }
}
