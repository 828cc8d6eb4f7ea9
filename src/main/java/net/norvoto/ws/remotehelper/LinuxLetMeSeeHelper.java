/*
 * Installs and launches a Linux remote helper delivered as one executable. download opens a
 * cancellable progress dialog whose worker saves the binary straight into the install folder, then
 * marks it executable. A timer samples the file size into the progress bar. A cancel wipes the
 * install folder yet reports true, which makes start end quietly because installed then returns
 * false.
 */
package net.norvoto.ws.remotehelper;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Timer;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.system.Log;

public class LinuxLetMeSeeHelper extends RemoteHelper {
	
	@Override
	protected String getVersionKey() {
		// Overrides the base key so this variant stores its release separately from the other one.
		return LetMeSeeHelperConstants.VERSION_KEY;
	}

	@Override
	protected BigDecimal getVersion() {
		return LetMeSeeHelperConstants.VERSION;
	}

	@Override
	protected boolean installed() {
		return new File(LetMeSeeHelperConstants.DIR + "/" + LetMeSeeHelperConstants.LINUX_RUNNABLE).exists();
	}

	@Override
	public boolean download() {
		WorkingDialog worker = new WorkingDialog(WsBundle.getString("REMOTE_HELP_DOWNLOADING") + "...");
		worker.setCancelEnabled(true);
		worker.setProgressVisible(true);
		worker.showDialog(new Downloader(worker));
		// On cancel the partial download is removed by clearing the whole install folder;
		// returning true avoids the download error, and start then finds nothing installed and
		// stops without a message.
		if (worker.isCancelled()) {
			clear();
			return true;
		}
		return installed();
	}
	
	private class Downloader implements Runnable {
		
		private final ProgressInterface progress;

		public Downloader(ProgressInterface progress) {
			this.progress = progress;
		}

		@Override
		public void run() {
			// The download target is the final path, so a half-written file here would look
			// installed; the null branch below removes it.
			File file = new File(LetMeSeeHelperConstants.DIR + "/" + LetMeSeeHelperConstants.LINUX_FILENAME);
			Timer timer = new Timer();
			timer.scheduleAtFixedRate(new DownloadProgressTask(progress, file), 0, LetMeSeeHelperConstants.DOWNLOAD_PROGRESS_REFRESH_RATE);
			try {
				progress.setIndeterminate(false);
				progress.setMinimum(0);
				progress.setMaximum(LetMeSeeHelperConstants.LINUX_FILESIZE);
				progress.setValue(0);
				// A null result means the download failed: the partial file is deleted so
				// installed stays false.
				if (FileUtils.fileDownload(LetMeSeeHelperConstants.URL + "/" + LetMeSeeHelperConstants.LINUX_FILENAME, LetMeSeeHelperConstants.DIR) == null) {
					file.delete();
				} else {
					// Only the downloaded binary is passed, so setRunnable takes its single-file
					// branch.
					setRunnable(new File(LetMeSeeHelperConstants.DIR + "/" + LetMeSeeHelperConstants.LINUX_RUNNABLE));
				}
			} catch (Exception ex) {
				Log.error("Download remote helper.", ex);
			} finally {
				try {
					timer.cancel();
				} catch (Exception ex) {
					Log.error("Cancelling download progress task.", ex);
				}
			}
		}
		
	}
	
	/**
	 * A plain file gets mode 755 directly; a folder is walked recursively, each entry getting the
	 * same mode; errors are logged, not thrown.
	 */
	private void setRunnable(File path) {
		try {
			if (path.isFile()) {
				Files.setPosixFilePermissions(path.toPath(), PosixFilePermissions.fromString("rwxr-xr-x"));
			}
			else {
				File[] list = path.listFiles();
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
		} catch (Exception e) {
			Log.error("Set runnable.", e);
		}
	}

	@Override
	public boolean execute() {
		return FileUtils.runFile(LetMeSeeHelperConstants.DIR, LetMeSeeHelperConstants.LINUX_RUNNABLE);
	}

}
