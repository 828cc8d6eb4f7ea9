package net.norvoto.ws.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.database.error.DatabaseException;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.user.User;

/**
 * A missing database is reported as missing (and so gets created), while one that another program
 * holds open counts as existing (it must not be created over) and cannot be logged in to.
 */
class EngineErrorTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;
    static final User ROOT = new User(DatabaseBundle.getString("DB_ADMIN_NAME"), "root-pw".getBytes());

    @BeforeAll
    static void setUp() {
        dbm = TestEnvironment.start(dir.toString(), DatabaseMode.EMBEDDED_MODE);
    }

    @AfterAll
    static void tearDown() {
        dbm.stop();
    }

    private static DerbyMultiEngine engine(String name) throws Exception {
        DerbyMultiEngine engine = new DerbyMultiEngine();
        engine.setMode(DatabaseMode.EMBEDDED_MODE);
        engine.setName(name);
        return engine;
    }

    @Test
    void missingDatabase() throws Exception {
        DerbyMultiEngine engine = engine(new File(dir.toFile(), "nincs").getPath());
        assertFalse(engine.exists());
        DatabaseException e = assertThrows(DatabaseException.class, () -> engine.login((User) ROOT.clone()));
        assertEquals(DatabaseException.DATABASE_NOT_FOUND, e.getCode());
    }

    @Test
    void databaseHeldByAnotherProgram() throws Exception {
        dbm.startWithAuthentication((User) ROOT.clone());
        String name = dbm.getEngine().getName();
        dbm.stop();

        // A second Derby, as another program on this machine would run it.
        List<URL> jars = new ArrayList<>();
        for (String c : new String[] {"org.apache.derby.iapi.jdbc.AutoloadedDriver", "org.apache.derby.shared.common.error.StandardException"}) {
            jars.add(Class.forName(c).getProtectionDomain().getCodeSource().getLocation());
        }
        try (URLClassLoader other = new URLClassLoader(jars.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            Driver driver = (Driver) Class.forName("org.apache.derby.iapi.jdbc.AutoloadedDriver", true, other).getDeclaredConstructor().newInstance();
            Properties p = new Properties();
            p.setProperty("user", "APP");
            p.setProperty("password", new String(net.norvoto.commons.code.Base64Coder.encode(ROOT.getPassword())));
            try (Connection held = driver.connect("jdbc:derby:" + name, p)) {
                DerbyMultiEngine engine = engine(name);
                assertTrue(engine.exists());
                DatabaseException e = assertThrows(DatabaseException.class, () -> engine.login((User) ROOT.clone()));
                assertEquals(DatabaseException.DATABASE_ALREADY_BOOTED, e.getCode());
            }
            try {
                driver.connect("jdbc:derby:;shutdown=true", new Properties());
            } catch (java.sql.SQLException e) {
                // the other Derby is down
            }
        }
    }
}
