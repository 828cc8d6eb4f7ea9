package net.norvoto.ws2.system;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.InfoAdapter;

class ManualTest {

    @TempDir
    Path docs;

    @Test
    void manualsAreTheLocaleFoldersWithAnIndexNewestFirst() throws Exception {
        Path locale = docs.resolve(Language.getDefaultLocale().getLocale().toString());
        for (String version : new String[] {"3.0", "3.1", "2.9"}) {
            Files.createDirectories(locale.resolve(version));
            Files.writeString(locale.resolve(version).resolve("index.html"), "<html></html>");
        }
        Files.createDirectories(locale.resolve("images"));
        InfoAdapter info = new InfoAdapter();
        info.setOfflineDocumentationFolder(docs.toString());
        Info.setInstance(info);

        List<String> names = Manual.getManualList().stream().map(Manual::getName).collect(Collectors.toList());

        assertEquals(List.of("3.1", "3.0", "2.9"), names);
    }
}
