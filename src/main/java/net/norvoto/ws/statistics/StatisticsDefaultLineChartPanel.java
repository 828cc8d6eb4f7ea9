/*
 * Plots one numeric column of the statistics component's rows as a single-series line or area
 * chart, chosen by StatisticsConfiguration.chartType, over categories derived from two date
 * columns. The constructor acts only when the component is ready. In that case updateRenderer
 * picks the date pattern for the resolution, createChart fills the dataset and builds the chart
 * and its ChartPanel, and the label methods then fit the category axis to the panel width. Resizes
 * rerun the pattern choice and the label fitting, with guards for a chart that is not yet built.
 * Data is loaded only once, at construction.
 */
package net.norvoto.ws.statistics;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JPopupMenu;

import net.norvoto.ws.format.Format;

import org.jfree.chart.JFreeChart;

public class StatisticsDefaultLineChartPanel extends javax.swing.JPanel implements StatisticsChartPanelInterface
{
    private org.jfree.chart.ChartPanel panel;
    /**
     * Starts as the shared default date format. updateRenderer replaces it for the five known
     * resolutions, and any other resolution keeps the last pattern set.
     */
    private java.text.SimpleDateFormat format = Format.getDateFormat();
    private final int rangeColumnIndex;
    /**
     * Columns holding the start and end of each row's interval. When either one is not a Date,
     * only the first is used, as plain text.
     */
    private final int domainColumnIndex1;
    private final int domainColumnIndex2;
    private final String rangeLabel;
    private final StatisticsComponent component;
    /**
     * Single series keyed by rangeLabel with string category keys. A repeated category overwrites
     * the earlier value.
     */
    private final org.jfree.data.category.DefaultCategoryDataset dataset = new org.jfree.data.category.DefaultCategoryDataset();
    private org.jfree.chart.JFreeChart chart;
    // scratch image used only to obtain font metrics
    private final static BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    
    private final static ResourceBundle bundle = StatisticsBundle.getResource();

