/*
 * Static database helpers used across the application. It reads table and column names from JDBC
 * metadata, and copies local properties into the database settings. It finds the entity logic for
 * annotated classes, and shows a connection-lost dialog in a child JVM. It also runs the
 * password-recovery dialogs. managePasswordRecovery, passwordRecovery and sendRecoveryCode chain
 * dialogs with multi-engine calls for the recovery email and code. Most helpers log failures and
 * return null, false or an empty set rather than throwing.
 */
package net.norvoto.ws.database;

import java.awt.Dialog;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.ws.database.entity.UserEntity;
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.error.DatabaseException;
import net.norvoto.ws.database.settings.DatabaseSettings;
import net.norvoto.ws.database.user.PasswordRecoveryDialog;
import net.norvoto.ws.database.user.PasswordRecoverySettingsDialog;
import net.norvoto.ws.database.user.SendRecoveryCodeDialog;
import net.norvoto.ws.database.user.SetRecoveryEmailDialog;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.general.ExtendedProperties;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.FontProperties;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.InfoAdapter;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;

public class DatabaseUtils {

    private DatabaseUtils() {
    }

    /**
     * Lists every table in every schema, then filters in Java; both schema and table names are
     * compared ignoring case, so "app"/"users" matches APP.USERS.
     */
    public static boolean hasTable(Connection c, String schemaName, String tableName) throws SQLException {
		
        String[] types = {"TABLE"};
        
        DatabaseMetaData metadata = c.getMetaData();
        
        // Column 2 of getTables is the schema name and column 3 is the table name; a driver that
        // returns null for the schema would throw here.
        ResultSet rs = metadata.getTables(null, null, "%", types);
        
        while (rs.next()) {
            if (rs.getString(2).equalsIgnoreCase(schemaName) && rs.getString(3).equalsIgnoreCase(tableName)) {
                rs.close();
                return true;
            }
        }
        
        rs.close();
        return false;
    }

    /**
     * Same search as above with the schema fixed to APP.
     */
    public static boolean hasTable(Connection c, String tableName) throws SQLException {
		
        String[] types = {"TABLE"};
        
        DatabaseMetaData metadata = c.getMetaData();
        
        ResultSet rs = metadata.getTables(null, null, "%", types);
        
        while (rs.next()) {
            if (rs.getString(2).equalsIgnoreCase("APP") && rs.getString(3).equalsIgnoreCase(tableName)) {
                rs.close();
                return true;
            }
        }
        
        rs.close();
        return false;
    }

    /**
     * Returns the names of the APP schema's tables in the case the driver reports them; an empty
     * set means none were found.
     */
    public static Set<String> getTables(Connection c) throws SQLException {

        String[] types = {"TABLE"};
        
        Set<String> list = new HashSet<>();
        
        DatabaseMetaData metadata = c.getMetaData();
        
        ResultSet rs = metadata.getTables(null, null, "%", types);
        
        while (rs.next()) {
            if (rs.getString(2).equalsIgnoreCase("APP")) {
                list.add(rs.getString(3));
            }
        }
        
        rs.close();
        return list;
    }

    /**
     * Like getTables(Connection), but with a schema match that ignores case instead of the fixed
     * APP schema.
     */
    public static Set<String> getTables(Connection c, String schemaName) throws SQLException {

        String[] types = {"TABLE"};
        
        Set<String> list = new HashSet<>();
        
        DatabaseMetaData metadata = c.getMetaData();
        
        ResultSet rs = metadata.getTables(null, null, "%", types);
        
        while (rs.next()) {
            if (rs.getString(2).equalsIgnoreCase(schemaName)) {
                list.add(rs.getString(3));
            }
        }
        
        rs.close();
        return list;
    }

    /**
     * The lookup is case-sensitive against the names reported by the driver's metadata, unlike
     * hasTable.
     */
    public static boolean hasColumn(String tableName, String columnName) throws SQLException {
        Set<String> set = getTableColumns(tableName);
        return set.contains(columnName);
    }

