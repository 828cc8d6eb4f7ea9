/*
 * Loads one resource bundle when the class is first used, then hands out its strings, or the
 * bundle itself, through static methods.
 */
package net.norvoto.ws3.cashregister;

import java.util.ResourceBundle;

public class CashRegisterBundle {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("net/jhead/ws3/cashregister/Bundle");

    public static String getString(String key) {
        return bundle.getString(key);
    }

    public static ResourceBundle getResource() {
        return bundle;
    }
    
    private CashRegisterBundle() {
        
    }
    
}
