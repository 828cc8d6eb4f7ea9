package net.norvoto.ws.locale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Currency;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The language chosen on the first start is saved (Language.properties in the working folder)
 * and found again on the next start; a saved tag of a language the program does not have counts
 * as no choice, so the user is asked again.
 */
class LanguageChoiceTest {

    private static final File FILE = new File("Language.properties");
    private byte[] before;

    @BeforeEach
    void keep() throws Exception {
        before = FILE.exists() ? Files.readAllBytes(FILE.toPath()) : null;
        Files.deleteIfExists(FILE.toPath());
        Language.addLanguage(Language.HU);
        Language.addLanguage(Language.GB);
    }

    @AfterEach
    void restore() throws Exception {
        Language.HU.setCurrency(Language.HU.getDefaultCurrency());
        if (before == null) Files.deleteIfExists(FILE.toPath());
        else Files.write(FILE.toPath(), before);
    }

    @Test
    void firstStartHasNoChoiceAndTheSavedChoiceComesBack() {
        assertNull(Language.load());

        Language.HU.setCurrency(Currency.getInstance("EUR"));
        Language.store(Language.HU);
        Language.HU.setCurrency(Language.HU.getDefaultCurrency());

        ExtendedLocale loaded = Language.load();
        assertSame(Language.HU, loaded);
        assertEquals("EUR", loaded.getCurrency().getCurrencyCode());
    }

    @Test
    void savedLanguageTheProgramDoesNotHaveIsNoChoice() throws Exception {
        Files.write(FILE.toPath(), "defaultLocale=fr-FR\ncurrency=EUR\n".getBytes(StandardCharsets.UTF_8));
        assertNull(Language.load());
    }
}
