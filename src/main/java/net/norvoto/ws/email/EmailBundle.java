package net.norvoto.ws.email;

import java.util.ResourceBundle;

public class EmailBundle {
    /**
     * The bundle is loaded once when the class initializes, so a missing
     * "net/norvoto/ws/email/Bundle" resource fails on first use of the class rather than per lookup.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/email/Bundle");

    /**
     * Reads a String from EmailBundle.
     *
     * @param key The key to look up.
     * @return The String associated with its key.
     */
    public static String getString(String key) {
        // ResourceBundle throws MissingResourceException for an unknown key instead of returning
        // null.
        return bundle.getString(key);
    }


    /**
     * Returns the ResourceBundle which is used for the dictionary.
     *
     * @return The ResourceBundle which is used for the dictionary.
     */
    public static ResourceBundle getResource() {
        return bundle;
    }

    /**
     * Hidden constructor.
     */
    private EmailBundle() {
    }
}
