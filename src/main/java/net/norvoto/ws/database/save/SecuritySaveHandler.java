/*
 * Runs the database's automatic backups: an internal one and an optional extra one written to a
 * configured directory. A backup can run when the handler starts or stops, or from a single-thread
 * scheduler that checks every ten minutes. Each time it decides, it reads a fresh
 * SecuritySaveSettings and compares the stored last-save timestamps with the configured periods in
 * days. If the settings ask for it, the user is offered a chance to postpone first. The
 * securitySaveEnabled and externalSaveEnabled flags override all of this and turn saving off.
 */
package net.norvoto.ws.database.save;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.StartStop;

public class SecuritySaveHandler implements StartStop {

    /**
     * 10 × 60 × 1000 = 600,000 ms, so the controller task first runs ten minutes after start() and
     * then every ten minutes.
     */
    private static final long CONTROLLER_PERIOD = 10L * 60L * 1000L;
    /**
     * 30 × 1000 = 30,000 ms, the longest stopExecutor waits behind its dialog for a running task
     * to finish.
     */
    private static final long SECURITY_SAVE_TERMINATION_PERIOD = 30L * 1000L;
    /**
     * HOUR_OF_DAY never exceeds 23, so "hour < STARTING_HOUR" is always true and only ENDING_HOUR
     * limits the night window.
     */
    private static final int STARTING_HOUR = 24;
    private static final int ENDING_HOUR = 4;

    private ScheduledExecutorService securitySaveExecutor;

    // ha false, semmilyen biztonsági mentés nem fut
    private boolean securitySaveEnabled = true;

    // ha false, a külső (extra) mentés nem fut
    private boolean externalSaveEnabled = true;

    @Override
    public synchronized void start() {
        try {
            // Shutting down any earlier executor first means repeated start() calls leave at most
            // one scheduler running.
            stopExecutor(); // biztosra menve
            SecuritySaveSettings settings = new SecuritySaveSettings();

            // nem rendszer módban vagyunk
            // és indításkor kell menteni
            if (!Database.getInstance().isSystemMode()
                    && settings.getSaveTime() == AutoSaveTime.AT_STARTUP) {
                doImmediateSecuritySave();
            }
            // az időzítő minden esetben elindul
            securitySaveExecutor = Executors.newScheduledThreadPool(1);
            // With a fixed rate, the initial delay equals the period, so a startup save can only
            // come from doImmediateSecuritySave above.
            securitySaveExecutor.scheduleAtFixedRate(new SecuritySaveControllerTask(),
                    CONTROLLER_PERIOD, CONTROLLER_PERIOD, TimeUnit.MILLISECONDS);

        } catch (Exception e) {
            Log.error("Start security save controller.", e);
        }
    }

    @Override
    public synchronized void stop() {
        try {
            // The executor is stopped before the shutdown save, so a scheduled task cannot run at
            // the same time as that save.
            stopExecutor(); // biztosra menve
            SecuritySaveSettings settings = new SecuritySaveSettings();
            // nem rendszer módban vagyunk
            // és leállításkor kell menteni
            if (!Database.getInstance().isSystemMode()
                    && settings.getSaveTime() == AutoSaveTime.AT_SHUTDOWN) {
                doImmediateSecuritySave();
            }
        } catch (Exception e) {
            Log.error("Stop security save controller.", e);
        }
    }

    private void stopExecutor() {
        if (securitySaveExecutor != null) {
            // shutdown() cancels future runs but lets a task already running finish; the dialog
            // then waits up to 30 seconds for it.
            securitySaveExecutor.shutdown();
            if (!securitySaveExecutor.isTerminated()) {
                new WorkingDialog("Biztons\u00e1gi ment\u00e9s...")
                        .waitForExecutorServiceTermination(securitySaveExecutor,
                                SECURITY_SAVE_TERMINATION_PERIOD);
            }
            securitySaveExecutor = null;
        }
    }

    /**
     * Azonnal futtatja az esedékes mentéseket, indításkor vagy leállításkor hívják
     */
    private void doImmediateSecuritySave() {
        if (!securitySaveEnabled) {
            return;
        }
        SecuritySaveSettings settings = new SecuritySaveSettings();
        // Example: with autoPeriod 3, the internal save is due once more than 259,200,000 ms have
        // passed since the stored timestamp. When no timestamp is stored it defaults to 0, so the
        // first check is always due.
        boolean timeForInternalSave = settings.isAutoEnabled() && isTimeForInternalSave(settings);
        boolean timeForExtraSave = settings.isExtraEnabled() && isTimeForExternalSave(settings);

        // The user is asked only when at least one save is actually due; declining cancels both
        // saves.
        if ((timeForInternalSave || timeForExtraSave) && settings.isNotifyBeforeBackup()) {
            if (userPostpone()) {
                return;
            }
        }
        if (timeForInternalSave) {
            securitySaveWithDialog(true, false);
        }
        if (timeForExtraSave) {
            extraSecuritySaveWithDialog(settings, true, false);
        }
    }

    private class SecuritySaveControllerTask implements Runnable {

