/*
 * FilenameFilter that adds .wdb and .properties extensions, compared without regard to case, to
 * the names the data group name filter accepts.
 */
package net.norvoto.ws.database.save.group;

import java.io.File;

import net.norvoto.commons.file.FileUtils;

public class DataFileNameFilter extends DataGroupFileNameFilter {

  @Override
  public boolean accept(File dir, String name) {
    return super.accept(dir, name) || FileUtils.extractFileExtension(name).equalsIgnoreCase("wdb")
        || FileUtils.extractFileExtension(name).equalsIgnoreCase("properties");
  }
}
