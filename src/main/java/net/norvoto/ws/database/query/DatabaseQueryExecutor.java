/*
 * Runs SQL statements against one database engine and opens a password-gated free-query dialog.
 * execute, both executeUpdate forms and getRecordCount each open a new Statement on the engine's
 * connection inside a lambda. They hand that lambda to the retry wrapper of
 * Database.getInstance(), then turn its result into a boolean or a count. When no engine was given
 * they return false or -1 and never touch the database. queryWithRetry and updateWithRetry give
 * the same retry loop over this executor's own engine.
 */
package net.norvoto.ws.database.query;

import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseEngineInterface;
import net.norvoto.ws.database.DatabaseError;
import net.norvoto.ws.database.DatabaseMultiEngineInterface;
import net.norvoto.ws.database.DatabaseQueryOperation;
import net.norvoto.ws.database.DatabaseUtils;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Io;

public class DatabaseQueryExecutor {

    /**
     * May be null. The SQL methods check it first, and queryWithRetry then skips the
     * connection-loss handling.
     */
    private final DatabaseEngineInterface database;

    public DatabaseQueryExecutor(final DatabaseEngineInterface database) {
        this.database = database;
    }

    /**
     * Queries the database.
     */
    public void query() {
        JPanel panel = new JPanel();
        JLabel label = new JLabel(DatabaseBundle.getString("DB_TYPE_PASSWORD") + ":");
        JPasswordField pass = new JPasswordField(10);
        panel.add(label);
        panel.add(pass);
        String[] options = new String[]{
                DatabaseBundle.getString("DIALOG_OK"),
                DatabaseBundle.getString("DIALOG_CANCEL")
        };
        // The result is the index of the pressed button: OK at index 0 equals OK_OPTION (0).
        // Cancel (1) and closing the window (CLOSED_OPTION, -1) do nothing. Cancel is the default
        // button.
        int option = JOptionPane.showOptionDialog(null, panel,
                DatabaseBundle.getString("DB_TYPE_PASSWORD"),
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE, null, options, options[1]);
        if (option == JOptionPane.OK_OPTION) {
            char[] password = pass.getPassword();
            // The typed characters are compared with one fixed string; any other input only shows
            // the wrong-password error.
            if ("QUERY_PASSWORD_PLACEHOLDER".equals(new String(password))) {
                FreeQueryDialog d = new FreeQueryDialog();
                d.initialize();
                SuperDialog sd = new SuperDialog(d);
                sd.setButtonsVisible(false);
                sd.setLogoVisible(false);
                sd.showDialog();
                d.deinitialize();
            } else {
                Io.showErrorMessage(DatabaseBundle.getString("DB_TYPE_PASSWORD"),
                        DatabaseBundle.getString("DB_WRONG_PASSWORD"));
            }
        }
    }

    public boolean execute(final String s) {
        if (database == null) {
            return false;
        }
        // Try-with-resources closes the statement even when execute throws. The exception goes on
        // to the retry wrapper, and TRUE reports success.
        return Database.getInstance().updateWithRetry("Execute: " + s, () -> {
            try (Statement statement = database.getConnection().createStatement()) {
                statement.execute(s);
            }
            return Boolean.TRUE;
        });
    }

    public boolean executeUpdate(final String s) {
        if (database == null) {
            return false;
        }
        return Database.getInstance().updateWithRetry("Execute update: " + s, () -> {
            try (Statement statement = database.getConnection().createStatement()) {
                try {
                    statement.executeUpdate(s);
                } catch (Exception e) {
                    throw e;
                }
            }
            return Boolean.TRUE;
        });
    }

    /**
     * keys is the JDBC flag for Statement.executeUpdate(String, int), such as
     * RETURN_GENERATED_KEYS. The generated keys are not read here before the statement closes.
     */
    public boolean executeUpdate(final String s, final int keys) {
        if (database == null) {
            return false;
        }
        return Database.getInstance().updateWithRetry("Execute update with keys: " + s, () -> {
            try (Statement statement = database.getConnection().createStatement()) {
                statement.executeUpdate(s, keys);
            }
            return Boolean.TRUE;
        });
    }

