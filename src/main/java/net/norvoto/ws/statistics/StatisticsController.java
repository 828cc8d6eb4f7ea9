/*
 * Runs statistics tasks one at a time on a single-thread executor. start replaces any existing
 * executor, stop shuts it down, and submit returns null whenever no executor exists.
 */
package net.norvoto.ws.statistics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.norvoto.ws.system.Log;

public class StatisticsController {

    private static ExecutorService generalExecutor;

    public synchronized static void stop() {
        try {
            if (generalExecutor != null) {
                // shutdown lets queued tasks finish but accepts no new ones. Clearing the field
                // makes later submits return null until start runs again.
                generalExecutor.shutdown();
                generalExecutor = null;
            }
        } catch (Exception e) {
            Log.error("Stop controller.", e);
        }
    }

    public synchronized static void start() {
        try {
            stop();
            generalExecutor = Executors.newFixedThreadPool(1);
        } catch (Exception e) {
            Log.error("Start controller.", e);
        }
    }

    public synchronized static Future submit(Runnable task) {
        if (generalExecutor != null) {
            return generalExecutor.submit(task);
        }
        return null;
    }
}
