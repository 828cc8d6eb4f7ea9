/*
 * Base for statistics calculations that run as tasks on the StatisticsController executor.
 * Subclasses supply the chart panel, columns and category, append result rows with addData and
 * advance the actual time between the parameters' start and end times. Readiness and percentage
 * are derived from that time. setParameters clears the old results, notifies listeners with
 * "reset" and restarts the task. initialize and deinitialize load and save the star flag through
 * Settings.
 */
package net.norvoto.ws.statistics;

import icon.tango.TangoIcon;

import java.text.Collator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.StartStopStatus;
import net.norvoto.ws.table.IntegratedColumn;

/**
 * Abstract class representing statistics
 */
public abstract class StatisticsComponent implements StartStopStatus, Initializer, Runnable, Comparable<StatisticsComponent> {

    private StatisticsParameters parameters;
    private boolean running = false;
    private String name;
    private boolean star = false;
    private final String key;
    /**
     * A copy-on-write list lets readers iterate the rows while the worker task keeps appending to
     * it.
     */
    private final List<Object[]> data = new CopyOnWriteArrayList<>();
    private long time = 0;
    private final ActionListenerSet actionListenerSet;
    private JComponent headerComponent;
    private Future future;

    public StatisticsComponent(String key, String name) {
        this.key = key;
        this.name = name;
        actionListenerSet = new ActionListenerSet(this);
    }

    public ImageIcon getIcon(int size) {
        return TangoIcon.get("mimetypes/x-office-spreadsheet", size);
    }

    public StatisticsParameters getParameters() {
        return parameters;
    }

    public boolean setParameters(StatisticsParameters parameters) {
        // Old rows are dropped and time is rewound before the task restarts, so results from
        // earlier parameters never mix with new ones.
        data.clear();
        this.parameters = parameters;
        time = parameters.getStartTime();
        if (this.parameters != null) {
            actionListenerSet.fireActionPerformed("reset");
        }
        // stop cancels any earlier submission before start submits this component again, so only
        // the newest submission stays tracked in future.
        stop();
        start();
        return true;
    }

    /**
     * Get calculated data
     *
     * @return calculated data
     */
    public List<Object[]> getData() {
        return data;
    }

    public void clearData() {
        data.clear();
    }

    public synchronized void setRunning(boolean running) {
        this.running = running;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /**
     * Get the statistics value key
     *
     * @return The key of the value case
     */
    public String getKey() {
        return key;
    }

    /**
     * This is true only when time exactly equals the end time; setActualTime clamps its value, so
     * a step past the end still reaches it.
     */
    public boolean isReady() {
        if (parameters != null) {
            return time == parameters.getEndTime();
        } else {
            return false;
        }
    }

    public int getProcent() {
        // Progress is measured against the end time alone: with end 200 and time 150 it gives
        // 15000 / 200 = 75, and the result is clamped to the range 0 to 100.
        return (int) Math.min(100, Math.max(0, (time * 100) / parameters.getEndTime()));
    }

    public long getActualTime() {
        return time;
    }

    protected void setActualTime(long time) {
        if (parameters != null) {
            // Clamps to the range from start to end: with start 10 and end 20, a value of 25 is
            // stored as 20.
            this.time = Math.min(parameters.getEndTime(), Math.max(parameters.getStartTime(), time));
        } else {
            this.time = time;
        }
    }

    public void addData(Object[] data) {
        if (data == null) {
            return;
        }
        this.data.add(data);
    }

    protected void setStar(boolean star) {
        this.star = star;
    }

    public abstract JPanel createChartPanel();

    public void start() {
        setRunning(true);
        // submit returns null when the controller has not been started, which leaves nothing for
        // stop to cancel.
        future = StatisticsController.submit(this);
    }

    public void stop() {
        setRunning(false);
        if (future != null) {
            // cancel(false) does not interrupt a task that is already executing; the cleared
            // running flag is the signal it can read instead.
            future.cancel(false);
            future = null;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isStar() {
        return star;
    }

    @Override
    public void initialize() {
        // The flag is stored under the component key plus ".star" and defaults to false.
        star = Settings.getInstance().get(key + ".star", false);
    }

    @Override
    public void deinitialize() {
        Settings.getInstance().set(key + ".star", star);
    }

    public abstract List<IntegratedColumn> getColumns();

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    @Override
    public int compareTo(StatisticsComponent o) {
        // Null names sort before non-null ones. Non-null names are compared with the default
        // locale's Collator, so ordering follows language rules rather than raw character codes.
        if (o == null) {
            return 1;
        }
        if (name == null) {
            if (o.getName() == null) {
                return 0;
            }
            return -1;
        }
        if (o.getName() == null) {
            return 1;
        }
        Collator c = Collator.getInstance();
        return c.compare(name, o.getName());
    }

    public void setHeaderComponent(JComponent headerComponent) {
        this.headerComponent = headerComponent;
    }

    public JComponent getHeaderComponent() {
        return headerComponent;
    }

    public abstract String getCategory();

    @Override
    public String toString() {
        return name;
    }
}
