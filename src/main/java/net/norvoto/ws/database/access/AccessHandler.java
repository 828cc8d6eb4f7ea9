/*
 * Base for the access handlers: runs one periodic task on a single-thread scheduler that is
 * replaced on each start, and can print the whole ACCESS table.
 */
package net.norvoto.ws.database.access;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.norvoto.ws.system.StartStop;

public abstract class AccessHandler implements StartStop
{
    /**
     * Executor of managing access user connection.
     */
    private ScheduledExecutorService    executor;

    protected void startExecutor(Runnable task, long period) throws InterruptedException
    {
        // Any running schedule is shut down first, so repeated starts do not leave two tasks
        // running.
        stopExecutor();
        executor = Executors.newScheduledThreadPool(1);
        // Initial delay 0: the task runs at once, then every period milliseconds.
        executor.scheduleAtFixedRate(task, 0, period, TimeUnit.MILLISECONDS);
    }

    protected void stopExecutor() throws InterruptedException
    {
        if (executor != null)
        {
            executor.shutdown();

            // Wait for the running task to terminate.
            if (!executor.isTerminated())
                executor.awaitTermination(AccessTime.MAX_TERMINATION_PERIOD, TimeUnit.MILLISECONDS);

            executor = null;
        }
    }

    protected void printAccessList()
    {
        List<Access> list = new AccessEntityHandler().loadList(Access.class);

        System.out.println("Access list:");

        for (Access access: list)
            System.out.println(access);

        System.out.println();
    }
}