    public static Set<String> getTableColumns(String tableName) throws SQLException {

        // Runs through queryWithRetry on the shared connection; tableName is placed straight into
        // the SQL text.
        Set<String> results = Database.getInstance().queryWithRetry("Get table columns.",() -> {

            Set<String> list = new HashSet<>();
            
            try (Statement s = Database.getInstance().getConnection().createStatement()) {
                
                // The always-false condition returns no rows but still yields full column
                // metadata, so reading the names costs no data transfer.
                ResultSet r = s.executeQuery("SELECT * FROM " + tableName + " WHERE 0=1");
                ResultSetMetaData rsm = r.getMetaData();
                // The metadata is read after the result set is closed, which relies on the driver
                // keeping it usable.
                r.close();

                for (int x = 1; x <= rsm.getColumnCount(); x++) {
                    list.add(rsm.getColumnName(x));
                }
                
                r.close();
                s.close();
            }
            return list;
        });

        // A null from queryWithRetry becomes an empty set, so hasColumn then answers false.
        return results == null ? new HashSet<>() : results;
    }

    /**
     * Writes each local property into the database settings under the same key. A key or value
     * that is not a String throws ClassCastException, which stops the loop; entries already copied
     * stay, and the error is only logged.
     */
    public static void copyLocalSettingsToGlobal() {
        
        try {

            DatabaseSettings databaseSettings = Database.getInstance().getSettings();
            ExtendedProperties localeSettings = (ExtendedProperties)Settings.getInstance().getProperties();
            Set<Map.Entry<Object, Object>> entrSet = localeSettings.entrySet();

            for (Map.Entry<Object, Object> entry : entrSet) {
                databaseSettings.set((String)entry.getKey(), (String)entry.getValue());
            }
        }

        catch (Exception e) {
            Log.error("Copy local settings to global.", e);
        }
    }

    /**
     * Returns a new instance of the handler class named by the UserEntity annotation, through its
     * no-argument constructor. It returns null for a null class, for a class without the
     * annotation, or when instantiation fails.
     */
    public static UserEntityLogic getEntityLogicForClass(Class c) {

        if (c == null) return null;

        if (c.isAnnotationPresent(UserEntity.class)) {
            UserEntity userEntity = (UserEntity)c.getAnnotation(UserEntity.class);
            Class<? extends UserEntityLogic> handlerClass = userEntity.handler();
            try {
                return handlerClass.getDeclaredConstructor().newInstance();
            }
            catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                Log.error("Get user entity logic.");
                return null;
            }
        }

