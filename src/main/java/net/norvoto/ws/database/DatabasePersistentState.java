package net.norvoto.ws.database;

import java.io.File;
import java.io.IOException;

import net.norvoto.ws.system.Log;

/**
 * Remembers, across program runs, that the local database is in use: a marker file in the local
 * database directory is made at start and removed at a proper stop. A marker found at start means
 * the last run ended without stopping the database.
 */
public class DatabasePersistentState {

    private File getMarker() {
        return new File(DatabaseName.getDefaultLocalDatabaseDirectoryName(), "running.state");
    }

    public boolean isRunning() {
        return getMarker().exists();
    }

    public void setRunning() {
        File marker = getMarker();
        try {
            marker.getParentFile().mkdirs();
            marker.createNewFile();
        } catch (IOException e) {
            Log.error("Store database running state.", e);
        }
    }

    public void setStopped() {
        File marker = getMarker();
        if (marker.exists() && !marker.delete()) {
            Log.error("Delete database running state.");
        }
    }
}
