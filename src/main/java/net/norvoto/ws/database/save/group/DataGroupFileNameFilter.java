/*
 * FilenameFilter that accepts a name when isSupportedDataGroupName does, and ignores the
 * directory.
 */
package net.norvoto.ws.database.save.group;

import java.io.File;
import java.io.FilenameFilter;

public class DataGroupFileNameFilter implements FilenameFilter {

  @Override
  public boolean accept(File dir, String name) {
    return DataFileName.isSupportedDataGroupName(name);
  }

}
