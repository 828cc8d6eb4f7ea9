/*
 * Builds a JFreeChart bar chart inside a Swing panel from the data rows of a StatisticsComponent.
 * Each row's domain column becomes a category label, with dates formatted for the current
 * resolution, and its range column becomes the bar height. WorkingTimeRenderer colors the bars.
 * The format, dataset, chart and ChartPanel fields are shared state: the format must match the
 * resolution before fillData builds labels, and the chart must exist before the label methods run.
 * A resize listener recomputes label angle and visibility from the width each category gets.
 */
package net.norvoto.worksheet.statistics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.norvoto.ws.format.Format;
import net.norvoto.ws.statistics.StatisticsBundle;
import net.norvoto.ws.statistics.StatisticsChartPanelInterface;
import net.norvoto.ws.statistics.StatisticsComponent;
import net.norvoto.ws.statistics.StatisticsParameters;
import net.norvoto.ws.statistics.StatisticsResolution;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.TextAnchor;

public class WorkingTimeChartPanel extends JPanel implements StatisticsChartPanelInterface {
    
    private ChartPanel panel;
    /**
     * Date pattern for category labels. It starts as the shared default and updateRenderer
     * replaces it with the pattern for the current resolution, so it must be set before fillData
     * turns Date values into labels.
     */
    private SimpleDateFormat format = Format.getDateFormat();
    
    private final int rangeColumnIndex;
    private final int domainColumnIndex;
    private final String rangeLabel;
    private final StatisticsComponent component;
    
    /**
     * Single-series dataset: every bar uses rangeLabel as its row key and its formatted domain
     * value as its column key.
     */
    private final DefaultCategoryDataset dataset = new DefaultCategoryDataset();
    
    private JFreeChart chart;
    
    /**
     * One-pixel off-screen image whose only job is to supply a Graphics for measuring label text
     * in calcDataLabelWidth, so measuring works before the panel is shown.
     */
    private static final BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    private static final ResourceBundle bundle = StatisticsBundle.getResource();
    
    public WorkingTimeChartPanel(StatisticsComponent component, int domainColumnIndex, int rangeColumnIndex, String rangeLabel) {
        this.domainColumnIndex = domainColumnIndex;
        this.rangeColumnIndex = rangeColumnIndex;
        this.rangeLabel = rangeLabel;
        this.component = component;
        
        // The resize listener and BorderLayout are installed first. If the component is not ready,
        // no chart or ChartPanel is created here, and later resize events return early.
        initComponents();
        
        if (component.isReady()) {
            // Order matters: the format must match the resolution before fillData builds labels,
            // and both label methods need the chart and panel that fillData creates.
            updateRenderer();
            fillData();
            updateLabelAngle();
            updateLabelVisibility();
        }
    }
    
    private void addValueToDataset(Object[] o) {
        String cat;
        // Date values become labels through the resolution format, and WEEK resolution appends a
        // localized suffix. Any other value goes through String.valueOf, so null becomes the text
        // null.
        if (o[domainColumnIndex] instanceof Date) {
            cat = format.format((Date) o[domainColumnIndex]);
            if (component.getParameters().getResolution() == StatisticsResolution.WEEK) {
                cat = cat + " " + bundle.getString("STATS_WEEKS");
            }
        } else {
            cat = String.valueOf(o[domainColumnIndex]);
        }
        
        // Rows are skipped when the range value is not a Number or the label is empty. A repeated
        // label replaces the earlier bar's value, since DefaultCategoryDataset keeps one value per
        // row and column key.
        if (rangeColumnIndex < o.length && domainColumnIndex < o.length && o[rangeColumnIndex] instanceof Number && cat.length() > 0) {
            dataset.addValue(((Number) o[rangeColumnIndex]).doubleValue(), rangeLabel, cat);
        }
    }
    
