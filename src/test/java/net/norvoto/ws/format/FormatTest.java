package net.norvoto.ws.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.norvoto.ws.system.Settings;

/**
 * Formats come from the settings (the format settings dialog writes them there) and are rebuilt
 * after reset; the settings dialog lists them by name; coordinates are parsed back from their
 * own format.
 */
class FormatTest {

    private final String key = "format.date.date." + Locale.getDefault();
    private final String before = Settings.getInstance().get(key, (String) null);

    @AfterEach
    void restore() {
        Settings.getInstance().set(key, before == null ? Format.DEFAULT_DATE_FORMAT : before);
        Format.reset();
    }

    @Test
    void storedPatternIsUsedAfterReset() {
        String old = Format.getDateFormat().toPattern();
        Settings.getInstance().set(key, "dd/MM/yyyy");
        assertEquals(old, Format.getDateFormat().toPattern());

        Format.reset();
        assertEquals("dd/MM/yyyy", Format.getDateFormat().toPattern());
        assertEquals("dd/MM/yyyy", Format.getDatePattern());
    }

    @Test
    void formatsAreListedByName() {
        List<String> names = new ArrayList<>();
        for (FormatElement e : Format.getDecimalFormats()) names.add(e.getName());
        List<String> sorted = new ArrayList<>(names);
        sorted.sort(null);
        assertEquals(6, names.size());
        assertEquals(sorted, names);
    }

    @Test
    void coordinatesParseBackAndGarbageIsNull() {
        GpsCoordinatesFormat f = Format.getGpsCoordinateFormat();
        GpsCoordinates c = f.parse("47.497912; 19.040235");
        assertEquals(new BigDecimal("47.497912"), c.latitude);
        assertEquals(new BigDecimal("19.040235"), c.longitude);
        assertNull(f.parse("Budapest"));
    }
}
