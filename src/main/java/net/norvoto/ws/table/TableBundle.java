/*
 * Loads the table package's resource bundle once, when the class is initialized, and hands out its
 * strings; a key that isn't in the bundle makes getString throw MissingResourceException.
 */
package net.norvoto.ws.table;

import java.util.ResourceBundle;

public class TableBundle {

    private static final ResourceBundle bundle;

    static {
        bundle = ResourceBundle.getBundle("net/norvoto/ws/table/Bundle");
    }

    public static String getString(String key) {
        return bundle.getString(key);
    }

    public static ResourceBundle getResource() {
        return bundle;
    }

    private TableBundle() {
    }
}
