/*
 * Gives file chooser entries that are regular files ending in .html, in any letter case, an HTML
 * icon and a localized type name. Names, descriptions and traversal are left to the chooser's
 * defaults by returning null.
 */
package net.norvoto.ws.print;

import icon.tango.TangoIcon;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

/**
 * HTML file nézetének összerakására szolgál.
 */
public class HTMLFileView extends FileView{
    
    ImageIcon icon = TangoIcon.get("mimetypes/text-html", 22);
    private final String description = PrintBundle.getString("HTML_DOCUMENTS");

    @Override
    public String getName(File f) {
        return null;
    }

    @Override
    public String getDescription(File f) {
        return null;
    }

    @Override
    public Boolean isTraversable(File f) {
        return null;
    }

    @Override
    public String getTypeDescription(File f) {
        // Directories and other names get an empty type description rather than null.
        return f.getName().toLowerCase().endsWith(".html")&&f.isFile() ? description : "";
    }

    @Override
    public Icon getIcon(File f) {
        return f.getName().toLowerCase().endsWith(".html")&&f.isFile() ? icon : null;
    }
    
}
