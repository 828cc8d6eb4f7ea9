/*
 * Loads the cal resource bundle once, when the class is initialised, and exposes both key lookups
 * and the bundle itself.
 */
package net.norvoto.ws.cal;

import java.util.ResourceBundle;

public class CalBundle {
    private static final ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/cal/Bundle");

    public static String getString(String key) {
        return bundle.getString(key);
    }

    public static ResourceBundle getResource() {
        return bundle;
    }

    private CalBundle() {}
}
