package net.norvoto.ws2.general;

import java.sql.Timestamp;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;

/**
 * Checks the computer's clock at start: it must not be behind the latest time seen at an earlier
 * start, nor differ from the database clock. A wrong clock shows the TimeCheckDialog, unless the
 * user asked not to be notified any more.
 */
public class TimeCheck {

    private static final long TOLERANCE = 10L * 60L * 1000L; // 10 minutes

    public static void check() {
        try {
            long now = System.currentTimeMillis();
            long last = Settings.getInstance().get("app.timeCheck.last", 0L);
            // A clock set back is behind the latest time seen before.
            boolean wrong = now + TOLERANCE < last;
            if (Database.getInstance().isRunning()) {
                // In client mode the database runs on the server, so its clock is the shared one.
                Timestamp databaseTime = Database.getInstance().getEngine().getDatabaseTime();
                if (databaseTime != null && Math.abs(now - databaseTime.getTime()) > TOLERANCE) {
                    wrong = true;
                }
            }
            // The latest time is kept, so a clock set back is noticed at every start until it is
            // right again.
            Settings.getInstance().set("app.timeCheck.last", Math.max(now, last));
            if (wrong && Settings.getInstance().get("app.timeCheck", true)) {
                TimeCheckDialog dialog = new TimeCheckDialog();
                dialog.initialize();
                SuperDialog superDialog = new SuperDialog(dialog);
                superDialog.setCancelButtonVisible(false);
                superDialog.showDialog();
                // Stores the "do not notify any more" choice after the modal dialog has closed.
                dialog.deinitialize();
            }
        } catch (Exception e) {
            Log.error("Check time.", e);
        }
    }

    private TimeCheck() {
    }
}
