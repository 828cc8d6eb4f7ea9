package net.norvoto.ws.statistics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The preset periods of the statistics module and the intervals a period is cut into.
 */
class DatePeriodTest {

    static final SimpleDateFormat F = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    static Date at(String s) throws Exception {
        return F.parse(s);
    }

    @Test
    void presetsCoverWholeDaysAndAlignToTheResolution() throws Exception {
        Locale saved = Locale.getDefault();
        Locale.setDefault(new Locale("hu", "HU"));
        try {
            Date now = at("2026-03-18 15:20:00.000"); // Wednesday
            assertEquals(at("2026-02-01 00:00:00.000"), DatePeriod.LAST_MONTH.getStartDate(null, now));
            assertEquals(at("2026-02-28 23:59:59.999"), DatePeriod.LAST_MONTH.getEndDate(null, now));
            assertEquals(at("2026-03-16 00:00:00.000"), DatePeriod.THIS_WEEK.getStartDate(null, now));
            assertEquals(at("2026-03-22 23:59:59.999"), DatePeriod.THIS_WEEK.getEndDate(null, now));
            assertEquals(at("2025-01-01 00:00:00.000"), DatePeriod.LAST_YEAR.getStartDate(null, now));

            // "The last month" ends today and starts a month before tomorrow ...
            assertEquals(at("2026-02-19 00:00:00.000"), DatePeriod.LAST_ONE_MONTH.getStartDate(null, now));
            assertEquals(at("2026-03-18 23:59:59.999"), DatePeriod.LAST_ONE_MONTH.getEndDate(null, now));
            // ... and with weekly resolution from the Monday of that week.
            long week = StatisticsResolution.WEEK.getTime();
            assertEquals(at("2026-02-16 00:00:00.000"), DatePeriod.LAST_ONE_MONTH.getStartDate(week, now));
            long month = StatisticsResolution.MONTH.getTime();
            assertEquals(at("2025-03-01 00:00:00.000"), DatePeriod.LAST_ONE_YEAR.getStartDate(month, now));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    void periodIsCutIntoTouchingIntervalsOfTheResolution() throws Exception {
        long start = at("2026-01-15 00:00:00.000").getTime();
        long end = at("2026-04-10 23:59:59.999").getTime();
        List<Timestamp[]> months = StatisticsUtils.createTimeIntervals(new StatisticsParameters(start, end, StatisticsResolution.MONTH));
        assertEquals(3, months.size());
        assertEquals(at("2026-01-15 00:00:00.000"), months.get(0)[0]);
        assertEquals(at("2026-02-14 23:59:59.999"), months.get(0)[1]);
        assertEquals(at("2026-02-15 00:00:00.000"), months.get(1)[0]);
        assertEquals(at("2026-04-10 23:59:59.999"), months.get(2)[1]);

        List<Timestamp[]> days = StatisticsUtils.createTimeIntervals(new StatisticsParameters(start, at("2026-01-21 23:59:59.999").getTime(), StatisticsResolution.DAY));
        assertEquals(7, days.size());
        for (int i = 1; i < days.size(); i++) {
            assertEquals(days.get(i - 1)[1].getTime() + 1, days.get(i)[0].getTime());
        }
        assertTrue(StatisticsUtils.createTimeIntervals(new StatisticsParameters(end, start, StatisticsResolution.DAY)).isEmpty());
    }
}
