/*
 * Starts, supervises and stops one embedded Derby database, one client connection or one
 * server-hosted Derby database for the application, and hands its connection, settings and helper
 * handlers to the rest of the program. The constructor fixes the engine and saver once, from
 * whether authentication is enabled. start() then takes one of two retry loops, which keep showing
 * mode, login, create or settings dialogs until the database is open or the application is told to
 * stop. After that loop, both paths check the stored version and application name, mark the
 * persistent running state, start the background executors and update the configuration. The flags
 * running, busy, systemMode and enabled, together with the forced mode and name, are shared by all
 * of these steps. stop() undoes the work in reverse order and clears running, so start can later
 * be called again.
 */
package net.norvoto.ws.database;

import icon.onebit.OnebitIcon;

import java.awt.Dialog;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Future;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.access.AccessDataStructure;
import net.norvoto.ws.database.access.AccessModule;
import net.norvoto.ws.database.archive.DatabaseArchiveHandler;
import net.norvoto.ws.database.authentication.LoginDialog;
import net.norvoto.ws.database.authorization.AuthorizationHandler;
import net.norvoto.ws.database.authorization.LockHandler;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.client.ClientSettings;
import net.norvoto.ws.database.entity.EntityHandler;
import net.norvoto.ws.database.entity.UserEntityHandler;
import net.norvoto.ws.database.error.DatabaseException;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.mode.ModeSettingsDialog;
import net.norvoto.ws.database.query.DatabaseQueryExecutorService;
import net.norvoto.ws.database.save.BackupFiles;
import net.norvoto.ws.database.save.DatabaseSaver;
import net.norvoto.ws.database.save.DatabaseSaverWithAuthentication;
import net.norvoto.ws.database.save.DatabaseSaverWithoutAuthentication;
import net.norvoto.ws.database.save.SecuritySaveHandler;
import net.norvoto.ws.database.server.ServerInterface;
import net.norvoto.ws.database.server.ServerSettings;
import net.norvoto.ws.database.settings.DatabaseSettings;
import net.norvoto.ws.database.settings.DatabaseSettingsDialog;
import net.norvoto.ws.database.space.SpaceCheckHandler;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.database.user.UserHandler;
import net.norvoto.ws.database.user.UserGroupDataStructure;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.AppSwitch;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;

/**
 * Most calls are passed on to the one engine created in the constructor. Several methods cast that
 * engine to DerbyMultiEngine or DerbySimpleEngine, so the authentication setting must not change
 * while this object is alive.
 */
public class DatabaseManager implements DatabaseManagerInterface {
    
    /**
     * Records whether the last local session was stopped; a start that finds it still marked
     * running calls keyReset on the engine before marking it running again.
     */
    private final DatabasePersistentState persistentState = new DatabasePersistentState();
    /**
     * A DerbyMultiEngine when authentication is enabled, a DerbySimpleEngine otherwise; chosen
     * once and never replaced.
     */
    private final DatabaseEngineInterface database;          
    private final ServerInterface server;         
    private final net.norvoto.ws.database.query.DatabaseQueryExecutor queryExecutor; 
    private final SecuritySaveHandler securitySaveHandler; 
    /**
     * Not final because setArchiveHandler may replace the instance built in the constructor.
     */
    private DatabaseArchiveHandler archiveHandler;          
    private final UserHandler userHandler;
    private final AuthorizationHandler authorizationHandler;
    private final LockHandler lockHandler;
    private final DatabaseQueryExecutorService queryExecutorService;
    private final DatabaseSaver saver;
    private final EntityHandler entityHandler;
    private final UserEntityHandler userEntityHandler;
    private final SpaceCheckHandler spaceHandler;
    private final AccessModule accessModule;
            
    /**
     * Optional; used only when the stored database version is newer than the application's. While
     * it is null, that case goes straight to the warning path.
     */
    private UpdaterInterface updater;
    
            
    /**
     * True only after a login or creation has finished; stop() resets it. start() and isRunning()
     * depend on it, and so does submit(), which takes no tasks while it is false.
     */
    private boolean running = false;                
    /**
     * Set while a start loop runs; isBusy() also reports true while this is set, so submit()
     * refuses tasks during that time.
     */
    private boolean busy = false;                   
    /**
     * When set, the start paths skip the version and name check, ask no sample-data question, and
     * clear() shows no result messages.
     */
    private boolean systemMode = false;             
    /**
     * When false, both start methods return at once without touching the engine.
     */
    private boolean enabled = true;
            
    /**
     * Both settings objects are reloaded on each pass of the authenticated start loop, so edits
     * made in the settings dialog apply on the next try.
     */
    private final ServerSettings serverSettings = new ServerSettings();
    private final ClientSettings clientSettings = new ClientSettings();

    /**
     * When set, these take the place of the mode stored in Settings and of the name DatabaseName
     * would derive.
     */
    private String forcedName;
    private DatabaseMode forcedMode;
    
    /**
     * Guards checkMigration, which restarts through startWithAuthentication and would otherwise
     * run again on its own restart.
     */
    private boolean migrated = false;
    
