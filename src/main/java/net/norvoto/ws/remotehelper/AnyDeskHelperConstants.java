/*
 * Holds the fixed values one remote helper variant uses to decide when to reinstall, where to
 * install, what to fetch, and how often to refresh download progress.
 */
package net.norvoto.ws.remotehelper;

import java.math.BigDecimal;

import net.norvoto.commons.OperatingSystem;
import net.norvoto.ws.system.Info;

public class AnyDeskHelperConstants {
	
	/**
	 * Compared against the value saved under VERSION_KEY; raising it, for example from 2.1 to 2.2,
	 * makes the next start clear the install folder and download again.
	 */
	public static final BigDecimal VERSION = new BigDecimal("2.1");

	public static final String VERSION_KEY = "remote.helper.version";

	/**
	 * Per-OS folder under the application path, named after the lower-cased operating system type
	 * and computed once when the class loads.
	 */
	public static final String DIR = Info.getInstance().getPath() + "/remotehelp/" + OperatingSystem.getType().toString().toLowerCase();

	/**
	 * A system property of this name replaces the default download base when set.
	 */
	public static final String URL = System.getProperty("remotehelp.anydesk.url", "https://downloads-a.example/resource/remotehelp");

	public static final String WINDOWS_FILENAME = "AnyDesk.exe";

	/**
	 * These byte counts only set the progress bar maximum; nothing checks the downloaded size
	 * against them.
	 */
	public static final int WINDOWS_FILESIZE = 5323592;
	
	public static final String LINUX_FILENAME = "TeamViewer-QuickSupport-Linux.tar.gz";

	public static final int LINUX_FILESIZE = 19398656;
	
	public static final String LINUX_RUNNABLE = "teamviewer";
	
	public static final int DOWNLOAD_PROGRESS_REFRESH_RATE = 500; 

	private AnyDeskHelperConstants() {
	}

}
