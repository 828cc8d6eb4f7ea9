package net.norvoto.ws.remotehelper;

import java.io.File;
import java.math.BigDecimal;
import java.util.Timer;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.system.Log;

/**
 * Fetches and starts a Windows remote helper executable, keeping its release under its own
 * settings key. download shows a cancellable progress dialog and runs a worker that writes the
 * executable into the shared install folder, with a timer reporting the file size every 500 ms.
 * When the dialog returns, a cancel clears the folder and reports true; otherwise the executable's
 * presence decides the result.
 */
public class WindowsLetMeSeeHelper extends RemoteHelper {
	
	@Override
	protected String getVersionKey() {
		// Keeps this variant's installed release apart from the base class key, so each variant
		// triggers its own reinstall.
		return LetMeSeeHelperConstants.VERSION_KEY;
	}

	@Override
	protected BigDecimal getVersion() {
		return LetMeSeeHelperConstants.VERSION;
	}

	@Override
	protected boolean installed() {
		// Only the executable's presence is checked, so a leftover partial file would also count
		// as installed.
		return new File(LetMeSeeHelperConstants.DIR + "/" + LetMeSeeHelperConstants.WINDOWS_FILENAME).exists();
	}

	@Override
	public boolean download() {
		WorkingDialog worker = new WorkingDialog(WsBundle.getString("REMOTE_HELP_DOWNLOADING") + "...");
		worker.setCancelEnabled(true);
		worker.setProgressVisible(true);
		Downloader downloader = new Downloader(worker);
		worker.showDialog(downloader);
		// Clearing removes any partial executable, and the true result lets start return without
		// an error dialog.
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
			File file = new File(LetMeSeeHelperConstants.DIR + "/" + LetMeSeeHelperConstants.WINDOWS_FILENAME);
			Timer timer = new Timer();
			timer.scheduleAtFixedRate(new DownloadProgressTask(progress, file), 0, LetMeSeeHelperConstants.DOWNLOAD_PROGRESS_REFRESH_RATE);
			try {
				progress.setIndeterminate(false);
				progress.setMinimum(0);
				// With a maximum of 13740032 bytes, a file of 6870016 bytes shows the bar half
				// full.
				progress.setMaximum(LetMeSeeHelperConstants.WINDOWS_FILESIZE);
				progress.setValue(0);
				// A null result deletes the partial executable so installed reports false; other
				// failures propagate once the finally block stops the timer.
				if (FileUtils.fileDownload(LetMeSeeHelperConstants.URL + "/" + LetMeSeeHelperConstants.WINDOWS_FILENAME, LetMeSeeHelperConstants.DIR) == null) {
					file.delete();
				}
			} finally {
				try {
					timer.cancel();
				} catch (Exception ex) {
					Log.error("Cancelling download progress task.", ex);
				}
			}
		}

	}
	
	@Override
	public boolean execute() {
		// Starts the executable from the install folder; start treats false as an error.
		return FileUtils.runFile(LetMeSeeHelperConstants.DIR, LetMeSeeHelperConstants.WINDOWS_FILENAME);
	}

}
