/*
 * Caches icons found through Tools.findLocaleImage in a shared map, keyed by the concatenated
 * name, extension and, for the sized variant, the size. A cached non-null image is returned
 * straight away. A null result is stored but looked up again on the next call.
 */
package net.norvoto.worksheet.icons;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import net.norvoto.commons.Tools;

public class Icons
{
    private static final Map<String, ImageIcon> ICONS = new HashMap<>();

    private Icons()
    {
    }

    public static ImageIcon get(String name, String extension)
    {
        String key = name + extension;
        ImageIcon image = ICONS.get(key);

        if (image != null) {
            return image;
        }

        image = Tools.findLocaleImage(Icons.class, "", name, extension);
        ICONS.put(key, image);
        return image;
    }

    public static ImageIcon get(String name, String extension, int size)
    {
        String key = name + extension + size;
        ImageIcon image = ICONS.get(key);

        if (image != null) {
            return image;
        }

        // The sized file name has the form name-NxN, so get("save", "png", 16) looks for
        // save-16x16.
        image = Tools.findLocaleImage(Icons.class, "", name + "-" + size + "x" + size, extension);
        ICONS.put(key, image);
        return image;
    }
}
