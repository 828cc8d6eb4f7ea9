/*
 * Lets the import file chooser show directories, so the user can navigate, and files with an
 * import extension, under the bundle's description.
 */
package net.norvoto.ws.database.importer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The file filter for import.
 */
public class ImportFileFilter extends FileFilter{

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || ImportFileExtensions.hasValidExtension(f);
    }

    @Override
    public String getDescription() {
        return ImporterBundle.getString("IMPORTER_IMPORT_FILES");
    }

}
