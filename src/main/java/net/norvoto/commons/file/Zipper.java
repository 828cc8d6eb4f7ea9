/*
 * Runs one zip or unzip job as a Progress task. A factory fixes the mode, the files and the
 * maximum position, and process() then picks one of four routines from the zipper flag, whether
 * the source is a file, and whether baseDir is null. Each routine copies through a fixed buffer
 * and passes every chunk's byte count to increaseProgressPosition. Call a factory first, then
 * process(); the fields never change after construction.
 */
package net.norvoto.commons.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.norvoto.commons.progress.Progress;

public class Zipper extends Progress {
	
	/**
	 * The directory routines use the full 2 KiB, and the single-file routines use half of it.
	 */
	public static final int BUFFER_SIZE = 2048;
	
	/**
	 * True compresses the source into target; false extracts the archive at source.
	 */
	private final boolean zipper;
	/**
	 * Directory zippers strip this prefix from entry names. Directory unzippers set it to the
	 * target folder, and file jobs leave it null.
	 */
	private final File baseDir;
	private final File source;
	private final File target;
	
	/**
	 * Progress is measured in uncompressed source bytes. For unzippers that is the archive size,
	 * so it may not match the bytes actually counted.
	 */
	private Zipper(boolean zipper, File baseDir, File source, File target) {
		this.zipper = zipper;
		this.baseDir = baseDir;
		this.source = source;
		this.target = target;
		if (source.isFile()) {
			setMaxPosition(source.length());
		} else {
			setMaxPosition(FileUtils.getFolderSize(source));
		}
	}
	
	public static Zipper createFileZipper(File sorceFile, File targetFile) {
		return new Zipper(true, null, sorceFile, targetFile);
	}
	
	public static Zipper createDirectoryZipper(File baseDir, File sourceDir, File targetFile) {
		return new Zipper(true, baseDir, sourceDir, targetFile);
	}
	
	public static Zipper createFileUnzipper(File sourceFile, File targetFile) {
		return new Zipper(false, null, sourceFile, targetFile);
	}
	
	public static Zipper createDirectoryUnzipper(File sourceFile, File targetDir) {
		// targetDir is also passed as baseDir only so that baseDir is non-null, which sends
		// process() to unzipDirectory.
		return new Zipper(false, targetDir, sourceFile, targetDir);
	}
	
	
	@Override
	public void process() throws IOException {
		if (zipper) {
			// The choice depends on the source at call time, so a directory zipper whose source is
			// a file runs zipFile and ignores baseDir.
			if (source.isFile()) {
				zipFile();
			} else {
				zipDirectory();
			}
		} else {
			// File unzippers have no baseDir and extract a single file; directory unzippers
			// extract as a directory.
			if (baseDir == null) {
				unzipFile();
			} else {
				unzipDirectory();
			}
		}
	}
		
	private void zipFile() throws IOException {
		// Resets the position so a repeated process() counts from zero again.
		resetProgressPosition();
		// A 1 KiB buffer, half of BUFFER_SIZE.
		byte[] buffer = new byte[BUFFER_SIZE >> 1];
		try(FileOutputStream fos = new FileOutputStream(target);
				ZipOutputStream zos = new ZipOutputStream(fos);
				FileInputStream in = new FileInputStream(source);) {
			ZipEntry ze = new ZipEntry(source.getName());
			zos.putNextEntry(ze);
			int len;
			while ((len = in.read(buffer)) > 0) {
				zos.write(buffer, 0, len);
				// Counts uncompressed bytes read, the same unit as the maximum set from
				// source.length().
				increaseProgressPosition(len);
			}
		} 
	}
	
	private void zipDirectory() throws FileNotFoundException, IOException {
		resetProgressPosition();
		try(ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(target))) {
			zipDirectoryRecursive(baseDir, source, zos);
		} 
	}
	
	private void zipDirectoryRecursive(File baseDir, File source, ZipOutputStream zos) throws FileNotFoundException, IOException {
		File[] dirList = source.listFiles();
		byte[] readBuffer = new byte[BUFFER_SIZE];
		int len = 0;
		// listFiles returns null for unreadable folders, which throws here.
		for (int i = 0; i < dirList.length; i++) {
			File f = dirList[i];
			// Only files get entries, so a folder with no files leaves nothing in the archive.
			if (f.isDirectory()) {
				// f is folder, long live the recursion
				zipDirectoryRecursive(baseDir, f, zos);
			} else {
				try(FileInputStream fis = new FileInputStream(f);) {
				    // Assumes f lies under baseDir; the +1 drops the separator. baseDir is null
				    // for file zippers, which only zipFile uses.
				    String entryName = f.getPath().substring(baseDir.getPath().length() + 1);
					entryName = entryName.replace("\\", "/");
					if (entryName.startsWith("/")) {
						entryName = entryName.substring(1);
					}
					ZipEntry anEntry = new ZipEntry(entryName);
					// putNextEntry closes any entry still open, so each file's data ends before
					// the next header.
					zos.putNextEntry(anEntry);
					while((len = fis.read(readBuffer)) != -1) {
						zos.write(readBuffer, 0, len);
						increaseProgressPosition(len);
					}
				}
			}
		}
	}

	public void unzipFile() throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE >> 1];
		try(FileInputStream in = new FileInputStream(source);
				ZipInputStream zis = new ZipInputStream(in);) {
			// Only the first entry is copied. An archive with no entries creates no target file.
			ZipEntry nextEntry = zis.getNextEntry();
			if (nextEntry != null) {
				try(FileOutputStream fos = new FileOutputStream(target);) {
					int len;
					while ((len = zis.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
						increaseProgressPosition(len);
					}
				}
			}
		} catch (IOException e) {
			// The stack trace is printed, and the exception is rethrown so callers still see the
			// failure.
			e.printStackTrace();
			throw e;
		}
	}

	public void unzipDirectory() throws FileNotFoundException, IOException {
		try(ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(source)))) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				byte[] data = new byte[BUFFER_SIZE];
				String entryName = entry.getName().replace("\\", "/");
				// skip entries that would resolve outside the target folder
				if (!new File(target.getPath() + "/" + entryName).toPath().toAbsolutePath().normalize()
						.startsWith(target.toPath().toAbsolutePath().normalize())) {
					continue;
				}
				final String subFolderName = FileUtils.extractDirectoryFromPath(entryName);
				if (subFolderName.length() > 0) {
					File subFolder = new File(target.getPath() + "/" + subFolderName);
					if (!subFolder.exists()) {
						// mkdirs also creates any missing parent folders.
						subFolder.mkdirs();
					}
				}
				// A name ending in a slash marks a directory entry, which the mkdirs step above
				// already covers.
				if (! entryName.endsWith("/")) {
					try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(target.getPath() + "/" + entryName), BUFFER_SIZE)) {
						int len;
						// read returns -1 at the end of the current entry, not the whole archive,
						// so the loop stops before the next header.
						while ((len = in.read(data, 0, BUFFER_SIZE)) != -1) {
				            out.write(data, 0, len);
				            increaseProgressPosition(len);
				         }
						out.flush();
					}
				}
			}
		}
	}

}
