/*
 * Shows one numeric column of the statistics component's rows as a vertical bar chart with one bar
 * per category, taking the category text from another column. The constructor builds the chart
 * only when the component reports ready. In that case updateRenderer first picks a date pattern
 * for the resolution, then fillData turns the rows into dataset entries with that pattern and
 * builds the chart and its ChartPanel. After that the two label methods fit the category axis to
 * the panel width. Each resize reruns the pattern choice and, once the chart exists, the label
 * fitting, but the dataset is filled only at construction.
 */
package net.norvoto.ws.statistics;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JPopupMenu;

import net.norvoto.ws.format.Format;

import org.jfree.chart.JFreeChart;

public class StatisticsDefaultBarChartPanel extends javax.swing.JPanel implements StatisticsChartPanelInterface
{
    private org.jfree.chart.ChartPanel panel;
    /**
     * Starts as the shared default date format. updateRenderer replaces it for the five known
     * resolutions, and any other resolution keeps whatever pattern was set last.
     */
    private java.text.SimpleDateFormat format = Format.getDateFormat();
    private final int rangeColumnIndex;
    private final int domainColumnIndex;
    private final String rangeLabel;
    private final StatisticsComponent component;
    /**
     * Holds a single series keyed by rangeLabel, with category strings as columns. Adding a
     * category that is already present replaces its value instead of adding a second bar.
     */
    private final org.jfree.data.category.DefaultCategoryDataset dataset = new org.jfree.data.category.DefaultCategoryDataset();
    private org.jfree.chart.JFreeChart chart;
    // scratch image used only to obtain font metrics
    private final static BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    
    private final static ResourceBundle bundle = StatisticsBundle.getResource();

    public StatisticsDefaultBarChartPanel(StatisticsComponent component, int domainColumnIndex, int rangeColumnIndex, String rangeLabel)
    {
        this.domainColumnIndex = domainColumnIndex;
        this.rangeColumnIndex = rangeColumnIndex;
        this.rangeLabel = rangeLabel;
        this.component = component;
        
        initComponents();
        
        // Until the component is ready nothing is drawn, and a panel built earlier stays empty
        // because resizing never calls fillData. updateRenderer must run before fillData so that
        // categories use the resolution's pattern.
        if (component.isReady())
        {
            updateRenderer();
            fillData();
            updateLabelAngle();
            updateLabelVisibility();
        }
    }

    private void initComponents()
    {
        addComponentListener(new java.awt.event.ComponentAdapter()
        {

            public void componentResized(java.awt.event.ComponentEvent evt)
            {
                formComponentResized(evt);
            }
        });

        setLayout(new java.awt.BorderLayout());
    }

    private void formComponentResized(java.awt.event.ComponentEvent evt)
    {
        updateRenderer();
        // Before the chart exists only the date pattern is refreshed, because the label methods
        // dereference panel and chart.
        if (panel == null || chart == null)
            return;
        updateLabelAngle();
        updateLabelVisibility();
    }
    
    private String createCategoryAxesLabel()
    {
        String label = bundle.getString("STATS_PERIOD");
        if (component.getParameters() != null)
        {
            // Both ends of the period use Format's default date format, not the resolution pattern
            // held in format.
            label += " (" + Format.getDateFormat().format(new Date(component.getParameters().getStartTime()))+ " - "+Format.getDateFormat().format(new Date(component.getParameters().getEndTime()))+")";
        }
        
        return label;
    }
    
    private void addValueToDataset(Object[] row)
    {
        String category;
        // A Date becomes text through the resolution pattern, and in WEEK resolution the bundle's
        // week suffix is appended. Any other value goes through String.valueOf, so null becomes
        // "null".
        if (row[domainColumnIndex] instanceof Date)
        {
            category = format.format((Date)row[domainColumnIndex]);
            
            if (component.getParameters().getResolution() == StatisticsResolution.WEEK)
                category += " "+bundle.getString("STATS_WEEKS");
        }
        else
            category = String.valueOf(row[domainColumnIndex]);
            
        // A row is skipped when the value column is out of range, the value is not a Number, or
        // the category text is empty. Numbers of any type are stored as double.
        if (rangeColumnIndex < row.length && domainColumnIndex < row.length && row[rangeColumnIndex] instanceof Number && category.length() > 0)
            dataset.addValue(((Number)row[rangeColumnIndex]).doubleValue(), rangeLabel, category);
    }
    
    private void updateLabelVisibility()
    {
        if (component == null || component.getParameters() == null)
            return;
        
        // Spacing is the usable width divided by the row count, not by the number of distinct
        // categories. For example, a 640 px panel leaves 600 px, so 20 rows give 30 px each and
        // both labels and tick marks show. With 50 rows, 12 px each, labels hide but marks stay,
        // and below 10 px both hide.
        int count = component.getData().size();
        if (count > 0)
        {
            int width = Math.max(0, panel.getWidth()-40);
            chart.getCategoryPlot().getDomainAxis().setTickLabelsVisible(width/count >= 20);
            
            if (width/count >= 10)
                chart.getCategoryPlot().getDomainAxis().setTickMarksVisible(true);
            else
                chart.getCategoryPlot().getDomainAxis().setTickMarksVisible(false);
        }
    }
    
