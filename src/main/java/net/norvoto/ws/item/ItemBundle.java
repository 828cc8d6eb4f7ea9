/*
 * Loads one resource bundle once, when the class initializes, and hands out its strings or the
 * bundle itself.
 */
package net.norvoto.ws.item;

import java.util.ResourceBundle;

/**
 * i10n bundle wrapper.
 */
public class ItemBundle {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("net/norvoto/ws/item/Bundle");

    public static String getString(String key) {
        // A key that is absent from the bundle makes ResourceBundle throw
        // MissingResourceException.
        return BUNDLE.getString(key);
    }

    public static ResourceBundle getResource() {
        return BUNDLE;
    }

    private ItemBundle() {
    }
}
