/*
 * Prepares a database file for use by this application. convertDatabase stops the shared database
 * manager, points it at the given path in system mode, repairs it, turns a password-protected
 * database into a plain copy in a temporary directory, and stamps the application name and
 * version. It returns the path to open afterwards, either the original or the copy, or null when
 * conversion failed or the database is too old, usually after showing a message. The finally block
 * always clears system mode and the forced name.
 */
package net.norvoto.ws2.system;

import java.io.File;
import java.math.BigDecimal;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConverterInterface;
import net.norvoto.ws.database.DatabaseManagerInterface;
import net.norvoto.ws.database.save.DatabaseTransporter;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws2.WS2Bundle;

/**
 * Klasa DatabaseConverter.
 */
public class DatabaseConverter implements DatabaseConverterInterface {

	/**
	 * A database of this same application below 2.0 is refused; 1.9 compares below 2.0 and is
	 * rejected, while 2.0 itself passes.
	 */
	private static final BigDecimal START_VERSION = new BigDecimal("2.0");
	
	@Override
	public String convertDatabase(String path, User user) {
		
		DatabaseManagerInterface dbm = Database.getInstance();
		
		try {
			
			// The running database is stopped before being pointed at the given path.
			dbm.stop();
			
			dbm.setForcedName(path);
			dbm.setSystemMode(true);
			
			// naprawa bazy
			dbm.getEngine().repair();
			
			// hasło
			if (dbm.getEngine().hasPassword()) {
				
				// On success the path now names the temporary copy; null means the copy failed,
				// and the caller gets null with no message shown.
				path = convertAuthenticatedDatabase(path);
				
				if (path == null) {
					return null;
				}
				
				dbm.setForcedName(path);
			}
			
			// sprawdzenie bazy aplikacji
			dbm.start();
			
			BigDecimal version = dbm.getVersion();
			
			// The version check applies only when the file already belongs to this application; a
			// database of another application is accepted and restamped.
			if (Info.getInstance().getStandardName().equals(dbm.getStandardApplicationName()) && version.compareTo(START_VERSION) < 0) {
				
				dbm.stop();
				Io.showWarningMessage(WS2Bundle.getString("OPEN_DATABASE"), WS2Bundle.getString("INVALID_DATABASE_VERSION_WARNING"));
				return null;
			}
			
			dbm.setStandardApplicationName(Info.getInstance().getStandardName());
			dbm.setVersion(Info.getInstance().getVersion());
			
			dbm.stop();
		}
		catch (Exception e) {
			
			Log.error("Convert database v3.", e);
			
			try {
				dbm.stop();
			}
			catch (Exception ex) {
				Log.error("Stop database by conversion error.", ex);
			}
			
			Io.showErrorMessage(WS2Bundle.getString("OPEN_DATABASE"), WS2Bundle.getString("INVALID_DATABASE_APP_WARNING"));
			
			return null;
		}
		finally {
			
			try {
				dbm.setSystemMode(false);
				dbm.setForcedName(null);
			}
			catch (Exception e) {
				Log.error("Set database name.", e);
			}
		}
		
		return path;
	}

	/**
	 * Creates a timestamp-named directory under the application's temp folder and has
	 * DatabaseTransporter convert the database into it; returns that directory, or null when the
	 * conversion reports failure or throws.
	 */
	private String convertAuthenticatedDatabase(String path) {
		
		String result = null;
		
		try {
			
			String tmp = Info.getInstance().getPath() + "/temp/convert_database_" + System.currentTimeMillis();
			
			File dirFile = new File(tmp);
			dirFile.mkdir();
			
			DatabaseTransporter transporter = new DatabaseTransporter();
			
			if (transporter.convertMultiToSimple(path, tmp)) {
				
				result = tmp;
			}
		}
		catch (Exception e) {
			
			Log.error("Rebuild database dialog.", e);
		}
		
		return result;
	}
}
