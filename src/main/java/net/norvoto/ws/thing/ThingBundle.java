/*
 * Loads the net/norvoto/ws/thing/Bundle resource bundle once, at class initialization, and hands
 * out either its strings or the bundle itself.
 */
package net.norvoto.ws.thing;

import java.util.ResourceBundle;

public class ThingBundle {
    private final static ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/thing/Bundle");

    public static String getString(String key) {
        return bundle.getString(key);
    }
    

    public static ResourceBundle getResource() {
        return bundle;
    }

    private ThingBundle() {
    }

    
}
