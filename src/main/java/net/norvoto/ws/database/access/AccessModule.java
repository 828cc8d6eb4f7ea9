package net.norvoto.ws.database.access;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.system.StartStop;

/**
 * Access module handles logged users. For master it shows all connected users. For slave it logs the access to the
 * database.
 */
public class AccessModule implements StartStop
{
    private StartStop accessHandler;

    @Override
    public void start()
    {
        // Calling start twice stops the earlier handler before a new one is created.
        stopHandler();

        // Start handler: if master start table handler (access log). If slave start access logger.
        if (Database.getInstance().getMode() == DatabaseMode.SERVER_MODE)
            accessHandler = new ServerAccessHandler();
        else if (Database.getInstance().getMode() == DatabaseMode.CLIENT_MODE)
            accessHandler = new ClientAccessHandler();

        // In any mode other than server or client no handler is created, and stop does nothing.
        if (accessHandler != null)
            accessHandler.start();
    }

    @Override
    public void stop()
    {
        stopHandler();
    }

    private void stopHandler()
    {
        if (accessHandler != null)
        {
            accessHandler.stop();
            accessHandler = null;
        }
    }
}
