/*
 * Lists the two styles a statistics chart can be drawn in.
 */
package net.norvoto.ws.statistics;

public enum StatisticsChartType {

    /**
     * Default
     */
    LINE,
    AREA
}
