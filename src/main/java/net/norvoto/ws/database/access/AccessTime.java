package net.norvoto.ws.database.access;

public class AccessTime
{
    /**
     * Refresh the update time of client every 40 seconds.
     */
    public static final long ACCESS_PERIOD = 40 * 1000;

    /**
     * Max 5 sec for executor termination.
     */
    public static final long MAX_TERMINATION_PERIOD = 5 * 1000;

    public static long getLowerBound(long time)
    {
        // The extra second adds some margin to one access period; for 100000 ms the bound is 59000
        // ms.
        return time - ACCESS_PERIOD - 1000;
    }

    public static long getUpperBound(long time)
    {
        return time + ACCESS_PERIOD + 1000;
    }
}
