/*
 * Builds a pie chart from a statistics component's table rows, where each row's domain column
 * becomes a slice label and its range column the slice value. The constructor attaches a resize
 * listener and, only if the component is ready, calls updateRenderer and then fillData. That order
 * matters because updateRenderer picks the date pattern that fillData uses for date labels. An
 * optional colour column can paint each slice, and the finished chart sits in the centre of this
 * panel.
 */
package net.norvoto.ws.statistics;

import java.awt.Color;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JPopupMenu;

import net.norvoto.ws.format.Format;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

/**
 * Stats Chart Panel
 *
 */
public class StatisticsDefaultPieChartPanel extends javax.swing.JPanel implements StatisticsChartPanelInterface {
    private org.jfree.chart.ChartPanel panel;
    /**
     * Default pattern, kept until updateRenderer finds a known resolution.
     */
    private SimpleDateFormat format = Format.getDateFormat();
    private final int rangeColumnIndex;
    private final int domainColumnIndex;
    /**
     * Any value of -1 or below turns off slice colouring in fillData.
     */
    private final int colorColumnIndex;
    private final StatisticsComponent component;
    /**
     * Keyed by label, so a repeated label overwrites the earlier value and leaves fewer slices
     * than rows.
     */
    private final DefaultPieDataset dataset = new DefaultPieDataset();
    private JFreeChart chart;
    private static final ResourceBundle bundle = StatisticsBundle.getResource();
    
    /** Creates a new pie chart panel */
    public StatisticsDefaultPieChartPanel(StatisticsComponent component, int domainColumnIndex, int rangeColumnIndex, int colorColumnIndex) {
        this.domainColumnIndex = domainColumnIndex;
        this.rangeColumnIndex = rangeColumnIndex;
        this.colorColumnIndex = colorColumnIndex;
        this.component = component;
        initComponents();
        // When the component is not ready, no chart is built and getChart returns null.
        if (component.isReady()) {
            updateRenderer();
            fillData();
        }
    }

    private void initComponents() {
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        setLayout(new java.awt.BorderLayout());

    }

    private void formComponentResized(java.awt.event.ComponentEvent evt) {
        updateRenderer();
    }

    /**
     * Date cells use the current pattern, with the localized week word appended at WEEK
     * resolution; other cells use String.valueOf, so null becomes "null". A row becomes a slice
     * only when its range cell is a Number and its label is not empty.
     */
    private void addValueToDataset(Object[] row) {
        String cat = null;
        if (row[domainColumnIndex] instanceof Date) {
            cat = format.format((Date) row[domainColumnIndex]);
            if (component.getParameters().getResolution()==StatisticsResolution.WEEK) {
                cat+=" "+bundle.getString("STATS_WEEKS");
            }
        } else {
            cat = String.valueOf(row[domainColumnIndex]);
        }
        if (rangeColumnIndex<row.length && domainColumnIndex<row.length &&
            row[rangeColumnIndex] instanceof Number && cat.length()>0) {
            dataset.setValue(cat, ((Number) row[rangeColumnIndex]).doubleValue());
        }
    }

    /**
     * If the parameters are null or the resolution is none of the five handled values, the
     * previous pattern is kept.
     */
    private void updateRenderer() {
        StatisticsParameters p = component.getParameters();
        if (p != null) {
            StatisticsResolution res = p.getResolution();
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
        // When the component is not running, the chart is built from an empty dataset.
        if (component.isRunning()) {
            for (Object[] row : component.getData()) {
                addValueToDataset(row);
            }
        }
        // Empty title, no legend, tooltips on, no URLs.
        chart = ChartFactory.createPieChart("", dataset, false, true, false);
        PiePlot plot = (PiePlot) chart.getPlot();

        List<Comparable> keys = dataset.getKeys();
        List<Object[]> data = component.getData();
        // Colours are applied only when every row became a slice, so key i lines up with row i.
        // The upper bound is checked against each row's length.
        if (keys.size()==data.size() &&
            colorColumnIndex>-1) {
            for (int i = 0; i < data.size(); i++) {
                if (colorColumnIndex<data.get(i).length) {
                    plot.setSectionPaint(keys.get(i), (Color) data.get(i)[colorColumnIndex]);
                }
            }
        }


        plot.setBackgroundPaint(Color.white);
        // Each slice label shows the key and its percentage; a slice of 25 out of a total of 100
        // reads "label (25%)".
        plot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} ({2})", NumberFormat.getNumberInstance(), NumberFormat.getPercentInstance()));
        plot.setShadowPaint(Color.darkGray);
        panel = new org.jfree.chart.ChartPanel(chart);
        // A preferred width of 0 leaves the width to BorderLayout; only the 250 px height is
        // requested.
        panel.setPreferredSize(new java.awt.Dimension(0, 250));
        add(panel, java.awt.BorderLayout.CENTER);
    }

    @Override
    public JFreeChart getChart() {
        return chart;
    }

    @Override
    public JPopupMenu getSettingsPopup() {
        // This chart type offers no settings popup.
        return null;
    }
}