        @Override
        public void run() {
            try {
                // In client mode the scheduler keeps firing, but each tick does nothing.
                if (Database.getInstance().getMode() == DatabaseMode.CLIENT_MODE) {
                    return;
                }
                Calendar current = Calendar.getInstance();
                int hour = current.get(Calendar.HOUR_OF_DAY);

                SecuritySaveSettings settings = new SecuritySaveSettings();
                // megadott időpontnál csak abban az órában, egyébként éjfél és hajnali 4 között
                if (settings.getSaveTime() == AutoSaveTime.AT_TIME) {
                    // For AT_TIME, a tick passes only within the configured hour. For example,
                    // saveHour 1 allows 01:00–01:59, which is up to six ticks. The timestamps
                    // written before each save stop the later ticks from repeating it.
                    if (settings.getSaveHour() > hour || settings.getSaveHour() < hour) {
                        return;
                    }
                } else {
                    // For the other save times, only hours 0 through 4 pass. For example, hour 5
                    // returns here and hour 3 goes on.
                    if (hour < STARTING_HOUR && hour > ENDING_HOUR) {
                        return;
                    }
                }

                // This lowers the priority of the pool's single thread, which then stays lowered
                // for later ticks.
                Thread.currentThread().setPriority(3);
                boolean timeForInternalSave = settings.isAutoEnabled() && isTimeForInternalSave(settings);
                boolean timeForExtraSave = settings.isExtraEnabled() && isTimeForExternalSave(settings);

                if ((timeForInternalSave || timeForExtraSave) && settings.isNotifyBeforeBackup()) {
                    if (userPostpone()) {
                        return;
                    }
                }

                // Each tick runs at most one save. When both are due, the extra save waits for a
                // later tick in the window.
                if (timeForInternalSave) {
                    securitySaveWithDialog(true, false);
                } else if (timeForExtraSave) {
                    extraSecuritySaveWithDialog(settings, true, false);
                }

            } catch (Exception e) {
                Log.error("Internal security save.", e);
            }
            
        }

    }


    private boolean userPostpone() {
        BackupQuestionDialog d = new BackupQuestionDialog();
        SuperDialog sd = new SuperDialog(d);
        sd.setButtonsVisible(false);

        // The result is true, meaning postpone, when showDialog returns false.
        return !sd.showDialog();
    }

    private boolean isTimeForInternalSave(SecuritySaveSettings settings) {
        long currentTime = System.currentTimeMillis();
        long lastInternalSave = Settings.getInstance().get("database.lastInternalSecuritySave", 0L);

        // The period is in days and may be fractional. The product is a double, so for example 0.5
        // days compares against 43,200,000 ms.
        return (currentTime - lastInternalSave > settings.getAutoPeriod() * 24L * 60L * 60L * 1000L);
    }

    private boolean isTimeForExternalSave(SecuritySaveSettings settings) {
        long currentTime = System.currentTimeMillis();
        long lastExternalSave = Settings.getInstance().get("database.lastExternalSecuritySave", 0L);

        return (currentTime - lastExternalSave > settings.getExtraPeriod() * 24L * 60L * 60L * 1000L);
    }

    /**
     * Belső biztonsági mentés várakozó ablakkal.
     */
    public void securitySaveWithDialog(boolean checkFreshBackup, boolean questionByFresh) {
        if (!securitySaveEnabled) {
            return;
        }
        WorkingDialog d = new WorkingDialog(
                DatabaseBundle.getString("DB_BACKUP_DB") + "...");

        d.showDialog(() -> {
            SecuritySaveSettings settings = new SecuritySaveSettings();
            securitySave(settings.getAutoPeriod(), settings.getBackupCount(),
                    checkFreshBackup, questionByFresh);
        });
    }

    /**
     * Külső biztonsági mentés a beállított könyvtárba, várakozó ablakkal.
     */
    public void extraSecuritySaveWithDialog(SecuritySaveSettings settings, boolean checkFreshBackup,
            boolean questionByFresh) {
        if (!securitySaveEnabled) {
            return;
        }
        if (!externalSaveEnabled) {
            return;
        }
        // The timestamp is written before the save runs, so a long or failing save is not started
        // again until the extra period has passed.
        Settings.getInstance().set("database.lastExternalSecuritySave", System.currentTimeMillis());

        WorkingDialog d = new WorkingDialog(
                DatabaseBundle.getString("DB_EXTRA_SAVE") + "...");

        d.showDialog(() -> {
            // Unlike the internal save, this saver gets the configured directory and its own
            // deleteOld setting.
            SecuritySaver saver = new SecuritySaver(settings.getDir(),
                    false);

            saver.securitySave(settings.isDeleteOld(), settings.getExtraPeriod(), settings.getBackupCount(),
                    checkFreshBackup, questionByFresh);
        });

    }

    /**
     * Belső biztonsági mentés ablak nélkül.
     */
    public void securitySave(boolean checkFreshBackup) {
        if (!securitySaveEnabled) {
            return;
        }
        SecuritySaveSettings settings = new SecuritySaveSettings();
        securitySave(settings.getAutoPeriod(), settings.getBackupCount(), checkFreshBackup, false);
    }

    private void securitySave(double period, int backupCount, boolean checkFreshBackup,
            boolean questionByFresh) {
        try {
            if (!securitySaveEnabled) {
                return;
            }
            // Writing the timestamp first here works the same way: the next isTimeForInternalSave
            // returns false even if the save below throws.
            Settings.getInstance().set("database.lastInternalSecuritySave", System.currentTimeMillis());

            SecuritySaver internalSaver = new SecuritySaver();
            internalSaver.securitySave(true, period, backupCount, checkFreshBackup, questionByFresh);
        } catch (Exception e) {
            Log.error("Internal security save.", e);
        }
    }

    /**
     * @param securitySaveEnabled the securitySaveEnabled to set
     */
    public void setSecuritySaveEnabled(boolean securitySaveEnabled) {
        this.securitySaveEnabled = securitySaveEnabled;
    }

    /**
     * @param externalSaveEnabled the externalSaveEnabled to set
     */
    public void setExternalSaveEnabled(boolean externalSaveEnabled) {
        this.externalSaveEnabled = externalSaveEnabled;
    }

}
