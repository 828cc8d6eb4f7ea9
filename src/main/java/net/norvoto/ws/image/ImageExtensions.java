package net.norvoto.ws.image;

import java.util.Locale;

/**
 * File name extensions of the image formats the program reads (those ImageIO and ImageIcon
 * decode).
 */
public class ImageExtensions {

    public static final String[] EXTENSIONS = {"png", "jpg", "jpeg", "gif", "bmp", "wbmp"};

    private ImageExtensions() {
    }

    /**
     * The extension is given without the dot and compared case-insensitively; null gives false.
     */
    public static boolean hasExtension(String extension) {
        if (extension == null) {
            return false;
        }
        String e = extension.toLowerCase(Locale.ROOT);
        for (String s : EXTENSIONS) {
            if (s.equals(e)) {
                return true;
            }
        }
        return false;
    }
}
