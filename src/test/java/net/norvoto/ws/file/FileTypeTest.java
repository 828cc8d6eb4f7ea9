package net.norvoto.ws.file;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class FileTypeTest {

    @Test
    void fileWithoutExtensionIsGeneral() {
        assertSame(FileType.GENERAL, FileType.typeForExtension(""));
        assertSame(FileType.GENERAL, FileType.typeForExtension("  "));
        assertSame(FileType.FONT, FileType.typeForExtension("ttf"));
    }
}
