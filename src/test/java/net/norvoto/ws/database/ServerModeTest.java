package net.norvoto.ws.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.database.client.ClientSettings;
import net.norvoto.ws.database.error.DatabaseException;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.system.Settings;

/**
 * In server mode the database is served on this machine; an engine in client mode logs in through
 * the network and sees the same users, a wrong password is refused there too.
 */
class ServerModeTest {

    private static final int PORT = 15277;

    @TempDir
    static Path dir;

    static DatabaseManager dbm;
    static final User ROOT = new User(DatabaseBundle.getString("DB_ADMIN_NAME"), "root-pw".getBytes());

    @BeforeAll
    static void setUp() {
        dbm = TestEnvironment.start(dir.toString(), DatabaseMode.SERVER_MODE);
        DatabaseConfiguration.setSslEnabled(false);
        Settings.getInstance().set("server.name", "localhost");
        Settings.getInstance().set("server.port", PORT);
        try {
            // Derby reads its system home (the served directory) when it boots again.
            DriverManager.getConnection("jdbc:derby:;shutdown=true");
        } catch (SQLException e) {
            // a shut down system answers with an exception
        }
    }

    @AfterAll
    static void tearDown() throws Exception {
        dbm.stop();
        new NetworkServerControl(InetAddress.getByName("localhost"), PORT).shutdown();
    }

    @Test
    void clientLogsInToTheServedDatabase() throws Exception {
        dbm.startWithAuthentication((User) ROOT.clone());
        assertTrue(dbm.isRunning());
        assertTrue(dbm.getServer().isRunning());
        User kati = new User("Kati", "kati-pw".getBytes());
        dbm.getMultiEngine().createUser(kati, dbm.getMultiEngine().getUser());

        ClientSettings cs = new ClientSettings();
        cs.setServerName("localhost");
        cs.setServerPort(PORT);
        DerbyMultiEngine client = new DerbyMultiEngine();
        client.setMode(DatabaseMode.CLIENT_MODE);
        client.setName(new DatabaseName(DatabaseMode.CLIENT_MODE, cs, null).toString());
        assertEquals("//localhost:" + PORT + "/DB", client.getName());

        client.login(new User("Kati", "kati-pw".getBytes()));
        assertTrue(client.isLoggedIn());
        assertTrue(client.getUsers().contains(ROOT));
        DatabaseException e = assertThrows(DatabaseException.class, () -> client.login(new User("Kati", "rossz".getBytes())));
        assertEquals(DatabaseException.AUTHENTICATION_ERROR, e.getCode());
        client.logoff();
    }
}
