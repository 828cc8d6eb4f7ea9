/*
 * Contract for saving content into a directory or under a file name, returning the File.
 */
package net.norvoto.ws.file;

import java.io.File;

public interface FileSaverInterface {
    File saveAsFileInDir(final File inDir);
    File saveAsFile(final String fileName);
}
