/*
 * Gives static access to a single resource bundle with base name net/norvoto/worksheet/Bundle,
 * loaded once when the class initializes.
 */
package net.norvoto.worksheet;

import java.util.ResourceBundle;

public class WorksheetBundle
{
    private static final ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/worksheet/Bundle");

    public static String getString(String key)
    {
        return bundle.getString(key);
    }

    public static ResourceBundle getResource()
    {
        return bundle;
    }

    private WorksheetBundle()
    {
    }
}
