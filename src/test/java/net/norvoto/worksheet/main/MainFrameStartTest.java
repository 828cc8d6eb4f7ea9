package net.norvoto.worksheet.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.worksheet.worksheet.WorksheetModule;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.advertisment.AdvertismentModule;
import net.norvoto.ws.database.CreateDatabaseDialog;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.authentication.LoginDialog;
import net.norvoto.ws.dialog.CheckDialog;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.module.ModuleButton;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws3.cashregister.surface.user.CashRegisterModule;
import net.norvoto.ws3.tireregister.TireRegisterModule;

/**
 * The WorkSheet's start as main() runs it (MainFrame's static block, then its constructor on the
 * event thread) for a new user: the language and the welcome wizard's and network mode's answers
 * are in the working folder as those dialogs save them; the new database's root password and the
 * login are typed into their dialogs. The new database has no bank data yet, so the QR-code
 * payment notice is shown at start and cancelled. The program then runs on a new local database
 * with every module MainFrame registers, and its main window shows their buttons.
 */
class MainFrameStartTest {

    @TempDir
    static Path home;

    static final String USER_HOME = System.getProperty("user.home");

    static final String PASSWORD = "titok";

    @AfterAll
    static void tearDown() throws Exception {
        // App.stop() would end the JVM (System.exit), so only the database is stopped.
        Database.getInstance().stop();
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        FileUtils.deleteDirectory("database");
        FileUtils.deleteDirectory("backup/database");
        for (String f : new String[]{"Language.properties", "Settings_hu-HU.properties", "Settings_hu-HU.properties.prev"}) {
            new File(f).delete();
        }
        System.setProperty("user.home", USER_HOME);
    }

    private static <T> List<T> find(Container c, Class<T> type, List<T> out) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                out.add(type.cast(child));
            }
            if (child instanceof Container) {
                find((Container) child, type, out);
            }
        }
        return out;
    }

    private static void ok(SuperDialog d) {
        for (AbstractButton b : find(d, AbstractButton.class, new ArrayList<>())) {
            if (WsBundle.getString("OK").equals(b.getText()) && b.isShowing()) {
                b.doClick();
                return;
            }
        }
        fail("No OK button in " + d.getDialog());
    }

    private static void cancel(SuperDialog d) {
        for (AbstractButton b : find(d, AbstractButton.class, new ArrayList<>())) {
            if (WsBundle.getString("CANCEL").equals(b.getText()) && b.isShowing()) {
                b.doClick();
                return;
            }
        }
        fail("No Cancel button in " + d.getDialog());
    }

    /** Answers the database creation and login dialogs. */
    private static void answer(SuperDialog d) {
        for (JPasswordField p : find(d, JPasswordField.class, new ArrayList<>())) {
            p.setText(PASSWORD);
        }
        for (JRadioButton r : find(d, JRadioButton.class, new ArrayList<>())) {
            // no sample data
            if (r.getText().equals(DatabaseBundle.getString("NO"))) {
                r.setSelected(true);
            }
        }
        ok(d);
    }

    @Test
    void newUserStartsOnANewDatabaseWithEveryModule() throws Exception {
        System.setProperty("user.home", home.toString());
        // A new user: no database, and no backups of one (they would make it count as damaged).
        FileUtils.deleteDirectory("database");
        FileUtils.deleteDirectory("backup/database");
        // What the language dialog saves (Language.store) ...
        Files.write(Path.of("Language.properties"), "defaultLocale=hu-HU\ncurrency=HUF\n".getBytes(StandardCharsets.UTF_8));
        // ... and the welcome wizard (app.firstRun) and network mode dialog (local mode, id 0).
        Files.write(Path.of("Settings_hu-HU.properties"), "app.firstRun=0\ndatabase.mode=0\n".getBytes(StandardCharsets.UTF_8));

        MainFrame[] frame = new MainFrame[1];
        Throwable[] error = new Throwable[1];
        boolean[] bankNotice = new boolean[1];
        // What main() does.
        SwingUtilities.invokeLater(() -> {
            try {
                frame[0] = new MainFrame();
            } catch (Throwable t) {
                error[0] = t;
            }
        });
        long end = System.currentTimeMillis() + 180_000;
        while (frame[0] == null && error[0] == null) {
            assertTrue(System.currentTimeMillis() < end, "MainFrame did not start in time");
            Thread.sleep(300);
            SuperDialog[] shown = new SuperDialog[1];
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && (w instanceof SuperDialog || !find(w, JOptionPane.class, new ArrayList<>()).isEmpty())) {
                        Component panel = w instanceof SuperDialog ? ((SuperDialog) w).getDialog() : null;
                        // Any other question (a message, the welcome wizard, the mode dialog) is a fault.
                        boolean notice = panel instanceof CheckDialog && "QR-kódos gyorsfizetés".equals(((CheckDialog) panel).getTitle());
                        assertTrue(panel instanceof CreateDatabaseDialog || panel instanceof LoginDialog || notice,
                            "Unexpected dialog at start: " + ((Dialog) w).getTitle() + " " + panel);
                        bankNotice[0] |= notice;
                        shown[0] = (SuperDialog) w;
                    }
                }
            });
            if (shown[0] != null) {
                // The dialog is modal: its own event loop runs this.
                SwingUtilities.invokeLater(() -> {
                    if (shown[0].getDialog() instanceof CheckDialog) {
                        cancel(shown[0]);
                    } else {
                        answer(shown[0]);
                    }
                });
                Thread.sleep(1000);
            }
        }
        if (error[0] != null) {
            throw new AssertionError("MainFrame failed to start", error[0]);
        }

        assertSame(Language.HU, Language.getDefaultLocale());
        assertTrue(bankNotice[0], "no QR-code payment notice at start");
        assertTrue(Info.getInstance() instanceof WorksheetInfo);
        assertTrue(Database.getInstance().isRunning());
        assertTrue(new File("database/DB").isDirectory());
        try (Statement s = Database.getInstance().createStatement(); ResultSet r = s.executeQuery("SELECT COUNT(*) FROM WORKSHEET")) {
            assertTrue(r.next());
            assertEquals(0, r.getInt(1));
        }
        assertNotNull(Modules.getInstance().getModule(WorksheetModule.class));
        assertNotNull(Modules.getInstance().getModule(TireRegisterModule.class));
        // Hungarian only, and shown while the program is not activated.
        assertNotNull(Modules.getInstance().getModule(CashRegisterModule.class));
        assertNotNull(Modules.getInstance().getModule(AdvertismentModule.class));

        List<ModuleButton> buttons = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            assertSame(frame[0], MainWindow.getInstance());
            assertTrue(MainWindow.getInstance().getFrame().isShowing());
            find(MainWindow.getInstance().getFrame(), ModuleButton.class, buttons);
        });
        assertTrue(buttons.stream().anyMatch(b -> b.getModule() instanceof WorksheetModule && b.isVisible()), "no worksheet module button");
        assertTrue(buttons.stream().anyMatch(b -> b.getModule() instanceof AdvertismentModule), "no advertisement module button");
    }
}
