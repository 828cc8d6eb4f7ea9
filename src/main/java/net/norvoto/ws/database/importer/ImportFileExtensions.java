package net.norvoto.ws.database.importer;

import java.io.File;

/**
 * The import file extensions.
 */
public enum ImportFileExtensions {
    /**
     * Csv extension.
     */
    CSV,
    /**
     * Txt extension.
     */
    TXT;

    /**
     * Checks if the file has one of these extensions.
     * @param file the file
     * @return `true` if the file has one of these extensions
     */
    public static boolean hasValidExtension(final File file) {
        // Compares the upper-cased name with the constant names, so "data.CSV" matches. Only the
        // name's ending is tested, with no dot required, so "mycsv" also matches.
        final String name = file.getName().toUpperCase();
        for (final ImportFileExtensions extension : ImportFileExtensions.values()) {
            if (name.endsWith(extension.name())) {
                return true;
            }
        }
        return false;
    }

}
