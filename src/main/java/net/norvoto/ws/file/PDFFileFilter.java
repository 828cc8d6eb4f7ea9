package net.norvoto.ws.file;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import net.norvoto.ws.WsBundle;

/**
 * File chooser filter showing folders and PDF documents.
 */
public class PDFFileFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".pdf");
    }

    @Override
    public String getDescription() {
        return WsBundle.getString("FILE_PDF_DOCUMENTS");
    }
}
