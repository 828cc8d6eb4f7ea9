/*
 * Keeps one shared database manager: staticStart creates a DatabaseManager, setInstance replaces
 * it, and getInstance returns the last one set.
 */
package net.norvoto.ws.database;

import net.norvoto.ws.database.object.DatabaseObjectInfoBand;
import net.norvoto.ws.swings.VerticalSidePane;

/**
 * Udostępnia instancję menedżera bazy danych.
 */
public class Database {

    /**
     * Null until staticStart or setInstance runs, so getInstance returns null before either call.
     */
    private static DatabaseManagerInterface database;


    static {
        VerticalSidePane.setInfoBand(DatabaseObjectInfoBand.class);
    }

    public static void staticStart() {
        database = new DatabaseManager();
    }

    public static DatabaseManagerInterface getInstance() {
        return database;
    }

    public static void setInstance(final DatabaseManagerInterface database) {
        Database.database = database;
    }

    private Database() {
    }


}
