package net.norvoto.ws.table.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.norvoto.ws.table.ColumnFilterData;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.TableFilter;

class TableFiltersTest {

    private static IntegratedColumn column(String field) {
        IntegratedColumn c = new IntegratedColumn();
        c.setFilterOrderField(field);
        return c;
    }

    private static <F extends TableFilter> F init(F f, String field) {
        f.initialize(null, column(field), null, null);
        return f;
    }

    @Test
    void stringFilterMatchesPickedValueExactlyTypedTextAsPartAndDashAsEmpty() {
        StringTableFilter picked = init(new StringTableFilter() {{ min = max = "O'Brien Kft."; isSet = true; }}, "T.NAME");
        assertEquals("UPPER(TRIM(T.NAME))='O''BRIEN KFT.'", picked.getFilter());
        assertEquals("O'Brien Kft.", picked.getFilterText());

        StringTableFilter typed = init(new StringTableFilter() {{ min = "kft"; isSet = true; }}, "T.NAME");
        assertEquals("UPPER(T.NAME) LIKE '%KFT%'", typed.getFilter());
        assertEquals("*kft*", typed.getFilterText());

        StringTableFilter empty = init(new StringTableFilter() {{ isSet = true; }}, "T.NAME");
        assertEquals("(T.NAME IS NULL OR T.NAME='')", empty.getFilter());

        UserTableFilter user = init(new UserTableFilter() {{ min = max = 7; isSet = true; }}, "T.OWNER_ID");
        assertEquals("T.OWNER_ID=7", user.getFilter());
    }

    @Test
    void timestampQuickChoicesCoverWholeDaysUpToTheLastDayInclusive() {
        Date wednesday = new GregorianCalendar(2026, Calendar.DECEMBER, 9, 15, 30).getTime();
        TimestampTableFilter f = init(new TimestampTableFilter(), "T.CREATION_TIME");

        f.setPeriod("week", wednesday);
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 7).getTime(), f.getMin());
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 13).getTime(), f.getMax());
        assertEquals("(T.CREATION_TIME>=TIMESTAMP('2026-12-07 00:00:00.0') AND T.CREATION_TIME<TIMESTAMP('2026-12-14 00:00:00.0'))", f.getFilter());

        f.setPeriod("month", new GregorianCalendar(2028, Calendar.FEBRUARY, 3).getTime());
        assertEquals(new GregorianCalendar(2028, Calendar.FEBRUARY, 29).getTime(), f.getMax());
        assertTrue(f.getFilter().endsWith("<TIMESTAMP('2028-03-01 00:00:00.0'))"));

        f.setPeriod("today", wednesday);
        assertEquals(f.getMin(), f.getMax());
    }

    /** Sets the bounds as the popup would; a public class, as stored filters must be. */
    public static class StoredStringFilter extends StringTableFilter {
        public StoredStringFilter() {
        }

        StoredStringFilter with(Object min, Object max) {
            this.min = min;
            this.max = max;
            isSet = true;
            return this;
        }
    }

    @Test
    void storedFiltersComeBackWithTheSameCondition() throws Exception {
        ColumnFilterData d = new ColumnFilterData();
        d.getMap().put("NAME", new StoredStringFilter().with("kft", null));
        TimestampTableFilter t = new TimestampTableFilter();
        t.setPeriod("month", new GregorianCalendar(2026, Calendar.MARCH, 15).getTime());
        d.getMap().put("CREATED", t);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(d);
        }
        ColumnFilterData read;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read = (ColumnFilterData) in.readObject();
        }

        Map<Object, Object> map = read.getMap();
        TableFilter name = (TableFilter) map.get("NAME");
        name.initialize(null, column("T.NAME"), null, null);
        assertEquals("UPPER(T.NAME) LIKE '%KFT%'", name.getFilter());
        TableFilter created = (TableFilter) map.get("CREATED");
        created.initialize(null, column("T.CREATED"), null, null);
        assertEquals("(T.CREATED>=TIMESTAMP('2026-03-01 00:00:00.0') AND T.CREATED<TIMESTAMP('2026-04-01 00:00:00.0'))", created.getFilter());
    }
}
