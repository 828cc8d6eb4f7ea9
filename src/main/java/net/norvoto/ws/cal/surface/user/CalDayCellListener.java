package net.norvoto.ws.cal.surface.user;

import java.util.Date;
import java.util.List;

import net.norvoto.ws.cal.logic.CalDisplayEvent;

/**
 * Calendar day cell listener.
 *
 * <p><b>Class description</b>:<br>
 * Cell listener.</p>
 *
 */
public interface CalDayCellListener {

    /**
     * Create new event on the given day.
     *
     * @param date date.
     */
    void newEvent(Date date);

    /**
     * Open event.
     *
     * @param event event.
     */
    void openEvent(CalDisplayEvent event);

    /**
     * Show day events.
     *
     * @param date  date.
     * @param items items of the day.
     */
    void showDay(Date date, List<CalDisplayEvent> items);

    /**
     * Show day view for the given date.
     *
     * @param date date.
     */
    void showDayView(Date date);

    /**
     * Show week view for the week containing the given date.
     *
     * @param date date.
     */
    void showWeekView(Date date);

}
