package net.norvoto.ws.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.system.Info;

/**
 * A new database holds the database part's own tables: the user groups with their default
 * privileges and the access log that server mode clears and clients write.
 */
class NewDatabaseStructureTest {

    @TempDir
    static Path dir;

    @Test
    void newDatabaseHasUserGroupsAndAccessLog() {
        DatabaseManager dbm = TestEnvironment.start(dir.toString(), DatabaseMode.EMBEDDED_MODE);
        try {
            dbm.startWithAuthentication(new User(DatabaseBundle.getString("DB_ADMIN_NAME"), "root-pw".getBytes()));
            assertTrue(dbm.isRunning());
            // manager, employee, partner, guest
            assertEquals(4, dbm.getRecordCount("USER_GROUP", null));
            assertEquals(0, dbm.getRecordCount("USER_GROUP", "USER_GROUP_ID NOT IN (SELECT USER_GROUP_ID FROM USER_GROUP_PRIVILEGE)"));
            assertTrue(dbm.tableExists("ACCESS"));
        } finally {
            dbm.stop();
            Info.setInstance(null);
        }
    }
}