    /**
     * The engine and saver are picked from the same authentication flag, so a multi engine always
     * pairs with the saver that uses authentication. The user-group structure is registered only
     * on the multi engine; the access structure is registered on both.
     */
    public DatabaseManager(){
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            database = new DerbyMultiEngine();
            database.registerDataStructure(UserGroupDataStructure.class);
        } else {
            database = new DerbySimpleEngine();
        }
        server = new DerbyServer();
        queryExecutor = new net.norvoto.ws.database.query.DatabaseQueryExecutor(database);
        securitySaveHandler = new SecuritySaveHandler();
        archiveHandler = new DatabaseArchiveHandler();
        authorizationHandler = new AuthorizationHandler();
        userHandler = new UserHandler(database);
        lockHandler = new LockHandler(this, authorizationHandler);
        queryExecutorService = new DatabaseQueryExecutorService();
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            saver = new DatabaseSaverWithAuthentication();
        } else {
            saver = new DatabaseSaverWithoutAuthentication();
        }
        entityHandler = new EntityHandler();
        userEntityHandler = new UserEntityHandler();
        spaceHandler = new SpaceCheckHandler();
        accessModule = new AccessModule();
        database.registerDataStructure(AccessDataStructure.class);
    }
    
    /**
     * Runs the default constructor first, then stores the overrides, so the engine type still
     * follows the authentication flag.
     */
    public DatabaseManager(DatabaseMode mode, String name, boolean systemMode){
        this();
        forcedMode = mode;
        forcedName = name;
        this.systemMode = systemMode;
    }
    
    @Override
    public void registerDataStructure(Class<? extends AbstractDataStructure> strucrureClass) {
        database.registerDataStructure(strucrureClass);
    }
    
    @Override
    public Statement createStatement() throws Exception {
        return database.getConnection().createStatement();
    }
    
    @Override
    public PreparedStatement prepareStatement(String query) throws Exception {
        return database.getConnection().prepareStatement(query);
    }
    
    @Override
    public PreparedStatement prepareStatement(String query, int autoGeneratedKeys) throws Exception {
        return database.getConnection().prepareStatement(query, autoGeneratedKeys);
    }
    
    @Override
    public Connection getConnection() throws Exception {
        return database.getConnection();
    } 
                
    @Override
    public Transaction createTransaction() throws Exception {
        return new Transaction(database.getConnection());
    }

    @Override
    public Transaction createTransaction(Connection connection) throws Exception {
        return new Transaction(connection);
    }

    @Override
    public DatabaseEngineInterface getEngine() {
        return database;
    }
    
    @Override
    public DatabaseSimpleEngineInterface getSimpleEngine() {
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            Log.error("Get simple engine: authentication handling is enabled.");
            return null;
        }
        return (DatabaseSimpleEngineInterface) database;               
    }
    
    @Override
    public DatabaseMultiEngineInterface getMultiEngine() {
        if (!DatabaseConfiguration.isAuthenticationEnabled()) {
            Log.error("Get multi engine: authentication handling is disabled.");
            return null;
        }        
        return (DatabaseMultiEngineInterface) database;        
    }
    
    @Override
    public net.norvoto.ws.database.query.DatabaseQueryExecutor getQueryExecutor() {
        return queryExecutor;
    }
    
    @Override
    public AuthorizationHandler getAuthorizationHandler() {
        return authorizationHandler;
    }
        
    @Override
    public LockHandler getLockHandler() {
        return lockHandler;
    }
    
    @Override
    public SecuritySaveHandler getSecuritySaveHandler() {
        return securitySaveHandler;
    }
    
    @Override
    public DatabaseArchiveHandler getArchiveHandler() {
        return archiveHandler;
    }
    
    @Override
    public void setArchiveHandler(DatabaseArchiveHandler archiveHandler) {
        this.archiveHandler = archiveHandler;
    }
    
    @Override
    public ServerInterface getServer() {
        return server;
    }
    
    @Override
    public boolean isRunning() {
        return running;
    }
    
    @Override
    public void start() {
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            startWithAuthentication(null);
        } else {
            startWithoutAuthentication();
        }
        if (running) {
            try {
                logDatabaseVersion();
                accessModule.start();
            } catch (Exception e) {
                Log.error("Load database version.", e);
            }
        }
    } 
    
    /**
     * Reads the product version from the JDBC metadata of the engine's connection.
     */
    private void logDatabaseVersion() throws Exception {
        DatabaseMetaData metaData = getConnection().getMetaData();
        Log.info("Derby version: " + metaData.getDatabaseProductVersion());
    }    
    
    /**
     * Loops until a login succeeds, or until a dialog is cancelled and AppSwitch.stop() is called.
     * A given user is tried once before the login dialog is shown. On a login failure with code 6
     * the user is cleared and the dialog is used; any other DatabaseException goes to the outer
     * catch, which logs it and shows the settings dialog before trying again.
     */
    @Override
    public void startWithAuthentication(User user){
        
        // Returns before busy is set, so a disabled manager leaves no state changed.
        if (!enabled) {
            return;
        }
        
        // Only logs; execution goes on to the cast below, which needs the multi engine.
        if (!DatabaseConfiguration.isAuthenticationEnabled()) {
            Log.error("Start with user: authentication handling is disabled."); 
        }
                          
        DerbyMultiEngine databaseWithAuthentication = (DerbyMultiEngine) database;
        
        // A second call while already started and logged in does nothing.
        if (running && databaseWithAuthentication.isLoggedIn()) {
            return;
        } 

        // Remembers whether this call created the database, so that the version and standard name
        // are written once a login succeeds.
        boolean created = false;
        setBusy(true);
        boolean tryIt = true;
        // Each pass re-reads the mode and the client and server settings, so whatever the user
        // changed in a dialog during the previous pass is used.
        while (tryIt) {
            try {     
                if (forcedMode == null) {
                    // Reads the stored mode id and uses INVALID_MODE as the default. With no
                    // stored id, the invalid branch further down asks the user to choose a mode.
                    Integer m = Settings.getInstance().get("database.mode", DatabaseMode.INVALID_MODE.getId());
                    database.setMode(DatabaseMode.INVALID_MODE.getId().equals(m)? DatabaseMode.INVALID_MODE : DatabaseMode.MODES.get(m));
                } else {
                    database.setMode(forcedMode);
                }
                
                if (database.getMode() != DatabaseMode.INVALID_MODE) {
                    if (database.getMode() == DatabaseMode.CLIENT_MODE) {
                        // Loads the Derby network client driver for client mode; a
                        // ClassNotFoundException ends up in the outer catch, which logs it as a
                        // database error.
                        Class.forName("org.apache.derby.jdbc.ClientDriver");
                    }
        
                    clientSettings.load();
                    serverSettings.load();
                    
                    database.setName(new DatabaseName(database.getMode(), clientSettings, forcedName).toString());
                    // DerbyServer starts without SSL, so clients connect without it as well.
                    if (database instanceof DatabaseMultiEngineInterface){
                        ((DatabaseMultiEngineInterface) database).setSsl(false);
                    }

                    // Runs the space check before the server is started or any database is
                    // created.
                    spaceHandler.check(false);
           
                    // Does anything only in server mode; see startServer.
                    startServer();

                    // Only the local modes can create a database here; in client mode the database
                    // sits on the remote server and is never created from this code.
                    if ((database.getMode() == DatabaseMode.EMBEDDED_MODE || database.getMode() == DatabaseMode.SERVER_MODE) && !database.exists()){
                        // If a global backup exists, this shows an error and calls stop(); the
                        // existence check is then repeated before creating anything.
                        restoreUnexistentDatabase();
                        if (!database.exists()){
                            // Removes any leftover directory that carries the engine's name, so
                            // that creation starts from an empty location.
                            net.norvoto.commons.file.FileUtils.deleteDirectory(database.getName());
                            // A null user makes createDatabase show its dialog. If creation is
                            // refused or fails, AppSwitch.stop() is called and this method still
                            // goes on to the login step.
                            if (createDatabase(user, DatabaseConfiguration.isCreateDatabaseInMemoryEnabled())){
                                created = true;
                            } else {
                                AppSwitch.stop();
                            }
                        }
                    } 

                    // If the engine is already logged in at this point, the else branch further
                    // down only finishes the start.
                    if (!databaseWithAuthentication.isLoggedIn()){
                        // A user passed in by the caller is tried once without a dialog. If it
                        // succeeds, break leaves the outer loop at once.
                        if (user != null){
                            try {
                                databaseWithAuthentication.login(user);
                                if (databaseWithAuthentication.isLoggedIn()){
                                    updateModeDisplay();
                                    userHandler.updateUserOnStatusBar();
                                    running = true;
                                    database.settings().start();
                                    if (created){
                                        setVersion(Info.getInstance().getVersion());
                                        setStandardApplicationName(Info.getInstance().getStandardName());
                                    }
                                    setBusy(false);
                                    break;
                                }
                            } catch (DatabaseException e) {
                                // The user is cleared so the dialog does not preselect a failed
                                // account. Any error other than an authentication error is
                                // rethrown to the outer catch, which shows the settings dialog.
                                user = null;
                                if (e.getCode() != DatabaseException.AUTHENTICATION_ERROR){
                                    throw e;
                                }
                            }
                        }
                        LoginDialog d = new LoginDialog();
                        d.initialize();

                        // The list offered in the dialog is built from the users file plus the
                        // engine's root user.
                        java.util.Set<User> users = User.loadAll(userHandler.getUsersFilePath());
                        users.add(databaseWithAuthentication.getRoot());
                        d.setUserList(users);
                        // user is still set here only when login returned without an exception but
                        // left the engine logged out; in that case the dialog preselects that
                        // account.
                        if (user != null){
                            d.setUser(user);
                        } else {
                            d.setLastUser();
                        }
                        // Records that auto-login was switched off only for this start, so the
                        // finally block can switch it back on and keep the user's preference.
                        boolean autoLoginDeselected = false;
                        try {
                            SuperDialog sd = new SuperDialog(d);
                            sd.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
                            // The focus request is posted to the event thread with invokeLater, so
                            // it runs after the modal window has been shown.
                            sd.addComponentListener(new ComponentAdapter() {
                                @Override
                                public void componentShown(ComponentEvent e) {              
                                    javax.swing.SwingUtilities.invokeLater( () -> { 
                                        d.requestFocusInWindow(); }
                                    );            
                                }  
                            });
                            // The inner loop keeps offering the dialog until a login succeeds and
                            // tryIt is cleared.
                            while (tryIt){
                                try {
                                    // With auto-login on, the first pass logs in as the dialog's
                                    // selected user without showing the dialog.
                                    if (d.isAutoLoginSelected()){
                                        databaseWithAuthentication.login(user = d.getUser());
                                    } 
                                    if (databaseWithAuthentication.isLoggedIn()){
                                        setBusy(false);
                                        updateModeDisplay();
                                        userHandler.updateUserOnStatusBar();
                                        tryIt = false;
                                        running = true;
                                        database.settings().start();
                                        if (created){
                                            setVersion(Info.getInstance().getVersion());
                                            setStandardApplicationName(Info.getInstance().getStandardName());
                                        }
                                        d.deinitialize();
                                        break;
                                    } else {
                                        // After a failed auto-login, the option is turned off so
                                        // the next pass shows the dialog instead of retrying
                                        // silently.
                                        if (d.isAutoLoginSelected()){
                                            autoLoginDeselected = true;
                                            d.setAutoLoginSelected(false);
                                        }

                                        // A false result, meaning the dialog was not confirmed,
                                        // calls AppSwitch.stop().
                                        if (sd.showDialog()){
                                            databaseWithAuthentication.login(user = d.getUser());
                                            if (databaseWithAuthentication.isLoggedIn()){
                                                setBusy(false);
                                                updateModeDisplay();
                                                userHandler.updateUserOnStatusBar();
                                                tryIt = false;
                                                running = true;
                                                database.settings().start();
                                                if (created){
                                                    setVersion(Info.getInstance().getVersion());
                                                    setStandardApplicationName(Info.getInstance().getStandardName());
                                                }
                                                d.deinitialize();
                                            }
                                        } else {
                                            AppSwitch.stop();
                                        }
                                    }
                                } catch (Exception e) {    
                                    d.setAutoLoginSelected(false);
                                    user = null;
                                    if (DatabaseError.isAuthenticationError(e)){
                                        d.setMessage(DatabaseBundle.getString("DB_WRONG_NAME_OR_PASSWORD"));
                                    } else if (DatabaseError.isConnectionError(e) && database.getMode() == DatabaseMode.CLIENT_MODE) {
                                        try {
                                            ConnectingDialog d1 = new ConnectingDialog();
                                            SuperDialog sd1 = new SuperDialog(d1);
                                            sd1.setButtonsVisible(false);
                                            if (!sd1.showDialog()){
                                                AppSwitch.stop();
                                            }
                                        } catch (Exception ex) {
                                            Log.error("Try to connect by start.", ex);
                                            AppSwitch.stop();
                                        }
                                    }
                                } 
                            } 
                        } finally {
                            // Puts back the auto-login choice that was switched off only for this
                            // start.
                            if (autoLoginDeselected){
                                d.setAutoLoginSelected(true);
                            }
                        }
                    } else {
                        updateModeDisplay();
                        userHandler.updateUserOnStatusBar();
                        tryIt = false;
                        running = true;
                        database.settings().start();
                        if (created){
                            setVersion(Info.getInstance().getVersion());
                            setStandardApplicationName(Info.getInstance().getStandardName());
                        }
                    }                            
                } else {      
                    // Embedded mode is stored before the dialog opens. If the dialog is cancelled,
                    // the next pass reads embedded from Settings instead of the invalid id, so the
                    // user is not asked again.
                    if (forcedMode == null) { 
                        database.setMode(DatabaseMode.EMBEDDED_MODE);                    
                        Settings.getInstance().set("database.mode", database.getMode().getId());
                        ModeSettingsDialog d = new ModeSettingsDialog();
                        SuperDialog sd = new SuperDialog(d);
                        if (sd.showDialog()){
                            // The chosen mode is saved; the next pass of the loop reads it back
                            // and starts in that mode.
                            database.setMode(d.getMode());
                            Settings.getInstance().set("database.mode", database.getMode().getId());
                        } 
                    } else {
                        // A forced mode that is invalid cannot be corrected by the user, so the
                        // method returns without starting the executors.
                        Log.error("Wrong database mode is set.");
                        return;
                    }
                } 
            } catch (Exception e) {
                // ClassNotFoundException and DatabaseException get the "Database error by start."
                // text; every other exception gets "Start database."
                Log.error(e instanceof ClassNotFoundException || e instanceof DatabaseException ? "Database error by start." : "Start database.", e);
                // Any failure shows the settings dialog so the user can correct connection
                // data; cancelling it ends the application.
                DatabaseSettingsDialog settings = new DatabaseSettingsDialog();
                settings.initialize();
                // Client users get a message telling them to contact the administrator. In the
                // local modes, an unknown-host error opens the server settings directly with that
                // message.
                if (database.getMode() == DatabaseMode.CLIENT_MODE) {
                    settings.setMessage(DatabaseBundle.getString("DB_UNKNOWN_ERROR_CONTACT_ADMIN"));
                } else if (database.getMode() == DatabaseMode.SERVER_MODE || database.getMode() == DatabaseMode.EMBEDDED_MODE) {
                    if (e instanceof DatabaseException && ((DatabaseException) e).getCode() == DatabaseException.UNKNOWN_SERVER_HOST) {
                        settings.setAutoShowServerSettings(true, DatabaseBundle.getString("DB_UNKNOWN_SERVER_HOST"));
                    } else {
                        settings.setMessage(DatabaseBundle.getString("DB_UNKNOWN_DB_ERROR"));
                    }
                }
                SuperDialog sd = new SuperDialog(settings);
                // A confirmed dialog lets the loop try again with the new settings; cancelling
                // calls AppSwitch.stop().
                if (sd.showDialog()) {
                    settings.deinitialize();
                } else {
                    AppSwitch.stop();
                }
            }                   
        }        

        // The method returns early only when the check fails and running is false. For example, a
        // version mismatch reported on a database that did log in still goes on to start the
        // executors.
        if (!systemMode){
            if (!checkVersionAndName() && !running){
                return;
            }
        }
        // Only local modes track the persistent state. A flag still marked running means the
        // previous local session did not reach stop().
        if (database.getMode() == DatabaseMode.SERVER_MODE || database.getMode() == DatabaseMode.EMBEDDED_MODE){
            if (persistentState.isRunning()){
                database.keyReset();
            } else {
                persistentState.setRunning();
            }
        }  
        
        // In client mode the local settings are copied to the global ones once; the
        // settingsGlobalization flag is saved first, so later starts skip the copy.
        if (database.getMode() == DatabaseMode.CLIENT_MODE && !Database.getInstance().getSettings().get("settingsGlobalization", false)){
            Database.getInstance().getSettings().set("settingsGlobalization", true);
            DatabaseUtils.copyLocalSettingsToGlobal();
        }
        // Busy is cleared before the executors start, because submit() refuses tasks while
        // isBusy() is true.
        setBusy(false);
        startExecutors();
        Configuration.getInstance().update();
        // Called last, because a migration stops and restarts the database and should see a start
        // that has fully finished.
        checkMigration(user);
    }
    
    /**
     * Only the first call does anything, and only for a client with server.migration set and a
     * usable address and port. It then writes the new server into the client settings and restarts
     * with the same user.
     */
    private void checkMigration(User user){
        try {
            // The flag is set before any check, so the restart below, which calls checkMigration
            // again, returns here at once.
            if (migrated){
                return;
            } else {
                migrated = true;
            }
        
            if (database.getMode() != DatabaseMode.CLIENT_MODE){
                return;
            }

            if (!Settings.getInstance().get("server.migration", false)){
                return;
            }
            
            String newAddress = Settings.getInstance().get("server.newAddress", "");
            // The port defaults to 0, so a missing server.newPort is rejected by the check below,
            // the same way an empty address is.
            int newPort = Settings.getInstance().get("server.newPort", 0);
            if (StringUtils.isNullOrEmpty(newAddress)){
                return;
            }
            if (newPort <= 0){
                return;
            }
                
            clientSettings.setServerName(newAddress);
            clientSettings.setServerPort(newPort);
            // Both settings stores are saved before stop(), so the restart reads the new address.
            clientSettings.store();   
            Settings.getInstance().store();
            stop();
            startWithAuthentication(user);
        } catch (Exception e) {
            Log.error("Check migration.", e);
        }
    }
    
    /**
     * Offers once per user name, and never in server mode, to set up password recovery when the
     * engine reports no recovery email for that user.
     */
    private void checkRecovery(){
        try {
            if (database.getMode() == DatabaseMode.SERVER_MODE){
                return;
            }
            
            User user = userHandler.getUser();        
            // The settings key holds the hash of the user name, e.g. "db.recovery.ask." followed
            // by that int, so each account is asked only once.
            int l = user.getName().hashCode();
            String key = "db.recovery.ask." + l;
            
            if (database.settings().get(key, false)){
                return;
            }
            
            // The key is saved before the question is shown, so declining also means the user is
            // not asked again.
            database.settings().set(key, true);        
            
            if (!((DatabaseMultiEngineInterface) database).hasRecoveryEmail(user.getName())){
                if (Io.showQuestionDialog(DatabaseBundle.getString("SET_PASSWORD_RECOVERY"), DatabaseBundle.getString("NOTE_NEW_RECOVERY_FUNCTION"))){
                    DatabaseUtils.setPasswordRecovery(user);                
                }
            }
        } catch (Exception e) {
            Log.error("Check recovery by start.", e);
        }        
    }
    
    /**
     * Only in server mode does this apply the configured name and port and start the server if it
     * is not yet running.
     */
    private void startServer() throws Exception {
        if (database.getMode() == DatabaseMode.SERVER_MODE && server != null) {
            try {
                server.setName(serverSettings.getName());
                server.setPort(serverSettings.getPort());
                if (!server.isRunning()) {
                    server.start();
                    // Polls up to 10 times at 331 ms, about 3.3 seconds in all, and continues
                    // quietly if the server still is not running. An InterruptedException during
                    // the wait is ignored.
                    for (int i = 1; i <= 10; i++) {
                        if (server.isRunning()) {
                            break;
                        }
                        try {
                            Thread.sleep(331);
                        } catch (Exception e) { }
                    }
                }            
            } catch (SQLException e) {
                Log.error("Start server.", e);
            }
        }                
    }
    
    @Override
    public void updateModeDisplay() {
        StatusBar.getInstance().setMode(database.getMode().getName(), database.getMode().getIcon(16));
        // The host name is shown only in server mode; the configured port is passed in every mode.
        StatusBar.getInstance().setServerData(database.getMode() == DatabaseMode.SERVER_MODE ? Tools.getHostName() : null, serverSettings.getPort());
    }    
    
    // Local      
    @Override
    public void startWithoutAuthentication(){
        
        if (!enabled) {
            return;
        }
        
        // Does nothing when already running.
        if (running && database != null){
            return;
        }
        // The simple engine supports only embedded mode. Setting forcedMode here also makes
        // getForcedMode() report embedded from now on.
        database.setMode(DatabaseMode.EMBEDDED_MODE);
        forcedMode = DatabaseMode.EMBEDDED_MODE;
        boolean created = false;
        setBusy(true);
        boolean tryIt = true;
        while (tryIt) {
            try {                       
 
                if (database != null){
                    database.setName(new DatabaseName(database.getMode(), clientSettings, forcedName).toString());
                }

                spaceHandler.check(false);
        
                if (database != null){   
                    if (!database.exists()){
                        restoreUnexistentDatabase();
                        if (!database.exists()){
                            net.norvoto.commons.file.FileUtils.deleteDirectory(database.getName());
                            // The sample-data question is skipped in system mode or silent mode,
                            // and the answer is then false.
                            boolean installSampleData = systemMode || DatabaseConfiguration.isSilentMode()? 
                                false : 
                                Io.showQuestionDialog(
                                    DatabaseBundle.getString("DB_CREATE_DATABASE_TITLE"), 
                                    DatabaseBundle.getString("INSTALL_SAMPLES_QUESTION")
                                );
                            ((DerbySimpleEngine)database).create(DatabaseConfiguration.isCreateDatabaseInMemoryEnabled(), !systemMode, installSampleData);
                            created = true;
                        }
                    } 
                    // running is set only after any creation has finished.
                    running = true;
                    database.settings().start();
                    if (created){
                        setVersion(Info.getInstance().getVersion());
                        setStandardApplicationName(Info.getInstance().getStandardName());
                    }
                    setBusy(false);
                    tryIt = false;
                }
            } catch (Exception e) {                        
                // Any failure logs the error and offers the settings dialog; cancelling it stops
                // the application and confirming it starts another pass.
                Log.error(e instanceof DatabaseException ? "Database error by start." : "Start database.", e);
                DatabaseSettingsDialog settings = new DatabaseSettingsDialog();
                settings.initialize();
                settings.setMessage(DatabaseBundle.getString("DB_UNKNOWN_DB_ERROR"));
                SuperDialog sd = new SuperDialog(settings);
                if (sd.showDialog()) {
                    settings.deinitialize();
                } else {
                    AppSwitch.stop();
                }
            }    
            // The check runs at the end of every pass, including a pass that failed. Its result is
            // not used, so unlike the authenticated path it never ends the method early.
            if (!systemMode){
                checkVersionAndName();
            }
        }
        
        // Always done here, because this path runs only in embedded mode.
        if (persistentState.isRunning()){
            database.keyReset();
        } else {
            persistentState.setRunning();
        }
        setBusy(false);
        startExecutors();
        Configuration.getInstance().update();
    }
    
    /**
     * Despite its name, this restores nothing. When a global backup exists it shows a
     * damaged-database error and calls stop(); the caller then checks again whether the database
     * exists.
     */
    private void restoreUnexistentDatabase(){
        if (BackupFiles.hasGlobalBackup()) {
            Io.showErrorMessage(DatabaseBundle.getString("DB_DAMAGED_DATABASE"), DatabaseBundle.getString("DB_ERROR_DEV"));
            stop();
        }        
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }    
    
    @Override
    public boolean isEnabled() {
        return enabled;
    }
    
    /**
     * Shows the settings dialog with a message chosen by mode. If the dialog is confirmed, the
     * database stops and restarts with the current user; if it is cancelled, the user is logged
     * off, running is cleared and the application stops.
     */
    private void updateSettingsForProblem(String clientMessage, String serverMessage){
        DatabaseSettingsDialog settings = new DatabaseSettingsDialog();
        // With restart-on-change turned off, the restart is done by this method after the dialog
        // is confirmed.
        settings.setRestartByChange(false);
        settings.initialize();
        if (database.getMode() == DatabaseMode.CLIENT_MODE){
            settings.setMessage(clientMessage);
        } else if (database.getMode() == DatabaseMode.SERVER_MODE || database.getMode() == DatabaseMode.EMBEDDED_MODE){ 
            settings.setMessage(serverMessage);
        }    
        SuperDialog sd = new SuperDialog(settings); 
        if (sd.showDialog()){
            settings.deinitialize();
            User user = null;
            if (DatabaseConfiguration.isAuthenticationEnabled()){
                // The user is read before stop(), which logs off, so the restart can log the same
                // account back in.
                user = userHandler.getUser();
            }
            stop();
            if (DatabaseConfiguration.isAuthenticationEnabled()){
                startWithAuthentication(user);
            } else {
                startWithoutAuthentication();
            }
        } else {
            // With the simple engine this cast throws; the exception is caught and logged, and the
            // application still stops.
            try {
                ((DerbyMultiEngine) database).logoff();
            } catch (Exception e) {
                Log.error("Logoff by version check.", e);
            } 
            running = false;
            AppSwitch.stop();
        }          
    }
    
    /**
     * Returns true when the stored version matches the application, when no version was stored
     * (which then records the current one), or when a local update succeeds. Every other case
     * warns the user and returns false.
     */
    private boolean checkVersionAndName(){
        try {            
            // The default is the application's own standard name, so a database with no stored
            // name passes this check. On a mismatch the current name is stored first, and then the
            // user is warned.
            String standardName = getStandardApplicationName();
            if (!Objects.equals(standardName, Info.getInstance().getStandardName())) {
                setStandardApplicationName(Info.getInstance().getStandardName());
                if (database.getMode() == DatabaseMode.CLIENT_MODE) {    
                    Io.showWarningMessage(DatabaseBundle.getString("DB_ANOTHER_APP_DB_ON_SERVER_TITLE"), DatabaseBundle.getString("DB_ANOTHER_APP_DB_ON_SERVER"));
                } else {
                    Io.showWarningMessage(DatabaseBundle.getString("DB_ANOTHER_APP_DB_TITLE"), DatabaseBundle.getString("DB_ANOTHER_APP_DB"));
                }
                updateSettingsForProblem(DatabaseBundle.getString("DB_CONNECT_TO_ANOTHER_DB"), DatabaseBundle.getString("DB_ANOTHER_DB_ON_SERVER"));
            } 
             
            java.math.BigDecimal databaseVersion = getVersion();
            
            // BigDecimal.compareTo ignores scale, so 2.10 and 2.1 count as the same version;
            // equals would treat them as different.
            if (Info.getInstance().getVersion().compareTo(databaseVersion) == 0) {
                return true;
            } else if (java.math.BigDecimal.ZERO.compareTo(databaseVersion) == 0) {
                setVersion(Info.getInstance().getVersion());
                return true;
            }
            // The application is newer than the database. A client cannot upgrade a server's
            // database, so it is sent to the settings dialog; local modes let the saver update the
            // database.
            if (Info.getInstance().getVersion().compareTo(databaseVersion) > 0) {
                if (database.getMode() == DatabaseMode.CLIENT_MODE) {
                    Io.showWarningMessage(DatabaseBundle.getString("DB_OLD_DB_ON_SERVER_TITLE"), DatabaseBundle.getString("DB_OLD_DB_ON_SERVER"));
                    updateSettingsForProblem(DatabaseBundle.getString("DB_OLD_DB_ON_SERVER_CLIENT"), "");
                    return false;
                } else {                        
                    if (saver.updateDatabase()){ 
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                if (Info.getInstance().getVersion().compareTo(databaseVersion) < 0) {
                    // The database is newer. The updater is tried first, and warnings and the
                    // settings dialog appear only when it is absent or returns false. Even after a
                    // successful update the method returns false.
                    if (updater == null || !updater.update()) {
                        if (database.getMode() == DatabaseMode.CLIENT_MODE) {
                            Io.showWarningMessage(DatabaseBundle.getString("DB_NEW_DB_ON_SERVER_TITLE"), DatabaseBundle.getString("DB_NEW_DB_ON_SERVER"));
                            updateSettingsForProblem(DatabaseBundle.getString("DB_NEW_DB_ON_SERVER_CLIENT"), "");                            
                        } else {
                            Io.showWarningMessage(DatabaseBundle.getString("DB_NEW_DB_TITLE"), DatabaseBundle.getString("DB_NEW_DB"));
                            // In local modes the database is stopped so the older application does
                            // not run against the newer database.
                            stop();
                        }
                    }
                }
                return false;
            }
        } catch (Exception e) {
            Log.error("Check database version.", e);
            Io.showErrorMessage(DatabaseBundle.getString("DB_CHECK_VERSION_TITLE"), DatabaseBundle.getString("DB_CHECK_VERSION_ERROR"));
            return false;
        }
    }
    
    /**
     * With no root given, a dialog collects the root user, sample-data choice and email. With a
     * root given, it is created directly without asking. Any exception is logged and gives false,
     * and the caller then stops the application.
     */
    private boolean createDatabase(User root, boolean inMemory) throws net.norvoto.ws.database.error.DatabaseException {
        try {
            DerbyMultiEngine databaseWithAuthentication = (DerbyMultiEngine) database;
            if (root == null){
                CreateDatabaseDialog cd = new CreateDatabaseDialog();
                cd.setUser(databaseWithAuthentication.getRoot());
                SuperDialog sd = new SuperDialog(cd);
                if (sd.showDialog()){
                    // When loadPressed is set, nothing is created here, but true is still
                    // returned.
                    if (!cd.loadPressed){
                        root = cd.getUser();
                        // The root account is always granted ROOT before it is passed to create.
                        root.grantPrivilege(Privilege.ROOT);
                        databaseWithAuthentication.create(root, inMemory, true, cd.installSampleData(), cd.getEmail());                     
                    }
                    return true;
                } else {
                    return false;
                }
            } else {
                root.grantPrivilege(Privilege.ROOT);
                // Inside system mode no samples are installed and the middle flag is off; the
                // email is left null.
                databaseWithAuthentication.create(root, inMemory, !systemMode, !systemMode, null);
                return true;
            }
        } catch (Exception e){
            Log.error("Create database.", e);
         return false;
        }
    }   

    @Override
    public boolean clear(){

        // Clearing is offered only while started.
        if (!running){
            return false;
        }

        // The security save runs before the question is asked, so it happens even if the user then
        // cancels.
        securitySaveHandler.securitySaveWithDialog(false, false);        
        if (!Io.showQuestionDialog(DatabaseBundle.getString("DB_CLEAR_CONTENT"), DatabaseBundle.getString("DB_CLEAR_CONTENT_QESTION"))){
            return false;
        }
        
        WorkingDialog workingDialog = new WorkingDialog(DatabaseBundle.getString("DB_CLEAR_CONTENT") + "...", systemMode);
        DatabaseCleanerTask cleanerTask = new DatabaseCleanerTask();
        // The task's success flag is read after showDialog returns.
        workingDialog.showDialog(cleanerTask);
  
        // Result messages are suppressed in system mode; the return value still reports the
        // outcome.
        if (!systemMode){
            if (cleanerTask.success){
                Io.showInfoMessage(DatabaseBundle.getString("DB_CLEAR_CONTENT"), DatabaseBundle.getString("DB_CLEAR_CONTENT_SUCCESS"));
            } else {
                Io.showErrorMessage(DatabaseBundle.getString("DB_CLEAR_CONTENT"), DatabaseBundle.getString("DB_CLEAR_CONTENT_ERROR"));
            }
        }
        return cleanerTask.success;
    }    
    
    /**
     * Picks the clear method by authentication mode and records its result in success, which
     * clear() reads afterwards.
     */
    private class DatabaseCleanerTask implements Runnable {
        
        private boolean success;
        
        @Override
        public void run() {
            success = false;
            if (DatabaseConfiguration.isAuthenticationEnabled()) {
                success = multiClear();
            } else {
                success = simpleClear();
            }
        }
        
    }
    
    @Override
    public long getDatabaseSize(){
        // Measures the default local directory, whatever the current mode or forced name.
        java.io.File databaseDir = new java.io.File(Database.getInstance().getDefaultLocalDatabaseDirectoryName());
        return FileUtils.getFolderSize(databaseDir);
    }    
    
    /**
     * Clears with system mode switched on and restores the previous value in finally. It returns
     * true only when the caller was not already in system mode and the main window was refreshed.
     */
    private boolean simpleClear() {
        try {
            DerbySimpleEngine simpleEngine = (DerbySimpleEngine) database;
            boolean oldSystemMode = systemMode;
            setSystemMode(true);
            try {
                simpleEngine.clear();
                if (!oldSystemMode) {
                    MainWindow.getInstance().update(true);
                    return true;
                }
            } finally {
                setSystemMode(oldSystemMode);
            }
        } catch (Exception e) {
            Log.error("Simple clear database.", e);
        }
        return false;
    }  
    
    /**
     * Clears only in the local modes and only after a root user authorizes the action, so client
     * mode always returns false. System mode is handled the same way as in simpleClear.
     */
    private boolean multiClear(){
        try {
            if (database.getMode() == DatabaseMode.SERVER_MODE || database.getMode() == DatabaseMode.EMBEDDED_MODE) {
                DerbyMultiEngine databaseWithAuthentication = (DerbyMultiEngine) database;
                AuthorizationHandler authorization = authorizationHandler.authorizeRoot(
                    false, 
                    DatabaseBundle.getString("DB_CLEAR_CONTENT"), 
                    "", 
                    OnebitIcon.get("onebit_14", 48)
                );
                if (authorization.isAuthorized()){
                    boolean oldSystemMode = systemMode;
                    setSystemMode(true);
                    try {
                        databaseWithAuthentication.clear(authorization.getAuthorizedUser());
                        if (!oldSystemMode){
                            MainWindow.getInstance().update(true);
                            return true;
                        }
                    } finally {
                        setSystemMode(oldSystemMode);
                    }
                } 
            }
        } catch (Exception e) {
            Log.error("Clear database.", e);
        }
        return false;        
    }
    
    @Override
    public boolean rebuild(){
        try {
            if (!DatabaseConfiguration.isAuthenticationEnabled()) {
                Database.getInstance().getSimpleEngine().rebuild();
                return false;
            } else {
                if (DatabaseMode.CLIENT_MODE.equals(Database.getInstance().getMode())) {
                    return false;
                }
                AuthorizationHandler authorization = authorizationHandler.authorizeRoot(
                    true, 
                    DatabaseBundle.getString("DB_REBUILD_DB"), 
                    DatabaseBundle.getString("DB_ADMIN_PASSWORD_NEEDED_FOR_IT"), 
                    OnebitIcon.get("onebit_34", 48)
                );
                if (authorization.isAuthorized()) {
                    if (Io.showQuestionDialog(
                        DatabaseBundle.getString("DB_REBUILD_WARNING"), 
                        DatabaseBundle.getString("DB_REBUILD_WARNING")
                    )) {
                        Database.getInstance().getMultiEngine().rebuild();
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            Log.error("Rebuild.", e);
            return false;
        }
        return true;
    }
        
    @Override
    public void stop(){ 
        if (!running){
            return;
        }
        try {            
            accessModule.stop();
            stopExecutors();
            if (DatabaseConfiguration.isAuthenticationEnabled()) {
                DerbyMultiEngine databaseWithAuthentication = (DerbyMultiEngine) database;
                if (databaseWithAuthentication.isLoggedIn()){
                    databaseWithAuthentication.getUser();
                    authorizationHandler.logoff();
                    // A client only logs off; the engine is shut down only where the database runs
                    // locally. Without authentication, the embedded engine is always shut down.
                    if (database.getMode() == DatabaseMode.EMBEDDED_MODE || database.getMode() == DatabaseMode.SERVER_MODE){
                        database.shutdown();
                    }
                }
            } else {
                database.shutdown();
            }
        } catch (Exception e){
            // An authentication error while stopping is logged only as a warning; any other
            // failure is logged as an error.
            if (e instanceof net.norvoto.ws.database.error.DatabaseException && ((net.norvoto.ws.database.error.DatabaseException)e).getCode() == DatabaseException.AUTHENTICATION_ERROR){
                Log.warning("Stop database.", e);
            } else {
                Log.error("Stop database.", e);
            }
        } 
        // These run even after an exception, so a failed stop still leaves the manager marked
        // stopped and not busy.
        running = false;
        setBusy(false);
        // Marks a clean stop for the local modes; the next start reads this to decide whether
        // keyReset is needed.
        if (database.getMode() == DatabaseMode.SERVER_MODE || database.getMode() == DatabaseMode.EMBEDDED_MODE){
            persistentState.setStopped();
        }
    }
    
    @Override
    public DatabaseMode getMode(){
        return database.getMode();
    }
    
    @Override
    public UserHandler getUserHandler(){
        // Only logs; the handler is returned even when authentication is disabled.
        if (!DatabaseConfiguration.isAuthenticationEnabled()) {
            Log.error("Get user handler: authentication handling is disabled.");
        }  
        return userHandler;
    }  
        
    /**
     * The field is written outside the lock; notifyAll then wakes any thread waiting on this
     * object's monitor so it can re-read the state.
     */
    private void setBusy(boolean b){
        busy = b;
        synchronized (this){
            notifyAll();
        }
    }
    
    @Override
    public ClientSettings getClientSettings() {
        return clientSettings;
    }       
    
    @Override
    public boolean isBusy(){
        // Also reports busy while the engine itself is busy, not only during a start loop.
        return busy || database.isBusy();
    }
    
    /**
     * Security saves start only outside client mode. All three share one try, so a failure in one
     * skips the rest, and the error is logged.
     */
    private void startExecutors(){
        try {
            synchronized (this){
                spaceHandler.start();
            }
            synchronized (this){
                queryExecutorService.start(database.getMode());
            }
            if (database.getMode() != DatabaseMode.CLIENT_MODE){
                synchronized (this){
                    securitySaveHandler.start();
                }
            }
        } catch (Exception e) {
            Log.error("Start controller.", e);
        }
    } 
    
    /**
     * All three are stopped together under the lock, including the security save handler, which is
     * never started in client mode.
     */
    private void stopExecutors(){
        try {
            synchronized (this){
                spaceHandler.stop();
                queryExecutorService.stop();
                securitySaveHandler.stop();
            }
        } catch (Exception e) {
            Log.error("Stop controller.", e);
        }
    }

    @Override
    public Collection<DatabaseMode> getSupportedModes() {
        // Embedded mode is always offered. Client mode needs authentication, and server mode needs
        // both authentication and a server.
        Set<DatabaseMode> supportedModes = new HashSet<>();
        supportedModes.add(DatabaseMode.EMBEDDED_MODE);
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            supportedModes.add(DatabaseMode.CLIENT_MODE);
            if (server != null) {
                supportedModes.add(DatabaseMode.SERVER_MODE);
            }
        }
        return supportedModes;
    }

    @Override
    public boolean tableExists(String tableName) {
        // Runs through the engine's retry wrapper; a null result counts as false.
        Boolean result = (Boolean) queryWithRetry("Check table existance", () -> {
            return DatabaseUtils.hasTable(Database.getInstance().getConnection(), tableName);
        });
        return result != null? result: false;                       
    }
    
    @Override
    public int getRecordCount(String tableName, String condition){
        // The condition is appended after WHERE as given; null or empty counts the whole table.
        // For example, ("users", "id > 5") runs SELECT COUNT(*) FROM users WHERE id > 5.
        Integer count = (Integer) queryWithRetry("Get record count", () -> {          
            // The statement and result set are closed by try-with-resources; the connection stays
            // open.
            try (Statement st = getConnection().createStatement();
                ResultSet r = st.executeQuery("SELECT COUNT(*) FROM " + tableName + ((condition != null && !condition.isEmpty()? (" WHERE " + condition): "")))
            ) {
                if (r.next()) {
                    return r.getInt(1);
                }
                return 0;
            }
        });
        // A null result from the retry wrapper counts as 0.
        return count != null? count: 0;                       
    }
    
    @Override
    public DatabaseSettings getSettings() {
        return database.settings();
    }    
    
    @Override
    public boolean checkRecordExistance(String table, Integer id) throws Exception {
        return database.checkRecordExistance(table, id);
    }
    
    @Override
    public boolean checkFieldExistance(String tableName, String fieldName) throws Exception {
        return database.checkFieldExistance(tableName, fieldName);
    }
    
    @Override
    public DatabaseSaver getSaver() {
        return saver;
    }  
    
    @Override
    public void setForcedMode(DatabaseMode mode) {
        forcedMode = mode;
    }
    
    @Override
    public void setForcedName(String databaseName) {
        // A stopped engine is renamed at once; a running engine keeps its current name until the
        // next start rebuilds it.
        forcedName = databaseName;  
        if (!running) {
            try {
                database.setName(new DatabaseName(database.getMode(), clientSettings, forcedName).toString());
            } catch (Exception e) {
                Log.error("Set forced name.", e);
            }
        }        
    }    

    @Override
    public DatabaseMode getForcedMode() {
        return forcedMode;
    }
    
    @Override
    public String getForcedName() {
        return forcedName;
    }

    @Override
    public void setSystemMode(boolean systemMode) {
        // The flag is also passed to the engine, so both share the same system mode.
        this.systemMode = systemMode;
        database.setSystemMode(systemMode);
    }

    @Override
    public boolean isSystemMode() {
        return systemMode;
    }  
       
    @Override
    public java.math.BigDecimal getVersion() {
        // ZERO stands for "no version stored"; checkVersionAndName relies on that default.
        return database.settings().get("databaseVersion", java.math.BigDecimal.ZERO);
    }
    
    @Override
    public void setVersion(java.math.BigDecimal version) {
        database.settings().set("databaseVersion", version);
    }   
    
    @Override
    public String getStandardApplicationName() {
        // Defaults to the application's own standard name, so a missing entry counts as a match in
        // checkVersionAndName.
        return database.settings().get("databaseStandardApplicationName", Info.getInstance().getStandardName());        
    }

    @Override
    public void setStandardApplicationName(String name) {
        database.settings().set("databaseStandardApplicationName", name);
    }

    @Override
    public void setUpdater(UpdaterInterface updater) {
        this.updater = updater;
    } 

    @Override
    public UpdaterInterface getUpdater() {
        return updater;
    }

    @Override
    public String getDefaultLocalDatabaseDirectoryName() {
        return DatabaseName.getDefaultLocalDatabaseDirectoryName();
    } 
    
    /**
     * The check and the submit run under the same lock as the executor start, so a task is taken
     * only while the database is running and not busy. Otherwise null is returned, and the caller
     * must handle it.
     */
    @Override
    public Future submit(Runnable task) {
        synchronized (this){
            if (isRunning() && !isBusy()) {
                return queryExecutorService.submit(task);
            } 
            return null;
        }
    } 
    
    @Override
    public EntityHandler getEntityHandler(){
        return entityHandler;
    }
        
    @Override
    public UserEntityHandler getUserEntityHandler(){
        return userEntityHandler;
    }
    
    @Override
    public SpaceCheckHandler getSpaceHandler(){
        return spaceHandler;
    }
    
    @Override
    public Object queryWithRetry(String taskName, DatabaseQueryOperation operation){
        return database.queryWithRetry(taskName, operation);
    }
    
    @Override
    public boolean updateWithRetry(String taskName, DatabaseQueryOperation operation){
        return database.updateWithRetry(taskName, operation);
    }
            
}
