package net.norvoto.ws.database.archive;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.DatabaseManagerInterface;
import net.norvoto.ws.database.DatabaseTools;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;

/**
 * Archives close past years. An archive is a copy of the database, in the archive directory under
 * the year's name, holding the data up to the end of that year; the live database keeps only the
 * transactional data from the start of the current year. An archive can be opened in place of the
 * live database (locally) and closed again.
 */
public class DatabaseArchiveHandler {

    private static final String DATABASE_DIR = "database";

    private String openedArchive;

    public File getArchiveDirectory() {
        return new File(Info.getInstance().getPath(), "archive");
    }

    private File getArchiveDatabase(String name) {
        return new File(new File(getArchiveDirectory(), name), DATABASE_DIR);
    }

    public boolean isArchive() {
        return openedArchive != null;
    }

    public boolean hasArchive() {
        return !getArchiveNames().isEmpty();
    }

    /**
     * The names of the stored archives, in order.
     */
    public Collection<String> getArchiveNames() {
        List<String> names = new ArrayList<>();
        File[] dirs = getArchiveDirectory().listFiles();
        if (dirs != null) {
            for (File d : dirs) {
                if (new File(d, DATABASE_DIR).isDirectory()) {
                    names.add(d.getName());
                }
            }
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Archives the years before the current one: saves the database as the archive of last year,
     * removes the data after that year from the archive and the transactional data before this
     * year from the live database.
     */
    public boolean createArchive() {
        DatabaseManagerInterface dbm = Database.getInstance();
        if (isArchive() || dbm.getMode() == DatabaseMode.CLIENT_MODE) {
            Io.showWarningMessage(DatabaseBundle.getString("CREATE_ARCHIVE"), DatabaseBundle.getString("CREATE_ARCHIVE_NOT_POSSIBLE"));
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        Date border = c.getTime();
        String name = String.valueOf(c.get(Calendar.YEAR) - 1);

        if (getArchiveNames().contains(name)) {
            Io.showWarningMessage(DatabaseBundle.getString("CREATE_ARCHIVE"), DatabaseBundle.getString("ARCHIVE_ALREADY_EXISTS") + " " + name);
            return false;
        }
        if (!Io.showQuestionDialog(DatabaseBundle.getString("CREATE_ARCHIVE"), DatabaseBundle.getString("CREATE_ARCHIVE_QUESTION") + " " + name)) {
            return false;
        }
        try {
            File dir = new File(getArchiveDirectory(), name);
            dir.mkdirs();
            if (!dbm.getEngine().saveDatabase(dir.getPath())) {
                FileUtils.deleteDirectory(dir);
                Io.showErrorMessage(DatabaseBundle.getString("CREATE_ARCHIVE"), DatabaseBundle.getString("CREATE_ARCHIVE_ERROR"));
                return false;
            }
            boolean ok = DatabaseTools.clearTransactionalAfter(getArchiveDatabase(name), border, false);
            dbm.getEngine().clearTransactionalDataBefore(border, false);
            if (!ok) {
                Io.showErrorMessage(DatabaseBundle.getString("CREATE_ARCHIVE"), DatabaseBundle.getString("CREATE_ARCHIVE_ERROR"));
                return false;
            }
            Io.showInfoMessage(DatabaseBundle.getString("CREATE_ARCHIVE"), DatabaseBundle.getString("CREATE_ARCHIVE_SUCCESS") + " " + name);
            return true;
        } catch (Exception e) {
            Log.error("Create archive.", e);
            Io.showErrorMessage(DatabaseBundle.getString("CREATE_ARCHIVE"), DatabaseBundle.getString("CREATE_ARCHIVE_ERROR"));
            return false;
        }
    }

    public boolean openArchive(String name) {
        File archive = getArchiveDatabase(name);
        if (!archive.isDirectory()) {
            return false;
        }
        if (restart(DatabaseMode.EMBEDDED_MODE, archive.getPath())) {
            openedArchive = name;
            update();
            return true;
        }
        return false;
    }

    public boolean closeArchive() {
        if (!isArchive()) {
            return true;
        }
        if (restart(null, null)) {
            openedArchive = null;
            update();
            return true;
        }
        return false;
    }

    public String getOpenedArchive() {
        return openedArchive;
    }

    private void update() {
        try {
            if (MainWindow.getInstance() != null) {
                MainWindow.getInstance().update(true);
            }
        } catch (Exception e) {
            Log.error("Update main window after archive change.", e);
        }
    }

    /**
     * Stops the database and starts it again on the given (or, with nulls, the normal) database,
     * with the same user.
     */
    private boolean restart(DatabaseMode mode, String path) {
        DatabaseManagerInterface dbm = Database.getInstance();
        try {
            User user = null;
            if (DatabaseConfiguration.isAuthenticationEnabled()) {
                user = (User) dbm.getUserHandler().getUser().clone();
            }
            dbm.stop();
            dbm.setForcedMode(mode);
            dbm.setForcedName(path);
            if (DatabaseConfiguration.isAuthenticationEnabled()) {
                dbm.startWithAuthentication(user);
            } else {
                dbm.startWithoutAuthentication();
            }
            return dbm.isRunning();
        } catch (Exception e) {
            Log.error("Change to archive: " + path, e);
            return false;
        }
    }
}
