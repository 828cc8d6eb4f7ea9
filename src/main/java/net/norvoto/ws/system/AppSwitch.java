/*
 * Holds one StartStopRestart registered statically; stop and restart delegate to it, or log an
 * error and return when nothing is registered.
 */
package net.norvoto.ws.system;

public class AppSwitch {

    private static StartStopRestart appSwitch;

    public static void register(StartStopRestart swtch) {
        // A later call replaces the earlier switch.
        appSwitch = swtch;
    }

    public static void stop() {
        if (appSwitch == null) {
            Log.error("Switch is not set.");
            return;
        }
        appSwitch.stop();
    }

    public static void restart() {
        if (appSwitch == null) {
            Log.error("Switch is not set.");
            return;
        }
        appSwitch.restart();
    }
}
