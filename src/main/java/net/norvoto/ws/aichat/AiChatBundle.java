/*
 * Loads the aichat resource bundle once, when the class initializes, and exposes the bundle and
 * its strings through static accessors.
 */
package net.norvoto.ws.aichat;

import java.util.ResourceBundle;

public class AiChatBundle {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("net/norvoto/ws/aichat/Bundle");

    public static String getString(String key) {
        return BUNDLE.getString(key);
    }


    public static ResourceBundle getResource() {
        return BUNDLE;
    }

    private AiChatBundle() {
    }
}
