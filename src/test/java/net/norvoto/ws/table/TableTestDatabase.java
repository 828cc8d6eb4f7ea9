package net.norvoto.ws.table;

import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.InfoAdapter;
import net.norvoto.ws.system.MainToolBarInterface;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.MainWindowInterface;
import net.norvoto.ws.system.ModuleInterface;

/**
 * The program's surroundings for the table tests: its directory, an unshown main window and a
 * started local database (with users) logged in as the administrator.
 */
public final class TableTestDatabase {

    private TableTestDatabase() {
    }

    public static DatabaseManager start(String path) {
        Info.setInstance(new InfoAdapter() {
            @Override
            public String getPath() {
                return path;
            }
        });
        MainWindow.setInstance(new MainWindowInterface() {
            @Override public void showModule(ModuleInterface module) { }
            @Override public void setVisible(boolean visible) { }
            @Override public boolean isFullScreen() { return false; }
            @Override public void setFullScreen(boolean flag) { }
            @Override public void update(boolean importing) { }
            @Override public void setActivatedTitleSuffix(String activatedTitle) { }
            @Override public MainToolBarInterface getMainToolBar() { return null; }
            @Override public JFrame getFrame() { return null; }
        });
        DatabaseConfiguration.setAuthenticationEnabled(true);
        DatabaseConfiguration.setSilentMode(true);
        DatabaseManager dbm = new DatabaseManager(DatabaseMode.EMBEDDED_MODE, null, true);
        Database.setInstance(dbm);
        dbm.startWithAuthentication(new User(DatabaseBundle.getString("DB_ADMIN_NAME"), "root-pw".getBytes()));
        return dbm;
    }

    public static void sql(String... statements) throws Exception {
        try (Connection c = Database.getInstance().getConnection(); Statement st = c.createStatement()) {
            for (String s : statements) {
                st.executeUpdate(s);
            }
        }
    }

    /** Lets the rows that the table hands to the event thread arrive. */
    public static void flush() throws Exception {
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(() -> { });
        }
    }
}
