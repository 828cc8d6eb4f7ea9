package net.norvoto.commons.file.targz;

import java.io.InputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * Tar archive reader, on commons-compress.
 */
public class TarInputStream extends TarArchiveInputStream {

    public TarInputStream(InputStream is) {
        super(is);
    }

    public TarInputStream(InputStream is, int blockSize) {
        super(is, blockSize);
    }

    public TarInputStream(InputStream is, int blockSize, int recordSize) {
        super(is, blockSize, recordSize);
    }
}
