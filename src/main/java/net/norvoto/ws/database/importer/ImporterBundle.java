package net.norvoto.ws.database.importer;

import java.util.ResourceBundle;

/**
 * The resource bundle for the import package.
 */
public class ImporterBundle {

    /**
     * The resource bundle.
     */
    private final static ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/database/importer/Bundle");

    /**
     * Gets the string.
     * @param key the key
     * @return the resource string
     */
    public static String getString(final String key) {
        // Throws MissingResourceException for a key that is not in the bundle.
        return bundle.getString(key);
    }

    /**
     * Gets the resource bundle.
     * @return the resource bundle
     */
    public static ResourceBundle getResource() {
        // The same shared bundle that is loaded once when the class loads. The dialog reads its
        // strings through this.
        return bundle;
    }
    /** Private empty constructor to disallow instantiation.*/
    private ImporterBundle() {
    }
}
