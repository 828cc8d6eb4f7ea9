/*
 * Writes backups of the database into a backup directory and lets the user pick one to restore.
 * BackupFiles supplies each new target file and prunes old ones, and the database's saver writes
 * into that file. Each public method returns at once in client mode. Save failures are logged and
 * become a status bar notification, which shows the backup directory when clicked.
 */
package net.norvoto.ws.database.save;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.io.File;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.save.group.DataFile;
import net.norvoto.ws.database.save.group.DataGroupManager;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.status.Notification;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

public class SecuritySaver {

  /**
   * The no-argument constructor uses this directory and always asks BackupFiles to create it.
   */
  private static final String DEFAULT_DIR = (Info.getInstance().getPath() + "/backup/database");
  private final String securitySaveDir;
  private final BackupFiles backupFiles;

  public SecuritySaver() {
    this.securitySaveDir = DEFAULT_DIR;
    this.backupFiles = new BackupFiles(new File(securitySaveDir), true);
  }

  public SecuritySaver(String dir, boolean autoCreate) {
    this.securitySaveDir = dir;
    this.backupFiles = new BackupFiles(new File(securitySaveDir), autoCreate);
  }

  /**
   * With checkFreshBackup set, an existing fresh backup cancels the save unless questionByFresh is
   * set and the user answers yes. For example, with both flags true and a fresh backup present,
   * answering no returns without saving.
   */
  public void securitySave(boolean deleteOld, double period, int backupCount, boolean checkFreshBackup, boolean questionByFresh) {
    try {
      if (Database.getInstance().getMode() == DatabaseMode.CLIENT_MODE) {
        return;
      }
      if (checkFreshBackup && backupFiles.hasFreshBackup()) {
        if (!questionByFresh || !Io.showQuestionDialog(DatabaseBundle.getString("DB_BACKUP"), DatabaseBundle.getString("DB_BACKUP_FRESH_QUESTION"))) {
          return;
        }
      }
      this.securitySave(deleteOld, period, backupCount);
    } catch (Exception e) {
      Log.warning("Security save.", e);
      this.createBackupFailureNotification();
    }
  }

  /**
   * Creates a new backup file and saves the full database into it. Old backups are pruned by
   * period and count only after saveDatabase returns, so a save that throws skips the pruning.
   */
  private void securitySave(boolean deleteOld, double period, int backupCount) {
    try {
      if (Database.getInstance().getMode() == DatabaseMode.CLIENT_MODE) {
        return;
      }
      BackupFile newBackupFile = backupFiles.createNewBackupFile();
      // A null means BackupFiles could not create the target. Only a log entry is written here,
      // with no notification.
      if (newBackupFile == null) {
        Log.error("Error by security save backup file creation.");
        return;
      }
      Database.getInstance().getSaver().saveDatabase(newBackupFile.source, false);
      if (deleteOld) {
        backupFiles.clearOldBackups(period, backupCount);
      }
    } catch (Exception e) {
      Log.warning("Security save.", e);
      this.createBackupFailureNotification();
    }
  }

  private void createBackupFailureNotification() {
    // The backup directory is carried as the notification's user object. The click handler casts
    // it back to String to show it in the error message, then removes the notification.
    StatusBar.getInstance().addNotification(new Notification(System.currentTimeMillis(), DatabaseBundle.getString("DB_SECURITY_SAVE_NOTIFICATION"), TangoIcon.get("devices/media-floppy", 16), n -> {
      StatusBar.getInstance().hideNotifications();
      Io.showErrorMessage(DatabaseBundle.getString("DB_SECURITY_SAVE_NOTIFICATION"), "<html>" + DatabaseBundle.getString("DB_SECURITY_SAVE_NOTIFICATION_NOTICE") + ":<br><br><b>" + (String) n.getUserObject() + "</b></html>");
      StatusBar.getInstance().removeNotification(n);
    }, securitySaveDir));
  }

  /**
   * Returns true in client mode, false when the dialog is cancelled or root authorization yields
   * no user, and otherwise the result of DataGroupManager.loadData.
   */
  public boolean restore() {
    if (Database.getInstance().getMode() == DatabaseMode.CLIENT_MODE) {
      return true;
    }

    // An on-the-fly backup of the current data is written before the restore dialog opens.
    securitySaveOnTheFly();

    BackupRestoreDialog d = new BackupRestoreDialog();
    // Backups are listed in the reverse of the set's own order.
    d.setBackups(BackupFiles.listAll().descendingSet());
    SuperDialog sd = new SuperDialog(d);
    if (sd.showDialog()) {
      User user = null;
      BackupFile backup = d.getSelectedBackup();

      // Root authorization is asked for only when the database runs with authentication enabled.
      // Otherwise user stays null and loadData receives null.
      if (Database.getInstance().isRunning() && DatabaseConfiguration.isAuthenticationEnabled()) {
        user
            = Database.getInstance().getAuthorizationHandler().authorizeRoot(true,
                DatabaseBundle.getString("DB_LOAD_DATA_FROM_FILE"),
                "",
                OnebitIcon.get("onebit_14", 48)).getAuthorizedUser();
        if (user == null) {
          return false;
        }
      }

      return DataGroupManager.loadData(new DataFile(backup.source), user);
    }
    return false;
  }

  /**
   * Same steps as the private securitySave, but it uses saveDatabaseOnTheFly and never prunes old
   * backups.
   */
  private void securitySaveOnTheFly() {
    try {
      if (Database.getInstance().getMode() == DatabaseMode.CLIENT_MODE) {
        return;
      }
      BackupFile newBackupFile = backupFiles.createNewBackupFile();
      if (newBackupFile == null) {
        Log.error("Error by security save backup file creation.");
        return;
      }
      Database.getInstance().getSaver().saveDatabaseOnTheFly(newBackupFile.source);
    } catch (Exception e) {
      Log.warning("Security save.", e);
      this.createBackupFailureNotification();
    }
  }

}