    public StatisticsDefaultLineChartPanel(StatisticsComponent component, int domainColumnIndex1, int domainColumnIndex2, int rangeColumnIndex, String rangeLabel)
    {
        this.domainColumnIndex1 = domainColumnIndex1;
        this.domainColumnIndex2 = domainColumnIndex2;
        this.rangeColumnIndex = rangeColumnIndex;
        this.rangeLabel = rangeLabel;
        this.component = component;
        
        initComponents();
        
        // If the component is not ready nothing is built, and later resizes only refresh the
        // pattern because the label methods return while chart is null.
        if (component.isReady())
        {
            updateRenderer();
            createChart();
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
        updateLabelAngle();
        updateLabelVisibility();
    }
    
    private String createCategoryAxesLabel()
    {
        String label = bundle.getString("STATS_PERIOD");
        if (component.getParameters() != null)
        {
            label += " (" + Format.getDateFormat().format(new Date(component.getParameters().getStartTime())) + " - " + Format.getDateFormat().format(new Date(component.getParameters().getEndTime())) + ")";
        }
        
        return label;
    }
        
    private void addValueToDataset(Object[] row)
    {
        String category;
        // Time-based labels need both domain values to be Dates. Otherwise the first column goes
        // through String.valueOf, which gives "null" for a null value.
        if (row[domainColumnIndex1] instanceof Date && row[domainColumnIndex2] instanceof Date)
        {
            // A fresh Calendar in the default time zone and locale is made for each row, so week
            // numbering follows the locale's first day of week.
            Calendar calendar = Calendar.getInstance();
            
            if (component.getParameters().getResolution() == StatisticsResolution.WEEK)
            {
                calendar.setTime((Date)row[domainColumnIndex1]);            
                // The label is weekYear/week when week dates are supported, so a day counted in
                // week 1 of the next year carries that next year instead of its calendar year.
                // Otherwise the plain calendar year is used, and only the interval start is read.
                category = (calendar.isWeekDateSupported() ? calendar.getWeekYear() : calendar.get(Calendar.YEAR))+"/"+calendar.get(Calendar.WEEK_OF_YEAR);
            }
            else if (component.getParameters().getResolution() == StatisticsResolution.MONTH)
            {
                calendar.setTime((Date)row[domainColumnIndex1]);            
                // Calendar.MONTH is zero-based, hence the +1. A date in the third month gives the
                // year followed by ".3", with no zero padding.
                category = calendar.get(Calendar.YEAR)+"."+(calendar.get(Calendar.MONTH)+1);
            }
            else if (component.getParameters().getResolution() == StatisticsResolution.YEAR)
            {
                calendar.setTime((Date)row[domainColumnIndex1]);            
                category = String.valueOf(calendar.get(Calendar.YEAR));
            }
            else
            {
                // HOUR, DAY and any other resolution label the interval by its midpoint, averaging
                // the two epoch-millisecond values. For example, an interval from 10:00 to 11:00
                // is labelled 10:30 in the current pattern.
                category = format.format(new Date((((Date)row[domainColumnIndex1]).getTime()+((Date)row[domainColumnIndex2]).getTime())/2));
            }
        }
        else
            category = String.valueOf(row[domainColumnIndex1]);
            
        // A row is skipped if the value column is out of range, is not a Number, or the category
        // text is empty. The value is stored as double.
        if (rangeColumnIndex < row.length && row[rangeColumnIndex] instanceof Number && category.length() > 0)
            dataset.addValue(((Number)row[rangeColumnIndex]).doubleValue(), rangeLabel, category);
    }
    
    private void updateLabelVisibility()
    {
        // The constructor path for a component that isn't ready, and any resize before the chart
        // exists, both end here.
        if (component == null || panel == null || chart == null)
            return;
        
        
        if (component == null || component.getParameters() == null)
            return;
        
        // Spacing per row is the width less 40 px, divided by the row count. At 20 px or more tick
        // labels show, and at 10 px or more point markers and tick marks show. For example, 600 px
        // over 40 rows gives 15 px: labels are hidden while markers and marks are shown.
        int count = component.getData().size();
        if (count > 0)
        {
            int width = Math.max(0, panel.getWidth()-40);
            chart.getCategoryPlot().getDomainAxis().setTickLabelsVisible(width/count >= 20);
            
            // The area chart's renderer is not a LineAndShapeRenderer, so in that case only the
            // tick marks are toggled.
            org.jfree.chart.renderer.category.CategoryItemRenderer renderer = chart.getCategoryPlot().getRenderer();
            if (width/count >= 10)
            {
                if (renderer instanceof org.jfree.chart.renderer.category.LineAndShapeRenderer)
                {
                    ((org.jfree.chart.renderer.category.LineAndShapeRenderer)renderer).setSeriesShapesVisible(0, true);
                }
                chart.getCategoryPlot().getDomainAxis().setTickMarksVisible(true);
            }
            else
            {
                if (renderer instanceof org.jfree.chart.renderer.category.LineAndShapeRenderer)
                {
                    ((org.jfree.chart.renderer.category.LineAndShapeRenderer)renderer).setSeriesShapesVisible(0, false);
                }
                chart.getCategoryPlot().getDomainAxis().setTickMarksVisible(false);
            }
        }
    }
    
    private void updateLabelAngle()
    {
        if (component == null || panel == null || chart == null)
            return;
        
        StatisticsParameters parameters = component.getParameters();
        if (parameters == null)
            return;
        
        int count = component.getData().size();
        if (count > 0)
        {
            int width = Math.max(0, panel.getWidth()-40);
            // Horizontal labels need each row's share to exceed the widest label plus 20 px. For
            // example, 600 px over 10 rows gives 60 px, so a 50 px label, which needs more than
            // 70, is turned 45 degrees.
            if (width/count > (calcDataLabelWidth() + 20))
                chart.getCategoryPlot().getDomainAxis().setCategoryLabelPositions(org.jfree.chart.axis.CategoryLabelPositions.STANDARD);
            else
                chart.getCategoryPlot().getDomainAxis().setCategoryLabelPositions(org.jfree.chart.axis.CategoryLabelPositions.UP_45);
        }
    }
    
    private int calcDataLabelWidth()
    {
        int width = 0;
        // Measures each category key with the tick label font on the scratch image and returns the
        // widest. The String cast holds because addValueToDataset only adds string keys, and an
        // empty dataset gives 0.
        java.awt.FontMetrics metrics = (bi.getGraphics()).getFontMetrics(chart.getCategoryPlot().getDomainAxis().getTickLabelFont());
        
        for (Object key : dataset.getColumnKeys())
        {
            width = Math.max(width, (int)metrics.getStringBounds((String)key, bi.getGraphics()).getWidth());
        }
        
        return width;
    }
    
    private void updateRenderer()
    {
        if (component == null)
            return;
        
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
    
    private void createChart()
    {
        // The chart kind is read from the static configuration once, at construction, so a later
        // change does not rebuild this panel.
        switch (StatisticsConfiguration.chartType)
        {
            case LINE:
                createLineChart();
                break;
            case AREA:
                createAreaChart();
                break;
        }
    }
    
    private void createLineChart()
    {
        if (component.isRunning())
        {
            for (Object[] row : component.getData())
            {
                addValueToDataset(row);
            }
        }
        
        // Builds the chart with an empty title, no legend, tooltips on and URLs off. The domain
        // axis title carries the period range.
        chart = org.jfree.chart.ChartFactory.createLineChart("", createCategoryAxesLabel(), rangeLabel, dataset, org.jfree.chart.plot.PlotOrientation.VERTICAL, false, true, false);
        org.jfree.chart.plot.CategoryPlot plot = chart.getCategoryPlot();
        
        org.jfree.chart.axis.NumberAxis valueAxis = (org.jfree.chart.axis.NumberAxis)plot.getRangeAxis();
        valueAxis.setLabelFont(new java.awt.Font("Default", java.awt.Font.BOLD, 12));
        valueAxis.setTickMarksVisible(true);
        valueAxis.setTickLabelFont(new java.awt.Font("Default", java.awt.Font.PLAIN, 10));
        // The range axis always includes zero and uses integer tick units, so fractional values
        // still get whole-number ticks.
        valueAxis.setAutoRangeIncludesZero(true);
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
        plot.setDomainGridlinesVisible(false);
        plot.setRangeGridlinesVisible(StatisticsConfiguration.showRangeGridLines);
        plot.setRangeGridlineStroke(new java.awt.BasicStroke(1.0f));
        plot.setRangeGridlinePaint(java.awt.Color.lightGray);     
        
        // The cast relies on createLineChart installing a LineAndShapeRenderer. Series 0 gets a 2
        // px round-joined line and 6 px white-filled circles centred on each point, drawn with
        // outlines, which updateLabelVisibility may hide when points are crowded.
        org.jfree.chart.renderer.category.LineAndShapeRenderer renderer = (org.jfree.chart.renderer.category.LineAndShapeRenderer)plot.getRenderer();
        renderer.setSeriesStroke(0, new java.awt.BasicStroke(2.0f, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND, 1.0f, null, 0.0f));
        renderer.setSeriesShape(0, new java.awt.geom.Ellipse2D.Float(-3f, -3f, 6f, 6f));
        renderer.setSeriesShapesFilled(0, true);
        renderer.setSeriesShapesVisible(0, true);
        renderer.setSeriesFillPaint(0, java.awt.Color.white);
        renderer.setDrawOutlines(true);
        renderer.setUseFillPaint(true);
        
        panel = new org.jfree.chart.ChartPanel(chart);
        // Only the preferred height of 250 has an effect, since the CENTER slot of BorderLayout
        // sets the width.
        panel.setPreferredSize(new java.awt.Dimension(0, 250));
        
        add(panel, java.awt.BorderLayout.CENTER);
    }
    
    private void createAreaChart()
    {
        // Loads data the same way as the line chart. The area chart keeps JFreeChart's default
        // renderer and series colour, and only the axes and plot are styled.
        if (component.isRunning())
        {
            for (Object[] row : component.getData())
            {
                addValueToDataset(row);
            }
        }
        
        chart = org.jfree.chart.ChartFactory.createAreaChart("", createCategoryAxesLabel(), rangeLabel, dataset, org.jfree.chart.plot.PlotOrientation.VERTICAL, false, true, false);
        org.jfree.chart.plot.CategoryPlot plot = chart.getCategoryPlot();
        
        org.jfree.chart.axis.NumberAxis valueAxis = (org.jfree.chart.axis.NumberAxis)plot.getRangeAxis();
        valueAxis.setLabelFont(new java.awt.Font("Default", java.awt.Font.BOLD, 12));
        valueAxis.setTickMarksVisible(true);
        valueAxis.setTickLabelFont(new java.awt.Font("Default", java.awt.Font.PLAIN, 10));
        valueAxis.setAutoRangeIncludesZero(true);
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
        plot.setDomainGridlinesVisible(false);
        plot.setRangeGridlinesVisible(StatisticsConfiguration.showRangeGridLines);
        plot.setRangeGridlineStroke(new java.awt.BasicStroke(1.0f));
        plot.setRangeGridlinePaint(java.awt.Color.lightGray);        
        
        panel = new org.jfree.chart.ChartPanel(chart);
        // Only the preferred height of 250 has an effect, since the CENTER slot of BorderLayout
        // sets the width.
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
