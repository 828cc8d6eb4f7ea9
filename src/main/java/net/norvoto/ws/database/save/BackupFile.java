/*
 * Represents one backup archive whose timestamp is encoded in its file name. New backups get a
 * name built from a time, and existing files get their time parsed back from the name. Ordering,
 * equality and hashing go by that timestamp alone, so same-named files in different folders count
 * as equal.
 */
package net.norvoto.ws.database.save;

import java.io.File;
import java.text.SimpleDateFormat;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.format.Format;

public class BackupFile implements Comparable<BackupFile> {

	public static final SimpleDateFormat NAME_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm");

	public final File source;
	public final long time;

	/**
	 * time keeps the current milliseconds while the name keeps only the minute, so this object's
	 * time differs from that of the same file when it is re-read from disk.
	 */
	public BackupFile(String dir) {
		time = System.currentTimeMillis();
		String name = NAME_FORMAT.format(time) + ".wdg";
		source = new File(dir + "/" + name);
	}

	public BackupFile(File dir, long time) {
		this.time = time;
		String name = NAME_FORMAT.format(time) + ".wdg";
		source = new File(dir + "/" + name);
	}

	public BackupFile(File source) {
		if (source == null) {
			throw new RuntimeException("Source file is null.");
		}
		this.source = source;

		time = createTime();
	}

	private long createTime() {
		try {
			return NAME_FORMAT.parse(FileUtils.extractFileNameWithoutExtension(source.getName())).getTime();
		} catch (Exception ex) {
			// An unparsable name yields time 0, which sorts before every backup with a parsed
			// time.
			return 0;
		}
	}

	@Override
	public int compareTo(BackupFile other) {
		if (other == null) {
			return 1;
		}
		return Long.compare(time, other.time);
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 97 * hash + (int) (this.time ^ (this.time >>> 32));
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final BackupFile other = (BackupFile) obj;
		if (this.time != other.time) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The HTML wrapper lets Swing labels, such as the restore combo box entries, show the name
		// in bold.
		sb.append("<html>");
		sb.append("<b>");
		sb.append(FileUtils.extractFileNameWithoutExtension(source.getName()));
		sb.append("</b>");
		sb.append(" (");
		sb.append(Format.period(System.currentTimeMillis(), time, false));
		sb.append(", ");
		sb.append(FileUtils.sizeToString(source.length()));
		sb.append(")");
		sb.append("</html>");
		return sb.toString();
	}
}
