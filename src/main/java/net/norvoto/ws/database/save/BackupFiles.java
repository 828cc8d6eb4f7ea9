/*
 * Manages the backup files in one directory: it lists them as a time-ordered set, finds the
 * newest, creates the name for a new one and deletes old ones. The static methods work across
 * three locations at once: the backup/database folder under the application path, the directory
 * from the security-save settings, and the archive folder.
 */
package net.norvoto.ws.database.save;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;

public class BackupFiles {

	/**
	 * One hour in milliseconds; a backup younger than this counts as fresh.
	 */
	private static final long MIN_BACKUP_TIME_DISTANCE = 1000 * 60 * 60;

	private final File securitySaveDir;

	public BackupFiles(String securitySaveDir, boolean autoCreate) {
		this(new File(securitySaveDir), autoCreate);
	}

	public BackupFiles(File securitySaveDir, boolean autoCreate) {
		this.securitySaveDir = securitySaveDir;

		try {
			if (autoCreate && !securitySaveDir.exists()) {
				securitySaveDir.mkdirs();
			}
		} catch (Exception ex) {
			Log.error("Create backup directory.");
		}
	}

	public BackupFile createNewBackupFile() {
		if (!securitySaveDir.exists()) {
			return null;
		}
		return new BackupFile(securitySaveDir.getPath());
	}

	public void clearOldBackups(double period, int backupCount) {
		if (!securitySaveDir.exists()) {
			return;
		}
		TreeSet<BackupFile> backupFiles = list();

		// Keyed by time in ascending order, so the loop visits the oldest backups first; files
		// that share a time collapse into one entry.
		Map<Long, BackupFile> map = new TreeMap<>();
		for (BackupFile f : backupFiles) {
			map.put(f.time, f);
		}
		Set<BackupFile> forDelete = new HashSet<>();
		long now = System.currentTimeMillis();
		for (Map.Entry<Long, BackupFile> backup : map.entrySet()) {
			// Stops once no more than backupCount entries would remain, so at least backupCount
			// backups survive.
			if (map.size() - forDelete.size() <= backupCount) {
				break;
			}
			// The age limit is period times backupCount, e.g. period 86400000 and count 5 give
			// 432000000 ms, so any backup younger than five days stays even past the count.
			if (now - backup.getKey() > period * backupCount) {
				forDelete.add(backup.getValue());
			}
		}
		for (BackupFile file : forDelete) {
			try {
				file.source.delete();
			} catch (Exception ex) {
				Log.error("Delete backup file.", ex);
			}
		}
	}

	public boolean hasFreshBackup() {
		return System.currentTimeMillis() - getLastBackupTime() < MIN_BACKUP_TIME_DISTANCE;
	}

	public long getLastBackupTime() {
		BackupFile backupFile = getLastBackupFile();
		// With no backups the time is 0, so the fresh checks report false.
		return backupFile == null ? 0 : backupFile.time;
	}

	public BackupFile getLastBackupFile() {
		TreeSet<BackupFile> backupFiles = list();
		if (backupFiles.isEmpty()) {
			return null;
		}
		return backupFiles.last();
	}

	public TreeSet<BackupFile> list() {
		TreeSet<BackupFile> files = new TreeSet<>();
		if (securitySaveDir.exists()) {
			for (File file : securitySaveDir.listFiles(new BackupFileNameFilter())) {
				files.add(new BackupFile(file));
			}
		}
		return files;
	}

	public static boolean hasGlobalFreshBackup() {
		return System.currentTimeMillis() - getGlobalLastBackupTime() < MIN_BACKUP_TIME_DISTANCE;
	}

	public static boolean hasGlobalBackup() {
		return !listAll().isEmpty();
	}

	public static long getGlobalLastBackupTime() {
		BackupFile backupFile = getGlobalLastBackupFile();
		return backupFile == null ? 0 : backupFile.time;
	}

	public static BackupFile getGlobalLastBackupFile() {
		TreeSet<BackupFile> backupFiles = listAll();
		if (backupFiles.isEmpty()) {
			return null;
		}
		return backupFiles.last();
	}

	public static TreeSet<BackupFile> listAll() {
		TreeSet<BackupFile> files = new TreeSet<>();
		// Only this default directory is created if missing; the other two are only read.
		files.addAll(new BackupFiles(Info.getInstance().getPath() + "/backup/database", true).list());
		SecuritySaveSettings secSettings = new SecuritySaveSettings();
		secSettings.load();
		files.addAll(new BackupFiles(secSettings.getDir(), false).list());
		files.addAll(new BackupFiles(Info.getInstance().getPath() + "/archive", false).list());
		return files;
	}
}