    private void updateLabelVisibility() {
        if (component != null && component.getParameters() != null) {
            int n = component.getData().size();
            if (n > 0) {
                // 40 pixels are held back before dividing by the row count with integer division.
                // Example: width 440 and 20 rows give 400 / 20 = 20 per row, so labels and tick
                // marks show. Width 240 gives 10, so labels hide but tick marks stay, and below 10
                // both hide.
                int w = Math.max(0, panel.getWidth() - 40);
                
                chart.getCategoryPlot().getDomainAxis().setTickLabelsVisible(w / n >= 20 ? true : false);
                
                if (w / n >= 10) {
                    chart.getCategoryPlot().getDomainAxis().setTickMarksVisible(true);
                } else {
                    chart.getCategoryPlot().getDomainAxis().setTickMarksVisible(false);
                }
            }
        }
    }
    
    
    /**
     * Lays labels flat only when each category's share of the width exceeds the widest label plus
     * 20 pixels, and otherwise rotates them 45 degrees. Example: 400 pixels for 10 rows is 40 per
     * row, so a 15-pixel widest label stays flat (40 > 35) while a 25-pixel one is rotated.
     */
    private void updateLabelAngle() {
        StatisticsParameters p = component.getParameters();
        if (p != null) {
            int n = component.getData().size();
            if (n > 0) {
                int w = Math.max(0, panel.getWidth() - 40);
                
                if (w / n > calcDataLabelWidth() + 20) {
                    chart.getCategoryPlot().getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.STANDARD);
                } else {
                    chart.getCategoryPlot().getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);
                }
            }
        }
    }
    
    /**
     * Returns the pixel width of the widest category label in the tick label font, or 0 when the
     * dataset has no columns. Casting column keys to String holds because addValueToDataset only
     * adds String labels.
     */
    private int calcDataLabelWidth() {
        int w = 0;
        int n = 0;
        FontMetrics m = bi.getGraphics().getFontMetrics(chart.getCategoryPlot().getDomainAxis().getTickLabelFont());
        for (Object o : dataset.getColumnKeys()) {
            w = Math.max(w, (int) m.getStringBounds((String) o, bi.getGraphics()).getWidth());
            n++;
        }
        
        return w;
    }
    
    private void updateRenderer() {
        StatisticsParameters p = component.getParameters();
        if (p != null) {
            StatisticsResolution res = p.getResolution();
            
            // Resolutions other than these five leave the previous format unchanged.
            if (res == StatisticsResolution.HOUR) {
                format = new SimpleDateFormat(bundle.getString("STATS_HOUR_PATTERN"));
            } else if (res == StatisticsResolution.DAY) {
                format = new SimpleDateFormat(bundle.getString("STATS_DAY_PATTERN"));
            } else if (res == StatisticsResolution.WEEK) {
                format = new SimpleDateFormat(bundle.getString("STATS_WEEK_PATTERN"));
            } else if (res == StatisticsResolution.MONTH) {
                format = new SimpleDateFormat(bundle.getString("STATS_MONTH_PATTERN"));
            } else if (res == StatisticsResolution.YEAR) {
                format = new SimpleDateFormat(bundle.getString("STATS_YEAR_PATTERN"));
            }
        }
    }
    
    private void fillData() {
        // Rows are read only while the component is running; otherwise the chart is still built,
        // over an empty dataset.
        if (component.isRunning()) {
            for (Object[] o : component.getData()) {
                addValueToDataset(o);
            }
        }
        // Bar chart with an empty title, no legend, tooltips on and no URLs.
        chart = ChartFactory.createBarChart("", createCategoryAxesLabel(), rangeLabel, dataset, PlotOrientation.VERTICAL, false, true, false);
        
        CategoryPlot plot = chart.getCategoryPlot();
        
        NumberAxis va = (NumberAxis) plot.getRangeAxis();
        va.setLabelFont(new Font("Default", Font.BOLD, 12));
        va.setTickMarksVisible(true);
        va.setTickLabelFont(new Font("Default", Font.PLAIN, 10));
        // The value axis always includes zero and steps in whole numbers, with 5% padding at each
        // end.
        va.setAutoRangeIncludesZero(true);
        va.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        va.setLowerMargin(0.05);
        va.setUpperMargin(0.05);
        
        CategoryAxis ca = chart.getCategoryPlot().getDomainAxis();
        ca.setLabelFont(new Font("Default", Font.BOLD, 12));
        ca.setTickMarksVisible(true);
        ca.setTickLabelFont(new Font("Default", Font.PLAIN, 10));
        ca.setLowerMargin(0.05);
        ca.setUpperMargin(0.05);
        
        plot.setBackgroundPaint(Color.white);
        
        // WorkingTimeRenderer colors bar i with the Color at index 3 of data row i. Colors
        // therefore line up only when each data row added one new category, in the same order.
        CategoryItemRenderer renderer = new WorkingTimeRenderer(component);
        
        ItemLabelPosition p = new ItemLabelPosition(ItemLabelAnchor.CENTER, TextAnchor.CENTER, TextAnchor.CENTER, 45.0);
        renderer.setPositiveItemLabelPosition(p);
        plot.setRenderer(renderer);
        
        panel = new ChartPanel(chart);
        // Zero preferred width with a 250-pixel height; BorderLayout.CENTER stretches the width to
        // fill this panel.
        panel.setPreferredSize(new java.awt.Dimension(0, 250));
        
        add(panel, BorderLayout.CENTER);
    }
    
    public JFreeChart getChart() {
        return chart;
    }
    
    private void initComponents() {
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
        });
        setLayout(new BorderLayout());
    }
    
    /**
     * Runs on every resize. It returns before touching the chart when the constructor skipped
     * chart building, because panel and chart are still null then.
     */
    private void formComponentResized(ComponentEvent evt) {
        updateRenderer();
        if (panel == null || chart == null) {
            return;
        }
        updateLabelAngle();
        updateLabelVisibility();
    }
    
    /**
     * The axis title is the localized period word followed by the start and end times. These use
     * the shared default date pattern, not the resolution pattern. Without parameters only the
     * word is shown.
     */
    private String createCategoryAxesLabel() {
        String l = bundle.getString("STATS_PERIOD");
        if (component.getParameters() != null) {
            l = l + " (" + Format.getDateFormat().format(new Date(component.getParameters().getStartTime())) +
                    " - " + Format.getDateFormat().format(new Date(component.getParameters().getEndTime())) + ")";
        }
        return l;
    }
    
    public JPopupMenu getSettingsPopup() {
        return null;
    }
}
