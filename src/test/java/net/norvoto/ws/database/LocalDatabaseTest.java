package net.norvoto.ws.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.database.authentication.LoginData;
import net.norvoto.ws.database.authentication.LoginDialog;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.error.DatabaseException;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.settings.DatabaseSettings;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.system.Info;

/**
 * A database created in local mode (with users) is opened again by its root; a user made in it
 * logs in with his password and keeps his privileges, a wrong password is refused.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LocalDatabaseTest {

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
        Info.setInstance(null);
    }

    @Test
    @Order(1)
    void createdDatabaseOpensAgain() {
        dbm.startWithAuthentication((User) ROOT.clone());
        assertTrue(dbm.isRunning());
        assertTrue(new File(dir.toFile(), "database/DB").isDirectory());
        dbm.getSettings().set("test.key", "érték");
        dbm.stop();
        assertFalse(dbm.isRunning());

        dbm.startWithAuthentication((User) ROOT.clone());
        assertTrue(dbm.isRunning());
        assertEquals(ROOT, dbm.getMultiEngine().getUser());
        assertEquals("érték", dbm.getSettings().get("test.key", ""));
    }

    @Test
    @Order(2)
    void userLogsInKeepsPrivilegesAndWrongPasswordIsRefused() throws Exception {
        DatabaseMultiEngineInterface engine = dbm.getMultiEngine();
        User kati = new User("Kati", "Kovács Kati", "kati-pw".getBytes());
        kati.grantPrivilege(Privilege.EDIT_DATA);
        engine.createUser(kati, engine.getUser());
        dbm.stop();

        dbm.startWithAuthentication(new User("Kati", "kati-pw".getBytes()));
        assertTrue(dbm.isRunning());
        User logged = engine.getUser();
        assertEquals("Kovács Kati", logged.getPublicName());
        assertTrue(logged.hasOfflinePrivilege(Privilege.EDIT_DATA));
        assertFalse(logged.hasOfflinePrivilege(Privilege.MANAGE_USERS));
        assertThrows(DatabaseException.class, () -> engine.createUser(new User("Feri", "x".getBytes()), logged));

        DatabaseException e = assertThrows(DatabaseException.class, () -> engine.login(new User("Kati", "rossz".getBytes())));
        assertEquals(DatabaseException.AUTHENTICATION_ERROR, e.getCode());
        assertFalse(engine.checkUser(new User("Kati", "rossz".getBytes())));
        assertEquals(logged, engine.getUser());
    }

    @Test
    @Order(3)
    void removedSettingStaysRemovedAndSettingWhoseRowWentIsStoredAgain() throws Exception {
        DatabaseSettings.waitForExecution();
        try (Statement s = dbm.getConnection().createStatement()) {
            s.executeUpdate("DELETE FROM SYSTEM_PROPERTY WHERE PROPERTY_KEY='test.key'");
        }
        dbm.getSettings().set("test.key", "új érték");
        dbm.getSettings().set("test.removed", "x");
        dbm.getSettings().remove("test.removed");
        dbm.stop();

        dbm.startWithAuthentication((User) ROOT.clone());
        assertEquals("új érték", dbm.getSettings().get("test.key", ""));
        assertEquals("", dbm.getSettings().get("test.removed", ""));
    }

    @Test
    @Order(4)
    void storedPasswordStillLogsInAfterATabKey() throws Exception {
        LoginData data = new LoginData();
        data.setUser(new User("Kati", "kati-pw".getBytes()));
        data.setStorePasswordSelected(true);
        data.store();
        try {
            LoginDialog d = new LoginDialog();
            d.initialize();
            d.keyReleased(new KeyEvent(d, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED));
            assertTrue(dbm.getMultiEngine().checkUser(d.getUser()));
        } finally {
            new File(Info.getInstance().getSettingsPath() + "Login.properties").delete();
        }
    }
}
