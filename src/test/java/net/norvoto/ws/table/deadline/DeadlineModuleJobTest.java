package net.norvoto.ws.table.deadline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.worksheet.worksheet.WorksheetJobTest;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.database.entity.UserEntity;
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.print.HTMLPage;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.table.IntegratedTableController;
import net.norvoto.ws.table.TableBundle;
import net.norvoto.ws.table.TableTestDatabase;

/**
 * The deadlines module lists the due records of two modules within the chosen month, one of them
 * overdue, leaving out rows outside the range or failing the module's condition; a record opened
 * in a tab of its own is acted on like a selected row, and is there again at the next start.
 */
public class DeadlineModuleJobTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @TempDir
    static Path dir;

    static DatabaseManager dbm;

    @Entity(tableName = "JOB_SHEET", handler = SheetHandler.class)
    @UserEntity(handler = SheetUserHandler.class)
    public static class JobSheet extends AbstractDatabaseObject<JobSheet> {
        public String name;

        public JobSheet() {
            super("JOB_SHEET");
        }
    }

    public static class SheetHandler extends EntityLogic<JobSheet> {
        @Override
        public void load(ResultSet r, JobSheet x) throws Exception {
            x.id = (Integer) r.getObject("JOB_SHEET_ID");
            x.name = r.getString("NAME");
            super.load(r, x);
        }
    }

    /** The sheets' own user actions: a sheet's data sheet, and the ids of the sheets opened for editing. */
    public static class SheetUserHandler extends UserEntityLogic<JobSheet> {
        static final List<Integer> edited = new ArrayList<>();

        @Override public UserEntityReport create(Object... p) { return new UserEntityReport(); }
        @Override public UserEntityReport clone(JobSheet x, Object... p) { return new UserEntityReport(); }
        @Override public UserEntityReport edit(JobSheet x, Object... p) { edited.add(x.getId()); return new UserEntityReport(); }
        @Override public UserEntityReport cancel(JobSheet x, Object... p) { return new UserEntityReport(); }
        @Override public void print(AutoCloseableIteratorProvider<JobSheet> objects) { }
        @Override public UserEntityReport delete(boolean ask, JobSheet x) { return new UserEntityReport(); }
        @Override public List<JComponent> getPopupItems(AutoCloseableIteratorProvider<JobSheet> o, ActionListener l, int size) { return List.of(); }
        @Override public List<JComponent> getPrintItems(AutoCloseableIteratorProvider<JobSheet> o, ActionListener l, int size) { return List.of(); }
        @Override public List<JComponent> getCopyItems(AutoCloseableIteratorProvider<JobSheet> o, ActionListener l, int size) { return List.of(); }
        @Override public JComponent getDisplayComponent(JobSheet x) {
            HTMLDisplay<JobSheet> display = new HTMLDisplay<>(new HTMLPage<JobSheet>() {
                @Override public String getSource(JobSheet sheet) { return sheet.name; }
            });
            display.setObject(x);
            return display;
        }
    }

    @Entity(tableName = "JOB_TIRE", handler = TireHandler.class)
    public static class JobTire extends AbstractDatabaseObject<JobTire> {
        public JobTire() {
            super("JOB_TIRE");
        }
    }

    public static class TireHandler extends EntityLogic<JobTire> {
        @Override
        public void load(ResultSet r, JobTire x) throws Exception {
            x.id = (Integer) r.getObject("JOB_TIRE_ID");
            super.load(r, x);
        }
    }

    static DeadlineIntegrationOperation type(String objectName, String table, Class c, String dateField, String condition) {
        return () -> {
            DeadlineType t = new DeadlineType();
            t.name = objectName;
            t.objectName = objectName;
            t.table = table;
            t.objectClass = c;
            DeadlineField f = new DeadlineField();
            f.name = "Határidő";
            f.dateField = dateField;
            f.condition = condition;
            t.fields.add(f);
            return t;
        };
    }

    @AfterAll
    static void tearDown() {
        DeadlineTypes.INTEGRATIONS.clear();
        DeadlineTypes.TYPES.clear();
        IntegratedTableController.stop();
        dbm.stop();
        Info.setInstance(null);
    }

    public static <C> C find(Component root, Class<C> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                C found = find(c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @BeforeAll
    static void setUp() throws Exception {
        dbm = TableTestDatabase.start(dir.toString());
        IntegratedTableController.start();
        String system = ", SYSTEM_CREATOR INTEGER, SYSTEM_LOCKER INTEGER, SYSTEM_LOCK_SESSION_ID BIGINT, SYSTEM_CREATION_TIME TIMESTAMP";
        TableTestDatabase.sql(
            "CREATE TABLE JOB_SHEET (JOB_SHEET_ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(64), DEADLINE TIMESTAMP, STATE INTEGER" + system + ")",
            "CREATE TABLE JOB_TIRE (JOB_TIRE_ID INTEGER NOT NULL PRIMARY KEY, END_TIME TIMESTAMP, STATE INTEGER" + system + ")");
        long now = System.currentTimeMillis();
        try (Connection c = Database.getInstance().getConnection();
                PreparedStatement sheet = c.prepareStatement("INSERT INTO JOB_SHEET (JOB_SHEET_ID, NAME, DEADLINE, STATE) VALUES (?,?,?,?)")) {
            Object[][] rows = {
                {1, "Kovács János", now - 3 * DAY, 1},
                {2, "Nagy Éva", now + 5 * DAY, 2},
                {3, "Tóth Péter", now + 10 * DAY, 4},
                {4, "Szabó Anna", now + 200 * DAY, 1}};
            for (Object[] r : rows) {
                sheet.setInt(1, (Integer) r[0]);
                sheet.setString(2, (String) r[1]);
                sheet.setTimestamp(3, new Timestamp((Long) r[2]));
                sheet.setInt(4, (Integer) r[3]);
                sheet.executeUpdate();
            }
        }
        TableTestDatabase.sql("INSERT INTO JOB_TIRE (JOB_TIRE_ID, END_TIME, STATE) VALUES (1, TIMESTAMP('" + new Timestamp(now + 2 * DAY) + "'), 0)");
        DeadlineTypes.INTEGRATIONS.add(type("Munkalap", "JOB_SHEET", JobSheet.class, "DEADLINE", "(STATE<3 OR STATE=5 OR STATE=6)"));
        DeadlineTypes.INTEGRATIONS.add(type("Gumi", "JOB_TIRE", JobTire.class, "END_TIME", "STATE=0"));
    }

    /** The module's button of that name (its accessible name). */
    static JButton button(Container root, String name) {
        for (Component c : root.getComponents()) {
            JButton b = c instanceof JButton && name.equals(c.getAccessibleContext().getAccessibleName()) ? (JButton) c
                : c instanceof Container ? button((Container) c, name) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /**
     * A row's record opened in a tab of its own (as the calendar and "Megnyitás új lapon" do) is
     * what the buttons act on, like a selected row; the tab is there again at the next start.
     */
    @Test
    void aRecordTabActsOnItsRecordAndIsBackAtTheNextStart() throws Exception {
        JobSheet sheet = new JobSheet();
        sheet.setId(2);
        Database.getInstance().getEntityHandler().load(sheet);
        WorksheetJobTest.onEdt(() -> {
            DeadlineModuleComponent c = (DeadlineModuleComponent) new DeadlineModule().getComponent();
            c.initialize();
            c.addObjectTab(sheet);
            button(c, TableBundle.getString("EDIT")).doClick();
            c.deinitialize();
            // the next start
            c = (DeadlineModuleComponent) new DeadlineModule().getComponent();
            c.initialize();
            button(c, TableBundle.getString("EDIT")).doClick();
            c.deinitialize();
            return null;
        });
        assertEquals(List.of(2, 2), SheetUserHandler.edited);
        // the other test starts with the default tabs
        Settings.getInstance().set(DeadlineModuleComponent.KEY + ".tab.count", -1);
    }

    @Test
    void listsDueRecordsOfTwoModulesWithOneOverdue() throws Exception {
        DeadlineModuleComponent[] component = new DeadlineModuleComponent[1];
        SwingUtilities.invokeAndWait(() -> {
            component[0] = (DeadlineModuleComponent) new DeadlineModule().getComponent();
            component[0].initialize();
        });
        TableTestDatabase.flush();

        DeadlineTable table = find(component[0], DeadlineTable.class);
        assertEquals(3, table.getTable().getRowCount());
        StringBuilder kinds = new StringBuilder();
        int overdue = 0;
        for (int i = 0; i < 3; i++) {
            DeadlineObject o = table.getObject(i);
            kinds.append(o.type).append(' ');
            overdue += o.isExpired() ? 1 : 0;
        }
        assertEquals(1, overdue);
        assertTrue(kinds.toString().contains("Gumi") && kinds.toString().contains("Munkalap"), kinds.toString());
        JobSheet first = (JobSheet) DeadlineLogic.getDatabaseObject(table.getObject(0));
        assertEquals("Kovács János", first.name);
        SwingUtilities.invokeAndWait(() -> component[0].deinitialize());
    }
}
