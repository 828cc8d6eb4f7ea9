package net.norvoto.ws.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Calendar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.database.archive.DatabaseArchiveHandler;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.user.User;

/**
 * Archiving saves last year's database under the year's name; the archive opens in place of the
 * live database, shows the data of the time of archiving, and closes back to the live database.
 */
class ArchiveTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;
    static final User ROOT = new User(DatabaseBundle.getString("DB_ADMIN_NAME"), "root-pw".getBytes());

    @BeforeAll
    static void setUp() {
        dbm = TestEnvironment.start(dir.toString(), DatabaseMode.EMBEDDED_MODE);
        TestEnvironment.answerDialogs();
    }

    @AfterAll
    static void tearDown() {
        dbm.stop();
    }

    @Test
    void archiveIsCreatedOpenedAndClosed() {
        dbm.startWithAuthentication((User) ROOT.clone());
        dbm.getSettings().set("test.key", "archivált");
        DatabaseArchiveHandler archives = dbm.getArchiveHandler();
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);

        assertTrue(archives.createArchive());
        assertTrue(archives.getArchiveNames().contains(year));
        assertTrue(dbm.isRunning());
        dbm.getSettings().set("test.key", "élő");

        assertTrue(archives.openArchive(year));
        assertTrue(archives.isArchive());
        assertEquals(new File(archives.getArchiveDirectory(), year + "/database").getPath(), dbm.getEngine().getName());
        assertEquals("archivált", dbm.getSettings().get("test.key", ""));

        assertTrue(archives.closeArchive());
        assertFalse(archives.isArchive());
        assertEquals("élő", dbm.getSettings().get("test.key", ""));
    }
}
