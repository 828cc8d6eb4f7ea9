package net.norvoto.ws.statistics;

/**
 * Represents Object of configuration
 */
public class StatisticsConfiguration {

    /**
     * Show range grid lines
     */
    public static boolean showRangeGridLines = false;
    /**
     * Chart type
     */
    public static StatisticsChartType chartType = StatisticsChartType.LINE;
}
