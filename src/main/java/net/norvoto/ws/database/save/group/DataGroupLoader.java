/*
 * Loads a data file into the running application. load rejects null or invalid files and opens a
 * temporary directory that try-with-resources closes afterwards. It makes a security save of the
 * current database when the meta data says a database is included, then dispatches. A data group
 * is extracted into the temp directory and its settings, database and archive are installed in
 * that order, each only while earlier steps succeeded. A settings file replaces the settings but
 * keeps the database mode and the client and server settings. The main window is refreshed at the
 * end either way.
 */
package net.norvoto.ws.database.save.group;

import java.io.File;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.client.ClientSettings;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.server.ServerSettings;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.general.DummyProgress;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.TempDir;

public class DataGroupLoader {

    private final ProgressInterface progress;
    private final User user;

    /**
     * Uses no user and a DummyProgress as the progress sink.
     */
    public DataGroupLoader() {
	this(null, new DummyProgress());
    }

    public DataGroupLoader(final User user, final ProgressInterface progress) {
	this.user = user;
	this.progress = progress;
    }

    public boolean load(final DataFile dataFile) {
	if(dataFile == null) {
	    return false;
	}
	if(!dataFile.isValid()) {
	    return false;
	}
	Log.info("Load data from file: " + dataFile.getSource());
	// Starts true, so a valid file that is neither a data group nor a settings file returns true
	// after the backup step.
	boolean success = true;
	try(final TempDir tempDir = new TempDir("datagroupload")) {
	    // This message is set even when no database is included and no security save follows.
	    this.progress.setMessage(DatabaseBundle.getString("DB_BACKUP_DB") + "...");
	    if(dataFile.getMeta().dbIncluded) {
		Database.getInstance().getSecuritySaveHandler().securitySave(true);
	    }
	    if(dataFile.isDataGroup()) {
		success = this.loadDataGroup(dataFile, tempDir) && success;
	    } else if(dataFile.isSettings()) {
		success = this.loadSettings(dataFile) && success;
	    }
	    // A failed window refresh is only logged and does not change the returned result.
	    try {
		MainWindow.getInstance().update(true);
	    } catch (Exception ex) {
		Log.error("Update wain window after loading.", ex);
	    }
	}
	return success;
    }

    private boolean loadDatabase(final DataFile dataFile) {
	return Database.getInstance().getSaver().openDatabase(dataFile.getSource(), this.user);
    }

    /**
     * The current mode (INVALID_MODE's id if unset) and the client and server settings are read
     * before settings.open replaces everything, then written back. This restore runs even when
     * open returns false, though not if it throws.
     */
    private boolean loadSettings(final DataFile dataFile) {
	final Settings settings = Settings.getInstance();
	final Integer mode = settings.get("database.mode", DatabaseMode.INVALID_MODE.getId());
	final ClientSettings clientSettings = new ClientSettings();
	clientSettings.load();
	final ServerSettings serverSettings = new ServerSettings();
	serverSettings.load();
	final boolean result = settings.open(dataFile.getSource());
	settings.set("database.mode", mode);
	clientSettings.store();
	serverSettings.store();
	return result;
    }

    /**
     * Extraction runs before the meta check, and meta is read again after it; a null meta fails
     * the load. Once a step fails, the later steps are skipped.
     */
    private boolean loadDataGroup(final DataFile dataFile, final File tempDir) {
	boolean success = true;
	this.progress.setMessage(DatabaseBundle.getString("UNPACKING_DATA") + "...");
	final DataFileExtractor extractor = new DataFileExtractor(dataFile);
	extractor.extractTo(tempDir);
	final DataGroupMeta meta = dataFile.getMeta();
	if(meta == null) {
	    success = false;
	    return success;
	}
	if(success && meta.settingsIncluded) {
	    this.progress.setMessage(DatabaseBundle.getString("LOAD_SETTINGS") + "...");
	    success = this.installSettings(tempDir) && success;
	}
	// Cleared whenever meta is present, even if installing the settings failed.
	Settings.getInstance().set("app.firstRun", false);
	if(success && meta.dbIncluded) {
	    this.progress.setMessage(DatabaseBundle.getString("DB_LOAD_DATABASE") + "...");
	    success = this.installDatabase(tempDir) && success;
	}
	if(success && meta.archiveIncluded) {
	    this.progress.setMessage(DatabaseBundle.getString("LOAD_ARCHIVES") + "...");
	    success = this.installArchive(tempDir) && success;
	}
	return success;
    }

    private boolean installDatabase(final File tempDir) {
	return Database.getInstance().getSaver().load(tempDir + "/database", this.user);
    }

    /**
     * The mode is taken from the Database object rather than from the settings, and the finally
     * block writes it back even if opening the extracted settings throws.
     */
    private boolean installSettings(final File tempDir) {
	final DatabaseMode mode = Database.getInstance().getMode();
	try {
	    return Settings.getInstance().open(new File(tempDir + "/settings"));
	} finally {
	    Settings.getInstance().set("database.mode", mode.getId());
	}
    }

    /**
     * An archive folder missing from the extracted data counts as success; otherwise its contents
     * are copied into the configured archive directory.
     */
    private boolean installArchive(final File tempDir) {
	final File sourceDir = new File(tempDir + "/archive");
	if(!sourceDir.exists()) {
	    return true;
	}
	final File targetDir = new File(DatabaseConfiguration.ARCHIVE_DIR_PATH);
	return FileUtils.copyDirectory(sourceDir, targetDir);
    }

}
