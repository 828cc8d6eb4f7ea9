/*
 * Sorts file names by suffix after trimming and lower-casing them, and maps them to a chooser
 * description and icon. .wdg and .wdb share the data file description and the database icon, while
 * .properties gets the settings ones. Any other name makes both instance methods return null. The
 * static tests need no instance, but the icons and texts are loaded per instance.
 */
package net.norvoto.ws.database.save.group;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.norvoto.ws.database.DatabaseBundle;

public class DataFileName {

  private final ImageIcon databaseIcon = OnebitIcon.get("onebit_14", 22);
  private final ImageIcon settingsIcon = TangoIcon.get("emblems/emblem-system", 22);
  private final String dataFileDescription = DatabaseBundle.getString("DB_DATA_FILE");
  private final String settngsFileDescription = DatabaseBundle.getString("DB_SETTINGS");

  /**
   * For example, " Data.WDB " becomes "data.wdb" and passes. The name must not be null, since it
   * is trimmed first.
   */
  public static boolean isSupportedDataFileName(String name) {
    name = name.trim().toLowerCase();
    return name.endsWith(".wdg")
        || name.endsWith(".wdb")
        || name.endsWith(".properties");
  }

  /**
   * Accepts the same three suffixes as isSupportedDataFileName.
   */
  public static boolean isSupportedDataGroupName(String name) {
    name = name.trim().toLowerCase();
    return name.endsWith(".wdg")
        || name.endsWith(".wdb")
        || name.endsWith(".properties");
  }

  public static boolean isDataGroupFileName(String name) {
    name = name.trim().toLowerCase();
    return name.endsWith(".wdg");
  }

  public static boolean isDatabaseFileName(String name) {
    name = name.trim().toLowerCase();
    return name.endsWith(".wdb");
  }

  public static boolean isSettingsFileName(String name) {
    name = name.trim().toLowerCase();
    return name.endsWith(".properties");
  }

  /**
   * Null for other suffixes, which DataFileView hands straight to the chooser.
   */
  public String getDescription(String name) {
    name = name.trim().toLowerCase();
    if (name.endsWith(".wdg") || name.endsWith(".wdb")) {
      return dataFileDescription;
    }
    if (name.endsWith(".properties")) {
      return settngsFileDescription;
    }
    return null;
  }

  public Icon getIcon(String name) {
    name = name.trim().toLowerCase();
    if (name.endsWith(".wdg") || name.endsWith(".wdb")) {
      return databaseIcon;
    }
    if (name.endsWith(".properties")) {
      return settingsIcon;
    }
    return null;
  }

}
