/*
 * Installs and launches a Linux remote helper shipped as a tar.gz archive. download shows a
 * cancellable progress dialog whose worker fetches the archive into a temporary folder, unpacks it
 * into the install folder, and marks every unpacked entry executable. Progress comes from a timer
 * that reads the growing file's size. Afterwards, the presence of the runnable in the install
 * folder decides success.
 */
package net.norvoto.ws.remotehelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Timer;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.commons.file.TarGzipUtils;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.TempDir;

public class LinuxAnyDeskHelper extends RemoteHelper {
	
	@Override
	protected boolean installed() {
		// Installation counts as present as soon as the runnable exists in the install folder,
		// whatever its version.
		return new File(AnyDeskHelperConstants.DIR + "/" + AnyDeskHelperConstants.LINUX_RUNNABLE).exists();
	}

	@Override
	public boolean download() {
		WorkingDialog worker = new WorkingDialog(WsBundle.getString("REMOTE_HELP_DOWNLOADING") + "...");
		worker.setCancelEnabled(true);
		worker.setProgressVisible(true);
		worker.showDialog(new Downloader(worker));
		// Success is judged only by whether unpacking produced the runnable, so a failed download
		// or a cancel both return false here.
		return installed();
	}
	
	private class Downloader implements Runnable {
		
		private final ProgressInterface progress;

		public Downloader(ProgressInterface progress) {
			this.progress = progress;
		}

		@Override
		public void run() {
			// The temporary folder is closed when the block ends, and it is also deleted in the
			// finally clause below.
			try (TempDir tempDir = new TempDir("remotehelper")) {
				File tempFile = new File(tempDir + "/" + AnyDeskHelperConstants.LINUX_FILENAME);
				Timer timer = new Timer();
				// Polls the temp file's size every 500 ms from the timer's own thread, starting at
				// once.
				timer.scheduleAtFixedRate(new DownloadProgressTask(progress, tempFile), 0, AnyDeskHelperConstants.DOWNLOAD_PROGRESS_REFRESH_RATE);
				try {
					progress.setIndeterminate(false);
					progress.setMinimum(0);
					progress.setMaximum(AnyDeskHelperConstants.LINUX_FILESIZE);
					progress.setValue(0);
					tempDir.mkdirs();
					// A null result becomes an IOException, so the catch below logs it and the
					// unpack step is skipped.
					if (FileUtils.fileDownload(AnyDeskHelperConstants.URL + "/" + AnyDeskHelperConstants.LINUX_FILENAME, tempDir.toString()) == null) {
						throw new IOException("Download failed.");
					}
					// Unpacking reports no byte count, so the bar switches to indeterminate mode.
					progress.setIndeterminate(true);
					TarGzipUtils.unzipDirectory(tempFile, new File(AnyDeskHelperConstants.DIR));
					// Permissions are applied after unpacking so that the runnable and any nested
					// helpers can be started.
					setRunnable(new File(AnyDeskHelperConstants.DIR));
				} catch (IOException ex) {
					Log.error("Download and install linux remote helper.", ex);
				} finally {
					try {
						// Cancelling here stops the timer thread; without it the polling task
						// would keep running after the worker ends.
						timer.cancel();
					} catch (Exception ex) {
						Log.error("Cancelling download progress task.", ex);
					}
					FileUtils.deleteDirectory(tempDir);
				}
			}
		}
		
	}
	
	/**
	 * Walks dir recursively and gives every folder and file mode 755; dir must be a listable
	 * directory because listFiles is iterated directly, and any permission failure aborts the walk
	 * with an IOException.
	 */
	private void setRunnable(File dir) throws IOException {
		File[] list = dir.listFiles();
		for (File f : list) {
			if (f.isDirectory()) {
				Files.setPosixFilePermissions(f.toPath(), PosixFilePermissions.fromString("rwxr-xr-x"));
				setRunnable(f);
			}
			else {
				Files.setPosixFilePermissions(f.toPath(), PosixFilePermissions.fromString("rwxr-xr-x"));
			}
		}
	}

	@Override
	public boolean execute() {
		// Starts the unpacked runnable from the install folder; the result is what start treats as
		// success.
		return FileUtils.runFile(AnyDeskHelperConstants.DIR, AnyDeskHelperConstants.LINUX_RUNNABLE);
	}

}
