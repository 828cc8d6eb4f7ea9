/*
 * Grants or denies operations by privilege through immutable handlers that can be chained. Each
 * authorize call returns this handler unchanged when it already denies or authentication is
 * disabled; otherwise it returns a new handler carrying the outcome and the user who proved the
 * privilege. The private resolver first accepts the passed user, then the logged-in database user,
 * and only then shows an authentication dialog preselected with a suitable account. Operations
 * that change data or settings first go through isArchive, which lets the user close an open
 * archive and denies while it stays open. logoff and relogin end the current session and restart
 * the database.
 */
package net.norvoto.ws.database.authorization;

import java.util.Collection;
import java.util.HashSet;

import javax.swing.Icon;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.DatabaseMultiEngineInterface;
import net.norvoto.ws.database.archive.ArchiveWarningDialog;
import net.norvoto.ws.database.authentication.AuthenticationDialog;
import net.norvoto.ws.database.authentication.LoginData;
import net.norvoto.ws.database.authentication.LoginDialog;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;

public class AuthorizationHandler {

    /**
     * user may be null even when authorized, as with the no-argument constructor or any handler
     * built from authorizeArchive or the archive denials.
     */
    private final boolean authorized;
    private final User user;

    public AuthorizationHandler(boolean authorized, User user) {
        this.authorized = authorized;
        this.user = user;
    }

    public AuthorizationHandler(boolean authorized) {
        this.authorized = authorized;
        this.user = null;
    }

