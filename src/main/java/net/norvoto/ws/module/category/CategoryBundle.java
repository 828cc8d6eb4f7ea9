package net.norvoto.ws.module.category;

import java.util.ResourceBundle;

/**
 * Provides access to the default package-local {@link java.util.ResourceBundle}
 * for category-related messages.
 */
class CategoryBundle {
    /** The ResourceBundle object. */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/module/category/Bundle");

    /**
     * Returns the String object for the given key.
     * @param key The key.
     * @return The string object.
     */
    public static String getString(String key) {
        // Throws MissingResourceException when the key is absent from the bundle.
        return bundle.getString(key);
    }

    /**
     * Returns the default ResourceBundle for category modules.
     * @return The ResourceBundle object.
     */
    public static ResourceBundle getResource() {
        // Same instance that getString reads from, shared by all callers.
        return bundle;
    }

    /**
     * Prevents access to the default constructor.
     */
    private CategoryBundle() {}
}
