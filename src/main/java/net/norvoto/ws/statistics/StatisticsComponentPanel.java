/*
 * Shows one statistics component as a chart above a table in a vertical split pane, with a card
 * layout that shows a preloader card until the component reports it is ready. The panel listens to
 * the component's action events: "reset" clears the table and goes back to the wait card, and
 * "ready" rebuilds the chart and the table from the component's rows. initialize must run before
 * any event is acted on, and deinitialize removes the listener and stores the chart and table
 * toggle states under keys built from the component key and the full-screen flag. The full-screen
 * button opens a second instance of this panel in a full-size dialog, and in that instance the
 * same button closes the dialog instead.
 */
package net.norvoto.ws.statistics;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.file.JFileChooserWithOverwriteApprove;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.image.ImageFileView;
import net.norvoto.ws.image.ImageFilter;
import net.norvoto.ws.image.ImagePreview;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.table.IntegratedColumn;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.title.Title;

/**
 * Dialog panel that shows a statistics component as a chart over a table, with a wait card until
 * the data is ready.
 */
public class StatisticsComponentPanel extends DialogPanel implements Initializer, ActionListener {

    /**
     * Supplies the title and tooltip text for the chart save dialog.
     */
    private static final ResourceBundle bundle = StatisticsBundle.getResource();
    /**
     * Source of the rows, name, columns and chart panel; its key prefixes every settings key this
     * panel reads and writes.
     */
    private final StatisticsComponent component;
    /**
     * Replaced by a new panel on each fill and null until the first fill, so every use checks it
     * for null or for the chart interface.
     */
    private JPanel chart;
    /**
     * Gates actionPerformed and keeps initialize and deinitialize from running twice in a row.
     */
    private boolean initialized = false;
    /**
     * True only for the instance opened by the full-screen button; it picks the settings suffix 1
     * instead of 0, the button icon and what the button does.
     */
    private boolean fullScreen = false;
    private JButton changeFullScreen;

    private JSplitPane content;
    private JPanel head;
    private JPanel main;
    private JButton saveChart;
    private JButton saveTable;
    /**
     * The two view toggles start disabled and get this panel as listener only in fillData once a
     * chart exists.
     */
    private JToggleButton showChart;
    private JToggleButton showTable;
    /**
     * Receives its columns in initialize and its rows in fillData.
     */
    private StatisticsTable table;
    private JLabel title;
    private JToolBar tools;
    /**
     * Preloader label shown on the "wait" card while the component is not ready.
     */
    private JLabel wait;

    public StatisticsComponentPanel(StatisticsComponent component, boolean fullScreen) {
        this.fullScreen = fullScreen;

        // Must run before anything else here, because it creates every widget that the following
        // lines configure.
        initComponents();

        // A full-screen instance shows the shrink icon, since its button leaves full screen.
        changeFullScreen.setIcon(fullScreen ? TangoIcon.get("actions/view-smallscreen", 32) : TangoIcon.get("actions/view-fullscreen", 32));

        this.component = component;
        // The header component is optional and sits left of the centered title.
        if (component.getHeaderComponent() != null) {
            head.add(component.getHeaderComponent(), BorderLayout.WEST);
        }
        // Full-screen and normal panels keep separate table settings through the 1/0 suffix.
        table.setKey(component.getKey() + ".table." + (fullScreen ? 1 : 0));
        table.setFilterBarBlocked(true);
        table.setTitle(component.getName());

        title.setText(component.getName());

        // Only these two buttons get the listener here; they stay disabled until fillData has
        // created a chart and enables them.
        saveTable.addActionListener(this);
        changeFullScreen.addActionListener(this);
    }

    /**
     * Switches the card layout between the preloader and the content depending on readiness.
     */
    private void updateMainPanel() {
        // The layout is the CardLayout set in initComponents, with the cards named "wait" and
        // "content".
        CardLayout l = (CardLayout) main.getLayout();
        if (!component.isReady()) {
            // The visibility checks skip switching to the card that is already shown.
            if (!wait.isVisible()) {
                l.show(main, "wait");
            }
        } else {
            if (!content.isVisible()) {
                l.show(main, "content");
            }
        }
    }