    private void updateLabelAngle()
    {
        StatisticsParameters parameters = component.getParameters();
        if (parameters == null)
            return;
        
        int count = component.getData().size();
        if (count > 0)
        {
            int width = Math.max(0, panel.getWidth()-40);
            // Labels stay horizontal only when each row's share of the width exceeds the widest
            // label plus 20 px. For example, 600 px over 10 rows gives 60 px, so a 45 px label,
            // which needs more than 65, is turned 45 degrees.
            if (width/count > (calcDataLabelWidth() + 20))
                chart.getCategoryPlot().getDomainAxis().setCategoryLabelPositions(org.jfree.chart.axis.CategoryLabelPositions.STANDARD);
            else
                chart.getCategoryPlot().getDomainAxis().setCategoryLabelPositions(org.jfree.chart.axis.CategoryLabelPositions.UP_45);
        }
    }
    
    private int calcDataLabelWidth()
    {
        int width = 0; int count = 0;
        // Measures every category key with the axis tick font on the scratch image and returns the
        // widest in whole pixels. An empty dataset gives 0.
        java.awt.FontMetrics metrics = (bi.getGraphics()).getFontMetrics(chart.getCategoryPlot().getDomainAxis().getTickLabelFont());
        
        for (Object key : dataset.getColumnKeys())
        {
            width = Math.max(width, (int)metrics.getStringBounds((String)key, bi.getGraphics()).getWidth());
            count++;
        }
        
        return width;
    }
    
    private void updateRenderer()
    {
        StatisticsParameters parameters = component.getParameters();
        if (parameters == null)
            return;
        
        StatisticsResolution resolution = parameters.getResolution();
        if (resolution == StatisticsResolution.HOUR)
        {
            format = new SimpleDateFormat(bundle.getString("STATS_HOUR_PATTERN"));
        }
        else if (resolution == StatisticsResolution.DAY)
        {
            format = new SimpleDateFormat(bundle.getString("STATS_DAY_PATTERN"));
        }
        else if (resolution == StatisticsResolution.WEEK)
        {
            format = new SimpleDateFormat(bundle.getString("STATS_WEEK_PATTERN"));
        }
        else if (resolution == StatisticsResolution.MONTH)
        {
            format = new SimpleDateFormat(bundle.getString("STATS_MONTH_PATTERN"));
        }
        else if (resolution == StatisticsResolution.YEAR)
        {
            format = new SimpleDateFormat(bundle.getString("STATS_YEAR_PATTERN"));
        }
    }
    
    private void fillData()
    {
        if (component.isRunning())
        {
            for (Object[] row : component.getData())
            {
                addValueToDataset(row);
            }
        }
        
        // Builds the chart with an empty title, no legend, tooltips on and URLs off, using the
        // period text as the domain axis title.
        chart = org.jfree.chart.ChartFactory.createBarChart("", createCategoryAxesLabel(), rangeLabel, dataset, org.jfree.chart.plot.PlotOrientation.VERTICAL, false, true, false);
        org.jfree.chart.plot.CategoryPlot plot = chart.getCategoryPlot();
        
        plot.setBackgroundPaint(java.awt.Color.white);
        plot.setDomainGridlinesVisible(false);
        plot.setRangeGridlinesVisible(StatisticsConfiguration.showRangeGridLines);
        plot.setRangeGridlineStroke(new java.awt.BasicStroke(1.0f));
        plot.setRangeGridlinePaint(java.awt.Color.lightGray);        
        
        org.jfree.chart.axis.NumberAxis valueAxis = (org.jfree.chart.axis.NumberAxis)plot.getRangeAxis();
        valueAxis.setLabelFont(new java.awt.Font("Default", java.awt.Font.BOLD, 12));
        valueAxis.setTickMarksVisible(true);
        valueAxis.setTickLabelFont(new java.awt.Font("Default", java.awt.Font.PLAIN, 10));
        valueAxis.setAutoRangeIncludesZero(true);        
        // The range axis always includes zero and uses integer tick units, so fractional values
        // still get whole-number ticks.
        valueAxis.setStandardTickUnits(org.jfree.chart.axis.NumberAxis.createIntegerTickUnits());
        valueAxis.setLowerMargin(0.05);
        valueAxis.setUpperMargin(0.05);
        
        
        org.jfree.chart.axis.CategoryAxis categoryAxis = chart.getCategoryPlot().getDomainAxis();
        categoryAxis.setLabelFont(new java.awt.Font("Default", java.awt.Font.BOLD, 12));
        categoryAxis.setTickMarksVisible(true);
        categoryAxis.setTickLabelFont(new java.awt.Font("Default", java.awt.Font.PLAIN, 10));
        categoryAxis.setLowerMargin(0.05);
        categoryAxis.setUpperMargin(0.05);
        
        plot.setBackgroundPaint(java.awt.Color.white);
        
        // The cast relies on ChartFactory.createBarChart installing a BarRenderer. The flat
        // painter and the red colour apply to series 0, the only series.
        org.jfree.chart.renderer.category.BarRenderer renderer = (org.jfree.chart.renderer.category.BarRenderer)plot.getRenderer();
        renderer.setBarPainter(new org.jfree.chart.renderer.category.StandardBarPainter());
        renderer.setSeriesPaint(0, new java.awt.Color(255, 85, 85));
        
        panel = new org.jfree.chart.ChartPanel(chart);
        // Only the preferred height of 250 has an effect here, since the CENTER slot of
        // BorderLayout stretches the width to the container.
        panel.setPreferredSize(new java.awt.Dimension(0, 250));        
        add(panel, java.awt.BorderLayout.CENTER);
    }

    @Override
    public JFreeChart getChart()
    {
        return chart;
    }

    @Override
    public JPopupMenu getSettingsPopup()
    {
        // No settings popup is offered, so callers get null.
        return null;
    }
}
