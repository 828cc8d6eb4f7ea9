package net.norvoto.ws.numberrange;

import java.util.ResourceBundle;

/**
 * Handles resource messages.
 */
public class NumberRangeBundle {

    // Resource bundle.
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("net/norvoto/ws/numberrange/Bundle");

    /**
     * Resource get a string by key.
     * 
     * @param key key of name.
     * @return value of a name.
     */
    public static String getString(String key) {
        // Throws MissingResourceException when the key is absent, so every key used in this module
        // must exist in the bundle.
        return BUNDLE.getString(key);
    }

    /**
     * Returns resource bundle.
     * 
     * @return resource bundle.
     */
    public static ResourceBundle getResource() {
        return BUNDLE;
    }

    // Forbids instantiation.
    private NumberRangeBundle() {
    }
}
