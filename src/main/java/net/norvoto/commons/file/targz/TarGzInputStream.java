/*
 * Wraps the given stream in a GZIPInputStream so that the tar reading in the superclass sees
 * decompressed bytes; block and record sizes are passed through unchanged.
 */
package net.norvoto.commons.file.targz;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 *
 * GZip tar file
 *
 */
public class TarGzInputStream extends TarInputStream {

    public TarGzInputStream(InputStream is) throws IOException {
	super(new GZIPInputStream(is));
    }

    public TarGzInputStream(InputStream is, int blockSize) throws IOException {
	super(new GZIPInputStream(is), blockSize);
    }

    public TarGzInputStream(InputStream is, int blockSize, int recordSize) throws IOException {
	super(new GZIPInputStream(is), blockSize, recordSize);
    }

}
