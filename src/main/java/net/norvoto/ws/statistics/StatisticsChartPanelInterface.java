/*
 * Contract for a chart panel that exposes its JFreeChart and a popup menu of chart settings.
 */
package net.norvoto.ws.statistics;

import javax.swing.JPopupMenu;

import org.jfree.chart.JFreeChart;

public interface StatisticsChartPanelInterface {

    public JFreeChart getChart();

    public JPopupMenu getSettingsPopup();
}
