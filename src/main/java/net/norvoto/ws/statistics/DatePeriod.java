package net.norvoto.ws.statistics;

import java.util.Calendar;
import java.util.Date;

/**
 * Preset periods offered by the DatePeriodChooser, computed from the current date. The periods
 * "last one ..." end today; with a resolution given, their start is moved back to the beginning
 * of its week, month or year, so the first interval of the statistics is a whole one.
 */
public enum DatePeriod {

    TODAY, YESTERDAY, THIS_WEEK, LAST_WEEK, THIS_MONTH, LAST_MONTH, THIS_YEAR, LAST_YEAR,
    LAST_ONE_WEEK, LAST_ONE_MONTH, LAST_THREE_MONTHS, LAST_ONE_YEAR;

    /**
     * @param resolution resolution length in ms, or null
     * @return the first moment of the period
     */
    public Date getStartDate(Long resolution) {
        return getStartDate(resolution, new Date());
    }

    /**
     * @param resolution resolution length in ms, or null
     * @return the last moment (23:59:59.999) of the period
     */
    public Date getEndDate(Long resolution) {
        return getEndDate(resolution, new Date());
    }

    Date getStartDate(Long resolution, Date now) {
        Calendar c = today(now);
        switch (this) {
            case YESTERDAY -> c.add(Calendar.DAY_OF_MONTH, -1);
            case THIS_WEEK -> weekStart(c);
            case LAST_WEEK -> {
                weekStart(c);
                c.add(Calendar.WEEK_OF_YEAR, -1);
            }
            case THIS_MONTH -> c.set(Calendar.DAY_OF_MONTH, 1);
            case LAST_MONTH -> {
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.add(Calendar.MONTH, -1);
            }
            case THIS_YEAR -> c.set(Calendar.DAY_OF_YEAR, 1);
            case LAST_YEAR -> {
                c.set(Calendar.DAY_OF_YEAR, 1);
                c.add(Calendar.YEAR, -1);
            }
            case LAST_ONE_WEEK, LAST_ONE_MONTH, LAST_THREE_MONTHS, LAST_ONE_YEAR -> {
                c.add(Calendar.DAY_OF_MONTH, 1);
                switch (this) {
                    case LAST_ONE_WEEK -> c.add(Calendar.WEEK_OF_YEAR, -1);
                    case LAST_ONE_MONTH -> c.add(Calendar.MONTH, -1);
                    case LAST_THREE_MONTHS -> c.add(Calendar.MONTH, -3);
                    default -> c.add(Calendar.YEAR, -1);
                }
                align(c, resolution);
            }
            default -> {
            }
        }
        return c.getTime();
    }

    Date getEndDate(Long resolution, Date now) {
        Calendar c = today(now);
        switch (this) {
            case YESTERDAY -> c.add(Calendar.DAY_OF_MONTH, -1);
            case THIS_WEEK -> {
                weekStart(c);
                c.add(Calendar.DAY_OF_MONTH, 6);
            }
            case LAST_WEEK -> {
                weekStart(c);
                c.add(Calendar.DAY_OF_MONTH, -1);
            }
            case THIS_MONTH -> c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            case LAST_MONTH -> {
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.add(Calendar.DAY_OF_MONTH, -1);
            }
            case THIS_YEAR -> {
                c.set(Calendar.MONTH, Calendar.DECEMBER);
                c.set(Calendar.DAY_OF_MONTH, 31);
            }
            case LAST_YEAR -> {
                c.set(Calendar.DAY_OF_YEAR, 1);
                c.add(Calendar.DAY_OF_MONTH, -1);
            }
            default -> {
            }
        }
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTime();
    }

    private static Calendar today(Date now) {
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static void weekStart(Calendar c) {
        while (c.get(Calendar.DAY_OF_WEEK) != c.getFirstDayOfWeek()) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
    }

    private static void align(Calendar c, Long resolution) {
        if (resolution == null) {
            return;
        }
        if (resolution >= StatisticsResolution.YEAR.getTime()) {
            c.set(Calendar.DAY_OF_YEAR, 1);
        } else if (resolution >= StatisticsResolution.MONTH.getTime()) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        } else if (resolution >= StatisticsResolution.WEEK.getTime()) {
            weekStart(c);
        }
    }

    @Override
    public String toString() {
        return StatisticsBundle.getString("DATE_PERIOD_" + name());
    }
}
