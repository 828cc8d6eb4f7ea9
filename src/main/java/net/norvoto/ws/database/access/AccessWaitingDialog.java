/*
 * Progress dialog that polls ClientAccessHandler.hasAccess once a second while a client waits for
 * a free slot. STEPS is 40000 / 1000 + 1 = 41 polls, which covers the 41 s prune window used by
 * clearAccessList.
 */
package net.norvoto.ws.database.access;

import net.norvoto.ws.dialog.WorkingDialog;

public class AccessWaitingDialog extends WorkingDialog implements Runnable
{
    private final long       PERIOD     = 1000;

    // Not thread safe.
    private boolean          hasAccess  = false;

    private final int        STEPS      = (int) (AccessTime.ACCESS_PERIOD / PERIOD) + 1;

    public AccessWaitingDialog()
    {
        super(AccessBundle.getString("CONNECTING_TO_SERVER") + "...");

        setCancelEnabled(true);
        setCancelButtonText(AccessBundle.getString("EXIT"));
    }

    public void showDialog()
    {
        setProgressVisible(true);
        setIndeterminate(false);
        setMinimum(0);
        setMaximum(STEPS);
        showDialog(this);
    }

    @Override
    public void run()
    {
        int step    = STEPS;

        // Stops on access, after STEPS polls, or on interrupt; after the first poll, step is 40
        // and progress shows 1 of 41.
        while (!hasAccess && step-- > 0)
        {
            try
            {
                Thread.sleep(PERIOD);
                hasAccess = ClientAccessHandler.hasAccess();
                setValue(STEPS - step);
            }
            catch (InterruptedException ex)
            {
                break;
            }
        }
    }

    public boolean hasAccess()
    {
        return hasAccess;
    }
}