        return null;
    }

    /**
     * Starts ConnectionLostDialog in a child JVM using the same Java executable and everything in
     * the lib folder. The program name, main version, language tag and font size are passed as
     * arguments. This thread blocks until the child ends. Exit code 0 ends the whole application;
     * any other code returns to the caller.
     */
    public static void showConnectionLostDialog() {
        // Run ConnectionLostDialog in separate jvm
        try {
            InfoAdapter info = new InfoAdapter();
            String jrePath = info.getJavaExecutablePath();
            String libDir = info.getPath() + "/lib";
            String classPath = libDir + "/*";
            
            String appName = Info.getInstance().getName();
            String version = String.valueOf(Info.getInstance().getMainVersion());
            String language = Language.getDefaultLocale().getLocale().toLanguageTag();
            String fontSize = String.valueOf(FontProperties.getAbsoluteSize());

            ProcessBuilder processBuilder = new ProcessBuilder(jrePath, "-cp", classPath, 
                ConnectionLostDialog.class.getName(), appName, version, language, fontSize);
            Process process = processBuilder.start();

            // Both output streams are drained on their own threads so a full pipe cannot stall the
            // child; stdout lines go to info and stderr lines to error.
            new Thread(() -> {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    reader.lines().forEach(line -> {
                        Log.info("Connecting dialog: " + line);
                    });
                }
                catch (Exception e) {
                    Log.error("Transfer connecting dialog output.", e);
                }
            }).start();

            new Thread(() -> {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
                    reader.lines().forEach(line -> {
                        Log.error("Connecting dialog: " + line);
                    });
                }
                catch (Exception e) {
                    Log.error("Transfer connecting dialog error output.", e);
                }
            }).start();

            // Checks once a second and stops when the child has already exited. As soon as the
            // engine reports a connection again, the child is destroyed, which unblocks waitFor
            // below.
            new Thread(() -> {
                try {
                    do {
                        if (!process.isAlive()) {
                            return;
                        }
                        Thread.sleep(1000);
                    }
                    while (!Database.getInstance().getEngine().hasConnection());

                    process.destroy();
                    Log.info("Process terminated due to engine existence.");
                }
                catch (InterruptedException e) {
                    Log.error("Interrupted while waiting to check engine existence.", e);
                }
            }).start();

            int result = process.waitFor();

            if (result == 0) {
                System.exit(0);
            }
        }
        
        catch (Exception ex) {
            Log.error("Show connection lost dialog.", ex);

            // If the child cannot be started, an in-process error message is shown instead, with
            // the same text for title and message.
            Io.showErrorMessage(
                    DatabaseBundle.getString("DB_NO_CONNECTION_TO_SERVER_NOTIFY_ADMIN"),
                    DatabaseBundle.getString("DB_NO_CONNECTION_TO_SERVER_NOTIFY_ADMIN")
            );
        }
    }

    /**
     * Reads the first element through queryWithRetry and closes the iterator by
     * try-with-resources. Any exception inside becomes null, as does an empty iterator if
     * Tools.getFirstObject returns null then.
     */
    public static <T> T getFirstObject(AutoCloseableIteratorProvider<T> objects, boolean unselected) {

        return (T) Database.getInstance().queryWithRetry("Get first object from iterator.", () -> {
            try {
                try (AutoCloseableIterator<T> iterator = objects.iterator(unselected)) {
                    return Tools.getFirstObject(iterator);
                }
            } catch (Exception e) {
                return null;
            }
        });
    }

    /**
     * A user without a recovery email is sent to setPasswordRecovery; otherwise the settings
     * dialog opens with only its confirm button.
     */
    public static void managePasswordRecovery(net.norvoto.ws.database.user.User u) {

        try {

            if (!u.hasEmail()) {
                setPasswordRecovery(u);
                return;
            }

            PasswordRecoverySettingsDialog d = new PasswordRecoverySettingsDialog();
            d.setUser(u);
            SuperDialog sd = new SuperDialog(d);
            sd.setCancelButtonVisible(false);
            sd.showDialog();
        }

        catch (Exception e) {
            Log.error("Manage password recovery.", e);
        }
    }

    /**
     * Asks for a recovery code only when the server holds no code for this user name. It then
     * opens the code-entry dialog and sets the new password with the code. On success it returns
     * the new password as a String, and it returns null when sending fails, the dialog is declined
     * or an error occurs. Every exception is reported as a wrong recovery code.
     */
    public static String passwordRecovery(net.norvoto.ws.database.user.User user) {

        try {

            if (!Database.getInstance().getMultiEngine().hasRecoveryOtp(user.getName())) {
                if (!sendRecoveryCode(user)) {
                    return null;
                }
            }

            PasswordRecoveryDialog d = new PasswordRecoveryDialog();
            d.setUser(user);
            SuperDialog sd = new SuperDialog(d);
            sd.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

            if (sd.showDialog()) {

                User u = d.getUser();

                Database.getInstance().getMultiEngine().setUserPasswordWithCode(u);
                Io.showInfoMessage(DatabaseBundle.getString("PASSWORD_RECOVERY"), DatabaseBundle.getString("SUCCESSFUL_PW_RECOVERY"));

                return new String(d.getPassword());
            }
        }

        catch (Exception e) {
            Log.error("Password recovery.", e);
            Io.showErrorMessage(DatabaseBundle.getString("PASSWORD_RECOVERY"), DatabaseBundle.getString("WRONG_RECOVERY_CODE"));
        }

        return null;
    }

    /**
     * Returns the sent flag when the user confirms the dialog and false on error. A declined
     * dialog returns true, so passwordRecovery still opens the code-entry dialog.
     */
    public static boolean sendRecoveryCode(final net.norvoto.ws.database.user.User u) {

        try {

            SendRecoveryCodeDialog d = new SendRecoveryCodeDialog();
            d.initialize();
            d.setUser(u);

            SuperDialog sd = new SuperDialog(d);
            sd.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);

            if (sd.showDialog()) {

                WorkingDialog wd = new WorkingDialog(DatabaseBundle.getString("SEND_RECOVERY_MAIL") + "...");
                SendRecoveryMail  sendRecoveryMail = new SendRecoveryMail(d, u);
                wd.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
                // The mail job runs under an application-modal working dialog; sent is read only
                // after showDialog returns.
                wd.showDialog(sendRecoveryMail);
                return sendRecoveryMail.sent;
            }
            
            else return true;
        }

        catch (Exception e) {
            Io.showErrorMessage(DatabaseBundle.getString("REQUEST_NEW_CODE"), DatabaseBundle.getString("REQUEST_NEW_CODE_ERROR"));
            Log.error("Send recovery code.", e);
        }

        return false;
    }

    /**
     * Runnable for the working dialog; the caller reads the sent field after the run to get the
     * result.
     */
    private static class SendRecoveryMail implements Runnable {

        public SendRecoveryMail(SendRecoveryCodeDialog d, User u) {
            this.d = d;
            this.u = u;
        }

        boolean sent = false;

        SendRecoveryCodeDialog d;
        User u;

        @Override
        public void run() {

            try {

                try {
                    // The typed email must match the one stored for the user name; a mismatch or
                    // any error shows the same message and leaves sent false.
                    if (!Database.getInstance().getMultiEngine().checkRecoveryEmail(d.getEmail(), u.getName())) {
                        Io.showErrorMessage(DatabaseBundle.getString("SEND_RECOVERY_MAIL"), DatabaseBundle.getString("WRONG_RECOVERY_MAIL"));
                        return;
                    }
                }
                
                catch (Exception e) {
                    Log.warning("Wrong recovery mail.");
                    Io.showErrorMessage(DatabaseBundle.getString("SEND_RECOVERY_MAIL"), DatabaseBundle.getString("WRONG_RECOVERY_MAIL"));
                    return;
                }

                // A six-character code is set on the user and stored with the email before it is
                // sent. sent turns true only if storing and sending both succeed.
                String code = StringUtils.generateReadSafeRandomString(6).toUpperCase();
                u.setOtp(code);

                Database.getInstance().getMultiEngine().setRecoveryCode(u, d.getEmail());
                DatabaseConfiguration.getOptSendingOperation().sendOpt(d.getEmail(), code);

                Io.showInfoMessage(DatabaseBundle.getString("SEND_RECOVERY_MAIL"), DatabaseBundle.getString("RECOVERY_MAIL_SENT"));
                sent = true;
            }
            
            catch(Exception e) {
                // Any failure while storing or sending is only logged as a warning, with sent left
                // false.
                Log.warning("Send recovery mail.");
            }
        }
    }

    /**
     * Stores the email from the dialog as the user's recovery address and marks the local user as
     * having one, so the next managePasswordRecovery call opens the settings dialog. A
     * wrong-password error returns before the refresh of the engine status below; all other paths
     * refresh it.
     */
    public static void setPasswordRecovery(net.norvoto.ws.database.user.User user) {

        try {

            SetRecoveryEmailDialog d = new SetRecoveryEmailDialog();
            d.initialize();
            d.setUser(user);

            SuperDialog sd = new SuperDialog(d);
            sd.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

            if (sd.showDialog()) {

                User u = d.getUser();
                String email = d.getEmail();

                Database.getInstance().getMultiEngine().setRecoveryEmail(u, email);

                u.setEmail(true);

                Io.showInfoMessage(DatabaseBundle.getString("SET_PASSWORD_RECOVERY"), DatabaseBundle.getString("SET_RECOVERY_MAIL_SUCCESS"));
            }

            // deinitialize runs on both confirm and cancel, but it is skipped when an exception
            // jumps to the catch.
            d.deinitialize();
        }

        catch (Exception e) {

            Log.error("Set recovery email.", e);
            if (e instanceof DatabaseException && ((DatabaseException)e).getCode() == DatabaseException.PASSWORD_IS_WRONG) {
                Io.showErrorMessage(DatabaseBundle.getString("SET_PASSWORD_RECOVERY"), DatabaseBundle.getString("DB_WRONG_PASSWORD"));
                return;
            }

            Io.showErrorMessage(DatabaseBundle.getString("SET_PASSWORD_RECOVERY"), DatabaseBundle.getString("SET_PASSWORD_RECOVERY_ERROR"));
        }

        // Check new settings
        Database.getInstance().getMultiEngine().refreshStatus();
    }
}
