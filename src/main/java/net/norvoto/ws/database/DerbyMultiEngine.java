package net.norvoto.ws.database;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.norvoto.commons.code.Base64Coder;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.error.DatabaseException;
import net.norvoto.ws.database.error.RecordNotFoundException;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.save.DatabaseMultiTransporter;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

/**
 * Derby engine with users. Derby's built-in authentication checks the name and password of every
 * connection (the root user is Derby's database owner, APP); the program's user data and
 * privileges are kept in the USERS schema (USER_DATA, USER_PRIVILEGES). In client mode the
 * database name is the "//host:port/name" form of the network client.
 */
public class DerbyMultiEngine extends DerbySimpleEngine implements DatabaseMultiEngineInterface {

    private static final String ROOT_DERBY_NAME = "APP";
    /**
     * Derby user that may only reach the recovery data, for password recovery before login.
     */
    private static final String RECOVERY_DERBY_NAME = "RECOVERY";

    private static final Map<String, Privilege> PRIVILEGES = new HashMap<>();

    static {
        for (Privilege p : Privilege.PRIVILEGES) {
            PRIVILEGES.put(p.getName(), p);
        }
    }

    private final User root;
    /** The user whose name and password the pooled connections use. */
    private User credentials;
    private User user;
    private boolean ssl = false;
    private boolean userTablesChecked = false;
    private final Map<String, List<String>> removedTriggers = new HashMap<>();

    public DerbyMultiEngine() {
        root = new User(DatabaseBundle.getString("DB_ADMIN_NAME"));
        root.grantPrivilege(Privilege.ROOT);
    }

    // ------------------------------------------------------------------ connection

    private static String derbyName(String name) {
        if (name == null) {
            return null;
        }
        if (name.trim().equalsIgnoreCase(DatabaseBundle.getString("DB_ADMIN_NAME"))) {
            return ROOT_DERBY_NAME;
        }
        return "\"" + name + "\"";
    }

    private static String derbyPassword(User u) {
        byte[] p = u.getPassword();
        return p == null ? "" : new String(Base64Coder.encode(p));
    }

    private static String recoveryPassword() {
        return derbyPassword(new User(RECOVERY_DERBY_NAME, RECOVERY_DERBY_NAME.getBytes()));
    }

    private String credentialAttributes(User u) {
        if (u == null) {
            return "";
        }
        return ";user=" + derbyName(u.getName()) + ";password=" + derbyPassword(u);
    }

    private String sslAttribute(String url) {
        // SSL is only an attribute of the network client's URL.
        return ssl && DatabaseConfiguration.isSslEnabled() && url.startsWith(getProtocol() + "//") ? ";ssl=basic" : "";
    }

    @Override
    protected Connection createConnection(String url) throws SQLException {
        return super.createConnection(url + sslAttribute(url) + credentialAttributes(credentials));
    }

    private Connection createConnection(User u) throws SQLException {
        String url = getProtocol() + getName();
        return super.createConnection(url + sslAttribute(url) + credentialAttributes(u));
    }

    private Connection createRecoveryConnection() throws SQLException {
        String url = getProtocol() + getName();
        return super.createConnection(url + sslAttribute(url) + ";user=" + RECOVERY_DERBY_NAME + ";password=" + recoveryPassword());
    }

    @Override
    public Connection getConnection() throws SQLException {
        Connection c = super.getConnection();
        if (!userTablesChecked) {
            createUserTables(c);
            userTablesChecked = true;
        }
        return c;
    }

    @Override
    public Connection getConnection(User u) throws Exception {
        Connection c = createConnection(u);
        try (Statement s = c.createStatement()) {
            s.execute("SET SCHEMA APP");
        }
        return c;
    }

    private void createUserTables(Connection c) throws SQLException {
        if (!DatabaseUtils.hasTable(c, "USERS", "USER_DATA")) {
            try (Statement s = c.createStatement()) {
                try (ResultSet r = c.getMetaData().getSchemas(null, "USERS")) {
                    if (!r.next()) {
                        s.execute("CREATE SCHEMA USERS");
                    }
                }
                s.execute("CREATE TABLE USERS.USER_DATA (USER_ID INTEGER NOT NULL GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY, "
                        + "NAME VARCHAR(128) NOT NULL UNIQUE, PUBLIC_NAME VARCHAR(128), GROUP_ID INTEGER, "
                        + "RECOVERY_EMAIL VARCHAR(256), RECOVERY_CODE VARCHAR(256))");
            }
        }
        if (!DatabaseUtils.hasTable(c, "USERS", "USER_PRIVILEGES")) {
            try (Statement s = c.createStatement()) {
                s.execute("CREATE TABLE USERS.USER_PRIVILEGES (USER_ID INTEGER NOT NULL, PRIVILEGE_NAME VARCHAR(256) NOT NULL, "
                        + "PRIMARY KEY (USER_ID, PRIVILEGE_NAME))");
            }
        }
    }

