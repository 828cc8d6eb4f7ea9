package net.norvoto.ws.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.customer.database.CustomerDataStructure;
import net.norvoto.ws.database.archive.DatabaseArchiveHandler;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnType;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DataTableStructure;

/**
 * Archiving saves last year's database under the year's name; the archive opens in place of the
 * live database, shows the data of the time of archiving, and closes back to the live database.
 * A data field the user added to the customers keeps its value in both (archiving rebuilds them).
 * Clearing all data before a date removes the customers too, not only the transactional data.
 */
class ArchiveTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;
    static final User ROOT = new User(DatabaseBundle.getString("DB_ADMIN_NAME"), "root-pw".getBytes());

    @BeforeAll
    static void setUp() {
        dbm = TestEnvironment.start(dir.toString(), DatabaseMode.EMBEDDED_MODE);
        dbm.registerDataStructure(DataTableStructure.class);
        dbm.registerDataStructure(CustomerDataStructure.class);
        TestEnvironment.answerDialogs();
    }

    @AfterAll
    static void tearDown() {
        dbm.stop();
    }

    @Test
    void archiveIsCreatedOpenedAndClosed() throws Exception {
        dbm.startWithAuthentication((User) ROOT.clone());
        dbm.getSettings().set("test.key", "archivált");
        int customer;
        try (Statement s = dbm.createStatement()) {
            s.executeUpdate("INSERT INTO CUSTOMER (NOTES) VALUES ('Minta Kft.')", Statement.RETURN_GENERATED_KEYS);
            try (ResultSet keys = s.getGeneratedKeys()) {
                keys.next();
                customer = keys.getInt(1);
            }
        }
        DataColumn card = new DataColumn();
        card.setColumnName("Tagkártya");
        card.setType(DataColumnType.TEXT_TYPE);
        card.setTable("CUSTOMER");
        dbm.getEntityHandler().store(card);
        DataTable data = new DataTable("CUSTOMER");
        data.setRecordId(customer);
        data.load();
        data.findColumnForName("Tagkártya").setValue("TK-4242");
        data.store();
        DatabaseArchiveHandler archives = dbm.getArchiveHandler();
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);

        assertTrue(archives.createArchive());
        assertTrue(archives.getArchiveNames().contains(year));
        assertTrue(dbm.isRunning());
        assertEquals("TK-4242", cardOf(customer));
        dbm.getSettings().set("test.key", "élő");

        assertTrue(archives.openArchive(year));
        assertTrue(archives.isArchive());
        assertEquals(new File(archives.getArchiveDirectory(), year + "/database").getPath(), dbm.getEngine().getName());
        assertEquals("archivált", dbm.getSettings().get("test.key", ""));
        assertEquals("TK-4242", cardOf(customer));

        assertTrue(archives.closeArchive());
        assertFalse(archives.isArchive());
        assertEquals("élő", dbm.getSettings().get("test.key", ""));
    }

    @Test
    void clearAllBeforeRemovesCustomers() throws Exception {
        dbm.startWithAuthentication((User) ROOT.clone());
        int customer;
        try (Statement s = dbm.createStatement()) {
            s.executeUpdate("INSERT INTO CUSTOMER (NOTES) VALUES ('Régi Bt.')", Statement.RETURN_GENERATED_KEYS);
            try (ResultSet keys = s.getGeneratedKeys()) {
                keys.next();
                customer = keys.getInt(1);
            }
        }

        assertTrue(DatabaseTools.clearAllBefore(new File(dbm.getEngine().getName()), new java.util.Date(System.currentTimeMillis() + 1000), true));
        try (Statement s = dbm.createStatement();
                ResultSet r = s.executeQuery("SELECT COUNT(*) FROM CUSTOMER WHERE CUSTOMER_ID=" + customer)) {
            r.next();
            assertEquals(0, r.getInt(1));
        }
    }

    private static Object cardOf(int customer) {
        DataTable data = new DataTable("CUSTOMER");
        data.setRecordId(customer);
        data.load();
        return data.findColumnForName("Tagkártya").getValue();
    }
}
