package net.norvoto.commons.file;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * GZIP helpers.
 */
public class GzipUtils {

    private GzipUtils() {
    }

    /** The unpacked content of the GZIP data. */
    public static byte[] fromGzip(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }
}
