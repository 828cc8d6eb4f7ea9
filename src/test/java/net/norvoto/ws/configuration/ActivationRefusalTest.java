package net.norvoto.ws.configuration;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A made-up activation key, typed in or loaded from a key file as the activation dialog does, is
 * refused and the program stays unactivated.
 */
class ActivationRefusalTest {

    @TempDir
    Path dir;

    @Test
    void madeUpKeyIsRefused() throws Exception {
        Configuration c = Configuration.getInstance();

        assertThrows(Exception.class, () -> c.activate("QUJDREVGR0hJSktMTU5PUA=="));
        assertThrows(Exception.class, () -> c.activate("not a key at all"));

        Path keyFile = dir.resolve("made-up.wky");
        Files.write(keyFile, "MDEyMzQ1Njc4OWFiY2RlZjAxMjM0NTY3ODlhYmNkZWY=".getBytes(StandardCharsets.UTF_8));
        assertThrows(Exception.class, () -> c.activate(keyFile.toFile()));

        assertFalse(c.isApplicationActivated());
    }
}
