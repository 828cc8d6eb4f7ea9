package net.norvoto.ws.image;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileView;

import net.norvoto.commons.file.FileUtils;

/**
 * File view of the image file chooser: names the type of image files by their format; everything
 * else is left to the look and feel.
 */
public class ImageFileView extends FileView {

    @Override
    public String getTypeDescription(File f) {
        String extension = FileUtils.extractFileExtension(f.getName());
        if (!f.isDirectory() && ImageExtensions.hasExtension(extension)) {
            return extension.toUpperCase(Locale.ROOT) + " " + ImageBundle.getString("IMAGE");
        }
        return null;
    }
}
