/*
 * Shared data group constants: the meta file name and the colours for database, settings and
 * archive entries.
 */
package net.norvoto.ws.database.save.group;

import java.awt.Color;

public class DataGroupConfiguration {

  public static String META_FILE_NAME = "Meta.properties";
  public static final Color DATABASE_COLOR = new Color(114, 159, 207);
  public static final Color SETTINGS_COLOR = Color.lightGray;
  public static final Color ARCHIVE_COLOR = Color.orange;

}
