package net.norvoto.ws.statistics;

import java.util.Objects;

/**
 * The period (start and end time in ms) and resolution a statistics is calculated for. Two
 * parameter sets with the same values are equal, so the module only recalculates on a real change.
 */
public class StatisticsParameters {

    private final long startTime;
    private final long endTime;
    private final StatisticsResolution resolution;

    public StatisticsParameters(long startTime, long endTime, StatisticsResolution resolution) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.resolution = resolution;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public StatisticsResolution getResolution() {
        return resolution;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StatisticsParameters)) {
            return false;
        }
        StatisticsParameters o = (StatisticsParameters) obj;
        return startTime == o.startTime && endTime == o.endTime && Objects.equals(resolution, o.resolution);
    }

    @Override
    public int hashCode() {
        return Objects.hash(startTime, endTime, resolution);
    }
}
