/*
 * Shows a license-expiry reminder dialog when the application is activated and has between 1 and
 * 14 days left, at most once per chosen interval. check reads two stored settings: the time of the
 * last reminder and a frequency index. getExpirationCheckDays turns that index into days, and the
 * dialog writes the index back when it closes.
 */
package net.norvoto.ws2.general;

import java.util.Arrays;
import java.util.List;

import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws2.WS2Bundle;

public class ActivationExpirationCheck {

    public static final String TREE_DAYS = WS2Bundle.getString("NOTIFY_ME_IN_TREE_DAYS");
    public static final String ONE_WEEK = WS2Bundle.getString("NOTIFY_ME_IN_ONE_WEEK");
    public static final List<String> FREQIENCIES = Arrays.asList(TREE_DAYS, ONE_WEEK);
    private static final int NOTIFICATION_PERIOD = 15; //days

    public static void check() {
        try {
            if (Configuration.getInstance().isApplicationActivated()) {
                int left = Configuration.getInstance().getActiveDaysLeft();
                if (left > 0 && left < NOTIFICATION_PERIOD) {
                    long last = Settings.getInstance().get("app.expirationNotification.last", 0L);
                    // The default index is that of TREE_DAYS, which is 0, giving 3 days.
                    long frequency = getExpirationCheckDays(Settings.getInstance().get("app.expirationNotification.frequency", FREQIENCIES.indexOf(TREE_DAYS)));
                    // Counts whole elapsed days since the last reminder. With the default last of
                    // 0 the gap is huge, so the first check shows the dialog. With frequency 3, a
                    // reminder 4 days ago passes, but one 3 days ago does not.
                    if ((System.currentTimeMillis() - last) / (1000L * 60L * 60L * 24L) > frequency) {
                        // The time is stored before the dialog is shown, so the next interval
                        // counts from this reminder even if showing it fails.
                        Settings.getInstance().set("app.expirationNotification.last", System.currentTimeMillis());
                        ActivationExpirationCheckDialog dialog = new ActivationExpirationCheckDialog();
                        dialog.initialize();
                        SuperDialog superDialog = new SuperDialog(dialog);
                        superDialog.setCancelButtonVisible(false);
                        superDialog.showDialog();
                        // deinitialize saves whatever interval the user left selected.
                        dialog.deinitialize();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so a failing check never stops the caller.
            Log.error("Check app expiration.", e);
        }
    }

    public static int getExpirationCheckDays(int index) {
        if (index == 0) {
            return 3;
        } else if (index == 1) {
            return 7;
        } else if (index == 2) {
            return 14;
        }
        // Any other index, including -1 from an unselected combo, falls back to 3 days.
        return 3;
    }
}
