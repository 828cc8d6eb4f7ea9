/*
 * Loads the net/norvoto/ws/image/Bundle resource bundle once, at class initialisation, and exposes
 * its strings statically.
 */
package net.norvoto.ws.image;

import java.util.ResourceBundle;

public class ImageBundle
{
    private static final ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/image/Bundle");
    public static String getString(String key) { return bundle.getString(key); }
    public static ResourceBundle getResource() { return bundle; }    
    
    private ImageBundle()
    {
    }
    
}
