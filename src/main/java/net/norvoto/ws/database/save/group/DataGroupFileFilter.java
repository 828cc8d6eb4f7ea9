/*
 * Chooser filter that shows directories and any name isSupportedDataGroupName accepts, labelled
 * with the DB_DATA_FILES text.
 */
package net.norvoto.ws.database.save.group;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import net.norvoto.ws.database.DatabaseBundle;

public class DataGroupFileFilter extends FileFilter {

  private final String dataFileDescription = DatabaseBundle.getString("DB_DATA_FILES");

  @Override
  public boolean accept(File f) {
    return f.isDirectory() || DataFileName.isSupportedDataGroupName(f.getName());
  }

  @Override
  public String getDescription() {
    return dataFileDescription;
  }

}
