/*
 * Checked exception that carries a numeric error code together with two texts chosen from that
 * code. The exception message starts with a short fixed text from createMessage, and any caller
 * message or cause text is appended to it. A longer hint from createDescription is stored
 * separately and read through getDescription. The code itself is exposed through getCode so
 * callers can branch on it without parsing text.
 */
package net.norvoto.ws.database.error;

import java.sql.SQLException;

public class DatabaseException extends Exception {

    /**
     * Error codes accepted by the constructors. DATABASE_ALREADY_BOOTED, USER_ALREADY_EXISTS and
     * USER_HAS_NO_RIGHT have no case in either switch, so, like GENERAL and any unlisted number,
     * they get the general texts.
     */
    public static final int GENERAL = 0;
    public static final int DATABASE_NOT_FOUND = 1;
    public static final int DATABASE_IS_DAMAGED = 2;
    public static final int CONNECTION_ERROR = 3;
    public static final int DATABASE_ALREADY_BOOTED = 4;
    public static final int DATABASE_NAME_IS_WRONG = 5;
    public static final int AUTHENTICATION_ERROR = 6;
    public static final int USER_NAME_IS_WRONG = 7;
    public static final int PASSWORD_IS_WRONG = 8;
    public static final int BOOT_PASSWORD_IS_WRONG = 9;
    public static final int NOT_LOGGED_IN = 10;
    public static final int NOT_BOOTED = 11;
    public static final int USER_DOES_NOT_EXIST = 12;
    public static final int USER_ALREADY_EXISTS = 13;
    public static final int USER_IS_NOT_SET = 14;
    public static final int DATA_STRUCTURE_IS_NOT_SET = 15;
    public static final int DATABASE_IS_NOT_LOCAL = 16;
    public static final int USER_HAS_NO_RIGHT = 17;
    public static final int UNKNOWN_SERVER_HOST = 18;
    public static final int RECORD_NOT_FOUND = 19;
    public static final int LOCK_TIMEOUT = 20;

    /**
     * Both fields are set in every constructor and never reassigned afterwards.
     */
    private int code;
    private String description;

    public DatabaseException(int code, String message) {
        // Code RECORD_NOT_FOUND with message "id 7" gives "Record not found. (Cause: id 7)". A
        // null message leaves only the short text. The cause is passed explicitly as null.
        super(createMessage(code) + (message == null ? "" : (" (Cause: " + message + ")")), null);
        this.code = code;
        this.description = createDescription(code);
    }

    public DatabaseException(int code, Throwable cause) {
        // Appends the cause's own message, without surrounding parentheses. For an SQLException it
        // also adds the SQL state. For example, CONNECTION_ERROR with an SQLException whose
        // message is "refused" and whose state is S gives "Connection error. Cause: refused
        // (SQLState: S)". A null cause leaves only the short text.
        super(createMessage(code) + ( cause == null ? "" :
            (" Cause: " + cause.getMessage() +
              (cause instanceof SQLException ? " (SQLState: " + ((SQLException)cause).getSQLState() + ")" : ""))), cause);
        this.code = code;
        this.description = createDescription(code);
    }

    /**
     * The message is only the short text for the code, and no cause is set.
     */
    public DatabaseException(int code) {
        super(createMessage(code));
        this.code = code;
        this.description = createDescription(code);
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Maps a code to the short text that opens the exception message. Codes with no case,
     * including negative numbers, fall through to the general text.
     */
    private static String createMessage(int code) {
        switch (code) {
            case DatabaseException.DATABASE_NOT_FOUND:
                return "Database not found.";
            case DATABASE_IS_DAMAGED:
                return "Database is damaged.";
            case CONNECTION_ERROR:
                return "Connection error.";
            case DATABASE_NAME_IS_WRONG:
               return "Database name is not set or wrong.";
            case AUTHENTICATION_ERROR:
                return "Hitelesítési hiba.";
            case USER_NAME_IS_WRONG:
                return "User name is not set or wrong.";
            case PASSWORD_IS_WRONG:
                return "Password is not set or wrong.";
            case BOOT_PASSWORD_IS_WRONG:
                return "Boot password is not set or wrong.";
            case NOT_LOGGED_IN:
                return "User did't logged in.";
            case NOT_BOOTED:
                return "Database is not booted.";
            case USER_DOES_NOT_EXIST:
                return "User does not exist.";
            case USER_IS_NOT_SET:
                return "User is not set.";
            case DATA_STRUCTURE_IS_NOT_SET:
                return "Database structure is not set.";
            case DATABASE_IS_NOT_LOCAL:
                return "Database is on remote server.";
            case UNKNOWN_SERVER_HOST:
                return "Wrong server host address.";
            case RECORD_NOT_FOUND:
                return "Record not found.";
            case LOCK_TIMEOUT:
                return "Lock timeout.";
            default:
                return "General database error.";
        }
    }

    /**
     * Maps a code to a longer hint for the user. This hint is not part of getMessage and is only
     * reachable through getDescription. Unknown codes give the same general text as createMessage.
     */
    private static String createDescription(int code) {
        switch (code) {
            case DatabaseException.DATABASE_NOT_FOUND:
                return "There is no database with this name. Give a valid name or create the database.";
            case DATABASE_IS_DAMAGED:
                return "Database files are damaged.";
            case CONNECTION_ERROR:
                return "You have to connect to the database before do this operation.";
            case DATABASE_NAME_IS_WRONG:
                return "Set a valid database name.";
            case AUTHENTICATION_ERROR:
                return "Authentication error.";
            case USER_NAME_IS_WRONG:
                return "Give a valid user name.";
            case PASSWORD_IS_WRONG:
                return "Give a valid password.";
            case BOOT_PASSWORD_IS_WRONG:
                return "Give a valid boot password.";
            case NOT_LOGGED_IN:
                return "Only logged in users are allowed to perform this operation.";
            case NOT_BOOTED:
                return "You have to boot the database.";
            case USER_DOES_NOT_EXIST:
                return "The given user does not exist.";
            case USER_IS_NOT_SET:
                return "User in not set for this operation.";
            case DATA_STRUCTURE_IS_NOT_SET:
                return "Database structure object is needed to perform this operation.";
            case DATABASE_IS_NOT_LOCAL:
                return "This operation can be done only on local database.";
            case UNKNOWN_SERVER_HOST:
                return "Wrong server host address. It should be set to 0.0.0.0.";
            case RECORD_NOT_FOUND:
                return "The record with the given ID does not exist.";
            case LOCK_TIMEOUT:
                return "Lock timeout.";
            default:
                return "General database error.";
        }
    }
}
