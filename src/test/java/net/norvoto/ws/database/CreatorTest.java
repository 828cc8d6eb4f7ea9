package net.norvoto.ws.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.database.user.UserGroup;
import net.norvoto.ws.system.Info;

/**
 * A record stored by a logged-in user has that user as its creator (SYSTEM_CREATOR), which is what
 * the tables' own-records filter of users without VIEW_OTHERS_RECORDS selects on.
 */
class CreatorTest {

    @TempDir
    static Path dir;

    @Test
    void storedRecordHasTheLoggedInUserAsCreator() throws Exception {
        DatabaseManager dbm = TestEnvironment.start(dir.toString(), DatabaseMode.EMBEDDED_MODE);
        try {
            dbm.startWithAuthentication(new User(DatabaseBundle.getString("DB_ADMIN_NAME"), "root-pw".getBytes()));
            DatabaseMultiEngineInterface engine = dbm.getMultiEngine();
            User kati = new User("Kati", "Kovács Kati", "kati-pw".getBytes());
            kati.grantPrivilege(Privilege.EDIT_DATA);
            engine.createUser(kati, engine.getUser());
            dbm.stop();

            dbm.startWithAuthentication(new User("Kati", "kati-pw".getBytes()));
            User logged = engine.getUser();
            assertFalse(logged.hasPrivilege(Privilege.VIEW_OTHERS_RECORDS));
            UserGroup group = new UserGroup();
            group.setName("Szerelők");
            dbm.getEntityHandler().store(group);

            assertNotNull(group.getCreator());
            assertEquals(logged.getId(), group.getCreator().getId());
            assertEquals(1, dbm.getRecordCount("USER_GROUP", "SYSTEM_CREATOR=" + logged.getId()));
        } finally {
            dbm.stop();
            Info.setInstance(null);
        }
    }
}
