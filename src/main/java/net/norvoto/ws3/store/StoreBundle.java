/*
 * Loads the store resource bundle once, when the class is first used, and shares it through static
 * accessors; the private constructor keeps the class from being instantiated.
 */
package net.norvoto.ws3.store;

import java.util.ResourceBundle;

/**
 * Store localization.
 * 
 */
public class StoreBundle {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("net/jhead/ws3/store/Bundle");

    public static String getString(String key) {
        // An unknown key makes ResourceBundle throw MissingResourceException.
        return bundle.getString(key);
    }

    public static ResourceBundle getResource() {
        return bundle;
    }

    private StoreBundle() {
    }
}
