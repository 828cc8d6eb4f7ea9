package net.norvoto.ws.database.image;

import javax.swing.ImageIcon;

import net.norvoto.commons.Tools;

/**
 * Images.
 */
public class DatabaseImage {

    /***
     * Get specific image.
     * @param name image existing
     * @param size pixel of image
     * @return icon
     */
    public static ImageIcon get(final String name, final int size) {
        // Builds a name such as "save-16x16.png" from name "save" and size 16.
        return Tools.loadIcon(DatabaseImage.class, name + "-" + size + "x" + size + ".png");
    }

}
