package net.norvoto.ws.cal.surface.user;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.cal.api.CalProviders;
import net.norvoto.ws.cal.database.CalDataStructure;
import net.norvoto.ws.cal.logic.CalLogic;
import net.norvoto.ws.cal.structure.CalColor;
import net.norvoto.ws.cal.structure.CalEvent;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.statistics.StatisticsTestDatabase;
import net.norvoto.ws.table.TableTestDatabase;
import net.norvoto.ws.table.deadline.DeadlineField;
import net.norvoto.ws.table.deadline.DeadlineModule;
import net.norvoto.ws.table.deadline.DeadlineModuleComponent;
import net.norvoto.ws.table.deadline.DeadlineModuleJobTest;
import net.norvoto.ws.table.deadline.DeadlineType;
import net.norvoto.ws.table.deadline.DeadlineTypes;

/**
 * The calendar module's month view shows the stored events and, through the deadline module's
 * provider, a record's deadline on their days;
 * an event is added, then moved to another day, and the view follows.
 */
class CalModuleJobTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;

    @BeforeAll
    static void setUp() {
        dbm = StatisticsTestDatabase.start(dir.toString(), CalDataStructure.class);
    }

    @AfterAll
    static void tearDown() {
        CalProviders.getInstance().unregisterProvider(DeadlineModuleComponent.KEY);
        DeadlineTypes.INTEGRATIONS.clear();
        DeadlineTypes.TYPES.clear();
        dbm.stop();
    }

    static Date day(int dayOfMonth, int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    static CalEvent event(String name, int dayOfMonth) {
        CalEvent e = new CalEvent();
        e.setEventName(name);
        e.setDescription("");
        e.setStart(day(dayOfMonth, 9));
        e.setEnd(day(dayOfMonth, 10));
        e.setColor(CalColor.DEFAULT);
        return e;
    }

    /** Day of month → chip texts of that cell, for the cells of the shown month. */
    static List<String> chips(CalModuleComponent c, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        for (CalDayCell cell : c.getCells()) {
            cal.setTime(cellDate(c, cell));
            if (cal.get(Calendar.DAY_OF_MONTH) == dayOfMonth && cal.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {
                List<String> texts = new ArrayList<>();
                collect(cell, texts);
                return texts;
            }
        }
        return Collections.emptyList();
    }

    static Date cellDate(CalModuleComponent c, CalDayCell cell) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(c.getRangeStart());
        cal.add(Calendar.DAY_OF_MONTH, c.getCells().indexOf(cell));
        return cal.getTime();
    }

    static void collect(Container c, List<String> texts) {
        for (Component x : c.getComponents()) {
            if (x instanceof JLabel && ((JLabel) x).getText().startsWith(" ")) {
                texts.add(((JLabel) x).getText().trim());
            } else if (x instanceof Container) {
                collect((Container) x, texts);
            }
        }
    }

    @Test
    void eventsShowOnTheirDaysAndFollowAMove() throws Exception {
        CalLogic.store(event("Olajcsere Kovácsnál", 3));
        CalLogic.store(event("Gumicsere", 12));
        TableTestDatabase.sql("CREATE TABLE JOB_SHEET (JOB_SHEET_ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(64), DEADLINE TIMESTAMP,"
                + " SYSTEM_CREATOR INTEGER, SYSTEM_LOCKER INTEGER, SYSTEM_LOCK_SESSION_ID BIGINT, SYSTEM_CREATION_TIME TIMESTAMP)",
            "INSERT INTO JOB_SHEET (JOB_SHEET_ID, NAME, DEADLINE) VALUES (1, 'Kovács János', TIMESTAMP('" + new Timestamp(day(20, 16).getTime()) + "'))");
        DeadlineTypes.INTEGRATIONS.add(() -> {
            DeadlineType t = new DeadlineType();
            t.objectName = "Munkalap";
            t.table = "JOB_SHEET";
            t.objectClass = DeadlineModuleJobTest.JobSheet.class;
            DeadlineField f = new DeadlineField();
            f.dateField = "DEADLINE";
            t.fields.add(f);
            return t;
        });
        // The program's provider, registered as the program starts the deadline module.
        new DeadlineModule().doBeforeStart();

        CalModuleComponent[] c = new CalModuleComponent[1];
        SwingUtilities.invokeAndWait(() -> {
            c[0] = new CalModuleComponent();
            c[0].initialize();
        });
        assertEquals(42, c[0].getCells().size());
        assertEquals(List.of("Olajcsere Kovácsnál"), chips(c[0], 3));
        assertEquals(List.of("Gumicsere"), chips(c[0], 12));
        assertEquals(List.of("Munkalap: Kovács János"), chips(c[0], 20));

        // Added on the 5th, then moved to the 25th.
        CalEvent added = event("Fékbetét csere", 5);
        CalLogic.store(added);
        SwingUtilities.invokeAndWait(() -> c[0].refresh());
        assertEquals(List.of("Fékbetét csere"), chips(c[0], 5));

        added.setStart(day(25, 14));
        added.setEnd(day(25, 15));
        CalLogic.store(added);
        SwingUtilities.invokeAndWait(() -> c[0].refresh());
        assertEquals(List.of(), chips(c[0], 5));
        assertEquals(List.of("Fékbetét csere"), chips(c[0], 25));
    }
}
