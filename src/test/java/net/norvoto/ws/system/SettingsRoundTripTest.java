package net.norvoto.ws.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.locale.Language;

/**
 * The settings file written by one run is read back by the next (a fresh Settings), and when the
 * main file is lost the previous copy kept beside it is used.
 */
class SettingsRoundTripTest {

    @TempDir
    static Path dir;

    private static final File LANGUAGE_FILE = new File("Language.properties");
    private static byte[] languageBefore;

    @BeforeAll
    static void setUp() throws Exception {
        languageBefore = LANGUAGE_FILE.exists() ? Files.readAllBytes(LANGUAGE_FILE.toPath()) : null;
        Info.setInstance(new InfoAdapter() {
            @Override
            public String getPath() {
                return dir.toString();
            }
        });
        Language.setLocale(Language.HU);
    }

    @AfterAll
    static void tearDown() throws Exception {
        if (languageBefore == null) Files.deleteIfExists(LANGUAGE_FILE.toPath());
        else Files.write(LANGUAGE_FILE.toPath(), languageBefore);
        Info.setInstance(null);
    }

    @Test
    void storedValuesComeBackInTheNextRun() {
        Settings first = new Settings();
        first.set("test.text", "árvíztűrő tükörfúrógép = ok");
        first.set("test.number", 42);
        first.set("test.flag", true);
        first.set("test.amount", new BigDecimal("12.50"));
        assertTrue(first.store());

        Settings next = new Settings();
        next.start();
        try {
            assertEquals("árvíztűrő tükörfúrógép = ok", next.get("test.text", ""));
            assertEquals(42, next.get("test.number", 0));
            assertTrue(next.get("test.flag", false));
            assertEquals(0, new BigDecimal("12.50").compareTo(next.get("test.amount", BigDecimal.ZERO)));
        } finally {
            next.stop();
        }
    }

    @Test
    void lostMainFileFallsBackToPreviousCopy() throws Exception {
        Settings first = new Settings();
        first.set("test.kept", "régi");
        assertTrue(first.store());
        first.set("test.kept", "új");
        assertTrue(first.store()); // the first version is now the .prev copy

        Path main = dir.resolve("Settings_" + Language.HU.toLanguageTag() + ".properties");
        assertTrue(Files.exists(main));
        Files.delete(main); // a save cut off after the old file was set aside

        Settings next = new Settings();
        next.start();
        try {
            assertEquals("régi", next.get("test.kept", ""));
        } finally {
            next.stop();
        }
    }
}
