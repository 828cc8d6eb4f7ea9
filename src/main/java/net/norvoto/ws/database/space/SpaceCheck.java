/*
 * Checks the free disk space in the installation directory and reacts in two tiers. Below
 * 500,000,000 bytes it stores the settings, stops the database, shows a message and ends the
 * process; below 1,000,000,000 bytes it logs a warning and may show a dialog. The results are kept
 * in static fields shared by all calls, and check is synchronized so that two callers cannot
 * interleave the update of those fields. A database in client mode is not checked.
 */
package net.norvoto.ws.database.space;

import java.io.File;
import java.text.MessageFormat;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;

class SpaceCheck {
    
    private static final String SPACE_KEY = "database.freeSpace";
    private static final int WARNING_SPACE_LEVEL = 1_000_000_000;
    private static final int ERROR_SPACE_LEVEL = 500_000_000;
    
    /**
     * The previous check's result. It is still null during the first check, which is how a warning
     * dialog appears on the first check only, unless a dialog is forced.
     */
    private static STATE lastState;
    private static STATE state;
    
    public enum STATE {
        NORMAL, WARNING, ERROR
    };
    
    /**
     * The size quoted in the message: the larger of the warning threshold and the current database
     * size. For example, a database of 3,000,000,000 bytes makes the message ask for 3,000,000,000
     * bytes.
     */
    private static long minimalSpaceLevel = WARNING_SPACE_LEVEL;
    
    public synchronized static void check(boolean forceDialog) {
        if (Database.getInstance().getMode() == DatabaseMode.CLIENT_MODE) {
            return;
        }
        
        // Once a check has ended in ERROR, later checks do nothing.
        if (lastState == STATE.ERROR) {
            return;
        }
        
        // Keeps the previous result, then resets to NORMAL so that a check finding enough space
        // clears an earlier warning.
        lastState = state;
        state = STATE.NORMAL;
        
        modeSpecificCheck();
        
        switch (state) {
            case ERROR -> {
                // Settings are stored and the database is stopped before the message and
                // System.exit(0).
                Settings.getInstance().store();
                Database.getInstance().stop();
                showSpaceMessage();
                System.exit(0);
            }
            case WARNING -> {
                // A repeated warning stays silent unless forceDialog asks for the dialog.
                if (lastState == null || forceDialog) {
                    showSpaceMessage();
                }
            }
        };
    }
    
    private static void modeSpecificCheck() {
        if (Database.getInstance().getMode() != DatabaseMode.CLIENT_MODE) {
            setSpaceLevel();
        }
    }
    
    private static void setSpaceLevel() {
        File installDir = new File(Info.getInstance().getPath());
        long freeSpace = installDir.getFreeSpace();
        
        long databaseSize = Database.getInstance().getDatabaseSize();
        
        minimalSpaceLevel = Math.max(WARNING_SPACE_LEVEL, databaseSize);
        
        // Example: with 700,000,000 bytes free this test passes and the next one sets WARNING;
        // with 400,000,000 bytes this sets ERROR and returns, so WARNING cannot overwrite it.
        if (freeSpace < ERROR_SPACE_LEVEL) {
            state = STATE.ERROR;
            Log.error("There is no enough space: " + freeSpace);
            return;
        }
        
        if (freeSpace < WARNING_SPACE_LEVEL) {
            state = STATE.WARNING;
            Log.warning("There is no enough space: " + freeSpace);
        }
    }
    
    private static void showSpaceMessage() {
        if (state == STATE.WARNING) {
            Io.showWarningMessage(DatabaseBundle.getString("SPACECHECK_TITLE"), MessageFormat.format(DatabaseBundle.getString("SPACECHECK_WARNING"), FileUtils.sizeToString(minimalSpaceLevel)));
        } else {
            Io.showErrorMessage(DatabaseBundle.getString("SPACECHECK_TITLE"), MessageFormat.format(DatabaseBundle.getString("SPACECHECK_WARNING"), FileUtils.sizeToString(minimalSpaceLevel)));
        }
    }
    
}
