package net.norvoto.ws.database.access;

import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;

/**
 * Server side of the access manager: the access list starts empty and rows of clients that
 * stopped reporting are removed periodically.
 */
public class ServerAccessHandler extends AccessHandler {

    @Override
    public void start() {
        try {
            stopExecutor();
            AccessEntityHandler.emptyAccessList();
            startExecutor(() -> {
                AccessEntityHandler.clearAccessList();
                if (Info.getInstance().isDebug()) {
                    printAccessList();
                }
            }, AccessTime.ACCESS_PERIOD);
        } catch (Exception e) {
            Log.error("Start server access manager.", e);
        }
    }

    @Override
    public void stop() {
        try {
            stopExecutor();
        } catch (Exception e) {
            Log.error("Stop server access manager.", e);
        }
    }
}
