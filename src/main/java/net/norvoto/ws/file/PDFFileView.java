/*
 * Gives the file chooser a PDF icon and type description for regular files whose name ends in .pdf
 * in any letter case. Names, descriptions and traversal are left to the look and feel.
 */
package net.norvoto.ws.file;

import icon.tango.TangoIcon;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

import net.norvoto.ws.WsBundle;

public class PDFFileView extends FileView {

    ImageIcon pdfIcon = TangoIcon.get("mimetypes/pdf", 22);
    private final String description = WsBundle.getString("FILE_PDF_DOCUMENTS");

    @Override
    public String getName(File f) {
        return null; //let the L&F FileView figure this out
    }

    @Override
    public String getDescription(File f) {
        return null; //let the L&F FileView figure this out
    }

    @Override
    public Boolean isTraversable(File f) {
        return null; //let the L&F FileView figure this out
    }

    @Override
    public String getTypeDescription(File f) {
        String type = null;

        // A file named Report.PDF lowercases to report.pdf and matches, while a directory named
        // x.pdf fails isFile. Non-matches get an empty string rather than null, so the look and
        // feel's own type text is not shown.
        if (f.getName().toLowerCase().endsWith(".pdf") && f.isFile()) {
            type = description;
        } else {
            type = "";
        }
        
        return type;
    }

    @Override
    public Icon getIcon(File f) {
        Icon icon = null;

        if (f.getName().toLowerCase().endsWith(".pdf") && f.isFile()) {
            icon = this.pdfIcon;
        }
        // Returning null makes the chooser fall back to the look and feel's icon for that file.
        return icon;
    }
}
