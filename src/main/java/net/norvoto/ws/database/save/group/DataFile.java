/*
 * Sorts a file by its extension into data group, settings or invalid, and for the first two reads
 * the application name and version into a DataGroupMeta. A file becomes valid only when its
 * extension matches and the meta has a non-empty name and a non-null version. Otherwise type stays
 * INVALID and meta stays null, as it also does for a null or missing file. All of this runs in the
 * constructor, and the getters only report the result.
 */
package net.norvoto.ws.database.save.group;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.general.ExtendedProperties;

public class DataFile {

  private enum TYPE {
    DATA_GROUP, SETTINGS, INVALID
  }
  private final File source;
  /**
   * Type and meta are set together, so meta is non-null exactly when isValid is true.
   */
  private TYPE type = TYPE.INVALID;
  private DataGroupMeta meta = null;

  public DataFile(File source) {
    this.source = source;
    if (source == null) {
      return;
    }
    if (!source.exists()) {
      return;
    }
    // An INVALID extension matches no case and leaves the object invalid.
    switch (this.getExtensionType()) {
      case DATA_GROUP:
        extractMetaFromDataGroup();
        break;
      case SETTINGS:
        extractMetaFromSettings();
        break;
    }
  }

  private void extractMetaFromDataGroup() {
    DataGroupMeta sourceMeta = DataGroupMeta.loadFromDataGroup(source);
    if (sourceMeta == null) {
      return;
    }
    if (StringUtils.isNullOrEmpty(sourceMeta.applicationName)) {
      return;
    }
    if (sourceMeta.applicationVersion == null) {
      return;
    }
    this.type = TYPE.DATA_GROUP;
    this.meta = sourceMeta;
  }

  /**
   * Reads the properties as UTF-8, and a file that cannot be read leaves the object invalid. The
   * meta is made empty, marked settingsIncluded, and filled with app.name and app.version.
   */
  private void extractMetaFromSettings() {
    ExtendedProperties properties = new ExtendedProperties();
    try {
      properties.load(source.getPath(), "UTF-8");
    } catch (IOException ex) {
      return;
    }
    String name = properties.get("app.name", "");
    BigDecimal version = properties.get("app.version", (BigDecimal) null);
    if (StringUtils.isNullOrEmpty(name)) {
      return;
    }
    if (version == null) {
      return;
    }
    this.type = TYPE.SETTINGS;
    meta = DataGroupMeta.createEmpty();
    meta.settingsIncluded = true;
    meta.applicationName = name;
    meta.applicationVersion = version;
  }

  /**
   * DataFileName trims the name and ignores case, so "Backup.WDG" gives DATA_GROUP.
   */
  private TYPE getExtensionType() {
    String fileName = source.getName();

    if (DataFileName.isDataGroupFileName(fileName)) {
      return TYPE.DATA_GROUP;
    }

    if (DataFileName.isSettingsFileName(fileName)) {
      return TYPE.SETTINGS;
    }

    return TYPE.INVALID;
  }

  public File getSource() {
    return source;
  }

  public boolean isValid() {
    return (type != TYPE.INVALID);
  }

  public boolean isDataGroup() {
    return (type == TYPE.DATA_GROUP);
  }

  public boolean isSettings() {
    return (type == TYPE.SETTINGS);
  }

  public DataGroupMeta getMeta() {
    return meta;
  }
}
