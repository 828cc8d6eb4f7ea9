/*
 * Implements database saving, opening, loading and updating without any login check. Saving goes
 * through a DataGroupSaver built with the default group metadata. Opening unpacks an archive into
 * a fresh temporary directory and hands that directory to load. Both load and updateDatabase use
 * the optional converter held in a field, which is set through the setter. load stops a running
 * database first and starts it again afterwards, and external saving is switched off only around
 * each stop and start call.
 */
package net.norvoto.ws.database.save;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import net.norvoto.commons.file.ZipUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseConverterInterface;
import net.norvoto.ws.database.error.DatabaseException;
import net.norvoto.ws.database.save.group.DataGroupMeta;
import net.norvoto.ws.database.save.group.DataGroupSaver;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

/**
 * Saves and opens the database without authentication.
 */
public class DatabaseSaverWithoutAuthentication implements DatabaseSaver {

	/**
	 * Optional converter. When it is null, load uses the given path unchanged and updateDatabase
	 * reports failure without doing any work.
	 */
	private DatabaseConverterInterface databaseConverter;

	@Override
	public void saveDatabase(File file, boolean check) throws DatabaseException, IOException {
		DataGroupMeta meta=DataGroupMeta.createDefault();
		// The check flag is passed straight to DataGroupSaver; the on-the-fly variant below always
		// passes false.
		DataGroupSaver saver=new DataGroupSaver(meta,check);
		saver.save(file);
	}

	@Override
	public void saveDatabaseOnTheFly(File file) throws DatabaseException, IOException {
		DataGroupMeta meta=DataGroupMeta.createDefault();
		DataGroupSaver saver=new DataGroupSaver(meta,false);
		saver.saveOnTheFly(file);
	}

	/**
	 * Returns result, which is set from the outcome of load.
	 */
	@Override
	public boolean openDatabase(File path, User user) {
		boolean result=false;
		try {
			// Each open unpacks into its own directory under the application's temp folder, named
			// with the current time in milliseconds, so repeated opens do not reuse the same
			// directory.
			String tmp=Info.getInstance().getPath()+"/temp/open_database_"+System.currentTimeMillis();
			File dirFile=new File(tmp);
			dirFile.mkdir();
			ZipUtils.unzipDirectory(path,dirFile);
			// load receives the unpacked directory path, not the archive file.
			result=load(tmp,null);
		} catch (Exception e) {
			// Any failure during unzipping or loading is logged here and the method returns false;
			// exceptions never reach the caller.
			Log.error("Open database.",e);
		}
		return result;
	}

	@Override
	public boolean load(String path, User user) {
		try {
			// The running state is recorded so that only a database that was running is started
			// again after loading.
			boolean oldRunning=Database.getInstance().isRunning();
			if (oldRunning) {
				try {
					Database.getInstance().getSecuritySaveHandler().setExternalSaveEnabled(false);
					Database.getInstance().stop();
				} finally {
					// Re-enabled in finally so external saving is restored even if stop throws.
					Database.getInstance().getSecuritySaveHandler().setExternalSaveEnabled(true);
				}
			}
			if (databaseConverter!=null) {
				// The converter may return a different path, such as a converted copy; that
				// returned path is the one loaded.
				path=databaseConverter.convertDatabase(path, user);
			}
			// A null path from the converter means conversion failed or was cancelled: nothing is
			// loaded, and a database that was running is started again.
			if (path!=null) {
				Database.getInstance().getEngine().loadDatabase(path);
			}
			if (oldRunning) {
				try {
					Database.getInstance().getSecuritySaveHandler().setExternalSaveEnabled(false);
					Database.getInstance().start();
				} finally {
					Database.getInstance().getSecuritySaveHandler().setExternalSaveEnabled(true);
				}
			}			
			// The restart above happens whether or not a path was loaded, but true is returned
			// only when loading actually took place.
			return path!=null;
		} catch (Exception e) {
			Log.error("Load database.", e);
		}
		return false;
	}

	@Override
	public boolean updateDatabase() {
		try {
			if (databaseConverter==null) {
				Log.error("No database converter.");
				Io.showErrorMessage(DatabaseBundle.getString("DB_UPDATE_DATABASE"), 
					DatabaseBundle.getString("DB_UPDATE_DATABASE_UNSUCCESS"));
				return false;
			}
			// The dialog runs the task; the task reports success by storing Boolean.TRUE as the
			// dialog's object, and updateDatabase reads it back afterwards.
			WorkingDialog workingDialog=new WorkingDialog(DatabaseBundle.getString("DB_UPDATE_DATABASE")+"...");
			workingDialog.showDialog(()->{
				try {
					// The engine is repaired first, and its name is then used as the source path
					// for the conversion.
					Database.getInstance().getEngine().repair();
					String sourcePath=Database.getInstance().getEngine().getName();
					String destinationPath=databaseConverter.convertDatabase(sourcePath, null);
					if (destinationPath!=null) {
						// The database is reloaded only when the converter wrote to a different
						// path; otherwise the engine already points at the converted data.
						if (Objects.equals(sourcePath,destinationPath)==false) {
							//If the path of the database file has been changed.
							Database.getInstance().getEngine().loadDatabase(destinationPath);
						}
						Database.getInstance().start();
						StatusBar.getInstance().progress().setMessage(DatabaseBundle.getString("DB_UPDATE_DATABASE_DONE"));
						workingDialog.setObject(Boolean.TRUE);
					} else {
						StatusBar.getInstance().progress().setMessage(DatabaseBundle.getString("DB_UPDATE_DATABASE_UNSUCCESS"));
					}
				} catch (Exception e1) {
					Log.error("Update database.",e1);
					Io.showErrorMessage(DatabaseBundle.getString("DB_UPDATE_DATABASE"), 
						DatabaseBundle.getString("DB_UPDATE_DATABASE_UNSUCCESS"));
				}
			});
			// A null converter result or an exception inside the task leaves the object unset, so
			// either case yields false.
			if (Boolean.TRUE.equals(workingDialog.getObject())==false) return false;
			return true;
		} catch (Exception e) {
			// Catches failures outside the task, such as creating or showing the dialog.
			Log.error("Check database version.",e);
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
