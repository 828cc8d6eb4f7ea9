package net.norvoto.ws.database.access;

import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.DatabaseMultiEngineInterface;
import net.norvoto.ws.system.AppSwitch;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

/**
 * Client access handler is the client side of access manager class. It immediately saves its access in the database
 * and manages its connection. If the access is monitored, the last access time also should be updated periodically.
 */
public class ClientAccessHandler extends AccessHandler
{
    private Access access;

    @Override
    public void start()
    {
        try
        {
            // Stopping first keeps a second start from leaving an earlier logger running.
            stopExecutor();

            // Stop the application if there is no access for this user.
            boolean hasAccess  = hasAccess();

            if (!hasAccess)
            {
                // Show waiting dialog.
                AccessWaitingDialog waitingDialog = new AccessWaitingDialog();
                waitingDialog.showDialog();

                // If stopping the application returns, the code below still runs and shows the
                // limit message.
                if (waitingDialog.isCancelled())
                    AppSwitch.stop();

                hasAccess = waitingDialog.hasAccess();
            }

            if (!hasAccess)
            {
                Io.showInfoMessage(AccessBundle.getString("ACCESS_LIMIT_REACHED"), AccessBundle.getString("ACCESS_LIMIT_REACHED_DETAILS"));
                AppSwitch.stop();
                return;
            }

            // Stores the access at once and then every 40 s, so the row stays inside the window
            // that clearAccessList keeps.
            startExecutor(new AccessLoggerTask(), AccessTime.ACCESS_PERIOD);
        }
        catch (Exception e)
        {
            Log.error("Start client access manager.", e);
        }
    }

    private class AccessLoggerTask implements Runnable
    {
        @Override
        public void run()
        {
            logAccess();

            if (Info.getInstance().isDebug())
                printAccessList();
        }
    }

    @Override
    public void stop()
    {
        try
        {
            stopExecutor();
        }
        catch (Exception e)
        {
            Log.error("Stop client access manager.", e);
        }
        finally
        {
            // The row is deleted even when stopping the executor fails, which frees this client's
            // slot for others.
            closeAccess();
        }
    }

    /**
     * Check if the current client have access to connect the database.
     * Limit the connectable client number. Work only when the application is activated.
     *
     * @return True if the user have access to this application.
     */
    public static boolean hasAccess()
    {
        // The configuration is loaded again so that a changed user limit or activation is seen.
        Configuration.getInstance().load();

        // Remove all invalid access record from the table.
        AccessEntityHandler.clearAccessList();

        // If the application is not activated, the client could connect.
        if (!Configuration.getInstance().isApplicationActivated())
            return true;
        else
        {
            // Get the allowed and already connected client number.
            int     allowedClients = getMaxClientNumber();
            int     connectedClients = AccessEntityHandler.getAccessCount();

            Log.info("Access: allowed = " + allowedClients + ", connected = " + connectedClients);

            // Grant access only, if the max. access limit is not reached.
            return connectedClients < allowedClients;
        }
    }

    /**
     * Store access time in the database. If access is enabled.
     */
    public void logAccess()
    {
        // If database needs auth., the instance must to be logged in.
        if (DatabaseConfiguration.isAuthenticationEnabled())
        {
            DatabaseMultiEngineInterface multiEngine = Database.getInstance().getMultiEngine();

            // Without a login nothing is stored, and the row for this instance can age out of the
            // table.
            if (multiEngine == null || !multiEngine.isLoggedIn())
                return;
        }

        if (access == null)
            createAccess();

        // The same object is stored every time, so after the first insert the stored call updates
        // the existing row.
        Database.getInstance().getEntityHandler().store(access);
    }


    /**
     * Create access of this instance. The user is set only when authentication is enabled.
     */
    private void createAccess()
    {
        access = new Access();
        access.computer = Info.getInstance().getHostName();
        access.ip       = Info.getInstance().getIpAddress();
        access.instanceId      = Info.getInstance().getInstanceId();
        // The user is read once on creation; a later login change is not written to the row.
        access.user     = DatabaseConfiguration.isAuthenticationEnabled() ? Database.getInstance().getUserHandler().getUser().getPublicName() : null;
    }

    /**
     * Delete the access from the database.
     */
    public void closeAccess()
    {
        if (access != null)
        {
            new AccessEntityHandler().delete(access);
            access = null;
        }
    }

    /**
     * Get the number of allowed connection.
     *
     * @return Allowed client number.
     */
    public static int getMaxClientNumber()
    {
        // Get the allowed number of client.
        // If the number of users is not configured, the number is negative.
        return Configuration.getInstance().get("users", 0) - 1;
    }
}