    public int getRecordCount(final String table) {
        if (database == null) {
            return -1;
        }
        // The table name is joined straight into the SQL, so it must be a valid table identifier.
        // An error (null from the wrapper) and a missing row both become -1, so an empty table
        // gives 0 and -1 always means failure.
        Integer result = Database.getInstance().queryWithRetry("Load user groups from table " + table, () -> {
            try (Statement s = database.getConnection().createStatement();
                 ResultSet r = s.executeQuery("SELECT COUNT(*) FROM " + table)) {
                if (r.next()) {
                    return r.getInt(1);
                }
            }
            return -1;
        });
        return result != null ? result : -1;
    }

    /**
     * Lock timeouts and deadlocks are tried again a few times. A lost connection in client mode
     * shows the connection-lost dialog (once) and waits until the server answers again; any other
     * error is logged and gives null.
     */
    public <T> T queryWithRetry(final String taskName, final DatabaseQueryOperation<T> operation) {
        // With LOCK_RETRIES 3, the post-decrement test passes at 3, 2 and 1 and fails at 0. A lock
        // error therefore allows at most four attempts, with a 2-second pause before each retry.
        int lockRetries = LOCK_RETRIES;
        boolean dialogShown = false;
        while (true) {
            try {
                return operation.execute();
            } catch (Exception e) {
                // Lock errors are checked first. Once the budget is spent, a lock error falls
                // through and is logged with null unless it is also a connection error.
                if (isLockError(e) && lockRetries-- > 0) {
                    Log.warning(taskName + " Lock error, try again.", e);
                    sleep(RETRY_DELAY);
                    continue;
                }
                // Only client mode waits out a lost connection, polling every RETRY_DELAY with no
                // upper limit. The lock budget is not reset after reconnecting.
                if (database != null && database.getMode() == DatabaseMode.CLIENT_MODE && DatabaseError.isConnectionError(e)) {
                    Log.warning(taskName + " Connection lost.", e);
                    if (!dialogShown) {
                        dialogShown = true;
                        DatabaseUtils.showConnectionLostDialog();
                    }
                    while (!database.hasConnection()) {
                        sleep(RETRY_DELAY);
                    }
                    // A multi-engine database refreshes its status after reconnecting, before the
                    // operation is tried again.
                    if (database instanceof DatabaseMultiEngineInterface) {
                        ((DatabaseMultiEngineInterface) database).refreshStatus();
                    }
                    continue;
                }
                Log.error(taskName, e);
                return null;
            }
        }
    }

    /**
     * True when the operation ran and did not answer false.
     */
    public boolean updateWithRetry(final String taskName, final DatabaseQueryOperation operation) {
        // A Boolean result is returned as is. Any other non-null result, for example Integer 0,
        // counts as true, and null (a logged error) counts as false.
        Object result = queryWithRetry(taskName, operation);
        if (result instanceof Boolean) {
            return (Boolean) result;
        }
        return result != null;
    }

    private static final int LOCK_RETRIES = 3;
    private static final long RETRY_DELAY = 2000;

    private static boolean isLockError(Exception e) {
        // Walks the cause chain so a lock error wrapped in other exceptions is still found.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof java.sql.SQLException) {
                String state = ((java.sql.SQLException) t).getSQLState();
                // 40XL1: lock timeout, 40001: deadlock
                if ("40XL1".equals(state) || "40001".equals(state)) {
                    return true;
                }
            }
            // Stops when a throwable names itself as its cause, which would otherwise loop
            // forever.
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }

    /**
     * Restores the interrupt flag instead of throwing, so the retry loops go on and code further
     * up can still see the interruption.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
