/*
 * Loads a fixed set of bundled TrueType files and answers whether a font has a matching file next
 * to this class. register handles twelve paths, three families in four styles each, and
 * getResourcePath and isFontInstalled share one lookup keyed on the font's PostScript name.
 */
package net.norvoto.ws.font;

import java.awt.Font;
import java.net.URL;

import net.norvoto.commons.Tools;
import net.norvoto.ws.system.Log;

public class Fonts {
    
    public static final void register() {
        // One try covers every call, so the first failing path skips all later ones and is logged
        // once; no Exception escapes register.
        try {
            Tools.registerFont("/net/norvoto/ws/font/Arimo-Bold.ttf");
            Tools.registerFont("/net/norvoto/ws/font/Arimo-BoldItalic.ttf");
            Tools.registerFont("/net/norvoto/ws/font/Arimo-Italic.ttf");
            Tools.registerFont("/net/norvoto/ws/font/Arimo.ttf");
            Tools.registerFont("/net/norvoto/ws/font/Cousine-Bold.ttf");
            Tools.registerFont("/net/norvoto/ws/font/Cousine-BoldItalic.ttf");
            Tools.registerFont("/net/norvoto/ws/font/Cousine-Italic.ttf");
            Tools.registerFont("/net/norvoto/ws/font/Cousine.ttf");
            Tools.registerFont("/net/norvoto/ws/font/Tinos-Bold.ttf");
            Tools.registerFont("/net/norvoto/ws/font/Tinos-BoldItalic.ttf");
            Tools.registerFont("/net/norvoto/ws/font/Tinos-Italic.ttf");
            Tools.registerFont("/net/norvoto/ws/font/Tinos.ttf");
        } catch (Exception e) {
            Log.error("Register fonts.", e);
        }
    }
    
    public static String getResourcePath(Font font) {
        // The name has no leading slash, so it resolves against this class's package,
        // net/norvoto/ws/font. For example, PS name "Arimo-Bold" looks for
        // net/norvoto/ws/font/Arimo-Bold.ttf.
        URL url = Fonts.class.getResource(font.getPSName()+".ttf");
        if (url == null) return null;
        return url.toString();
    }
    
    public static boolean isFontInstalled(Font font) {
        // Same lookup as getResourcePath, so a font counts as installed only when its .ttf
        // resource is found here, whatever the system itself has.
        return Fonts.class.getResource(font.getPSName()+".ttf") != null;
    }
    
}
