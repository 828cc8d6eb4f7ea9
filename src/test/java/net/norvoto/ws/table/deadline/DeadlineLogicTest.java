package net.norvoto.ws.table.deadline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DeadlineLogicTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /** Two record classes of two modules. */
    static class Sheet {
    }

    static class Tire {
    }

    /** Yields the given dates that fall inside the range, like a module's loader. */
    static DeadlineObjectLoader loader(long... dates) {
        return (objects, type, field, start, end, count) -> {
            int id = 1;
            for (long d : dates) {
                if ((start == null || d >= start) && (end == null || d <= end)) {
                    DeadlineObject o = new DeadlineObject();
                    o.id = id++;
                    o.objectClass = type.objectClass;
                    o.type = type.objectName;
                    o.field = field;
                    o.date = new Date(d);
                    objects.add(o);
                }
            }
        };
    }

    static DeadlineIntegrationOperation type(String name, Class c, DeadlineObjectLoader loader) {
        return () -> {
            DeadlineType t = new DeadlineType();
            t.name = name;
            t.objectName = name;
            t.table = c.getSimpleName().toUpperCase();
            t.objectClass = c;
            DeadlineField f = new DeadlineField();
            f.name = "Határidő";
            f.dateField = "DEADLINE";
            t.fields.add(f);
            t.objectLoader = loader;
            return t;
        };
    }

    @BeforeEach
    @AfterEach
    void clear() {
        DeadlineTypes.INTEGRATIONS.clear();
        DeadlineTypes.TYPES.clear();
    }

    @Test
    void listsDueItemsOfAllModulesByDateWithinTheRange() {
        long now = System.currentTimeMillis();
        DeadlineTypes.INTEGRATIONS.add(type("Munkalap", Sheet.class, loader(now + 3 * DAY, now - 2 * DAY, now + 40 * DAY)));
        DeadlineTypes.INTEGRATIONS.add(type("Gumi", Tire.class, loader(now + DAY)));
        DeadlineTypes.INTEGRATIONS.add(() -> { throw new IllegalStateException("module not ready"); });
        DeadlineTypes.integrateTypes();
        assertEquals(2, DeadlineTypes.TYPES.size());

        List<DeadlineObject> all = DeadlineLogic.loadObjects(null, now - 7 * DAY, now + 7 * DAY);
        List<String> kinds = new ArrayList<>();
        for (DeadlineObject o : all) {
            kinds.add(o.type);
        }
        assertEquals(List.of("Munkalap", "Gumi", "Munkalap"), kinds);
        assertTrue(all.get(0).isExpired());
        assertFalse(all.get(1).isExpired());
        assertEquals("SHEET", all.get(0).getTableName());

        assertEquals(3, DeadlineLogic.loadObjects(DeadlineLogic.searchForSimpleClassName("Sheet"), null, null).size());
        assertSame(DeadlineTypes.TYPES.get(1), DeadlineLogic.searchForClass(Tire.class));
        assertNull(DeadlineLogic.searchForSimpleClassName(DeadlineTabData.ALL));
    }
}
