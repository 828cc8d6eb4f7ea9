/*
 * Sends usage reports through SimpleWebReporter on a 12-hour daemon timer, and forwards log
 * messages to it on background threads. start fills in installation identity, version, demo flag
 * and JRE, then starts the schedule unless autoStartReport is false. stop cancels the timer and
 * stores component statistics. The time of the last report is kept in Settings under
 * app.report.last, so the schedule continues across restarts.
 */
package net.norvoto.ws.system;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.script.ScriptException;

import net.norvoto.usagestatistics.ComponentStatistics;
import net.norvoto.usagestatistics.SimpleWebReporter;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.general.IPLocation;

public class Report
        extends SimpleWebReporter
        implements ReportInterface {

    /**
     * 12 hours in milliseconds: 43,200,000.
     */
    private static final long REPORT_PERIOD = 12 * 60 * 60 * 1000;
    private boolean running = false;

    private Timer reportTimer;
    private long initialDelay = 10 * 1000;
    private long variation = 3 * 1000;
    private boolean autoStartReport = true;

    @Override
    public synchronized void startReport() {
        long currentTime = System.currentTimeMillis();

        // Cancelling any earlier timer leaves only one schedule running.
        if (reportTimer != null) {
            reportTimer.cancel();
        }

        reportTimer = new Timer(true);
        // The first run waits the larger of a random delay within initialDelay ± variation/2 and
        // the time left until 12 h after the last report. Example: a report 2 h ago gives 10 h.
        // With no stored report (0), the second term is strongly negative, so the delay is 8.5 to
        // 11.5 s by default.
        reportTimer.schedule(
                new ReportingTask(),
                Math.max(
                        (long) ((Math.random() - 0.5) * variation + initialDelay),
                        REPORT_PERIOD - (currentTime - Settings.getInstance().get("app.report.last", 0L))),
                REPORT_PERIOD
        );
    }

    private class ReportingTask
            extends TimerTask {

        @Override
        public void run() {

            try {
                Thread.currentThread().setPriority(Thread.NORM_PRIORITY - 2);

                setComponents(ComponentStatistics.getString());
                report();
                // Statistics are cleared only after a successful report, because an exception
                // skips this line.
                ComponentStatistics.clear();

            } catch (IOException ex) {
                Log.warning("SWR I/O.", ex);
            } catch (ScriptException ex) {
                Log.warning("SWR script.", ex);
            }

            // Stored even when reporting failed, so after a restart the next attempt waits a full
            // period.
            Settings.getInstance().set("app.report.last", System.currentTimeMillis());
        }
    }

    @Override
    public void log(String level, String message) {
        // Each message gets its own thread, so the caller does not wait for the send.
        Thread logThread = new Thread(new LoggingTask(level, message));
        logThread.start();
    }

    private class LoggingTask
            implements Runnable {

        private final String level;
        private final String message;

        public LoggingTask(String level, String message) {
            this.level = level;
            this.message = message;
        }

        @Override
        public void run() {
            try {
                Thread.currentThread().setPriority(Thread.NORM_PRIORITY - 2);
                // Calls the inherited log directly; calling log here would start yet another
                // thread.
                Report.super.log(level, message);
            } catch (IOException ex) {
                Log.warning("SWR I/O.", ex);
            } catch (ScriptException ex) {
                Log.warning("SWR script.", ex);
            }
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        try {
            ComponentStatistics.load();

            setType("");
            setIdentifier(Info.getInstance().getInstallationId());
            setName(Info.getInstance().getName());
            setVersion(Info.getInstance().getVersion());

            setDemo(!Configuration.getInstance().isApplicationActivated());
            setFields("JRE " + System.getProperty("java.version") + " (" + System.getProperty("sun.arch.data.model") + ")");

            if (autoStartReport) {
                startReport();
            }
        } catch (Exception e) {
            Log.error("Start ", e);
        }

        // Set even when setup failed, so isRunning reports true after any start.
        this.running = true;
    }

    @Override
    protected String getCity() {
        // The city is looked up only while the stored one is empty.
        if (super.getCity().isEmpty()) {
            setCity(IPLocation.getCity(3000));
        }

        return super.getCity();
    }

    @Override
    public void stop() {
        this.running = false;

        try {
            // If no timer was ever created, this throws; the error is logged, and the statistics
            // are still stored.
            reportTimer.cancel();
            reportTimer = null;
        } catch (Exception e) {
            Log.error("Stop ", e);
        }

        ComponentStatistics.store();
    }

    @Override
    public void recordComponent(String component) {
        ComponentStatistics.record(component);
    }

    /**
     * Set initial delay. By default 10000 ms (10 s).
     *
     * @param initialDelay
     */
    @Override
    public void setInitialDelay(long initialDelay) {
        this.initialDelay = initialDelay;
    }

    /**
     * Set the variation of the initial delay. By default 3000 ms.
     *
     * @param variation
     */
    @Override
    public void setVariation(long variation) {
        this.variation = variation;
    }

    /**
     * Set whether the automatic report is allowed.
     *
     */
    @Override
    public void setAutoStartReport(boolean autoStartReport) {
        this.autoStartReport = autoStartReport;
    }

}