    /**
     * Starting point of a chain: allowed and without a user, so the first privilege check decides.
     */
    public AuthorizationHandler() {
        this.authorized = true;
        this.user = null;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public User getAuthorizedUser() {
        return user;
    }

    /**
     * Checks only the archive state: the result ignores this handler's flag and user and never
     * carries a user.
     */
    public AuthorizationHandler authorizeArchive() {
        if (isArchive()) {
            return new AuthorizationHandler(false);
        } else {
            return new AuthorizationHandler(true);
        }
    }

    /**
     * The ROOT overloads deny at once while an archive stays open; otherwise they ask for the root
     * privilege, and forcePassword makes the dialog appear even when a user already holds ROOT.
     */
    public AuthorizationHandler authorizeRoot(boolean forcePassword, String title, String subTitle, Icon icon) {
        if (isArchive()) {
            return new AuthorizationHandler(false);
        } else {
            return authorize(Privilege.ROOT, forcePassword, title, subTitle, icon);
        }
    }

    public AuthorizationHandler authorizeRoot(boolean forcePassword) {
        if (isArchive()) {
            return new AuthorizationHandler(false);
        } else {
            return authorize(Privilege.ROOT, forcePassword, null, null, null);
        }
    }

    public AuthorizationHandler authorizeRoot() {
        if (isArchive()) {
            return new AuthorizationHandler(false);
        } else {
            return authorize(Privilege.ROOT, false, null, null, null);
        }
    }

    /**
     * Unlocking records and managing users skip the archive check, unlike the data and settings
     * operations below.
     */
    public AuthorizationHandler authorizeUnlock() {
        return authorize(Privilege.UNLOCK_RECORDS);
    }

    public AuthorizationHandler authorizeManageUsers() {
        return authorize(Privilege.MANAGE_USERS);
    }

    /**
     * Importing checks the same INSERT_DATA privilege as authorizeInsertData.
     */
    public AuthorizationHandler authorizeImportData() {
        if (isArchive()) {
            return new AuthorizationHandler(false);
        } else {
            return authorize(Privilege.INSERT_DATA);
        }
    }

    public AuthorizationHandler authorizeDeleteData() {
        if (isArchive()) {
            return new AuthorizationHandler(false);
        } else {
            return authorize(Privilege.DELETE_DATA);
        }
    }

    public AuthorizationHandler authorizeEditData() {
        if (isArchive()) {
            return new AuthorizationHandler(false);
        } else {
            return authorize(Privilege.EDIT_DATA);
        }
    }

    public AuthorizationHandler authorizeInsertData() {
        if (isArchive()) {
            return new AuthorizationHandler(false);
        } else {
            return authorize(Privilege.INSERT_DATA);
        }
    }

    public AuthorizationHandler authorizeMassExport() {
        if (isArchive()) {
            return new AuthorizationHandler(false);
        } else {
            return authorize(Privilege.MASS_OPERATION);
        }
    }

    public AuthorizationHandler authorizeChangeSettings() {
        if (isArchive()) {
            return new AuthorizationHandler(false);
        } else {
            return authorize(Privilege.CHANGE_SETTINGS);
        }
    }

    /**
     * A false condition passes this handler through untouched, so callers can add a privilege to a
     * chain only when it applies.
     */
    public AuthorizationHandler authorizeIf(Privilege privilege, boolean condition) {
        if (!condition) {
            return this;
        }
        return authorize(privilege);
    }

    /**
     * A denied handler short-circuits the rest of a chain without prompting, and with
     * authentication disabled every privilege passes; otherwise a null result from the resolver
     * becomes a denial.
     */
    public AuthorizationHandler authorize(Privilege privilege) {
        if (!authorized) {
            return this;
        }
        if (!DatabaseConfiguration.isAuthenticationEnabled()) {
            return this;
        }
        User authorizedUser = authorize(privilege, user);
        return new AuthorizationHandler(authorizedUser != null, authorizedUser);
    }

    /**
     * Passing true for forcePassword makes the resolver ignore users that already hold the
     * privilege and always show the dialog.
     */
    public AuthorizationHandler authorize(Privilege privilege, boolean forcePassword) {
        if (!authorized) {
            return this;
        }
        if (!DatabaseConfiguration.isAuthenticationEnabled()) {
            return this;
        }
        User authorizedUser = authorize(privilege, user, forcePassword);
        return new AuthorizationHandler(authorizedUser != null, authorizedUser);
    }

    public AuthorizationHandler authorize(Privilege privilege, boolean forcePassword, String title, String subTitle, Icon icon) {
        if (!authorized) {
            return this;
        }
        if (!DatabaseConfiguration.isAuthenticationEnabled()) {
            return this;
        }
        User authorizedUser = authorize(privilege, user, forcePassword, title, subTitle, icon);
        return new AuthorizationHandler(authorizedUser != null, authorizedUser);
    }

    private User authorize(final Privilege p, User user) {
        return authorize(p, user, false, null, null, null);
    }

    private User authorize(final Privilege p, User user, boolean forcePassword) {
        return authorize(p, user, forcePassword, null, null, null);
    }

    /**
     * Returns the user who holds p, or null for a denial. Example: with the passed user holding
     * EDIT_DATA and forcePassword false, that user is returned without touching the database; with
     * forcePassword true the dialog opens even for root.
     */
    private User authorize(final Privilege p, User user, boolean forcePassword, String title, String subTitle, Icon icon) {
        if (user != null && user.hasPrivilege(p) && !forcePassword) {
            return user;
        }
        // Errors once the dialog is shown are logged and it is shown again; an error before that,
        // or a cancelled dialog, ends the loop.
        boolean tryIt = true;
        while (tryIt) {
            boolean shown = false;
            try {
                final DatabaseMultiEngineInterface database = Database.getInstance().getMultiEngine();
                User u = null;
                // The logged-in session user is the second source and is read again on each pass
                // of the loop.
                if (database.isLoggedIn()) {
                    u = database.getUser();
                }
                if (u != null && u.hasPrivilege(p) && !forcePassword) {
                    return u;
                }
                final AuthenticationDialog dialog = new AuthenticationDialog(database);
                final LoginDialog loginDialog = dialog.getLoginDialog();
                loginDialog.setNameEditable(true);
                // Without a title, ROOT gets the admin prompt and other privileges show their
                // public name. A null p here would throw inside the try, be logged, and end the
                // loop with a denial.
                if (title == null) {
                    if (Privilege.ROOT.equals(p)) {
                        loginDialog.setTitle(DatabaseBundle.getString("DB_ADMIN_PASSWORD_NEEDED"));
                        loginDialog.setLabel(DatabaseBundle.getString("DB_ADMIN_PASSWORD_NEEDED"));
                    } else {
                        loginDialog.setTitle(p.getPublicName());
                        loginDialog.setLabel(p.getPublicName());
                    }
                } else {
                    loginDialog.setTitle(title);
                    loginDialog.setLabel(title);
                }
                if (subTitle != null) {
                    loginDialog.setSubLabel(subTitle);
                }
                if (icon == null) {
                    if (p != null) {
                        loginDialog.setLogo(p.getLogo());
                    }
                } else {
                    loginDialog.setLogo(icon);
                }
                // For ROOT the dialog is preset to the root account. Otherwise the list holds only
                // root when p is null, or the users returned for ROOT and p; the logged-in user is
                // preselected when it holds p, and root otherwise.
                Collection<User> users;
                if (p == Privilege.ROOT) {
                    loginDialog.setUser(database.getRoot());
                } else {
                    User userToSet = null;
                    if (p == null) {
                        users = new HashSet<>();
                        users.add(database.getRoot());
                        loginDialog.setUserList(users);
                    } else {
                        users = Database.getInstance().getUserHandler().getUsers(Privilege.ROOT, p);
                        loginDialog.setUserList(users);
                        if (u != null && u.hasPrivilege(p)) {
                            userToSet = u;
                        }
                    }
                    if (userToSet == null) {
                        userToSet = database.getRoot();
                    }
                    loginDialog.setUser(userToSet);
                }
                // deinitialize runs in finally, so the dialog is torn down on success, refusal and
                // error alike.
                try {
                    dialog.initialize();
                    shown = true;
                    // A false result from authenticate falls through to tryIt = false and ends
                    // with null.
                    if (dialog.authenticate()) {
                        User authenticatedUser = dialog.getUser();
                        if (authenticatedUser == null) {
                            return null;
                        } else {
                            // An account that authenticates but lacks p gets a warning, and the
                            // call returns null instead of asking again.
                            boolean hasPrivilege = authenticatedUser.hasPrivilege(p);
                            if (!hasPrivilege) {
                                Io.showWarningMessage(title == null ? p.getPublicName() : title, DatabaseBundle.getString("NO_PERMISSION_FOR_OPERATION"));
                            }
                            return hasPrivilege ? authenticatedUser : null;
                        }
                    }
                } finally {
                    dialog.deinitialize();
                }
                tryIt = false;
            } catch (Exception e) {
                Log.error("Authentication.", e);
                tryIt = shown;
            }
        }
        return null;
    }

    /**
     * Users are stored before the session ends; an exception from either step is logged and
     * swallowed, so a failed store also skips the logoff.
     */
    public void logoff() {
        DatabaseMultiEngineInterface database = Database.getInstance().getMultiEngine();
        if (database.isLoggedIn()) {
            try {
                Database.getInstance().getUserHandler().storeUsers();
                database.logoff();
            } catch (Exception ex) {
                Log.error("Logoff.", ex);
            }
        }
    }

    /**
     * Auto-login is switched off and saved before the logoff and restart, so the stored login data
     * no longer requests automatic login when the database starts again; the main window is then
     * refreshed.
     */
    public void relogin() {
        LoginData loginData = new LoginData();
        loginData.load();
        loginData.setAutoLogin(false);
        loginData.store();
        logoff();
        Database.getInstance().start();
        MainWindow.getInstance().update(true);
    }

    /**
     * Returns true when the operation must be refused: an archive is open and the user either kept
     * it or its close failed. With no archive it returns false without any dialog.
     */
    private boolean isArchive() {
        if (!Database.getInstance().getArchiveHandler().isArchive()) {
            return false;
        }
        // The warning has no buttons of its own; the choice is read from the dialog afterwards.
        ArchiveWarningDialog archiveDialog = new ArchiveWarningDialog();
        SuperDialog sd = new SuperDialog(archiveDialog);
        sd.setButtonsVisible(false);
        sd.showDialog();
        if (archiveDialog.isCloseArchiveSelected()) {
            return !Database.getInstance().getArchiveHandler().closeArchive();
        } else {
            return true;
        }
    }

}
