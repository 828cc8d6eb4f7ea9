/*
 * Unpacks a DataFile into a directory: a data group archive is unzipped whole or only its
 * "database" subfolder, and a settings file is copied unchanged. Each method creates the target
 * directory first, and returns false for an invalid file or after logging an IOException.
 */
package net.norvoto.ws.database.save.group;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.commons.file.ZipUtils;
import net.norvoto.ws.system.Log;

public class DataFileExtractor {

  private final DataFile dataFile;

  /**
   * A null data file is rejected here with InvalidParameterException, so the methods can
   * dereference it.
   */
  public DataFileExtractor(DataFile dataFile) {
    this.dataFile = dataFile;
    if (dataFile == null) {
      throw new InvalidParameterException("Null data file.");
    }
  }

  public boolean extractTo(File dir) {
    try {
      if (!dataFile.isValid()) {
        Log.error("Extract invalid data file.");
        return false;
      }
      // The mkdirs result is ignored, so a directory that already exists is fine.
      dir.mkdirs();
      File source = dataFile.getSource();
      if (dataFile.isDataGroup()) {
        return ZipUtils.unzipDirectory(source, dir);
      } else if (dataFile.isSettings()) {
        // The copy keeps the source file's name inside dir.
        return FileUtils.copyFile(source, new File(dir + "/" + source.getName()));
      } else {
        return false;
      }
    } catch (IOException ex) {
      Log.error("Extract data file to: " + dir, ex);
    }
    return false;
  }

  /**
   * Only data groups hold a database. Settings files are rejected with a log entry, and only the
   * archive's "database" subdirectory is extracted.
   */
  public boolean extractDatabaseTo(File dir) {
    try {
      if (!dataFile.isValid()) {
        Log.error("Extract database from invalid data file.");
        return false;
      }
      if (dataFile.isSettings()) {
        Log.error("Extract database from settings file.");
        return false;
      }
      dir.mkdirs();
      File source = dataFile.getSource();
      if (dataFile.isDataGroup()) {
        return ZipUtils.unzipSubdirectory(source, dir, "database");
      } else {
        return false;
      }
    } catch (IOException ex) {
      Log.error("Extract data file database to: " + dir, ex);
    }
    return false;
  }

}
