/*
 * Loads the texttable resource bundle once, at class initialization, and serves its strings; the
 * private constructor blocks instances.
 */
package net.norvoto.ws.texttable;

import java.util.ResourceBundle;

/**
 * Provides access to a resource bundle.
 */
public class TextTableBundle {

    private static final ResourceBundle bundle = ResourceBundle.getBundle(
            "net/norvoto/ws/texttable/Bundle");

    public static String getString(String key) {
        // An unknown key throws MissingResourceException.
        return bundle.getString(key);
    }

    public static ResourceBundle getResource() {
        return bundle;
    }
    
    private TextTableBundle() {
    
    }

}
