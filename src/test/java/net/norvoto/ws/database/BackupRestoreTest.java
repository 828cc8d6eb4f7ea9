package net.norvoto.ws.database;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.commons.file.ZipUtils;
import net.norvoto.ws.database.archive.DatabaseArchiveHandler;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.save.group.DataFile;
import net.norvoto.ws.database.save.group.DataGroupLoader;
import net.norvoto.ws.database.save.group.DataGroupMeta;
import net.norvoto.ws.database.save.group.DataGroupSaver;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.WorkingDialog;

/**
 * A saved database comes back as it was saved: data written after the save is gone, and the
 * users (with their passwords) are the saved ones. Archives saved with it come back as archives
 * that open.
 */
class BackupRestoreTest {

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

    @Test
    void restoredDatabaseIsTheSavedOne() throws Exception {
        dbm.startWithAuthentication((User) ROOT.clone());
        dbm.getSettings().set("test.key", "mentett");
        File backup = new File(dir.toFile(), "mentes.wdg");
        dbm.getSaver().saveDatabase(backup, false);
        assertTrue(backup.isFile());

        dbm.getSettings().set("test.key", "később");
        dbm.getMultiEngine().createUser(new User("Kati", "kati-pw".getBytes()), dbm.getMultiEngine().getUser());

        assertTrue(new DataGroupLoader((User) ROOT.clone(), new WorkingDialog("", true)).load(new DataFile(backup)));
        assertTrue(dbm.isRunning());
        assertEquals("mentett", dbm.getSettings().get("test.key", ""));
        assertEquals(1, dbm.getMultiEngine().getUsers().size());
    }

    @Test
    void savedArchiveComesBackAndOpens() throws Exception {
        dbm.startWithAuthentication((User) ROOT.clone());
        TestEnvironment.answerDialogs();
        dbm.getSettings().set("test.key", "archivált");
        DatabaseArchiveHandler archives = dbm.getArchiveHandler();
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);
        assertTrue(archives.createArchive());
        dbm.getSettings().set("test.key", "élő");
        DataGroupMeta meta = DataGroupMeta.createDefault();
        meta.archiveIncluded = true;
        File data = new File(dir.toFile(), "teljes.wdg");
        assertTrue(new DataGroupSaver(meta, false).save(data));
        assertTrue(FileUtils.deleteDirectory(archives.getArchiveDirectory()));

        assertTrue(new DataGroupLoader((User) ROOT.clone(), new WorkingDialog("", true)).load(new DataFile(data)));
        assertEquals(List.of(year), List.copyOf(archives.getArchiveNames()));
        assertTrue(archives.openArchive(year));
        assertEquals("archivált", dbm.getSettings().get("test.key", ""));
    }

    @Test
    void onTheFlySaveWithArchiveHoldsTheArchive() throws Exception {
        dbm.startWithAuthentication((User) ROOT.clone());
        File archive = new File(dbm.getArchiveHandler().getArchiveDirectory(), "1999/database");
        assertTrue(archive.mkdirs());
        Files.write(new File(archive, "adat.dat").toPath(), "régi év".getBytes("UTF-8"));
        DataGroupMeta meta = DataGroupMeta.createDefault();
        meta.archiveIncluded = true;
        File data = new File(dir.toFile(), "menet-kozben.wdg");
        assertTrue(new DataGroupSaver(meta, false).saveOnTheFly(data));
        assertTrue(FileUtils.deleteDirectory(archive.getParentFile()));

        assertArrayEquals("régi év".getBytes("UTF-8"), ZipUtils.unzipEntryBytes(data, "archive/1999/database/adat.dat"));
    }
}
