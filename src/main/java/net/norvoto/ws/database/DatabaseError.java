package net.norvoto.ws.database;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.SQLTransientConnectionException;

import net.norvoto.ws.database.error.DatabaseException;

/**
 * Sorts Derby errors: the exception, its causes and the chained SQL exceptions are all looked at.
 */
public final class DatabaseError {

    private DatabaseError() {
    }

    private static boolean hasState(Throwable e, String... states) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof SQLException) {
                for (SQLException s = (SQLException) t; s != null; s = s.getNextException()) {
                    String state = s.getSQLState();
                    if (state != null) {
                        for (String st : states) {
                            if (state.startsWith(st)) {
                                return true;
                            }
                        }
                    }
                }
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }

    private static boolean hasCode(Throwable e, int code) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof DatabaseException && ((DatabaseException) t).getCode() == code) {
                return true;
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }

    /**
     * Wrong user name or password (Derby SQLState 08004).
     */
    public static boolean isAuthenticationError(Throwable e) {
        return hasCode(e, DatabaseException.AUTHENTICATION_ERROR) || hasState(e, "08004");
    }

    /**
     * The server cannot be reached or the connection broke (SQLState class 08).
     */
    public static boolean isConnectionError(Throwable e) {
        if (hasCode(e, DatabaseException.CONNECTION_ERROR) || hasState(e, "08")) {
            return true;
        }
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof SQLNonTransientConnectionException || t instanceof SQLTransientConnectionException
                    || t instanceof ConnectException || t instanceof UnknownHostException) {
                return true;
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }

    /**
     * There is no database under the name (SQLState XJ004).
     */
    public static boolean missingDatabaseError(Throwable e) {
        return hasCode(e, DatabaseException.DATABASE_NOT_FOUND) || hasState(e, "XJ004");
    }

    /**
     * Another program has the database open (SQLState XSDB6).
     */
    public static boolean databaseAlreadyUsdedError(Throwable e) {
        return hasCode(e, DatabaseException.DATABASE_ALREADY_BOOTED) || hasState(e, "XSDB6");
    }
}
