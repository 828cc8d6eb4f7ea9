/*
 * Holds process-wide database settings in static fields with plain getters and setters, so a value
 * set anywhere is seen by every later reader. Directory and file names are constants, and the
 * archive path is fixed when the class is first initialized.
 */
package net.norvoto.ws.database;

import net.norvoto.ws.system.Info;

/**
 * Klasa statyczna zawierająca konfiguracje bazy danych.
 *
 */
public class DatabaseConfiguration {

    /**
     * Nazwa katalogu główny bazy danych.
     */
    public static final String DEFAULT_DATABASE_DIRECTORY = "database";

    /**
     * Nazwa pliku bazy danych.
     */
    public static final String DEFAULT_DATABASE_NAME = "DB";

    /**
     * Nazwa katalogu archiwum
     */
    public static final String DEFAULT_ARCHIVE_DIRECTORY = "archive";

    /**
     * Computed once at class initialization from the Info path at that moment; later changes to
     * that path do not update it.
     */
    public static final String ARCHIVE_DIR_PATH = Info.getInstance().getPath() + "/archive";

    /**
     * Switch defaults: authentication, archive and SSL start on, while in-memory creation and
     * silent mode start off.
     */
    private static boolean createDatabaseInMemoryEnabled = false;

    private static boolean authenticationEnabled = true;

    private static boolean archiveEnabled = true;

    private static boolean silentMode = false;

    private static boolean sslEnabled = true;

    /**
     * Default 5000; the setter stores any int without a range check, including zero or negative
     * values.
     */
    private static int connectionTimeout = 5000;

    /**
     * Null until setOptSendingOperation is called; the getter is package-private, so only this
     * package reads it while any code may set it.
     */
    private static AbstractOptSendingOperation optSendingOperation;

    public static boolean isCreateDatabaseInMemoryEnabled() {
	return createDatabaseInMemoryEnabled;
    }

    public static void setCreateDatabaseInMemoryEnabled(final boolean createDatabaseInMemoryEnable) {
	DatabaseConfiguration.createDatabaseInMemoryEnabled = createDatabaseInMemoryEnable;
    }

    public static boolean isAuthenticationEnabled() {
	return authenticationEnabled;
    }

    public static void setAuthenticationEnabled(final boolean authenticationEnabled) {
	DatabaseConfiguration.authenticationEnabled = authenticationEnabled;
    }

    public static boolean isArchiveEnabled() {
	return archiveEnabled;
    }

    public static void setArchiveEnabled(final boolean archiveEnabled) {
	DatabaseConfiguration.archiveEnabled = archiveEnabled;
    }

    public static boolean isSilentMode() {
	return silentMode;
    }

    public static void setSilentMode(final boolean silentMode) {
	DatabaseConfiguration.silentMode = silentMode;
    }

    public static boolean isSslEnabled() {
	return sslEnabled;
    }

    public static void setSslEnabled(final boolean sslEnabled) {
	DatabaseConfiguration.sslEnabled = sslEnabled;
    }

    public static int getConnectionTimeout() {
	return connectionTimeout;
    }

    public static void setConnectionTimeout(final int connectionTimeout) {
	DatabaseConfiguration.connectionTimeout = connectionTimeout;
    }

    static AbstractOptSendingOperation getOptSendingOperation() {
	return optSendingOperation;
    }

    public static void setOptSendingOperation(final AbstractOptSendingOperation optSendingOperation) {
	DatabaseConfiguration.optSendingOperation = optSendingOperation;
    }

}
