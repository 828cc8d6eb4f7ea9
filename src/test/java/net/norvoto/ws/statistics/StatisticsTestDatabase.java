package net.norvoto.ws.statistics;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JFrame;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.InfoAdapter;
import net.norvoto.ws.system.MainToolBarInterface;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.MainWindowInterface;
import net.norvoto.ws.system.ModuleInterface;

/**
 * The program's surroundings for the tests of 009/010/020/022: its directory, an unshown main
 * window and a local database with users (logged in as the administrator) holding the given data
 * structures.
 */
public final class StatisticsTestDatabase {

    private StatisticsTestDatabase() {
    }

    @SafeVarargs
    public static DatabaseManager start(String path, Class<? extends AbstractDataStructure>... structures) {
        return start(path, Collections.emptySet(), structures);
    }

    /** The same, with the privileges the modules add before the start. */
    @SafeVarargs
    public static DatabaseManager start(String path, Collection<Privilege> privileges, Class<? extends AbstractDataStructure>... structures) {
        Info.setInstance(new InfoAdapter() {
            @Override public String getPath() { return path; }
            @Override public String getName() { return "Teszt"; }
            @Override public BigDecimal getVersion() { return BigDecimal.ONE; }
        });
        JFrame frame = new JFrame();
        MainWindow.setInstance(new MainWindowInterface() {
            @Override public void showModule(ModuleInterface module) { }
            @Override public void setVisible(boolean visible) { }
            @Override public boolean isFullScreen() { return false; }
            @Override public void setFullScreen(boolean flag) { }
            @Override public void update(boolean importing) { }
            @Override public void setActivatedTitleSuffix(String activatedTitle) { }
            @Override public MainToolBarInterface getMainToolBar() { return null; }
            @Override public JFrame getFrame() { return frame; }
        });
        DatabaseConfiguration.setAuthenticationEnabled(true);
        DatabaseConfiguration.setSilentMode(true);
        DatabaseManager dbm = new DatabaseManager(DatabaseMode.EMBEDDED_MODE, null, true);
        Database.setInstance(dbm);
        for (Class<? extends AbstractDataStructure> s : structures) {
            dbm.registerDataStructure(s);
        }
        for (Privilege p : privileges) {
            dbm.getMultiEngine().addPrivilege(p);
        }
        dbm.startWithAuthentication(new User(DatabaseBundle.getString("DB_ADMIN_NAME"), "root-pw".getBytes()));
        return dbm;
    }
}
