package net.norvoto.ws.statistics;

/**
 * StatisticsResolution that specify a statistics time resolution. It contains a name and a time (the length of
 * the resolution in milliseconds).
 */
public class StatisticsResolution {

    /**
     * An one hour long StatisticsResolution. (3600000 ms).
     */
    public static StatisticsResolution HOUR = new StatisticsResolution(StatisticsBundle.getString("STATS_HOUR"), 1 * 60 * 60 * 1000);

    /**
     * An one day long StatisticsResolution. (86400000 ms).
     */
    public static StatisticsResolution DAY = new StatisticsResolution(StatisticsBundle.getString("STATS_DAY"), 24 * 60 * 60 * 1000);

    /**
     * An one week long StatisticsResolution. (604800000 ms).
     */
    public static StatisticsResolution WEEK = new StatisticsResolution(StatisticsBundle.getString("STATS_WEEK"), 7 * 24 * 60 * 60 * 1000);

    /**
     * An one month long StatisticsResolution. (2629800000 ms).
     */
    public static StatisticsResolution MONTH = new StatisticsResolution(StatisticsBundle.getString("STATS_MONTH"), (long) (365.25 / 12 * 24 * 60 * 60 * 1000));

    /**
     * An one year long StatisticsResolution. (31557600000 ms).
     */
    public static StatisticsResolution YEAR = new StatisticsResolution(StatisticsBundle.getString("STATS_YEAR"), (long) (365.25 * 24 * 60 * 60 * 1000));

    /**
     * Equality and hashing use only time; name is for display and for valueOf.
     */
    private final String name;
    private final long time;

    /**
     * Creates a new StatisticsResolution with the specified name and time.
     *
     * @param name The name of the resolution.
     * @param time The length of the resolution in milliseconds.
     */
    public StatisticsResolution(String name, long time) {
        this.name = name;
        this.time = time;
    }

    /**
     * Returns the name of this StatisticsResolution.
     *
     * @return The name of this StatisticsResolution.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns the name of this StatisticsResolution.
     *
     * @return The name of this StatisticsResolution.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the length of the resolution in milliseconds.
     *
     * @return The length of the resolution in milliseconds.
     */
    public long getTime() {
        return time;
    }

    /**
     * Returns a StatisticsResolution with the given name.
     *
     * @param s Name of the return StatisticsResolution.
     * @return A StatisticsResolution with the given name.
     */
    public static StatisticsResolution valueOf(String s) {
        // Matching is by localized name, so a value saved under another locale falls back to DAY.
        // A null argument throws NullPointerException.
        if (s.equals(HOUR.getName())) {
            return HOUR;
        }
        if (s.equals(DAY.getName())) {
            return DAY;
        }
        if (s.equals(WEEK.getName())) {
            return WEEK;
        }
        if (s.equals(MONTH.getName())) {
            return MONTH;
        }
        if (s.equals(YEAR.getName())) {
            return YEAR;
        }
        return DAY;
    }

    /**
     * Computes a default resolution for the specified start and end times.
     *
     * @param start Start time in UNIX time.
     * @param end End time in UNIX time.
     * @return One of StatisticsResolution.DAY, StatisticsResolution.WEEK, StatisticsResolution.MONTH or StatisticsResolution.YEAR as the default resolution for
     * the given time period.
     */
    public static StatisticsResolution getDefaultForPeriod(long start, long end) {
        // abs makes the argument order irrelevant. For example, 90 days (7776000000 ms) lies
        // between half a month (1314900000) and half a year (15778800000), giving WEEK.
        long length = Math.abs(end - start);

        // MONTH and YEAR use 365.25 days, computed in double and truncated to long, so the
        // thresholds are not whole days.
        if (length < StatisticsResolution.MONTH.getTime() * 0.5) { // kevesebb, mint 0.5 honap hosszu idoszakra
            return StatisticsResolution.DAY;
        } else if (length >= StatisticsResolution.MONTH.getTime() * 0.5
                && length < StatisticsResolution.YEAR.getTime() * 0.5) { // 0.5 honap es 0.5 ev kozotti idoszakra
            return StatisticsResolution.WEEK;
        } else if (length >= StatisticsResolution.YEAR.getTime() * 0.5
                && length < StatisticsResolution.YEAR.getTime() * 5) { // 0.5 es 5 ev kozotti idoszakra
            return StatisticsResolution.MONTH;
        }

        return StatisticsResolution.YEAR; // 5 ev hosszu vagy azt meghalado idoszakra
    }

    /**
     * Compares this StatisticsResolution to the specified Object.
     *
     * @param obj The object to compare to.
     * @return True if the given object represents a StatisticsResolution equivalent with this StatisticsResolution, false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final net.norvoto.ws.statistics.StatisticsResolution other = (net.norvoto.ws.statistics.StatisticsResolution) obj;
        // Two resolutions with the same length are equal even when their names differ.
        if (this.time != other.time) {
            return false;
        }
        return true;
    }

    /**
     * Return a hash code value for this StatisticsResolution.
     *
     * @return A hash code value for this StatisticsResolution.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        // Folds both halves of the long time into the hash, consistent with equals using time
        // only.
        hash = 19 * hash + (int) (this.time ^ (this.time >>> 32));
        return hash;
    }
}
