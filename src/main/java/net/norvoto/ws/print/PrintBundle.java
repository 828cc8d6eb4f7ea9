/*
 * Loads the print module's translation bundle once, for the default locale, and serves lookups
 * from it.
 */
package net.norvoto.ws.print;

import java.util.ResourceBundle;

/**
 * Lookup class for translations of the print module
 */
public class PrintBundle {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/print/Bundle");

    public static String getString(String key) {
        // An unknown key throws MissingResourceException.
        return bundle.getString(key);
    }

    public static ResourceBundle getResource() {
        return bundle;
    }

    private PrintBundle() {
    }
}
