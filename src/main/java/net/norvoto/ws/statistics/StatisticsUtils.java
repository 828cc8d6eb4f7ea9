package net.norvoto.ws.statistics;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Helpers shared by the statistics components.
 */
public class StatisticsUtils {

    private StatisticsUtils() {
    }

    /**
     * Splits the period of the parameters into consecutive intervals of the resolution: hours,
     * days, weeks, calendar months or calendar years from the start time. Each interval is
     * [start, next start - 1 ms], the last one ends at the end time, so inclusive queries
     * (&gt;= start AND &lt;= end) count every moment once.
     */
    public static List<Timestamp[]> createTimeIntervals(StatisticsParameters p) {
        List<Timestamp[]> intervals = new ArrayList<>();
        if (p == null || p.getEndTime() < p.getStartTime()) {
            return intervals;
        }
        StatisticsResolution r = p.getResolution() == null ? StatisticsResolution.DAY : p.getResolution();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(p.getStartTime());
        while (c.getTimeInMillis() <= p.getEndTime()) {
            long start = c.getTimeInMillis();
            if (r.equals(StatisticsResolution.HOUR)) {
                c.add(Calendar.HOUR_OF_DAY, 1);
            } else if (r.equals(StatisticsResolution.DAY)) {
                c.add(Calendar.DAY_OF_MONTH, 1);
            } else if (r.equals(StatisticsResolution.WEEK)) {
                c.add(Calendar.WEEK_OF_YEAR, 1);
            } else if (r.equals(StatisticsResolution.MONTH)) {
                c.add(Calendar.MONTH, 1);
            } else if (r.equals(StatisticsResolution.YEAR)) {
                c.add(Calendar.YEAR, 1);
            } else {
                c.setTimeInMillis(start + Math.max(1, r.getTime()));
            }
            long end = Math.min(p.getEndTime(), c.getTimeInMillis() - 1);
            intervals.add(new Timestamp[] {new Timestamp(start), new Timestamp(end)});
        }
        return intervals;
    }
}