    public StatisticsComponent getStatsComponent() {
        return component;
    }

    @Override
    public void initialize() {
        // Guarded so repeated calls do not add the columns or the listener twice.
        if (initialized) {
            return;
        }
        try {
            // The component's columns are added to the table before the table itself is
            // initialized.
            for (IntegratedColumn c : component.getColumns()) {
                table.addIntegratedColumn(c);
            }
            table.initialize();

            // The default is true, so with no stored value both views are shown; for a component
            // key "k" in the normal panel this reads "k.panel.showChart.0".
            showChart.setSelected(Settings.getInstance().get(component.getKey() + ".panel.showChart." + (fullScreen ? 1 : 0), true));
            showTable.setSelected(Settings.getInstance().get(component.getKey() + ".panel.showTable." + (fullScreen ? 1 : 0), true));
            // At least one of chart and table must stay visible.
            if (!showChart.isSelected() && !showTable.isSelected()) {
                showChart.setSelected(true);
            }
            // Applies the restored toggle states to the table and chart right away.
            updatePanelVisibility();

            // From here on, "reset" and "ready" events from the component reach actionPerformed.
            component.getActionListenerSet().addActionListener(this);
            // If the data is already complete, show it now; otherwise the "ready" event fills it
            // later.
            if (component.isReady()) {
                fillData();
                updateMainPanel();
            }
        } catch (Exception e) {
            // Failures are only logged, so a broken column or setting leaves a partly set up panel
            // rather than an exception for the caller.
            Log.error("Initialize statistics component panel.", e);
        } finally {
            // Marked initialized even on failure, so deinitialize still saves settings.
            initialized = true;
        }
    }

    @Override
    public void deinitialize() {
        if (!initialized) {
            return;
        }
        try {
            // The listener goes first, so the component stops calling into a panel that is being
            // torn down.
            component.getActionListenerSet().removeActionListener(this);
            // Written under the same keys initialize reads, so the next panel for this component
            // and mode starts with the same views.
            Settings.getInstance().set(component.getKey() + ".panel.showChart." + (fullScreen ? 1 : 0), showChart.isSelected());
            Settings.getInstance().set(component.getKey() + ".panel.showTable." + (fullScreen ? 1 : 0), showTable.isSelected());
            table.deinitialize();
        } catch (Exception e) {
            Log.error("Deinitialize statistics component panel.", e);
        } finally {
            // Reset even on failure, so a later initialize runs its setup again.
            initialized = false;
        }
    }

