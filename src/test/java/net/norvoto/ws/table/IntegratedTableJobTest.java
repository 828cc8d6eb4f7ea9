package net.norvoto.ws.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.RepaintManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.pdfview.PDFFile;

import jxl.Workbook;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.database.object.DatabaseObjectAdapter;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.DateTableCellRenderer;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.table.saver.TableSaver;
import net.norvoto.ws.table.saver.TableSaverType;

/**
 * A table over rows made here, as the modules build theirs: filtered by text, day and user, sorted,
 * summed and paged; then written by the table saver in each format it offers.
 */
class IntegratedTableJobTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;
    static Integer katiId;
    static BigDecimal katiTotal = BigDecimal.ZERO;
    static DemoTable table;

    public static class DemoObject extends DatabaseObjectAdapter {
    }

    enum COLUMNS { ID, NAME, CREATED, OWNER, AMOUNT }

    static class DemoTable extends IntegratedTable<DemoObject> {

        IntegratedColumn name, created, owner, amount;

        DemoTable() {
            setTitle("Bemutató tételek");
            setTableName("DEMO");
            setKey("demo");
        }

        private IntegratedColumn column(COLUMNS id, String title, String field, Class filter) {
            IntegratedColumn c = new IntegratedColumn();
            c.setIdentifier(id);
            c.setTitle(title);
            c.setFilterOrderField(field);
            c.setFilterClass(filter);
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
            addIntegratedColumn(c);
            return c;
        }

        @Override
        protected void installColumns() {
            column(COLUMNS.ID, "Azonosító", "T.DEMO_ID", null);
            name = column(COLUMNS.NAME, "Név", "T.NAME", StringTableFilter.class);
            created = column(COLUMNS.CREATED, "Létrehozva", "T.CREATED", TimestampTableFilter.class);
            created.setCellRenderer(new DateTableCellRenderer(Format.getDateFormat(), SwingConstants.CENTER));
            owner = column(COLUMNS.OWNER, "Felelős", "T.OWNER_ID", UserTableFilter.class);
            amount = column(COLUMNS.AMOUNT, "Összeg", "T.AMOUNT", null);
            amount.setCellRenderer(new DecimalTableCellRenderer("0.00", SwingConstants.RIGHT));
            amount.setSumEnabled(true);
        }

        @Override
        protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
            fields.add(((IntegratedColumn) col).getFilterField());
        }

        @Override
        public Object fillColumn(TableColumn col, ResultSet r) throws SQLException {
            switch ((COLUMNS) col.getIdentifier()) {
                case ID: return r.getInt("DEMO_ID");
                case NAME: return r.getString("NAME");
                case CREATED: return r.getTimestamp("CREATED");
                case OWNER: return Database.getInstance().getUserHandler().getUser((Integer) r.getObject("OWNER_ID"));
                default: return r.getBigDecimal("AMOUNT");
            }
        }

        @Override
        public Object fillColumn(TableColumn col, DemoObject x) {
            return null;
        }

        @Override
        public void clearTemporaryData() {
        }
    }

    @BeforeAll
    static void setUp() throws Exception {
        dbm = TableTestDatabase.start(dir.toString());
        IntegratedTableController.start();
        TablePageSize.setPageSize(50);
        dbm.getMultiEngine().createUser(new User("Kati", "Kovács Kati", "kati-pw".getBytes()), dbm.getMultiEngine().getUser());
        for (User u : dbm.getMultiEngine().getUsers()) {
            if ("Kati".equals(u.getName())) {
                katiId = u.getId();
            }
        }
        TableTestDatabase.sql("CREATE TABLE DEMO (DEMO_ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(64), CREATED TIMESTAMP, OWNER_ID INTEGER, AMOUNT DECIMAL(15,2))");
        String[] names = {"Alfa Kft.", "Béta Bt.", "Gamma KFT", "Delta Zrt.", "Epszilon kft", null};
        try (Connection c = Database.getInstance().getConnection();
                PreparedStatement st = c.prepareStatement("INSERT INTO DEMO VALUES (?,?,?,?,?)")) {
            for (int i = 1; i <= 120; i++) {
                Calendar when = Calendar.getInstance();
                when.add(Calendar.DAY_OF_MONTH, -(i % 7) * 9);
                BigDecimal amount = new BigDecimal(i * 137 % 1000).add(new BigDecimal("0.50"));
                st.setInt(1, i);
                st.setString(2, names[i % names.length]);
                st.setTimestamp(3, new Timestamp(when.getTimeInMillis()));
                st.setObject(4, i % 3 == 0 ? katiId : null, java.sql.Types.INTEGER);
                st.setBigDecimal(5, amount);
                st.executeUpdate();
                if (i % 3 == 0) {
                    katiTotal = katiTotal.add(amount);
                }
            }
        }
        table = new DemoTable();
        SwingUtilities.invokeAndWait(() -> table.initialize());
        table.refill();
        TableTestDatabase.flush();
    }

    @AfterAll
    static void tearDown() {
        IntegratedTableController.stop();
        dbm.stop();
        Info.setInstance(null);
    }

    /** Sets a filter as its popup leaves it and lets the table react as to the popup's event. */
    private static void apply(IntegratedColumn c, TableFilter f) throws Exception {
        f.initialize(table, c, table.getTable().getTableHeader(), table);
        c.setFilter(f);
        SwingUtilities.invokeAndWait(() -> table.actionPerformed(new ActionEvent(f, ActionEvent.ACTION_PERFORMED, "")));
        TableTestDatabase.flush();
    }

    private static void clear(IntegratedColumn c) throws Exception {
        c.setFilter(null);
        table.refill();
        TableTestDatabase.flush();
    }

    @Test
    void rowsAreFilteredSortedSummedAndPaged() throws Exception {
        assertEquals(50, table.getTable().getRowCount());
        assertEquals(120, table.getRecordCount());
        TablePageBar pageBar = null;
        for (java.awt.Component c : table.getComponents()) {
            pageBar = c instanceof TablePageBar ? (TablePageBar) c : pageBar;
        }
        pageBar.setPage(2);
        TableTestDatabase.flush();
        assertEquals(20, table.getTable().getRowCount());
        pageBar.setPage(0);

        apply(table.name, new StringTableFilter() {{ min = "kft"; isSet = true; }});
        assertEquals(60, table.getRecordCount());
        assertEquals("*kft*", table.name.getFilter().getFilterText());
        clear(table.name);

        TimestampTableFilter today = new TimestampTableFilter() {{ min = max = new java.util.Date(); isSet = true; }};
        apply(table.created, today);
        assertEquals(17, table.getRecordCount());
        clear(table.created);

        apply(table.owner, new UserTableFilter() {{ min = max = katiId; isSet = true; }});
        assertEquals(40, table.getRecordCount());
        assertEquals("Kovács Kati", table.owner.getFilter().getFilterText());
        assertEquals(0, katiTotal.compareTo(table.getSum(table.amount, true)));

        table.orderByColumn(table.amount, false);
        table.refill();
        TableTestDatabase.flush();
        BigDecimal previous = null;
        for (int row = 0; row < table.getTable().getRowCount(); row++) {
            BigDecimal v = (BigDecimal) table.getTable().getModel().getValueAt(row, table.amount.getIndex());
            assertTrue(previous == null || previous.compareTo(v) <= 0, "ascending amounts");
            previous = v;
        }
        clear(table.owner);
    }

    @Test
    void sumOfATableLimitedToOwnRecordsCoversOnlyThem() throws Exception {
        TableTestDatabase.sql("ALTER TABLE DEMO ADD COLUMN SYSTEM_CREATOR INTEGER",
                "UPDATE DEMO SET SYSTEM_CREATOR=" + dbm.getMultiEngine().getUser().getId() + " WHERE OWNER_ID=" + katiId);
        table.setViewOthers(false);
        try {
            assertEquals(0, katiTotal.compareTo(table.getSum(table.amount, true)));
        } finally {
            table.setViewOthers(true);
        }
    }

    /** A saver of the type, set up as the save dialog does, on the whole table. */
    private TableSaver saver(TableSaverType type) throws Exception {
        TableSaver saver = (TableSaver) type.getSaverClass().getDeclaredConstructor().newInstance();
        SwingUtilities.invokeAndWait(() -> {
            saver.getViewerComponent();
            saver.getSettingsComponent();
        });
        saver.setTable(table);
        saver.setVisibleColumns(table.getSelectedColumns());
        return saver;
    }

    @Test
    void aFailedQueryFailsTheExportInsteadOfWritingItAsDone() throws Exception {
        TableTestDatabase.sql("RENAME TABLE DEMO TO DEMO_AWAY");
        try {
            for (TableSaverType type : TableSaverType.TYPES) {
                TableSaver saver = saver(type);
                assertThrows(Exception.class, () -> saver.write(dir.resolve("away." + type.getExtension()).toString()), type.getExtension());
            }
        } finally {
            TableTestDatabase.sql("RENAME TABLE DEMO_AWAY TO DEMO");
        }
    }

    @Test
    void saveDialogIsMadeAndShownOnTheEventThread() throws Exception {
        Set<String> offThread = ConcurrentHashMap.newKeySet();
        RepaintManager previous = RepaintManager.currentManager((JComponent) null);
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                if (!SwingUtilities.isEventDispatchThread() && (c instanceof JFileChooser || SwingUtilities.getAncestorOfClass(JFileChooser.class, c) != null)) {
                    offThread.add(Thread.currentThread().getName());
                }
                super.addDirtyRegion(c, x, y, w, h);
            }
        });
        try {
            saver(TableSaverType.CSV).saveInBackground();
            JFileChooser shown = null;
            for (int i = 0; i < 250 && shown == null; i++) {
                Thread.sleep(20);
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
                        shown = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                    }
                }
            }
            SwingUtilities.invokeAndWait(shown::cancelSelection);
        } finally {
            RepaintManager.setCurrentManager(previous);
        }
        assertTrue(offThread.isEmpty(), offThread.toString());
    }

    @Test
    void saverWritesEveryFormatItOffers() throws Exception {
        for (TableSaverType type : TableSaverType.TYPES) {
            TableSaver saver = saver(type);
            File f = dir.resolve("demo." + type.getExtension()).toFile();
            saver.write(f.getPath());
            if (type == TableSaverType.XLS) {
                Workbook w = Workbook.getWorkbook(f);
                assertTrue(w.getSheet(0).getRows() >= 121, "xls rows");
                assertTrue(w.getSheet(0).findCell("Béta Bt.") != null, "xls cell");
                w.close();
            } else if (type == TableSaverType.PDF) {
                PDFFile pdf = new PDFFile(ByteBuffer.wrap(Files.readAllBytes(f.toPath())));
                assertEquals(2, pdf.getNumPages());
            } else {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                assertEquals(20, text.split("Béta Bt\\.", -1).length - 1, type.getExtension());
            }
        }
    }
}
