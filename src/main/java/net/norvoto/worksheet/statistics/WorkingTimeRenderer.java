package net.norvoto.worksheet.statistics;

import java.awt.Color;
import java.awt.Paint;

import net.norvoto.ws.statistics.StatisticsComponent;

import org.jfree.chart.renderer.category.BarRenderer;

/**
 * A bar renderer that takes each bar's color from the fourth column
 * of the matching statistics data row.
 */
public class WorkingTimeRenderer extends BarRenderer {
    private StatisticsComponent component;
    
    public WorkingTimeRenderer(StatisticsComponent component) {
        this.component = component;
    }
    
    /**
     * The column index is used as the row index of getData, and element 3 must hold a Color, or a
     * cast or index exception is thrown.
     */
    public Paint getItemPaint(int row, int column) {
        return (Color) ((Object[]) component.getData().get(column))[3];
    }
}
