/*
 * Holds the backup options that SecuritySaveHandler reads, loading them from the global Settings
 * store when constructed and writing them back with store(). Each option maps to one key, and
 * load() and store() use the same ten keys. equals and hashCode compare a subset of the options so
 * that two edited copies can be checked for differences.
 */
package net.norvoto.ws.database.save;

import java.util.Objects;

import net.norvoto.ws.system.Settings;

public class SecuritySaveSettings {

    /**
     * These initializers are overwritten by load() in the constructor, so the defaults that take
     * effect are the ones in load(). For example, extraEnabled actually starts false and saveTime
     * starts AT_SHUTDOWN.
     */
    private boolean autoEnabled = true;
    /**
     * Both periods are in days and may be fractional; the handler multiplies them by 86,400,000 to
     * get milliseconds.
     */
    private double autoPeriod = 3d;
    private boolean extraEnabled = true;
    private double extraPeriod = 7d;
    private String dir = "";
    private AutoSaveTime saveTime = AutoSaveTime.AT_STARTUP;
    /**
     * The handler compares this with Calendar.HOUR_OF_DAY, so only values from 0 to 23 can ever
     * match.
     */
    private int saveHour = 1;
    private boolean deleteOld = true;
    private int backupCount = 5;
    private boolean notifyBeforeBackup = false;

    /**
     * Every instance reflects the values stored at construction time. The handler creates a new
     * one for each decision, so changes made elsewhere take effect on the next check.
     */
    public SecuritySaveSettings() {
        load();
    }

    /**
     * @return the extraEnabled
     */
    public boolean isExtraEnabled() {
        return extraEnabled;
    }

    /**
     * @param extraEnabled the extraEnabled to set
     */
    public void setExtraEnabled(boolean extraEnabled) {
        this.extraEnabled = extraEnabled;
    }

    /**
     * @return the extraPeriod
     */
    public double getExtraPeriod() {
        return extraPeriod;
    }

    /**
     * @param extraPeriod the extraPeriod to set
     */
    public void setExtraPeriod(double extraPeriod) {
        this.extraPeriod = extraPeriod;
    }

    /**
     * @return the dir
     */
    public String getDir() {
        return dir;
    }

    /**
     * @param p the dir to set
     */
    public void setDir(String p) {
        this.dir = p;
    }

    /**
     * @return the deleteOld
     */
    public boolean isDeleteOld() {
        return deleteOld;
    }

    /**
     * @param deleteOld the deleteOld to set
     */
    public void setDeleteOld(boolean deleteOld) {
        this.deleteOld = deleteOld;
    }

    /**
     * @return the autoEnabled
     */
    public boolean isAutoEnabled() {
        return autoEnabled;
    }

    /**
     * @param autoEnabled the autoEnabled to set
     */
    public void setAutoEnabled(boolean autoEnabled) {
        this.autoEnabled = autoEnabled;
    }

    /**
     * @return the autoPeriod
     */
    public double getAutoPeriod() {
        return autoPeriod;
    }

    /**
     * @param autoPeriod the autoPeriod to set
     */
    public void setAutoPeriod(double autoPeriod) {
        this.autoPeriod = autoPeriod;
    }

    /**
     * @return the saveTime
     */
    public AutoSaveTime getSaveTime() {
        return saveTime;
    }

    /**
     * @param saveTime the saveTime to set
     */
    public void setSaveTime(AutoSaveTime saveTime) {
        this.saveTime = saveTime;
    }

    /**
     * @return the saveHour
     */
    public int getSaveHour() {
        return saveHour;
    }

    /**
     * @param saveHour the saveHour to set
     */
    public void setSaveHour(int saveHour) {
        this.saveHour = saveHour;
    }

    /**
     * @return the backupCount
     */
    public int getBackupCount() {
        return backupCount;
    }

    /**
     * @param backupKept the backupCount to set
     */
    public void setBackupCount(int backupKept) {
        this.backupCount = backupKept;
    }

    /**
     * @return the notifyBeforeBackup
     */
    public boolean isNotifyBeforeBackup() {
        return notifyBeforeBackup;
    }

