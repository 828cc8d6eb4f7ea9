/*
 * Accepts only files ending in .wdb or .wdg, in any letter case, whose name without the extension
 * parses as a minute-precision timestamp.
 */
package net.norvoto.ws.database.save;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;

import net.norvoto.commons.file.FileUtils;

public class BackupFileNameFilter implements FilenameFilter {

	/**
	 * SimpleDateFormat is not thread-safe, so each filter has its own instance.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm");

	@Override
	public boolean accept(File dir, String name) {
		String lowerName = name.toLowerCase();
		if (!lowerName.endsWith(".wdb") && !lowerName.endsWith(".wdg")) {
			return false;
		}
		try {
			format.parse(FileUtils.extractFileNameWithoutExtension(name));
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
}
