package net.norvoto.ws2.general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.time.Duration;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.InfoAdapter;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.PersistentFrame;
import net.norvoto.ws.system.Settings;

class TimeCheckTest {

    private static final long DAY = 24L * 60L * 60L * 1000L;

    @BeforeAll
    static void setUp() {
        Info.setInstance(new InfoAdapter());
        Database.staticStart();
        MainWindow.setInstance(new PersistentFrame());
        Settings.getInstance().set("app.timeCheck", true);
    }

    private static SuperDialog waitForShownDialog() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof SuperDialog && w.isVisible()) {
                    return (SuperDialog) w;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    void clockSetBackShowsTheDialogAndKeepsTheLatestTime() throws Exception {
        long seen = System.currentTimeMillis() + DAY;
        Settings.getInstance().set("app.timeCheck.last", seen);
        Thread check = new Thread(TimeCheck::check);
        check.start();

        SuperDialog shown = waitForShownDialog();
        assertTrue(shown != null && shown.getDialog() instanceof TimeCheckDialog);
        SwingUtilities.invokeAndWait(() -> shown.setVisible(false));
        check.join(10000);

        assertEquals(seen, Settings.getInstance().get("app.timeCheck.last", 0L));
    }

    @Test
    void rightClockShowsNothingAndMovesTheLatestTimeOn() {
        long before = System.currentTimeMillis();
        Settings.getInstance().set("app.timeCheck.last", before - DAY);

        assertTimeoutPreemptively(Duration.ofSeconds(20), TimeCheck::check);

        assertTrue(Settings.getInstance().get("app.timeCheck.last", 0L) >= before);
    }
}