    /**
     * @param notifyBeforeBackup the notifyBeforeBackup to set
     */
    public void setNotifyBeforeBackup(boolean notifyBeforeBackup) {
        this.notifyBeforeBackup = notifyBeforeBackup;
    }

    /**
     * It is final because the constructor calls it, and an override would otherwise run before a
     * subclass had initialized.
     */
    public final void load() {
        autoEnabled = Settings.getInstance().get("database.autoSaveEnabled", true);
        autoPeriod = Settings.getInstance().get("database.autoSavePeriod", 3d);
        extraEnabled = Settings.getInstance().get("database.securitySaveEnabled", false);
        extraPeriod = Settings.getInstance().get("database.securitySavePeriod", 7d);
        dir = Settings.getInstance().get("database.securitySaveDir", "");
        deleteOld = Settings.getInstance().get("database.deleteOldBackups", true);
        // The enum is stored by its code and mapped back with forCode. The key name says
        // "atStartup", but it holds any of the AutoSaveTime values.
        saveTime = AutoSaveTime.forCode(Settings.getInstance().get("database.securitySave.atStartup", AutoSaveTime.AT_SHUTDOWN.code));
        saveHour = Settings.getInstance().get("database.securitySave.hour", 1);
        backupCount = Settings.getInstance().get("database.backupCount", 5);
        notifyBeforeBackup = Settings.getInstance().get("database.notifyBeforeBackup", false);
    }

    /**
     * Values set through the setters reach the handler only after this write, because the handler
     * always reads a new instance.
     */
    public void store() {
        Settings.getInstance().set("database.autoSaveEnabled", autoEnabled);
        Settings.getInstance().set("database.autoSavePeriod", autoPeriod);
        Settings.getInstance().set("database.securitySaveEnabled", extraEnabled);
        Settings.getInstance().set("database.securitySavePeriod", extraPeriod);
        Settings.getInstance().set("database.securitySaveDir", dir);
        Settings.getInstance().set("database.deleteOldBackups", deleteOld);
        Settings.getInstance().set("database.securitySave.atStartup", saveTime.code);
        Settings.getInstance().set("database.securitySave.hour", saveHour);
        Settings.getInstance().set("database.backupCount", backupCount);
        Settings.getInstance().set("database.notifyBeforeBackup", notifyBeforeBackup);
    }

    /**
     * The comparison covers autoEnabled, both periods, extraEnabled, dir, deleteOld, saveTime and
     * backupCount; saveHour and notifyBeforeBackup are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SecuritySaveSettings other = (SecuritySaveSettings) obj;
        if (this.autoEnabled != other.autoEnabled) {
            return false;
        }
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches Double.hashCode below.
        if (Double.compare(this.autoPeriod, other.autoPeriod) != 0) {
            return false;
        }
        if (this.extraEnabled != other.extraEnabled) {
            return false;
        }
        if (Double.compare(this.extraPeriod, other.extraPeriod) != 0) {
            return false;
        }
        if (!Objects.equals(this.dir, other.dir)) {
            return false;
        }
        if (this.deleteOld != other.deleteOld) {
            return false;
        }
        if (this.saveTime != other.saveTime) {
            return false;
        }
        if (this.backupCount != other.backupCount) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash mixes in exactly the fields that equals compares, seeded with 7 and multiplied
        // by 79 at each step, so equal objects get equal hashes.
        int hash = 7;
        hash = 79 * hash + (this.autoEnabled ? 1 : 0);
        hash = 79 * hash + Double.hashCode(this.autoPeriod);
        hash = 79 * hash + (this.extraEnabled ? 1 : 0);
        hash = 79 * hash + Double.hashCode(this.extraPeriod);
        hash = 79 * hash + Objects.hashCode(this.dir);
        hash = 79 * hash + Objects.hashCode(this.saveTime);
        hash = 79 * hash + (this.deleteOld ? 1 : 0);
        hash = 79 * hash + this.backupCount;
        return hash;
    }

}
