/*
 * Maps a numeric value to a red, orange or green color using two thresholds, with fixed presets
 * for the hour, day, week and month resolutions. Callers either use a preset's instance getColor
 * or the static getColor, which picks the preset from the resolution.
 */
package net.norvoto.worksheet.statistics;

import java.awt.Color;
import java.math.BigDecimal;

import net.norvoto.ws.statistics.StatisticsResolution;

public final class WorkingTimeColors {
    public static final Color DEFAULT = Color.green;
    public static final WorkingTimeColors HOUR = new WorkingTimeColors(0, Color.red, 3, Color.orange, Color.green);
    public static final WorkingTimeColors DAY = new WorkingTimeColors(3, Color.red, 6, Color.orange, Color.green);
    public static final WorkingTimeColors WEEK = new WorkingTimeColors(15, Color.red, 30, Color.orange, Color.green);
    public static final WorkingTimeColors MONTH = new WorkingTimeColors(60, Color.red, 120, Color.orange, Color.green);

    private final BigDecimal low;
    private final Color lowColor;
    private final BigDecimal medium;
    private final Color mediumColor;

    private final Color normalColor;

    public WorkingTimeColors(int low, Color lowColor, int medium, Color mediumColor, Color normalColor) {
        this.low = new BigDecimal(low);
        this.lowColor = lowColor;
        this.medium = new BigDecimal(medium);
        this.mediumColor = mediumColor;
        this.normalColor = normalColor;
    }

    /**
     * Values below low give lowColor, values from low up to but excluding medium give mediumColor,
     * and anything else, or null, gives normalColor. Example with DAY: 2 is red, 3 and 5 are
     * orange, 6 is green.
     */
    public Color getColor(BigDecimal value) {
        if (value == null) {
            return normalColor;
        }

        if (value.compareTo(low) < 0) {
            return lowColor;
        } else if (value.compareTo(low) >= 0 && value.compareTo(medium) < 0) {
            return mediumColor;
        } else {
            return normalColor;
        }
    }

    /**
     * YEAR and any other resolution, including null, fall back to DEFAULT green without looking at
     * the value.
     */
    public static Color getColor(StatisticsResolution resolution, BigDecimal value) {
        if (resolution == StatisticsResolution.HOUR) {
            return HOUR.getColor(value);
        } else if (resolution == StatisticsResolution.DAY) {
            return DAY.getColor(value);
        } else if (resolution == StatisticsResolution.WEEK) {
            return WEEK.getColor(value);
        } else if (resolution == StatisticsResolution.MONTH) {
            return MONTH.getColor(value);
        } else {
            return DEFAULT;
        }
    }
}
