/*
 * Extends the typed settings contract with encoding-aware saving to files or bytes, loading from a
 * file, clearing, and a checksum over the entries.
 */
package net.norvoto.ws.general;

import java.io.File;
import java.io.IOException;

public interface ExtendedPropertiesInterface extends SimpleSettingsInterface {

    void store(String fileName, String encoding, String comment) throws IOException;

    void store(File file, String encoding, String comment) throws IOException;

    byte[] getBytes(String encoding, String comment);

    boolean load(String fileName, String encoding) throws IOException;

    void clear();

    long getCheckSum();
}
