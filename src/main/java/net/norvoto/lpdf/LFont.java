package net.norvoto.lpdf;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared fonts of the layouts, one instance per name, style and size.
 */
public final class LFont {

    private static final Map<String, Font> FONTS = new HashMap<>();

    private LFont() {
    }

    public static synchronized Font get(String name, int style, int size) {
        String k = name + "|" + style + "|" + size;
        Font f = FONTS.get(k);
        if (f == null) {
            f = new Font(name, style, size);
            FONTS.put(k, f);
        }
        return f;
    }
}
