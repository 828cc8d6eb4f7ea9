/*
 * Keeps the database manager passed to its constructor in a final field.
 */
package net.norvoto.ws.database.error;

import net.norvoto.ws.database.DatabaseManagerInterface;

public class DatabaseErrorHandler {

    private final DatabaseManagerInterface manager;

    public DatabaseErrorHandler(DatabaseManagerInterface manager) {
        this.manager = manager;
    }
}
