/*
 * Acts as the start entry of the statistics list and is rendered in bold by the list renderer. It
 * produces no data: run does nothing, it has no columns, and it returns null for both its chart
 * panel and its category.
 */
package net.norvoto.ws.statistics;

import icon.onebit.OnebitIcon;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import net.norvoto.ws.table.IntegratedColumn;

import org.jfree.chart.ChartPanel;

/**
 * Statistics Main Component
 *
 */
public class StatisticsMainComponent extends StatisticsComponent {

    public StatisticsMainComponent() {
        super("statistics.component.main", StatisticsBundle.getResource().getString("STATS_START_PANEL"));
    }

    @Override
    public ImageIcon getIcon(int size) {
        return OnebitIcon.get("onebit_01", size);
    }

    @Override
    public void run() {
        // do nothing
    }

    @Override
    public List<IntegratedColumn> getColumns() {
        return new ArrayList<>();
    }

    @Override
    public ChartPanel createChartPanel() {
        // No chart panel exists for the start entry.
        return null;
    }

    @Override
    public String getCategory() {
        return null;
    }
}
