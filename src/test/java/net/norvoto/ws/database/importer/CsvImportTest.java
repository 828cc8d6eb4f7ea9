package net.norvoto.ws.database.importer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A CSV file is read row by row into typed values of the mapped columns; a row whose number
 * column holds text is refused with the column named, and reading goes on after it. A file that
 * failed the check keeps Next disabled when its wizard page is shown again, and the check of an
 * older path does not decide Next for the path now in the field.
 */
class CsvImportTest {

    @TempDir
    Path dir;

    @Test
    void badRowIsRefusedWithItsColumn() throws Exception {
        File csv = dir.resolve("cikkek.csv").toFile();
        Files.write(csv.toPath(), Arrays.asList("Név;Darab", "Csavar;12", "Anya;sok", "\"Alátét; M6\";3"), StandardCharsets.UTF_8);

        ImporterField name = new ImporterField("NAME", "Név", ImporterFieldType.TEXT_TYPE, false);
        name.setId(0);
        ImporterField quantity = new ImporterField("QUANTITY", "Darab", ImporterFieldType.INTEGER_TYPE, false);
        quantity.setId(1);

        try (StringArrayReader strings = new StringArrayReader(csv, "UTF-8", ';', '"', true);
             ObjectArrayReader reader = new ObjectArrayReader(strings, Arrays.asList(name, quantity))) {
            assertEquals(2, strings.getColumnCount());
            assertArrayEquals(new Object[] {"Csavar", 12}, reader.readObjectArray());

            InvalidObjectException bad = assertThrows(InvalidObjectException.class, reader::readObjectArray);
            assertEquals(Set.of(1), bad.getColumnIndices());

            assertArrayEquals(new Object[] {"Alátét; M6", 3}, reader.readObjectArray());
            assertNull(reader.readObjectArray());
        }
    }

    @Test
    void failedFileKeepsNextDisabledWhenPageIsShownAgain() throws Exception {
        List<Boolean> next = new CopyOnWriteArrayList<>();
        ImporterWizard wizard = new ImporterWizard() {
            @Override
            public void setNextButtonEnabled(boolean enabled) {
                next.add(enabled);
            }
        };
        ImportFileChooserDialog page = new ImportFileChooserDialog(wizard);
        JTextField path = (JTextField) Arrays.stream(page.getComponents()).filter(c -> c instanceof JTextField).findFirst().get();
        next.clear();

        SwingUtilities.invokeAndWait(() -> path.setText(dir.resolve("nincs.csv").toString()));
        // The check of the missing file ends with a second call, from its own thread.
        while (next.size() < 2) {
            Thread.sleep(20);
        }
        assertFalse(next.get(1));

        SwingUtilities.invokeAndWait(() -> {
            page.setVisible(false);
            page.setVisible(true);
        });
        assertFalse(next.get(next.size() - 1));
    }

    @Test
    void resultOfAnOlderPathDoesNotLandOnTheNewPath() throws Exception {
        File csv = dir.resolve("cikkek.csv").toFile();
        Files.write(csv.toPath(), Arrays.asList("Név;Darab", "Csavar;12"), StandardCharsets.UTF_8);
        List<Boolean> next = new CopyOnWriteArrayList<>();
        ImporterWizard wizard = new ImporterWizard() {
            @Override
            public void setNextButtonEnabled(boolean enabled) {
                next.add(enabled);
            }
        };
        ImportFileChooserDialog page = new ImportFileChooserDialog(wizard);
        JTextField path = (JTextField) Arrays.stream(page.getComponents()).filter(c -> c instanceof JTextField).findFirst().get();

        // a mistyped path is corrected while its check's result is still on its way
        SwingUtilities.invokeAndWait(() -> {
            path.setText(dir.resolve("cikek.csv").toString());
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            path.setText(csv.getPath());
        });
        for (int i = 0; i < 250 && !next.get(next.size() - 1); i++) {
            Thread.sleep(20);
        }
        assertTrue(next.get(next.size() - 1));
    }
}
