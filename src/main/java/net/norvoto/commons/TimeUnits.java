package net.norvoto.commons;

import java.util.Calendar;
import java.util.Date;

/**
 * Time span helpers.
 */
public class TimeUnits {

    private static final long DAY = 86400000L;

    private TimeUnits() {
    }

    /**
     * Adds the offset (a time span held in a Date, e.g. new Date(86400000) for one day) to the
     * date counting its whole days as workdays: every Saturday and Sunday passed on the way is
     * added too. The part below a day is added as it is.
     */
    public static Date addWeekendDays(Date date, Date offset) {
        long span = offset.getTime();
        long days = span / DAY;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        while (days > 0) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            int d = c.get(Calendar.DAY_OF_WEEK);
            if (d != Calendar.SATURDAY && d != Calendar.SUNDAY) {
                days--;
            }
        }
        return new Date(c.getTimeInMillis() + span % DAY);
    }
}
