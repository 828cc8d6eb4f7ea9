/*
 * Declares a check returning nothing and an update returning a boolean.
 */
package net.norvoto.ws.database;

public interface UpdaterInterface {
    void checkForNewUpdates();
    boolean update();
}
