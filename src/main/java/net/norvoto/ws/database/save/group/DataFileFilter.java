/*
 * File chooser filter that shows directories, so the user can move between folders, and files
 * ending in .wdg, .wdb or .properties in any case.
 */
package net.norvoto.ws.database.save.group;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import net.norvoto.ws.database.DatabaseBundle;

public class DataFileFilter extends FileFilter {

  /**
   * Read once per filter instance from the database bundle.
   */
  private final String description = DatabaseBundle.getString("DB_EXTENDED_DATA_FILES");

  @Override
  public boolean accept(File f) {
    return f.isDirectory() || DataFileName.isSupportedDataFileName(f.getName());
  }

  @Override
  public String getDescription() {
    return description;
  }

}
