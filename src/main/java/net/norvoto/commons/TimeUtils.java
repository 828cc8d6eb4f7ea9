package net.norvoto.commons;

import java.util.Date;

/**
 * Time of day helpers.
 */
public class TimeUtils {

    private TimeUtils() {
    }

    /** The first millisecond of the date's day. */
    public static Date earliestTime(Date date) {
        return DateUtils.startOfDay(date);
    }

    /** The last millisecond of the date's day. */
    public static Date latestTime(Date date) {
        return DateUtils.endOfDay(date);
    }
}
