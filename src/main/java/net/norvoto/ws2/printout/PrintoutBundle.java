/*
 * Loads the package's resource bundle once, in a static initializer, and hands out single strings
 * or the whole bundle. The private constructor prevents instances.
 */
package net.norvoto.ws2.printout;

import java.util.ResourceBundle;

/**
 * This makes package bundle resource directly accessible.
 */
public class PrintoutBundle
{
    private static final ResourceBundle bundle;

    static
    {
        bundle = ResourceBundle.getBundle("net/jhead/ws2/printout/Bundle");
    }


    public static String getString(String key)
    {
        return bundle.getString(key);
    }


    public static ResourceBundle getResource()
    {
        return bundle;
    }


    private PrintoutBundle()
    {
    }
}