    /**
     * Only panels that expose a JFreeChart can be saved.
     */
    private void saveChart() {
        if (!(chart instanceof StatisticsChartPanelInterface)) {
            return;
        }
        try {
            // The listener is removed while the dialog is open so repeated clicks cannot open a
            // second chooser; the finally block restores it.
            saveChart.removeActionListener(this);
            JFileChooser fc = new JFileChooserWithOverwriteApprove();
            fc.setPreferredSize(new Dimension(850, 500));
            fc.setApproveButtonToolTipText(bundle.getString("STATS_SAVE_DIAGRAM"));
            fc.setDialogTitle(bundle.getString("STATS_SAVE_DIAGRAM"));
            fc.setFileFilter(new ImageFilter());
            fc.setFileView(new ImageFileView());
            fc.setAccessory(new ImagePreview(fc));
            // The last directory is stored under one key shared by every component; the first time
            // it falls back to the platform's default directory.
            String dir = Settings.getInstance().get("chart.lastSavePath", fc.getFileSystemView().getDefaultDirectory().getPath());
            fc.setCurrentDirectory(new File(dir));
            // Needs the component's parameters to be set; the same period text becomes the file
            // name suffix and the exported subtitle.
            String period = Format.getDateFormat().format(new Date(component.getParameters().getStartTime())) + " - " + Format.getDateFormat().format(new Date(component.getParameters().getEndTime()));
            String name = component.getName() + " (" + period + ")";
            // Suggests a file name that does not already exist in the directory, built from the
            // component name and the date period.
            fc.setSelectedFile(new File(dir + "/" + FileUtils.nextFileName(dir, name, "png")));
            // Nothing is written unless the user approves the dialog.
            if (fc.showSaveDialog(MainWindow.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION) {
                JFreeChart statsChart = ((StatisticsChartPanelInterface) chart).getChart();
                TextTitle t = statsChart.getTitle();
                List<Title> subTitles = statsChart.getSubtitles();
                // The title and subtitles are replaced only for the export and restored afterwards
                // so the on-screen chart stays unchanged.
                statsChart.setTitle(new TextTitle(component.getName()));
                statsChart.setSubtitles(Arrays.asList(new TextTitle(period)));
                // The extension is compared in lower case, so "chart.JPG" is saved as JPEG.
                String ext = FileUtils.extractFileExtension(fc.getSelectedFile().getName()).toLowerCase();
                if (ext.equals("jpg")) {
                    // Exports always use a fixed size of 800 by 500 pixels, whatever the chart's
                    // size on screen.
                    ChartUtilities.saveChartAsJPEG(fc.getSelectedFile(), statsChart, 800, 500);
                } else if (ext.equals("png")) {
                    ChartUtilities.saveChartAsPNG(fc.getSelectedFile(), statsChart, 800, 500);
                } else {
                    // Extensions other than jpg and png are replaced with .png.
                    File file = new File(fc.getCurrentDirectory().getPath() + "/" + FileUtils.extractFileNameWithoutExtension(fc.getSelectedFile().getName()) + ".png");
                    // For example "report.gif" in the chosen directory is written as "report.png"
                    // in that directory.
                    ChartUtilities.saveChartAsPNG(file, statsChart, 800, 500);
                }
                statsChart.setTitle(t);
                statsChart.setSubtitles(subTitles);

                // Remembers the directory only after an approved save.
                Settings.getInstance().set("chart.lastSavePath", fc.getCurrentDirectory().getPath());
            }
        } catch (IOException ex) {
            Log.error("Save chart.", ex);
        } finally {
            // Runs even when the save fails or is cancelled, so the button works again.
            saveChart.addActionListener(this);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Events that arrive before initialize or after deinitialize are ignored, but visibility
        // is still refreshed below.
        if (initialized) {
            // Events from the statistics component itself, as opposed to the panel's own buttons.
            if (e.getSource() == component) {
                switch (e.getActionCommand()) {
                    case "ready":
                        // The table title gains the date period of the finished calculation,
                        // formatted as in the chart export.
                        String name = component.getName() + " (" + Format.getDateFormat().format(new Date(component.getParameters().getStartTime())) + " - " + Format.getDateFormat().format(new Date(component.getParameters().getEndTime())) + ")";
                        table.setTitle(name);
                        // Rebuilds the chart and rows, then switches to the content card because
                        // the component is ready now.
                        fillData();
                        updateMainPanel();
                        break;
                    case "reset":
                        // A reset comes from new parameters; isReady is false again until the run
                        // reaches the end time, so the wait card returns.
                        table.clear();
                        updateMainPanel();
                        break;
                }
            } else if (e.getSource() == showChart) {
                // Deselecting the last visible view re-selects the other one.
                if (!showChart.isSelected() && !showTable.isSelected()) {
                    showTable.setSelected(true);
                }
            } else if (e.getSource() == showTable) {
                if (!showChart.isSelected() && !showTable.isSelected()) {
                    showChart.setSelected(true);
                }
            } else if (e.getSource() == saveChart) {
                saveChart();
            } else if (e.getSource() == saveTable) {
                // Saving the table is handled entirely by the table.
                table.save();
            } else if (e.getSource() == changeFullScreen) {
                if (!fullScreen) {
                    // The header component is moved into the full-screen panel, since a Swing
                    // component has only one parent, and is put back after the modal dialog
                    // closes.
                    if (component.getHeaderComponent() != null) {
                        // Removed here, the header would otherwise be taken out of this panel by
                        // the new panel's constructor anyway.
                        head.remove(component.getHeaderComponent());
                    }
                    // The new panel uses settings suffix 1, so its view toggles and table layout
                    // are stored apart from this panel's.
                    StatisticsComponentPanel d = new StatisticsComponentPanel(component, true);
                    d.initialize();
                    SuperDialog sd = new SuperDialog(d);
                    sd.setFullSize(true);
                    sd.setCancelButtonVisible(false);
                    sd.showDialog();
                    // Reached once the dialog is closed; this stores the full-screen panel's
                    // settings and detaches it from the component.
                    d.deinitialize();

                    if (component.getHeaderComponent() != null) {
                        head.add(component.getHeaderComponent(), BorderLayout.WEST);
                    }
                } else {
                    // In full-screen mode the button closes the dialog hosting this panel.
                    dialog.setOkPressed(true);
                    dialog.setVisible(false);
                }
            }
        }
        // Runs for every event, including ones ignored while uninitialized, so widget visibility
        // always follows the toggles.
        updatePanelVisibility();
    }

    private void updatePanelVisibility() {
        // A hidden table keeps its rows; only its visibility follows the toggle.
        table.setVisible(showTable.isSelected());
        // Before the first fill there is no chart, so only the table is updated.
        if (chart != null) {
            chart.setVisible(showChart.isSelected());
        }
        // re-apply the divider position after visibility changes
        content.setDividerLocation(content.getResizeWeight());
    }

    @Override
    public String getTitle() {
        return component.getName();
    }

    @Override
    public Icon getLogo() {
        return component.getIcon(32);
    }

    /**
     * Rebuilds the chart and table from the component data each time it becomes ready.
     */
    private void fillData() {
        // Clearing first means each "ready" event replaces the rows instead of appending a second
        // copy.
        table.clear();

        // A new chart panel is created for every fill and replaces the previous top component of
        // the split pane.
        chart = component.createChartPanel();
        if (chart != null) {
            content.setTopComponent(chart);

            // Remove then add keeps exactly one registration of this listener across repeated
            // fills.
            saveChart.removeActionListener(this);
            saveChart.addActionListener(this);

            showChart.removeActionListener(this);
            showChart.addActionListener(this);
            showTable.removeActionListener(this);
            showTable.addActionListener(this);

            // These buttons start disabled in initComponents and become usable only once a chart
            // exists.
            showChart.setEnabled(true);
            showTable.setEnabled(true);
            saveChart.setEnabled(true);
            saveTable.setEnabled(true);
            changeFullScreen.setEnabled(true);
        } else {
            // Without a chart, the chart and view toggles are hidden.
            showChart.setVisible(false);
            showTable.setVisible(false);
            saveChart.setVisible(false);
        }

        // The data list is copy-on-write, so this loop walks a snapshot and rows added meanwhile
        // are not seen.
        for (Object[] o : component.getData()) {
            StatisticsObject so = new StatisticsObject();
            so.setData(o);
            // Rows are added without sorting; a single sort follows the loop.
            table.addObject(so, false);
        }
        // One sort after all rows are in avoids sorting once per row.
        table.sort();
        table.updateSum();
        // Column widths are fitted to the new content.
        table.adjustColumns(true);
    }

    /**
     * Builds the fixed layout: a header on top with the title in the center and the tool bar on
     * the right, and below it the card panel with the wait card and the split pane.
     */
    private void initComponents() {

        head = new JPanel();
        title = new JLabel();
        tools = new JToolBar();
        showChart = new JToggleButton();
        showTable = new JToggleButton();
        saveChart = new JButton();
        saveTable = new JButton();
        changeFullScreen = new JButton();
        main = new JPanel();
        wait = new JLabel();
        content = new JSplitPane();
        table = new StatisticsTable();

        setBackground(Color.white);
        // The matte border draws only a gray line along the top edge.
        setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.gray));
        setLayout(new BorderLayout());

        // Minimum and preferred heights of 40 keep the header height fixed, with its width left to
        // the layout.
        head.setMinimumSize(new Dimension(0, 40));
        head.setOpaque(false);
        head.setPreferredSize(new Dimension(0, 40));
        head.setLayout(new BorderLayout());

        title.setFont(new Font("DejaVu Sans", Font.BOLD, 16)); // NOI18N
        title.setHorizontalAlignment(SwingConstants.CENTER);
        title.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        title.setMinimumSize(new Dimension(0, 40));
        title.setPreferredSize(new Dimension(0, 40));
        head.add(title, BorderLayout.CENTER);

        tools.setFloatable(false);
        tools.setBorderPainted(false);
        tools.setOpaque(false);

        showChart.setIcon(TangoIcon.get("mimetypes/chart", 22));
        // Every tool button starts disabled; fillData enables them once it has created a chart.
        showChart.setEnabled(false);
        showChart.setFocusable(false);
        showChart.setHorizontalTextPosition(SwingConstants.CENTER);
        // Equal minimum, preferred and maximum sizes fix each button at 34 by 34 pixels in the
        // tool bar.
        showChart.setMaximumSize(new Dimension(34, 34));
        showChart.setMinimumSize(new Dimension(34, 34));
        showChart.setPreferredSize(new Dimension(34, 34));
        showChart.setVerticalTextPosition(SwingConstants.BOTTOM);
        tools.add(showChart);

        showTable.setIcon(TangoIcon.get("actions/table", 22));
        showTable.setEnabled(false);
        showTable.setFocusable(false);
        showTable.setHorizontalTextPosition(SwingConstants.CENTER);
        showTable.setMaximumSize(new Dimension(34, 34));
        showTable.setMinimumSize(new Dimension(34, 34));
        showTable.setPreferredSize(new Dimension(34, 34));
        showTable.setVerticalTextPosition(SwingConstants.BOTTOM);
        tools.add(showTable);

        saveChart.setIcon(TangoIcon.get("actions/save-chart", 22));
        saveChart.setEnabled(false);
        saveChart.setFocusable(false);
        saveChart.setHorizontalTextPosition(SwingConstants.CENTER);
        saveChart.setMaximumSize(new Dimension(34, 34));
        saveChart.setMinimumSize(new Dimension(34, 34));
        saveChart.setPreferredSize(new Dimension(34, 34));
        saveChart.setVerticalTextPosition(SwingConstants.BOTTOM);
        tools.add(saveChart);

        saveTable.setIcon(TangoIcon.get("actions/save-table", 22));
        saveTable.setEnabled(false);
        saveTable.setFocusable(false);
        saveTable.setHorizontalTextPosition(SwingConstants.CENTER);
        saveTable.setMaximumSize(new Dimension(34, 34));
        saveTable.setMinimumSize(new Dimension(34, 34));
        saveTable.setPreferredSize(new Dimension(34, 34));
        saveTable.setVerticalTextPosition(SwingConstants.BOTTOM);
        tools.add(saveTable);

        // No icon is set here; the constructor picks it from the full-screen flag.
        changeFullScreen.setEnabled(false);
        changeFullScreen.setFocusable(false);
        changeFullScreen.setHorizontalTextPosition(SwingConstants.CENTER);
        changeFullScreen.setMaximumSize(new Dimension(34, 34));
        changeFullScreen.setMinimumSize(new Dimension(34, 34));
        changeFullScreen.setPreferredSize(new Dimension(34, 34));
        changeFullScreen.setVerticalTextPosition(SwingConstants.BOTTOM);
        tools.add(changeFullScreen);

        head.add(tools, BorderLayout.EAST);

        add(head, BorderLayout.NORTH);

        main.setOpaque(false);
        // The first card added, "wait", is the one shown until updateMainPanel switches cards.
        main.setLayout(new CardLayout());

        wait.setHorizontalAlignment(SwingConstants.CENTER);
        // The animated preloader image is loaded from the classpath next to this class.
        wait.setIcon(new ImageIcon(getClass().getResource("/net/norvoto/ws/statistics/preloader-48x48.gif"))); // NOI18N
        main.add(wait, "wait");

        content.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // The chart takes about 38.2% of the height when the pane is resized.
        content.setResizeWeight(0.382);
        content.setToolTipText("");
        // The table is always the bottom half; the chart is set as the top half in fillData.
        content.setBottomComponent(table);
        main.add(content, "content");

        add(main, BorderLayout.CENTER);
    }
}
