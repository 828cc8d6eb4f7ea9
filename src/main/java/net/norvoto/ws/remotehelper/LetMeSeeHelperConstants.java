/*
 * Holds the release number, settings key, install folder, download location, file names, expected
 * sizes and refresh period for a second remote helper variant.
 */
package net.norvoto.ws.remotehelper;

import java.math.BigDecimal;

import net.norvoto.commons.OperatingSystem;
import net.norvoto.ws.system.Info;

public class LetMeSeeHelperConstants {
	
	/**
	 * When this exceeds the number stored under VERSION_KEY, for example 1.01 against a stored
	 * 1.0, the next start clears the install folder first.
	 */
	public static final BigDecimal VERSION = new BigDecimal("1.01");

	public static final String VERSION_KEY = "remote.helper.version.lms";

	/**
	 * Built by the same expression as the other constants class, so both variants share one folder
	 * per OS.
	 */
	public static final String DIR = Info.getInstance().getPath() + "/remotehelp/" + OperatingSystem.getType().toString().toLowerCase();

	/**
	 * Overridable through the named system property.
	 */
	public static final String URL = System.getProperty("remotehelp.letmesee.url", "https://downloads-b.example/resource/remote_access");

	public static final String WINDOWS_FILENAME = "let-me-see.exe";

	public static final int WINDOWS_FILESIZE = 13740032;
	
	public static final String LINUX_FILENAME = "let-me-see";

	/**
	 * Used only as the progress maximum while the single Linux binary is downloaded.
	 */
	public static final int LINUX_FILESIZE = 21518416;
	
	public static final String LINUX_RUNNABLE = "let-me-see";

	
	public static final int DOWNLOAD_PROGRESS_REFRESH_RATE = 500; 

	private LetMeSeeHelperConstants() {
	}

}
