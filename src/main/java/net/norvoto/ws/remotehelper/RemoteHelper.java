/*
 * Runs the shared flow for fetching and launching a remote support helper: the static factories
 * pick the Linux or Windows subclass, and start drives it. start first compares the release in
 * code with the one saved in settings and wipes the install folder when the code's is newer. If
 * the helper is missing it creates the folder, calls the subclass download, and saves the new
 * release only after a successful install, then calls execute. Each failure shows an error dialog
 * and opens the remote help page.
 */
package net.norvoto.ws.remotehelper;

import icon.general.GeneralIcon;

import java.io.File;
import java.math.BigDecimal;
import java.util.TimerTask;

import javax.swing.Icon;

import net.norvoto.commons.OperatingSystem;
import net.norvoto.commons.Tools;
import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;

public abstract class RemoteHelper {

	public static Icon getIcon(int size) {
		return GeneralIcon.get("life_saver", size);
	}
	
	public static RemoteHelper createAnyDeskInstance() {
		// On any other OS the user gets an error and the caller receives null.
		if (null != OperatingSystem.getType()) {
			switch (OperatingSystem.getType()) {
				case LINUX:
					return new LinuxAnyDeskHelper();
				case WINDOWS:
					return new WindowsAnyDeskHelper();
				default:
					error("REMOTE_HELP_DOWNLOAD_ERROR");
			}	
		}
		return null;
	}

	public static RemoteHelper createLetMeSeeInstance() {
		if (null != OperatingSystem.getType()) {
			switch (OperatingSystem.getType()) {
				case LINUX:
					return new LinuxLetMeSeeHelper();
				case WINDOWS:
					return new WindowsLetMeSeeHelper();
				default:
					error("REMOTE_HELP_DOWNLOAD_ERROR");
			}	
		}
		return null;
	}
	
	/**
	 * Trace for a first run: no stored release reads as 0, which is below 2.1, so clear runs; the
	 * folder does not exist and clear returns true; installed is false, prepare creates the
	 * folder, download fetches the helper, the release is saved, and execute starts it.
	 */
	public void start() {
		if (updateNeeded() && !clear()) {
			error("REMOTE_HELP_ERROR");
			return;
		}
		if (!installed()) {
			if (!prepare()) {
				error("REMOTE_HELP_DOWNLOAD_ERROR");
				return;
			}
			else if (!download()) {
				error("REMOTE_HELP_DOWNLOAD_ERROR");
				return;
			}
			else if (!installed()) {
				return;
			}
			else {
				// Saving the release only here means an aborted install is retried and cleared
				// again on the next start.
				updateVesion();
			}
		}
		if (!execute()) {
			error("REMOTE_HELP_ERROR");
		}
	}
	
	/**
	 * Timer task that copies the target file's current length into the progress bar; a missing
	 * file reads as 0, and sizes above Integer.MAX_VALUE would wrap in the int cast.
	 */
	protected class DownloadProgressTask extends TimerTask {
		
		private final ProgressInterface progress;
		private final File file;
		
		public DownloadProgressTask(ProgressInterface progress, File file) {
			this.progress = progress;
			this.file = file;
		}

		@Override
		public void run() {
			try {
				progress.setValue((int) file.length());
			} catch (Exception e) {
				Log.error("Download progress task.", e);
			}
		}
		
	}
	
	/**
	 * Shows a localized error and then opens the remote help page in the browser.
	 */
	private static void error(String messageKey) {
		Io.showErrorMessage(WsBundle.getString("REMOTE_HELP"), WsBundle.getString(messageKey));
		Tools.openLinkInBrowser(Info.getInstance().getRemoteHelpPage());
	}
	
	private boolean updateNeeded() {
		// A missing setting falls back to zero, so any positive release counts as newer.
		BigDecimal currentVersion = Settings.getInstance().get(getVersionKey(), BigDecimal.ZERO);
		return getVersion().compareTo(currentVersion) > 0;
	}
	
	private void updateVesion() {
		Settings.getInstance().set(getVersionKey(), getVersion());
	}
	
	protected boolean clear() {
		// Subclasses of both variants share this folder because both constants classes compute the
		// same path.
		File installDir = new File(AnyDeskHelperConstants.DIR);
		if (installDir.exists()) {
			FileUtils.deleteDirectory(installDir);
		}
		// Returns true when the folder is gone, including when it never existed.
		return !installDir.exists();
	}
	
	protected String getVersionKey() {
		return AnyDeskHelperConstants.VERSION_KEY;
	}
	
	protected BigDecimal getVersion() {
		return AnyDeskHelperConstants.VERSION;
	}
	
	protected abstract boolean installed();
	
	private boolean prepare() {
		// Creates the install folder tree if needed; false only when mkdirs fails.
		File installDir = new File(AnyDeskHelperConstants.DIR);
		if (!installDir.exists()) {
			return installDir.mkdirs();
		}
		return true;
	}
	
	protected abstract boolean download();
	
	protected abstract boolean execute();

}
