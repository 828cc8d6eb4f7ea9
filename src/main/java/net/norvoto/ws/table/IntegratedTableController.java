/*
 * Runs table loading work on one shared background thread and tracks each submitted Future by its
 * table's hashCode. This lets work for one table, or for all tables, be cancelled. start replaces
 * any running executor. Tasks are accepted only while the database reports it is running and not
 * busy. Otherwise submit returns null, which callers must handle. stop cancels tracked tasks and
 * interrupts the pool. If the pool is still alive, it waits up to 60 seconds behind a working
 * dialog.
 */
package net.norvoto.ws.table;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.system.Log;

public class IntegratedTableController {

    public static final long MAX_WAITING_MILLISECONDS = 1000L; //1sec

    /**
     * Null until start runs and again after stop. Having a single thread means tasks from every
     * table run one at a time in submit order.
     */
    private static ExecutorService generalExecutor;
    
    /**
     * Keyed by future. The value is the table's hashCode, so all tasks for one table instance can
     * be found.
     */
    private static final Map<Future, Integer> futures = new ConcurrentHashMap<>();    //<future, tableId>
    
    public synchronized static void stop() {
        try {
            if (generalExecutor != null) {
                cancelAllTasks();
                generalExecutor.shutdownNow();
                if (!generalExecutor.isTerminated()) {
                    new WorkingDialog(TableBundle.getString("TABLE_STOP_TABLE_CONTROLLER") + "...").waitForExecutorServiceTermination(generalExecutor, 60000L);
                }
                generalExecutor = null; 
            }
        } catch (Exception e) {
            Log.error("Stop controller.", e);
        }
    }

    /**
     * Calls stop first, so calling start twice never leaves an old executor running.
     */
    public synchronized static void start() {
        try {
            stop();
            generalExecutor = Executors.newFixedThreadPool(1);
        } catch (Exception e) {
            Log.error("Start controller.", e);
        }
    }

    public synchronized static Future submit(Runnable task, IntegratedTable table) {        
        if (Database.getInstance().isRunning() && !Database.getInstance().isBusy() && generalExecutor != null) {
            Future future = generalExecutor.submit(task);
            addFuture(future, table.hashCode());
            return future;
        } else {
            return null;
        }
    }

    /**
     * With wait true, blocks up to one second for the task. If it is still running, get throws
     * TimeoutException to the caller.
     */
    public synchronized static Future submit(Runnable task, IntegratedTable table, boolean wait) throws Exception {        
        Future future = submit(task, table);
        if (wait) {            
            future.get(MAX_WAITING_MILLISECONDS, TimeUnit.MILLISECONDS);
        }        
        return future;
    }

    /**
     * cancel(false) does not interrupt a task already running. Any exception ends the loop and is
     * logged as a warning.
     */
    private static void cancelAllTasks() {
        try {
            for (Iterator<Map.Entry<Future, Integer>> i = futures.entrySet().iterator(); i.hasNext();) {
                Map.Entry<Future, Integer> futureEntry = i.next();
                Future future = futureEntry.getKey();
                if (!future.isDone()) {
                    future.cancel(false);
                    if (!future.isDone()) {
                        future.get(MAX_WAITING_MILLISECONDS, TimeUnit.MILLISECONDS);
                    }
                }
            }
        } catch (Exception e) {
            Log.warning("Cancel tasks for table.", e);
        }
    }
    
    /**
     * Does the same as cancelAllTasks but only for futures whose recorded hashCode equals this
     * table's. It is not synchronized with submit.
     */
    public static void cancelTasks(IntegratedTable table) {
        try {
            int tableCode = table.hashCode();
            for (Iterator<Map.Entry<Future, Integer>> i = futures.entrySet().iterator(); i.hasNext();) {
                Map.Entry<Future, Integer> futureEntry = i.next();
                Future future = futureEntry.getKey();
                int futureTableCode = futureEntry.getValue();
                if (!future.isDone() && tableCode == futureTableCode) {
                    future.cancel(false);
                    if (!future.isDone()) {
                        future.get(MAX_WAITING_MILLISECONDS, TimeUnit.MILLISECONDS);
                    }
                }
            }
        } catch (Exception e) {
            Log.warning("Cancel tasks for table.", e);
        }
    }

    /**
     * Drops finished futures before each insert, so the map holds only pending tasks plus the new
     * one.
     */
    private static void addFuture(Future future, int tableId) {
        clearFutures();
        futures.put(future, tableId);
    }

    private static void clearFutures() {
        try {
            // ConcurrentHashMap's iterator allows removing entries while it walks the key set.
            for (Iterator<Future> i = futures.keySet().iterator(); i.hasNext(); ) {
                Future future = i.next();
                if (future.isDone()) {
                    futures.remove(future);
                }
            }
        } catch (Exception e) {
            Log.warning("Clear table controller futures.", e);
        }
    }
}
