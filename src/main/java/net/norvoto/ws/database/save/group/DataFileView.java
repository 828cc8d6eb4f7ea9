/*
 * File chooser view that gives regular files a type description and icon from DataFileName based
 * on their suffix. Directories get an empty description and a null icon, which leaves the
 * chooser's default icon.
 */
package net.norvoto.ws.database.save.group;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

public class DataFileView extends FileView {

  private final DataFileName dataFiles = new DataFileName();

  @Override
  public String getTypeDescription(File f) {
    if (f.isFile()) {
      return dataFiles.getDescription(f.getName());
    }
    return "";
  }

  @Override
  public Icon getIcon(File f) {
    if (f.isFile()) {
      return dataFiles.getIcon(f.getName());
    }
    return null;
  }
}
