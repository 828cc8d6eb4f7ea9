/*
 * Holds one ResourceBundle loaded from net/norvoto/ws/Bundle in a static field; update reloads it,
 * so later getString and getResource calls see the reloaded bundle.
 */
package net.norvoto.ws;

import java.util.ResourceBundle;

public class WsBundle {
    private static ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/Bundle");

    public static String getString(String key) {
        return bundle.getString(key);
    }

    public static ResourceBundle getResource() {
        return bundle;
    }

    public static void update() {
        bundle = ResourceBundle.getBundle("net/norvoto/ws/Bundle");
    }

    private WsBundle() {
    }
}
