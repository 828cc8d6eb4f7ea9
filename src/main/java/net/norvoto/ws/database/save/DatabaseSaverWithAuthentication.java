/*
 * Implements DatabaseSaver for the authenticated database. Saving goes through a DataGroupSaver
 * with default metadata, while opening unzips an archive into a temporary folder and loads it.
 * Loading stops a running database, lets the optional converter upgrade the data, loads the result
 * into the engine and restarts with the given user, with external saves switched off around each
 * stop and start. Updating runs repair and conversion under a working dialog and refreshes the
 * stored login data afterwards.
 */
package net.norvoto.ws.database.save;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.commons.file.ZipUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseConverterInterface;
import net.norvoto.ws.database.authentication.LoginData;
import net.norvoto.ws.database.error.DatabaseException;
import net.norvoto.ws.database.save.group.DataGroupMeta;
import net.norvoto.ws.database.save.group.DataGroupSaver;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

public class DatabaseSaverWithAuthentication implements DatabaseSaver {

	private DatabaseConverterInterface databaseConverter;

	@Override
	public void saveDatabase(File file, boolean check) throws DatabaseException, IOException {
		final DataGroupMeta meta = DataGroupMeta.createDefault();
		final DataGroupSaver saver = new DataGroupSaver(meta, check);

		// check is passed straight to the saver; the on-the-fly variant below always passes false.
		saver.save(file);
	}

	@Override
	public void saveDatabaseOnTheFly(File file) throws DatabaseException, IOException {
		final DataGroupMeta meta = DataGroupMeta.createDefault();
		final DataGroupSaver saver = new DataGroupSaver(meta, false);

		saver.saveOnTheFly(file);
	}

	private void updateLoginData(User user) {
		LoginData data = new LoginData();
		data.load();

		// Rewrites the stored login only when password storing is on and the stored login is for
		// this same user, so other users' saved logins stay untouched.
		if (data.isStorePasswordSelected() && data.getUser().equals(user)) {
			// replace partially old user with new user to store new password for login

			data.setUser(user);
			data.store();
		}
	}

	@Override
	public boolean openDatabase(File path, User user) {
		boolean result = false;

		// Remembered so that the finally block restarts the database only if it was running
		// before, even when opening fails.
		boolean running = Database.getInstance().isRunning();
		try {
			if (running) {
				// stop database
				Database.getInstance().stop();
			}
			// The millisecond timestamp gives each open its own temporary folder.
			String tempPath = Info.getInstance().getPath() + "/temp/open_database_" + System.currentTimeMillis();
			File dirFile = new File(tempPath);
			dirFile.mkdir();
			ZipUtils.unzipDirectory(path, dirFile);

			result = load(tempPath, user);

			FileUtils.deleteDirectory(dirFile);
		} catch (Exception ex) {
			Log.error("Open database.", ex);
		}finally {
			if (running) {
				// start database
				Database.getInstance().startWithAuthentication(user);
			}
		}
		return result;
	}

	@Override
	public boolean load(String path, User user) {
		try {
			boolean oldRunning = Database.getInstance().isRunning();
			if (oldRunning) {
				// stop database
				try {
					// External saves are disabled only for the stop itself and are re-enabled in
					// finally even if stopping throws.
					Database.getInstance().getSecuritySaveHandler().setExternalSaveEnabled(false);
					Database.getInstance().stop();
				} finally {
					Database.getInstance().getSecuritySaveHandler().setExternalSaveEnabled(true);
				}
			}
			if (databaseConverter != null) {
				// The converter may return a different path, and the returned path is the one that
				// gets loaded.
				path = databaseConverter.convertDatabase(path, user);
				// A null result from the converter means the conversion failed: nothing is loaded,
				// and a database that was running is started again.
				if (path != null) {
					updateLoginData(user);
				}
			}
			if (path != null) {
				Database.getInstance().getEngine().loadDatabase(path);
			}

			if (oldRunning) {
				// start database
				try {
					Database.getInstance().getSecuritySaveHandler().setExternalSaveEnabled(false);
					Database.getInstance().startWithAuthentication(user);
				} finally {
					Database.getInstance().getSecuritySaveHandler().setExternalSaveEnabled(true);
				}
			}
			// True only if a path was handed to the engine; any exception, including one from stop
			// or start, yields false.
			return path != null;
		} catch (Exception ex) {
			Log.error("Load database with authentication.", ex);
			return false;
		}
	}

	@Override
	public boolean updateDatabase() {
		try {
			if (databaseConverter == null) {
				Log.error("No database converter.");
				Io.showErrorMessage(DatabaseBundle.getString("DB_UPDATE_DATABASE"),
						DatabaseBundle.getString("DB_UPDATE_DATABASE_UNSUCCESS"));
				return false;
			}

			WorkingDialog workingDialog = new WorkingDialog(DatabaseBundle.getString("DB_UPDATE_DATABASE") + "...");
			// The task reports success only by setting the dialog's object to TRUE; a null
			// conversion result or an exception leaves it unset.
			workingDialog.showDialog(() -> {
				try {
					Database.getInstance().getEngine().repair();
					String sourcePath = Database.getInstance().getEngine().getName();
					User user = Database.getInstance().getMultiEngine().getUser();
					String destinationPath = databaseConverter.convertDatabase(sourcePath, user);

					// Runs even when conversion returned null, so the stored login is refreshed
					// either way.
					updateLoginData(user);

					if (destinationPath != null) {
						// The engine reloads only when the converter produced a new path; with an
						// unchanged path the database is only restarted.
						if (!Objects.equals(sourcePath, destinationPath)) {
							Database.getInstance().getEngine().loadDatabase(destinationPath);
						}
						Database.getInstance().startWithAuthentication(user);
						StatusBar.getInstance().progress().setMessage(DatabaseBundle.getString("DB_UPDATE_DATABASE_DONE"));
						workingDialog.setObject(Boolean.TRUE);
					}else {
						StatusBar.getInstance().progress().setMessage(DatabaseBundle.getString("DB_UPDATE_DATABASE_UNSUCCESS"));
					}
				} catch (Exception ex) {
					Log.error("Update database.", ex);
					Io.showErrorMessage(DatabaseBundle.getString("DB_UPDATE_DATABASE"),
							DatabaseBundle.getString("DB_UPDATE_DATABASE_UNSUCCESS"));
				}
			});
			// Anything but TRUE, including null after a failed task, counts as failure.
			if (!Boolean.TRUE.equals(workingDialog.getObject())) {
				return false;
			}
			return true;
		} catch (Exception ex) {
			Log.error("Check database version.", ex);
			Io.showErrorMessage(DatabaseBundle.getString("DB_UPDATE_DATABASE"),
					DatabaseBundle.getString("DB_UPDATE_DATABASE_UNSUCCESS"));
			return false;
		}
	}

	@Override
	public void setDatabaseConverter(DatabaseConverterInterface databaseConverter) {
		this.databaseConverter = databaseConverter;
	}

	@Override
	public DatabaseConverterInterface getDatabaseConverter() {
		return databaseConverter;
	}
}
