/*
 * Gives a Swing file chooser a database icon and a localized type description for regular files
 * whose names end in .wdb, in any letter case. For name, description and traversal it returns
 * null, so the chooser's look and feel supplies the default.
 */
package net.norvoto.ws.database.file;

import icon.onebit.OnebitIcon;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

import net.norvoto.ws.database.DatabaseBundle;

/**
 * Database file view.
 */
public class DatabaseFileView extends FileView {

    /** Icon. */
    private final ImageIcon icon = OnebitIcon.get("onebit_14", 22);

    /** Description. */
    private final String description = DatabaseBundle.getString("DB_DATABASE");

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
                // A directory named with .wdb fails isFile, so it gets the empty type description.
                if (f.getName().toLowerCase().endsWith(".wdb") && f.isFile()) {
                    return description;
                }
                return "";
    }

    @Override
    public Icon getIcon(File f) {

                if (f.getName().toLowerCase().endsWith(".wdb") && f.isFile()) {
                    return icon;
                }
                return null;
    }

}
