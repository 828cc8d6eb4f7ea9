/*
 * Loads the access package's resource bundle once, when the class is first used, and hands out its
 * strings or the bundle itself.
 */
package net.norvoto.ws.database.access;

import java.util.ResourceBundle;

public class AccessBundle
{
    private static final ResourceBundle bundle  = ResourceBundle.getBundle("net/norvoto/ws/database/access/Bundle");

    public  static String getString(String key)
    {
        return bundle.getString(key);
    }

    public static ResourceBundle getResource()
    {
        return bundle;
    }

    private AccessBundle()
    {
    }
}
