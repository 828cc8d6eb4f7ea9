package net.norvoto.commons.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import net.norvoto.commons.file.targz.TarGzInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;

/**
 * .tar.gz helpers.
 */
public class TarGzipUtils {

    private TarGzipUtils() {
    }

    /**
     * Unpacks the .tar.gz file into the directory (made when missing), keeping the archive's
     * folders and the files' execute permission. Entries that would land outside the directory
     * are refused.
     */
    public static void unzipDirectory(File tarGzFile, File dir) throws IOException {
        dir.mkdirs();
        String root = dir.getCanonicalPath() + File.separator;
        try (TarGzInputStream in = new TarGzInputStream(new FileInputStream(tarGzFile))) {
            TarArchiveEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (!(target.getCanonicalPath() + File.separator).startsWith(root)) {
                    throw new IOException("Entry outside of the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else if (entry.isFile()) {
                    target.getParentFile().mkdirs();
                    Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    if ((entry.getMode() & 0100) != 0) {
                        target.setExecutable(true, false);
                    }
                }
            }
        }
    }
}
