/*
 * Swing file-chooser view that marks activation key files with a 16-pixel key icon and a localized
 * type description. A key file is a regular file whose name ends in .wky, in any letter case.
 */
package net.norvoto.ws.configuration;

import icon.tango.TangoIcon;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

import net.norvoto.ws.WsBundle;

public class ActivationKeyFileView extends FileView {

    ImageIcon exporterIcon = TangoIcon.get("actions/key", 16);
    private final String description = WsBundle.getString("CONFIG_ACTIVATION_KEYS_FILE_FILTER");

    /**
     * Returning null from this method and the next two lets the chooser's look and feel supply the
     * default name, description and traversal.
     */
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
        // A directory whose name ends in .wky fails the isFile test, so it gets an empty type
        // description and the default icon.
        if (f.getName().toLowerCase().endsWith(".wky") && f.isFile()) {
            return description;
        } else {
            return "";
        }
    }

    @Override
    public Icon getIcon(File f) {
        if (f.getName().toLowerCase().endsWith(".wky") && f.isFile()) {
            return exporterIcon;
        } else {
            return null;
        }
    }

}
