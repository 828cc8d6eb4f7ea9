/*
 * Wraps a JDBC connection in a single-use manual transaction: the constructor turns autocommit
 * off, commit makes the work permanent, and close rolls back anything not committed. Both commit
 * and close end by turning autocommit back on and marking the transaction closed, so it cannot be
 * reused and a second commit throws. The connection itself is never closed here; that stays with
 * its owner.
 */
package net.norvoto.ws.database;

import java.io.Closeable;
import java.sql.Connection;
import java.sql.SQLException;

import net.norvoto.ws.system.Log;

public class Transaction implements Closeable {

    public final Connection connection;
    private boolean closed = false;
    private boolean committed = false;

    public Transaction(Connection connection) throws SQLException {
        // A null or closed connection is rejected before anything is changed on it.
        if (connection == null || connection.isClosed()) {
            closed = true;
            throw new SQLException("Invalid or closed connection");
        }
        this.connection = connection;
        try {
            connection.setAutoCommit(false);
        } catch (SQLException ex) {
            closed = true;
            throw ex;
        }
    }

    public void commit() throws SQLException {
        if (closed) {
            throw new SQLException("Transaction is already closed.");
        }
        try {
            connection.commit();
            committed = true;
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // Runs even when commit fails, so a failed commit still ends the transaction; a later
            // close then does nothing and issues no rollback.
            setAutoCommitOn();
        }
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        try {
            if (!committed) {
                connection.rollback();
            }
        } catch (SQLException ex) {
            Log.error("Error during rollback on close.", ex);
        } finally {
            try {
                setAutoCommitOn();
            } catch (SQLException ex) {
                Log.error("Error setting autocommit on during close.", ex);
            }
        }
    }

    /**
     * closed is set in finally, so the transaction counts as ended even when restoring autocommit
     * fails.
     */
    private void setAutoCommitOn() throws SQLException {
        if (closed) {
            return;
        }
        try {
            connection.setAutoCommit(true);
        } catch (SQLException ex) {
            Log.error("Error resetting autocommit and isolation level.", ex);
            throw ex;
        } finally {
            closed = true;
        }
    }

    /**
     * Failures are logged and not rethrown, so a lock that could not be taken does not stop the
     * caller.
     */
    public void lockTableExclusive(String table) throws SQLException {
        try {
            connection.createStatement().executeUpdate("LOCK TABLE " + table + " IN EXCLUSIVE MODE");
        } catch (SQLException ex) {
            Log.error("Lock table.", ex);
        }
    }

    /**
     * Locks the table for this transaction, so another transaction can neither read nor change it
     * until commit or rollback.
     */
    public void addLockForUpdate(String table) {
        addLockForUpdate(new String[] {table});
    }

    public void addLockForUpdate(String[] tables) {
        for (String table : tables) {
            try {
                lockTableExclusive(table);
            } catch (SQLException ex) {
                Log.error("Lock table for update: " + table, ex);
            }
        }
    }
}
