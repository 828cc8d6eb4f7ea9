/*
 * Loads the units resource bundle once, at class load, and shares it with every class in this
 * package.
 */
package net.norvoto.ws.units;

import java.util.ResourceBundle;

public class UnitsBundle {
    private static final ResourceBundle bundle;

    static {
        bundle = ResourceBundle.getBundle("net/norvoto/ws/units/Bundle");
    }

    public static String getString(String key) {
        return bundle.getString(key);
    }

    public static ResourceBundle getResource() {
        return bundle;
    }

    private UnitsBundle() {}
}
