/*
 * Loads the "net/norvoto/address/Bundle" resource bundle once, when the class is initialized, and
 * shares that one instance with every lookup in the package.
 */
package net.norvoto.address;

import java.util.ResourceBundle;

public class AddressBundle {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/address/Bundle");

    public static String getString(String key) {
        return bundle.getString(key);
    }

    public static ResourceBundle getResource() {
        return bundle;
    }

    private AddressBundle() {
        super();
    }

}
