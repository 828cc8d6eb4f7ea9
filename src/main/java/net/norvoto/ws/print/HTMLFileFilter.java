package net.norvoto.ws.print;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for HTML documents (and folders).
 */
public class HTMLFileFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String n = f.getName().toLowerCase();
        return n.endsWith(".html") || n.endsWith(".htm") || n.endsWith(".txt");
    }

    @Override
    public String getDescription() {
        return PrintBundle.getString("HTML_FILE_FILTER_DESCRIPTION");
    }
}
