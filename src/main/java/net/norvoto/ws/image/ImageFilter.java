package net.norvoto.ws.image;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import net.norvoto.commons.file.FileUtils;

/**
 * File chooser filter that lets through folders and image files.
 */
public class ImageFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        return ImageExtensions.hasExtension(FileUtils.extractFileExtension(f.getName()));
    }

    @Override
    public String getDescription() {
        return ImageBundle.getString("IMAGE_FILES");
    }
}
