package net.norvoto.ws.statistics;

import java.sql.Timestamp;

import net.norvoto.ws.system.Log;

/**
 * A statistics whose rows are the intervals of the period: the subclass calculates one row per
 * interval (createData), this class walks the intervals, keeps the progress and tells the
 * listeners when the data is ready.
 */
public abstract class StatisticsTimelineComponent extends StatisticsComponent {

    public StatisticsTimelineComponent(String key, String name) {
        super(key, name);
    }

    /**
     * Calculates the row of one interval; the first two values are the interval's start and end.
     *
     * @param start interval start (inclusive)
     * @param end interval end (inclusive)
     * @return the row, or null to leave the interval out
     */
    public abstract Object[] createData(Timestamp start, Timestamp end) throws Exception;

    @Override
    public void run() {
        try {
            clearData();
            StatisticsParameters p = getParameters();
            if (p != null) {
                setActualTime(p.getStartTime());
                for (Timestamp[] interval : StatisticsUtils.createTimeIntervals(p)) {
                    // A stop (new parameters, module closed) ends the walk early.
                    if (!isRunning()) {
                        return;
                    }
                    addData(createData(interval[0], interval[1]));
                    setActualTime(interval[1].getTime() + 1);
                }
                setActualTime(p.getEndTime());
            }
        } catch (Exception e) {
            Log.error("Make statistics: " + getName(), e);
        }
        // Running stays set: the chart panels draw the data only of a running (started) component.
        getActionListenerSet().fireActionPerformed("ready");
    }
}
