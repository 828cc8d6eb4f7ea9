/*
 * Shows a login dialog again and again until the entered user passes the database check or the
 * dialog is cancelled, and keeps the verified user. authenticate drives this: it hands the
 * LoginDialog to the SuperDialog machinery and reads the user from it after each confirmed
 * showing. When the check fails, it sets an error message and shows the dialog again. The
 * LoginDialog is deinitialized whenever authenticate returns or throws, whether or not a user was
 * verified.
 */
package net.norvoto.ws.database.authentication;

import java.util.ResourceBundle;

import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseEngineInterface;
import net.norvoto.ws.database.DatabaseMultiEngineInterface;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Initializer;

public class AuthenticationDialog extends SuperDialog implements Initializer {

    private static final ResourceBundle bundle = DatabaseBundle.getResource();

    private User user;

    private DatabaseEngineInterface database;

    private final LoginDialog dialog;

    public AuthenticationDialog(final DatabaseEngineInterface d) {
        database = null;
        dialog = new LoginDialog();
        setAlwaysOnTop(true);
        // Auto-login is switched off on the dialog this class owns.
        dialog.setAutoLoginEnabled(false);
        // A null engine is rejected with NullPointerException, but only after the dialog has been
        // created and the window set on top.
        if (d != null) {
            database = d;
        } else {
            throw new NullPointerException();
        }
    }

    public LoginDialog getLoginDialog() {
        return dialog;
    }

    /**
     * Authenticate.
     * @return true if the user was verified, false if the dialog was cancelled
     * @throws Exception
     */
    public boolean authenticate() throws Exception {
        try {
            super.setDialog(dialog);
            // Clearing the user first means a cancelled run leaves getUser returning null rather
            // than the result of an earlier run.
            user = null;
            while (user == null) {
                if (super.showDialog()) {
                    // The engine is cast to DatabaseMultiEngineInterface, so the instance given to
                    // the constructor must implement it. On success the user is kept and true is
                    // returned at once.
                    User u = dialog.getUser();
                    // verify name with password
                    if (((DatabaseMultiEngineInterface) database).checkUser(u)) {
                        user = u;
                        return true;
                    } else {
                        // If the name could not be edited, only the password can have been wrong,
                        // so the narrower message is used.
                        if (dialog.isNameEditable()) {
                            dialog.setMessage(bundle.getString("DB_WRONG_NAME_OR_PASSWORD"));
                        } else {
                            dialog.setMessage(bundle.getString("DB_WRONG_PASSWORD"));
                        }
                    }
                } else {
                    // A false result from showDialog counts as a cancel and ends the loop with
                    // false.
                    break;
                }
            }
            return false;
        } finally {
            dialog.deinitialize();
        }
    }

    /**
     * Get the authenticated user.
     * @return User
     */
    public User getUser() {
        return user;
    }

    @Override
    public void initialize() {
        dialog.initialize();
    }

    @Override
    public void deinitialize() {
        dialog.deinitialize();
    }

}
