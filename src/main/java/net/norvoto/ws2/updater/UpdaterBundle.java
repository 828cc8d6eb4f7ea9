package net.norvoto.ws2.updater;

import java.util.ResourceBundle;

/**
 * Třída pro správu projektových textů aktualizátoru
 */

public class UpdaterBundle {

    // Soubor se všemi texty
    private static final ResourceBundle bundle =
        ResourceBundle.getBundle("net/jhead/ws2/updater/Bundle");

    // Vrátí prostý text s daným klíčem
    public static String getString(String key) {
        // Throws MissingResourceException when the key is absent and NullPointerException for a
        // null key, so this never returns null.
        return bundle.getString(key);
    }

    // Vrátí odkaz na ResourceBundle
    public static ResourceBundle getResource() {
        return bundle;
    }

    // Nelze vytvořit instanci
    private UpdaterBundle() {
    }
}
