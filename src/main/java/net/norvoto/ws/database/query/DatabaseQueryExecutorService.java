/*
 * Keeps at most one single-thread executor for background database tasks, so submitted tasks run
 * one at a time in submission order. start replaces any current executor by calling stop first.
 * stop shuts the executor down and clears the field, after which submit returns null until the
 * next start. Every access to the field is synchronized on this instance.
 */
package net.norvoto.ws.database.query;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.system.Log;

public class DatabaseQueryExecutorService {

    private ExecutorService generalExecutor;

    /**
     * Starts the executor service, stopping any previous one first.
     */
    public void start(final DatabaseMode mode) {
        try {
            stop();
            synchronized (this) {
                generalExecutor = Executors.newFixedThreadPool(1);
            }
        } catch (Exception e) {
            Log.error("Start controller.", e);
        }
    }

    /**
     * Stops the executor service.
     */
    public void stop() {
        try {
            synchronized (this) {
                if (generalExecutor != null) {
                    // shutdown lets tasks already submitted finish. If they have not ended, the
                    // executor goes to a WorkingDialog with a 60000 ms limit, and the field is
                    // cleared afterwards.
                    generalExecutor.shutdown();
                    if (!generalExecutor.isTerminated()) {
                        new WorkingDialog(DatabaseBundle.getString("ENDING_DB_QUERY") + "...").waitForExecutorServiceTermination(generalExecutor, 60000L);
                    }
                    generalExecutor = null;
                }
            }
        } catch (Exception e) {
            Log.error("Stop controller.", e);
        }
    }

    /**
     * Returns null, and drops the task, when the service was never started or has been stopped.
     */
    public Future submit(final Runnable task) {
        synchronized (this) {
            if (generalExecutor != null) {
                return generalExecutor.submit(task);
            }
            return null;
        }
    }
}
