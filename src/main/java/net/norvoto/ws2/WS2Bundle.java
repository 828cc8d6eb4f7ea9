/*
 * Loads one resource bundle once, when the class initializes, and hands out its strings or the
 * bundle itself through static methods.
 */
package net.norvoto.ws2;

import java.util.ResourceBundle;

public class WS2Bundle {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("net/jhead/ws2/Bundle");

    public static String getString(String key) {
        return bundle.getString(key);
    }

    public static ResourceBundle getResource() {
        return bundle;
    }

    private WS2Bundle() {
    }
}
