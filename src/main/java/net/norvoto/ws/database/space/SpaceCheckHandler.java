/*
 * Runs the disk space check on one background thread every 30 minutes, with the first run 30
 * minutes after start, and also lets callers run it on demand through check. Each scheduled run
 * waits until the main window frame has focus, polling every 10 seconds, and only then checks
 * without forcing a dialog. start and stop do nothing in client mode. start first calls stop, so
 * only one executor is ever scheduled.
 */
package net.norvoto.ws.database.space;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;

public class SpaceCheckHandler {
    
    /**
     * 30 minutes in milliseconds; it is both the initial delay and the period.
     */
    private final static long CONTROLLER_PERIOD = 30 * 60 * 1_000L;
    /**
     * 10 seconds in milliseconds between focus polls.
     */
    private final static long CHECK_WAITING_PERIOD = 10 * 1_000L;
    
    private ScheduledExecutorService spaceCheckExecutor;
    
    public void start() {
        try {
            if (Database.getInstance().getMode() == DatabaseMode.CLIENT_MODE) {
                return;
            }
            stop();
            spaceCheckExecutor = Executors.newScheduledThreadPool(1);
            spaceCheckExecutor.scheduleAtFixedRate(new SpaceCheckControllerTask(), CONTROLLER_PERIOD, CONTROLLER_PERIOD, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.error("Start space check controller.", e);
        }
    }
    
    public synchronized void stop() {
        try {
            if (Database.getInstance().getMode() == DatabaseMode.CLIENT_MODE) {
                return;
            }
            if (spaceCheckExecutor != null) {
                // shutdown cancels future periodic runs but lets a run already in progress finish,
                // including its focus wait.
                spaceCheckExecutor.shutdown();
                spaceCheckExecutor = null;
            }
        } catch (Exception e) {
            Log.error("Stop space check controller.", e);
        }
    }
    
    private class SpaceCheckControllerTask implements Runnable {

        @Override
        public void run() {
            try {
                // Lowers the pool thread's priority to 3 (NORM_PRIORITY 5 minus 2) before waiting.
                Thread.currentThread().setPriority(Thread.NORM_PRIORITY - 2);
                while (!MainWindow.getInstance().getFrame().isFocused()) {
                    Thread.sleep(CHECK_WAITING_PERIOD);
                }
                // Goes through the synchronized handler method; false means a repeated warning
                // shows no dialog.
                check(false);
            } catch (Exception e) {
                Log.error("Space check.", e);
            }
        }
    
    }
    
    public synchronized void check(boolean forceDialog) {
        if (Database.getInstance().getMode() == DatabaseMode.CLIENT_MODE) {
            return;
        }
        SpaceCheck.check(forceDialog);
    }
    
}