    @Override
    public DatabaseMode getMode() {
        return mode;
    }

    @Override
    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }

    @Override
    public long getSessionId() {
        return sessionId;
    }

    @Override
    public boolean checkTelnetConnection(String address, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, port), 3000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Drops the pooled connections, so the next query reconnects, and reloads the logged-in
     * user's data.
     */
    @Override
    public void refreshStatus() {
        try {
            connectionPool.closeAllConnections();
        } catch (Exception e) {
            Log.warning("Close connections.", e);
        }
        if (user != null) {
            try {
                loadUserData(user);
            } catch (Exception e) {
                Log.error("Refresh user status.", e);
            }
        }
    }

    // ------------------------------------------------------------------ create, login

    @Override
    public void create(User root, boolean inMemory, boolean installSampleStructure, boolean installSampleData, String email) throws Exception {
        User oldCredentials = credentials;
        User oldUser = user;
        credentials = null;
        // The sample structure needs root authorization (new data columns), so the root being
        // created stands as the logged-in user meanwhile instead of asking for each column.
        user = root;
        userTablesChecked = false;
        try {
            // The structure is built by the database owner (APP) before authentication is on.
            super.create(inMemory, installSampleStructure, installSampleData);
            try (Connection c = super.createConnection(getProtocol() + getName())) {
                createUserTables(c);
                setDerbyUser(c, ROOT_DERBY_NAME, derbyPassword(root));
                setDerbyUser(c, RECOVERY_DERBY_NAME, recoveryPassword());
                Integer id = insertUserData(c, this.root.getName(), root.getPublicName() == null ? this.root.getName() : root.getPublicName(), null);
                try (PreparedStatement p = c.prepareStatement("INSERT INTO USERS.USER_PRIVILEGES (USER_ID, PRIVILEGE_NAME) VALUES (?, ?)")) {
                    p.setInt(1, id);
                    p.setString(2, Privilege.ROOT.getName());
                    p.execute();
                }
                if (email != null && !email.trim().isEmpty()) {
                    try (PreparedStatement p = c.prepareStatement("UPDATE USERS.USER_DATA SET RECOVERY_EMAIL = ? WHERE USER_ID = ?")) {
                        p.setString(1, email.trim().toLowerCase());
                        p.setInt(2, id);
                        p.execute();
                    }
                }
                setDatabaseProperty(c, "derby.connection.requireAuthentication", "true");
                setDatabaseProperty(c, "derby.authentication.provider", "BUILTIN");
                setDatabaseProperty(c, "derby.database.propertiesOnly", "true");
            }
            // Authentication takes effect when the database boots again.
            try {
                super.createConnection(getProtocol() + getName() + ";shutdown=true").close();
            } catch (SQLException e) {
                // a successful shutdown is reported as an exception
            }
            connectionPool.closeAllConnections();
            credentials = oldCredentials;
            user = oldUser;
        } catch (Exception e) {
            credentials = oldCredentials;
            user = oldUser;
            throw e;
        }
    }

    private static void setDatabaseProperty(Connection c, String key, String value) throws SQLException {
        try (PreparedStatement p = c.prepareStatement("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(?, ?)")) {
            p.setString(1, key);
            p.setString(2, value);
            p.execute();
        }
    }

    /**
     * Sets (or with a null password removes) a user of Derby's built-in authentication.
     */
    private static void setDerbyUser(Connection c, String derbyName, String password) throws SQLException {
        setDatabaseProperty(c, "derby.user." + derbyName, password);
    }

    private Integer insertUserData(Connection c, String name, String publicName, Integer groupId) throws SQLException {
        try (PreparedStatement p = c.prepareStatement("INSERT INTO USERS.USER_DATA (NAME, PUBLIC_NAME, GROUP_ID) VALUES (?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
            p.setString(1, name);
            p.setString(2, publicName);
            p.setObject(3, groupId);
            p.executeUpdate();
            try (ResultSet r = p.getGeneratedKeys()) {
                if (r.next()) {
                    return r.getInt(1);
                }
            }
        }
        throw new SQLException("No user id generated.");
    }

    @Override
    public void clear(User u) throws Exception {
        if (u == null || !u.hasOfflinePrivilege(Privilege.ROOT)) {
            throw new DatabaseException(DatabaseException.USER_HAS_NO_RIGHT);
        }
        super.clear();
    }

    /**
     * Opens a connection with the user's name and password. Derby refuses a wrong pair with
     * SQLState 08004, which becomes code 6; a missing database code 1; an unreachable one code 3.
     */
    @Override
    public void login(User u) throws DatabaseException {
        if (u == null || u.getName() == null) {
            throw new DatabaseException(DatabaseException.USER_IS_NOT_SET);
        }
        checkDatabaseName(getName());
        try (Connection c = createConnection(u)) {
            User loggedIn = (User) u.clone();
            credentials = loggedIn;
            connectionPool.closeAllConnections();
            userTablesChecked = false;
            loadUserData(loggedIn);
            user = loggedIn;
            Log.info("Logged in: " + loggedIn.getName());
        } catch (DatabaseException e) {
            credentials = user;
            throw e;
        } catch (Exception e) {
            credentials = user;
            throw toDatabaseException(e);
        }
    }

    private static DatabaseException toDatabaseException(Exception e) {
        if (DatabaseError.isAuthenticationError(e)) {
            return new DatabaseException(DatabaseException.AUTHENTICATION_ERROR, e);
        }
        if (DatabaseError.missingDatabaseError(e)) {
            return new DatabaseException(DatabaseException.DATABASE_NOT_FOUND, e);
        }
        if (DatabaseError.databaseAlreadyUsdedError(e)) {
            return new DatabaseException(DatabaseException.DATABASE_ALREADY_BOOTED, e);
        }
        if (DatabaseError.isConnectionError(e)) {
            return new DatabaseException(DatabaseException.CONNECTION_ERROR, e);
        }
        return new DatabaseException(DatabaseException.GENERAL, e);
    }

    @Override
    public void login() throws DatabaseException {
        DatabaseMultiEngineInterface current = Database.getInstance() == null ? null : Database.getInstance().getMultiEngine();
        login(current != null && current != this ? current.getUser() : user);
    }

    @Override
    public void logoff() {
        try {
            connectionPool.closeAllConnections();
        } catch (Exception e) {
            Log.warning("Close connections by log off.", e);
        }
        user = null;
    }

    @Override
    public boolean isLoggedIn() {
        return user != null;
    }

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public User getRoot() {
        return root;
    }

    @Override
    public boolean checkUser(User u) throws DatabaseException {
        if (u == null || u.getName() == null) {
            return false;
        }
        try (Connection c = createConnection(u)) {
            return true;
        } catch (SQLException e) {
            if (DatabaseError.isAuthenticationError(e)) {
                return false;
            }
            throw toDatabaseException(e);
        }
    }

    @Override
    public boolean rebuild() throws DatabaseException {
        if (user == null) {
            throw new DatabaseException(DatabaseException.NOT_LOGGED_IN);
        }
        WorkingDialog wd = new WorkingDialog(DatabaseBundle.getString("DB_REBUILD_DB") + "...", systemMode);
        boolean[] success = new boolean[1];
        wd.showDialog(() -> {
            try (net.norvoto.ws.system.TempDir tempDir = new net.norvoto.ws.system.TempDir("rebuild")) {
                DatabaseMultiTransporter tr = new DatabaseMultiTransporter(this);
                if (!tr.transport(wd, user, tempDir.getPath())) {
                    if (!Io.showQuestionDialog(DatabaseBundle.getString("DB_REBUILD_DB"), DatabaseBundle.getString("DB_REBUILD_DB_ERROR"))) {
                        return;
                    }
                }
                java.io.File dbDir = new java.io.File(getName());
                shutdown();
                net.norvoto.commons.file.FileUtils.deleteDirectory(dbDir);
                dbDir.mkdirs();
                net.norvoto.commons.file.FileUtils.copyDirectory(tempDir, dbDir);
                getConnection();
                success[0] = true;
                if (!systemMode) {
                    Io.showInfoMessage(DatabaseBundle.getString("DB_REBUILD_DB"), DatabaseBundle.getString("DB_REBUILD_DB_SUCCESS"));
                }
            } catch (Exception e) {
                Log.error("Rebuild database dialog.", e);
            }
        });
        return success[0];
    }

    // ------------------------------------------------------------------ triggers (transport)

    /**
     * Drops the table's triggers and keeps their definitions for addTriggers.
     */
    public void removeTriggers(Statement statement, Table table) throws SQLException {
        List<String> definitions = new ArrayList<>();
        List<String> names = new ArrayList<>();
        try (PreparedStatement p = statement.getConnection().prepareStatement(
                "SELECT TR.TRIGGERNAME, TR.EVENT, TR.FIRINGTIME, TR.TYPE, TR.TRIGGERDEFINITION, TR.OLDREFERENCINGNAME, TR.NEWREFERENCINGNAME "
                + "FROM SYS.SYSTRIGGERS TR, SYS.SYSTABLES T WHERE TR.TABLEID = T.TABLEID AND CAST(T.TABLENAME AS VARCHAR(128)) = ?")) {
            p.setString(1, table.getName());
            try (ResultSet r = p.executeQuery()) {
                while (r.next()) {
                    String event = "I".equals(r.getString(2)) ? "INSERT" : "U".equals(r.getString(2)) ? "UPDATE" : "DELETE";
                    boolean row = "R".equals(r.getString(4));
                    StringBuilder s = new StringBuilder("CREATE TRIGGER ").append(r.getString(1))
                            .append("B".equals(r.getString(3)) ? " NO CASCADE BEFORE " : " AFTER ")
                            .append(event).append(" ON ").append(table.getName());
                    if (r.getString(6) != null || r.getString(7) != null) {
                        s.append(" REFERENCING");
                        if (r.getString(6) != null) {
                            s.append(row ? " OLD AS " : " OLD TABLE AS ").append(r.getString(6));
                        }
                        if (r.getString(7) != null) {
                            s.append(row ? " NEW AS " : " NEW TABLE AS ").append(r.getString(7));
                        }
                    }
                    s.append(row ? " FOR EACH ROW " : " FOR EACH STATEMENT ").append(r.getString(5));
                    definitions.add(s.toString());
                    names.add(r.getString(1));
                }
            }
        }
        for (String name : names) {
            statement.execute("DROP TRIGGER " + name);
        }
        removedTriggers.put(table.getName(), definitions);
    }

    /**
     * With the system columns comes each table's insert trigger, which sets SYSTEM_CREATOR to the
     * id of the inserting connection's user (the root connects as APP).
     */
    @Override
    protected void addSystemColumns(Statement statement, Set<String> columns, Table table) {
        super.addSystemColumns(statement, columns, table);
        String name = table.getName();
        try (PreparedStatement p = statement.getConnection().prepareStatement("SELECT COUNT(*) FROM SYS.SYSTRIGGERS WHERE CAST(TRIGGERNAME AS VARCHAR(128)) = ?")) {
            p.setString(1, "TRIGGER_TABLE_INSERT_" + name);
            try (ResultSet r = p.executeQuery()) {
                if (!table.hasField(name + "_ID") || (r.next() && r.getInt(1) > 0)) {
                    return;
                }
            }
            statement.execute("CREATE TRIGGER TRIGGER_TABLE_INSERT_" + name + " AFTER INSERT ON " + name + " REFERENCING NEW AS N FOR EACH ROW UPDATE " + name
                    + " SET SYSTEM_CREATOR = (SELECT USER_ID FROM USERS.USER_DATA WHERE NAME = CASE CAST(CURRENT_USER AS VARCHAR(128)) WHEN '" + ROOT_DERBY_NAME + "' THEN '" + root.getName()
                    + "' ELSE CAST(CURRENT_USER AS VARCHAR(128)) END) WHERE " + name + "_ID = N." + name + "_ID");
        } catch (SQLException e) {
            Log.error("Create insert trigger", e);
        }
    }

    public void addTriggers(Statement statement, Table table) throws SQLException {
        List<String> definitions = removedTriggers.remove(table.getName());
        if (definitions != null) {
            for (String d : definitions) {
                statement.execute(d);
            }
        }
    }

    // ------------------------------------------------------------------ users

    private void checkRight(User accepter, Privilege privilege) throws DatabaseException {
        if (accepter == null) {
            throw new DatabaseException(DatabaseException.USER_IS_NOT_SET);
        }
        if (!accepter.hasOfflinePrivilege(privilege)) {
            throw new DatabaseException(DatabaseException.USER_HAS_NO_RIGHT);
        }
    }

    private Integer findUserId(Connection c, String name) throws SQLException {
        try (PreparedStatement p = c.prepareStatement("SELECT USER_ID FROM USERS.USER_DATA WHERE UPPER(NAME) = ?")) {
            p.setString(1, name.toUpperCase());
            try (ResultSet r = p.executeQuery()) {
                return r.next() ? r.getInt(1) : null;
            }
        }
    }

    private Set<Privilege> loadPrivileges(Connection c, Integer id) throws SQLException {
        Set<Privilege> privileges = new HashSet<>();
        try (PreparedStatement p = c.prepareStatement("SELECT PRIVILEGE_NAME FROM USERS.USER_PRIVILEGES WHERE USER_ID = ?")) {
            p.setInt(1, id);
            try (ResultSet r = p.executeQuery()) {
                while (r.next()) {
                    Privilege privilege = getPrivilege(r.getString(1));
                    if (privilege != null) {
                        privileges.add(privilege);
                    }
                }
            }
        }
        return privileges;
    }

    private void loadUserData(User u) throws Exception {
        Connection c = getConnection();
        try (PreparedStatement p = c.prepareStatement("SELECT USER_ID, PUBLIC_NAME, GROUP_ID, RECOVERY_EMAIL FROM USERS.USER_DATA WHERE UPPER(NAME) = ?")) {
            p.setString(1, u.getName().toUpperCase());
            try (ResultSet r = p.executeQuery()) {
                if (!r.next()) {
                    throw new DatabaseException(DatabaseException.USER_DOES_NOT_EXIST);
                }
                u.setId(r.getInt(1));
                u.setPublicName(r.getString(2));
                u.setGroupId((Integer) r.getObject(3));
                u.setEmail(r.getString(4) != null);
            }
        }
        u.setPrivileges(loadPrivileges(c, u.getId()));
    }

    private User loadUser(ResultSet r, Connection c) throws SQLException {
        User u = new User(r.getString("NAME"), r.getString("PUBLIC_NAME"));
        // The password is not known here; a random one stands in its place.
        u.randomizePassword();
        u.setId(r.getInt("USER_ID"));
        u.setGroupId((Integer) r.getObject("GROUP_ID"));
        u.setEmail(r.getString("RECOVERY_EMAIL") != null);
        u.setPrivileges(loadPrivileges(c, u.getId()));
        return u;
    }

    @Override
    public Set<User> getUsers() {
        try {
            Connection c = getConnection();
            Set<User> users = new HashSet<>();
            try (Statement s = c.createStatement();
                 ResultSet r = s.executeQuery("SELECT * FROM USERS.USER_DATA")) {
                while (r.next()) {
                    users.add(loadUser(r, c));
                }
            }
            return users;
        } catch (Exception e) {
            throw new IllegalStateException(toDatabaseException(e));
        }
    }

    private User getUserById(Integer id) throws DatabaseException {
        if (id == null) {
            return null;
        }
        try {
            Connection c = getConnection();
            try (PreparedStatement p = c.prepareStatement("SELECT * FROM USERS.USER_DATA WHERE USER_ID = ?")) {
                p.setInt(1, id);
                try (ResultSet r = p.executeQuery()) {
                    return r.next() ? loadUser(r, c) : null;
                }
            }
        } catch (Exception e) {
            throw toDatabaseException(e);
        }
    }

    @Override
    public void createUser(User u, User accepter) throws DatabaseException {
        checkRight(accepter, Privilege.MANAGE_USERS);
        if (u == null || u.getName() == null || u.getName().trim().isEmpty()) {
            throw new DatabaseException(DatabaseException.USER_NAME_IS_WRONG);
        }
        try {
            Connection c = getConnection();
            if (findUserId(c, u.getName()) != null || derbyName(u.getName()).equals(ROOT_DERBY_NAME)) {
                throw new DatabaseException(DatabaseException.USER_ALREADY_EXISTS);
            }
            setDerbyUser(c, derbyName(u.getName()), derbyPassword(u));
            u.setId(insertUserData(c, u.getName(), u.getPublicName(), u.getGroupId()));
            storePrivileges(c, u.getId(), u.getOfflinePrivileges());
        } catch (DatabaseException e) {
            throw e;
        } catch (Exception e) {
            throw toDatabaseException(e);
        }
    }

    private void storePrivileges(Connection c, Integer id, Set<Privilege> privileges) throws SQLException {
        try (PreparedStatement p = c.prepareStatement("DELETE FROM USERS.USER_PRIVILEGES WHERE USER_ID = ?")) {
            p.setInt(1, id);
            p.executeUpdate();
        }
        try (PreparedStatement p = c.prepareStatement("INSERT INTO USERS.USER_PRIVILEGES (USER_ID, PRIVILEGE_NAME) VALUES (?, ?)")) {
            for (Privilege privilege : privileges) {
                p.setInt(1, id);
                p.setString(2, privilege.getName());
                p.executeUpdate();
            }
        }
    }

    private Integer existingUserId(Connection c, User u) throws SQLException, DatabaseException {
        Integer id = findUserId(c, u.getName());
        if (id == null) {
            throw new DatabaseException(DatabaseException.USER_DOES_NOT_EXIST);
        }
        return id;
    }

    @Override
    public void deleteUser(User u, User accepter) throws DatabaseException {
        checkRight(accepter, Privilege.MANAGE_USERS);
        if (root.equals(u)) {
            throw new DatabaseException(DatabaseException.USER_HAS_NO_RIGHT);
        }
        try {
            Connection c = getConnection();
            Integer id = existingUserId(c, u);
            setDerbyUser(c, derbyName(u.getName()), null);
            try (PreparedStatement p = c.prepareStatement("DELETE FROM USERS.USER_PRIVILEGES WHERE USER_ID = ?")) {
                p.setInt(1, id);
                p.executeUpdate();
            }
            try (PreparedStatement p = c.prepareStatement("DELETE FROM USERS.USER_DATA WHERE USER_ID = ?")) {
                p.setInt(1, id);
                p.executeUpdate();
            }
        } catch (DatabaseException e) {
            throw e;
        } catch (Exception e) {
            throw toDatabaseException(e);
        }
    }

    /**
     * Derby cannot rename a user, so the new name gets a new Derby user with the given password
     * and the old one is dropped; the user's id, data and privileges stay.
     */
    @Override
    public void renameUser(User u, User newUser, User accepter) throws DatabaseException {
        checkRight(accepter, Privilege.MANAGE_USERS);
        if (root.equals(u)) {
            throw new DatabaseException(DatabaseException.USER_HAS_NO_RIGHT);
        }
        try {
            Connection c = getConnection();
            Integer id = existingUserId(c, u);
            if (!u.getName().equalsIgnoreCase(newUser.getName())) {
                if (findUserId(c, newUser.getName()) != null) {
                    throw new DatabaseException(DatabaseException.USER_ALREADY_EXISTS);
                }
                setDerbyUser(c, derbyName(newUser.getName()), derbyPassword(newUser));
                setDerbyUser(c, derbyName(u.getName()), null);
            }
            try (PreparedStatement p = c.prepareStatement("UPDATE USERS.USER_DATA SET NAME = ?, PUBLIC_NAME = ? WHERE USER_ID = ?")) {
                p.setString(1, newUser.getName());
                p.setString(2, newUser.getPublicName());
                p.setInt(3, id);
                p.executeUpdate();
            }
        } catch (DatabaseException e) {
            throw e;
        } catch (Exception e) {
            throw toDatabaseException(e);
        }
    }

    /**
     * A user may change his own password; anyone else's needs the right to manage users.
     */
    @Override
    public void setUserPassword(User u, User accepter) throws DatabaseException {
        if (accepter == null || !accepter.equals(u)) {
            checkRight(accepter, Privilege.MANAGE_USERS);
        }
        try {
            Connection c = getConnection();
            if (!root.equals(u)) {
                existingUserId(c, u);
            }
            setDerbyUser(c, derbyName(u.getName()), derbyPassword(u));
            if (user != null && user.equals(u)) {
                // Later connections of this session use the new password.
                User changed = (User) u.clone();
                changed.setId(user.getId());
                changed.setGroupId(user.getGroupId());
                changed.setPrivileges(user.getOfflinePrivileges());
                user = changed;
                credentials = changed;
            }
        } catch (DatabaseException e) {
            throw e;
        } catch (Exception e) {
            throw toDatabaseException(e);
        }
    }

    @Override
    public void setUserPrivileges(User u, User accepter) throws DatabaseException {
        checkRight(accepter, Privilege.MANAGE_USERS);
        try {
            Connection c = getConnection();
            Integer id = existingUserId(c, u);
            storePrivileges(c, id, u.getOfflinePrivileges());
        } catch (DatabaseException e) {
            throw e;
        } catch (Exception e) {
            throw toDatabaseException(e);
        }
    }

    @Override
    public void setPrivilege(User u, User accepter, String privilege, boolean allowed) throws DatabaseException {
        checkRight(accepter, Privilege.MANAGE_USERS);
        try {
            Connection c = getConnection();
            Integer id = existingUserId(c, u);
            try (PreparedStatement p = c.prepareStatement("DELETE FROM USERS.USER_PRIVILEGES WHERE USER_ID = ? AND PRIVILEGE_NAME = ?")) {
                p.setInt(1, id);
                p.setString(2, privilege);
                p.executeUpdate();
            }
            if (allowed) {
                try (PreparedStatement p = c.prepareStatement("INSERT INTO USERS.USER_PRIVILEGES (USER_ID, PRIVILEGE_NAME) VALUES (?, ?)")) {
                    p.setInt(1, id);
                    p.setString(2, privilege);
                    p.executeUpdate();
                }
            }
        } catch (DatabaseException e) {
            throw e;
        } catch (Exception e) {
            throw toDatabaseException(e);
        }
    }

    @Override
    public void setPrivilege(User u, User accepter, Privilege privilege, boolean allowed) throws DatabaseException {
        setPrivilege(u, accepter, privilege.getName(), allowed);
    }

    @Override
    public Set<Privilege> getUserPrivileges(User u) throws DatabaseException {
        try {
            Connection c = getConnection();
            Integer id = findUserId(c, u.getName());
            return id == null ? new HashSet<>() : loadPrivileges(c, id);
        } catch (Exception e) {
            throw toDatabaseException(e);
        }
    }

    @Override
    public boolean checkUserPrivilege(User u, String privilege) throws DatabaseException {
        if (privilege == null) {
            return true;
        }
        Set<Privilege> privileges = getUserPrivileges(u);
        if (privileges.contains(Privilege.ROOT)) {
            return true;
        }
        for (Privilege p : privileges) {
            if (p.getName().equals(privilege)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean checkUserPrivilege(User u, Privilege privilege) throws DatabaseException {
        return privilege == null || checkUserPrivilege(u, privilege.getName());
    }

    // ------------------------------------------------------------------ privilege registry

    @Override
    public void addPrivilege(Privilege privilege) {
        if (privilege != null) {
            synchronized (PRIVILEGES) {
                PRIVILEGES.put(privilege.getName(), privilege);
            }
        }
    }

    @Override
    public Set<Privilege> getPrivileges() {
        synchronized (PRIVILEGES) {
            return new HashSet<>(PRIVILEGES.values());
        }
    }

    @Override
    public Privilege getPrivilege(String name) {
        if (Privilege.ROOT.getName().equals(name)) {
            return Privilege.ROOT;
        }
        synchronized (PRIVILEGES) {
            return PRIVILEGES.get(name);
        }
    }

    @Override
    public Set<Privilege> getDefaultPrivileges() {
        Set<Privilege> result = new HashSet<>();
        for (Privilege p : getPrivileges()) {
            if (p.isDefaultActive()) {
                result.add(p);
            }
        }
        return result;
    }

    @Override
    public void setPrivilegeForAll(Privilege privilege) {
        setPrivilegeForAll(privilege.getName());
    }

    /**
     * Grants the privilege to every user that does not hold it yet.
     */
    @Override
    public void setPrivilegeForAll(String privilege) {
        try {
            Connection c = getConnection();
            try (PreparedStatement p = c.prepareStatement("INSERT INTO USERS.USER_PRIVILEGES (USER_ID, PRIVILEGE_NAME) "
                    + "SELECT U.USER_ID, CAST(? AS VARCHAR(256)) FROM USERS.USER_DATA U WHERE NOT EXISTS "
                    + "(SELECT 1 FROM USERS.USER_PRIVILEGES P WHERE P.USER_ID = U.USER_ID AND P.PRIVILEGE_NAME = ?)")) {
                p.setString(1, privilege);
                p.setString(2, privilege);
                p.executeUpdate();
            }
        } catch (Exception e) {
            Log.error("Set privilege for all users: " + privilege, e);
        }
    }

    // ------------------------------------------------------------------ record locks

    @Override
    public boolean lockRecord(String table, Integer id) throws RecordNotFoundException, DatabaseException {
        if (!lockingEnabled || systemMode || id == null) {
            return true;
        }
        try {
            try (PreparedStatement p = getConnection().prepareStatement("UPDATE " + table + " SET SYSTEM_LOCKER = ?, SYSTEM_LOCK_SESSION_ID = ? WHERE "
                    + table + "_ID = ? AND (SYSTEM_LOCK_SESSION_ID IS NULL OR SYSTEM_LOCK_SESSION_ID = ?)")) {
                p.setObject(1, user == null ? null : user.getId(), java.sql.Types.INTEGER);
                p.setLong(2, sessionId);
                p.setInt(3, id);
                p.setLong(4, sessionId);
                if (p.executeUpdate() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            throw toDatabaseException(e);
        }
        if (!checkRecordExistance(table, id)) {
            throw new RecordNotFoundException(table, id);
        }
        return false;
    }

    /**
     * Releases a lock held by this session (or no lock at all); a lock of another session stays.
     */
    @Override
    public boolean unlockRecord(String table, Integer id) throws DatabaseException {
        if (!lockingEnabled || systemMode || id == null) {
            return true;
        }
        try (PreparedStatement p = getConnection().prepareStatement("UPDATE " + table + " SET SYSTEM_LOCKER = NULL, SYSTEM_LOCK_SESSION_ID = NULL WHERE "
                + table + "_ID = ? AND (SYSTEM_LOCK_SESSION_ID IS NULL OR SYSTEM_LOCK_SESSION_ID = ?)")) {
            p.setInt(1, id);
            p.setLong(2, sessionId);
            return p.executeUpdate() > 0;
        } catch (Exception e) {
            throw toDatabaseException(e);
        }
    }

    @Override
    public boolean unlockRecord(String table, Integer id, User accepter) throws DatabaseException {
        checkRight(accepter, Privilege.UNLOCK_RECORDS);
        try (PreparedStatement p = getConnection().prepareStatement("UPDATE " + table + " SET SYSTEM_LOCKER = NULL, SYSTEM_LOCK_SESSION_ID = NULL WHERE "
                + table + "_ID = ?")) {
            p.setInt(1, id);
            return p.executeUpdate() > 0;
        } catch (Exception e) {
            throw toDatabaseException(e);
        }
    }

    @Override
    public User getRecordLocker(String table, Integer id) throws DatabaseException {
        try (PreparedStatement p = getConnection().prepareStatement("SELECT SYSTEM_LOCKER FROM " + table + " WHERE " + table + "_ID = ?")) {
            p.setInt(1, id);
            try (ResultSet r = p.executeQuery()) {
                if (r.next()) {
                    return getUserById((Integer) r.getObject(1));
                }
            }
        } catch (DatabaseException e) {
            throw e;
        } catch (Exception e) {
            throw toDatabaseException(e);
        }
        return null;
    }

    // ------------------------------------------------------------------ password recovery

    private String recoveryValue(String userName, String column) throws DatabaseException {
        try (Connection c = createRecoveryConnection();
             PreparedStatement p = c.prepareStatement("SELECT " + column + " FROM USERS.USER_DATA WHERE UPPER(NAME) = ?")) {
            p.setString(1, userName.toUpperCase());
            try (ResultSet r = p.executeQuery()) {
                return r.next() ? r.getString(1) : null;
            }
        } catch (Exception e) {
            throw toDatabaseException(e);
        }
    }

    @Override
    public boolean hasRecoveryEmail(String userName) throws DatabaseException {
        return recoveryValue(userName, "RECOVERY_EMAIL") != null;
    }

    @Override
    public boolean hasRecoveryOtp(String userName) throws DatabaseException {
        return recoveryValue(userName, "RECOVERY_CODE") != null;
    }

    @Override
    public boolean checkRecoveryEmail(String email, String userName) throws DatabaseException {
        String stored = recoveryValue(userName, "RECOVERY_EMAIL");
        return stored != null && email != null && stored.equalsIgnoreCase(email.trim());
    }

    /**
     * The user's own password must be given (code 8 if it is wrong).
     */
    @Override
    public void setRecoveryEmail(User u, String email) throws DatabaseException {
        if (!checkUser(u)) {
            throw new DatabaseException(DatabaseException.PASSWORD_IS_WRONG);
        }
        try (Connection c = createConnection(u);
             PreparedStatement p = c.prepareStatement("UPDATE USERS.USER_DATA SET RECOVERY_EMAIL = ? WHERE UPPER(NAME) = ?")) {
            p.setString(1, email == null || email.trim().isEmpty() ? null : email.trim().toLowerCase());
            p.setString(2, u.getName().toUpperCase());
            if (p.executeUpdate() == 0) {
                throw new DatabaseException(DatabaseException.USER_DOES_NOT_EXIST);
            }
        } catch (DatabaseException e) {
            throw e;
        } catch (Exception e) {
            throw toDatabaseException(e);
        }
    }

    /**
     * Stores the hash of the user's one-time code, if the e-mail is the user's recovery e-mail.
     */
    @Override
    public void setRecoveryCode(User u, String email) throws DatabaseException {
        if (!checkRecoveryEmail(email, u.getName())) {
            throw new DatabaseException(DatabaseException.USER_DOES_NOT_EXIST);
        }
        try (Connection c = createRecoveryConnection();
             PreparedStatement p = c.prepareStatement("UPDATE USERS.USER_DATA SET RECOVERY_CODE = ? WHERE UPPER(NAME) = ?")) {
            p.setString(1, new String(Base64Coder.encode(u.getOtp())));
            p.setString(2, u.getName().toUpperCase());
            p.executeUpdate();
        } catch (Exception e) {
            throw toDatabaseException(e);
        }
    }

    /**
     * Sets the user's new password if his one-time code matches the stored one; the code is used
     * up.
     */
    @Override
    public void setUserPasswordWithCode(User u) throws DatabaseException {
        String stored = recoveryValue(u.getName(), "RECOVERY_CODE");
        byte[] otp = u.getOtp();
        if (stored == null || otp == null || !stored.equals(new String(Base64Coder.encode(otp)))) {
            throw new DatabaseException(DatabaseException.AUTHENTICATION_ERROR);
        }
        try (Connection c = createRecoveryConnection()) {
            setDerbyUser(c, derbyName(u.getName()), derbyPassword(u));
            try (PreparedStatement p = c.prepareStatement("UPDATE USERS.USER_DATA SET RECOVERY_CODE = NULL WHERE UPPER(NAME) = ?")) {
                p.setString(1, u.getName().toUpperCase());
                p.executeUpdate();
            }
        } catch (Exception e) {
            throw toDatabaseException(e);
        }
    }
}
