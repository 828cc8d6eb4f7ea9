package net.norvoto.commons;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers.
 */
public class DateUtils {

    /** Accepted date forms, tried in this order. */
    private static final String[] PATTERNS = {
        "yyyy.MM.dd. HH:mm:ss", "yyyy.MM.dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd. HH:mm", "yyyy.MM.dd HH:mm", "yyyy-MM-dd HH:mm",
        "yyyy.MM.dd.", "yyyy.MM.dd", "yyyy-MM-dd", "yyyy/MM/dd", "yyyy. MM. dd.", "dd.MM.yyyy", "dd/MM/yyyy", "yyyyMMdd"
    };

    private DateUtils() {
    }

    /**
     * Parses the whole text as a date in one of the accepted forms (e.g. 2024.03.15., 2024-03-15).
     * @throws ParseException when it is no date.
     */
    public static Date parse(String s) throws ParseException {
        if (s != null) {
            for (String pattern : PATTERNS) {
                SimpleDateFormat f = new SimpleDateFormat(pattern);
                f.setLenient(false);
                ParsePosition pos = new ParsePosition(0);
                Date d = f.parse(s, pos);
                if (d != null && pos.getIndex() == s.length()) {
                    return d;
                }
            }
        }
        throw new ParseException("Not a date: " + s, 0);
    }

    public static boolean isValidDate(String s) {
        try {
            parse(s);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** Whole calendar days from a to b (negative when b is earlier). */
    public static int daysBetween(Date a, Date b) {
        long ms = startOfDay(b).getTime() - startOfDay(a).getTime();
        // Rounded, so a daylight saving day (23 or 25 hours) still counts as one day.
        return (int) Math.round(ms / 86400000d);
    }

    public static Date startOfDay(Date date) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static Date endOfDay(Date date) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTime();
    }
}
