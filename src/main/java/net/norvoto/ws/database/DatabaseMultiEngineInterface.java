package net.norvoto.ws.database;

import java.sql.Connection;
import java.util.Set;

import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.error.DatabaseException;
import net.norvoto.ws.database.user.User;

/**
 * Engine with users: login, user and privilege management, record locks of other sessions and
 * password recovery.
 */
public interface DatabaseMultiEngineInterface extends DatabaseEngineInterface {

    void create(User root, boolean inMemory, boolean installSampleStructure, boolean installSampleData, String email) throws Exception;

    void clear(User user) throws Exception;

    void login(User user) throws DatabaseException;

    /**
     * Logs in with the user logged in to the running database.
     */
    void login() throws DatabaseException;

    void logoff();

    boolean isLoggedIn();

    User getUser();

    User getRoot();

    long getSessionId();

    void setSsl(boolean ssl);

    /**
     * A new connection (not pooled) opened with the given user's name and password.
     */
    Connection getConnection(User user) throws Exception;

    void refreshStatus();

    boolean checkTelnetConnection(String address, int port);

    /**
     * A failing read throws an unchecked exception (its cause the DatabaseException).
     */
    Set<User> getUsers();

    boolean checkUser(User user) throws DatabaseException;

    void createUser(User user, User accepter) throws DatabaseException;

    void deleteUser(User user, User accepter) throws DatabaseException;

    void renameUser(User user, User newUser, User accepter) throws DatabaseException;

    void setUserPassword(User user, User accepter) throws DatabaseException;

    void setUserPrivileges(User user, User accepter) throws DatabaseException;

    void setPrivilege(User user, User accepter, String privilege, boolean allowed) throws DatabaseException;

    void setPrivilege(User user, User accepter, Privilege privilege, boolean allowed) throws DatabaseException;

    Set<Privilege> getUserPrivileges(User user) throws DatabaseException;

    boolean checkUserPrivilege(User user, String privilege) throws DatabaseException;

    boolean checkUserPrivilege(User user, Privilege privilege) throws DatabaseException;

    void addPrivilege(Privilege privilege);

    Set<Privilege> getPrivileges();

    Privilege getPrivilege(String name);

    Set<Privilege> getDefaultPrivileges();

    void setPrivilegeForAll(Privilege privilege);

    void setPrivilegeForAll(String privilege);

    User getRecordLocker(String table, Integer id) throws DatabaseException;

    boolean unlockRecord(String table, Integer id, User accepter) throws DatabaseException;

    boolean hasRecoveryEmail(String userName) throws DatabaseException;

    boolean hasRecoveryOtp(String userName) throws DatabaseException;

    boolean checkRecoveryEmail(String email, String userName) throws DatabaseException;

    void setRecoveryEmail(User user, String email) throws DatabaseException;

    void setRecoveryCode(User user, String email) throws DatabaseException;

    void setUserPasswordWithCode(User user) throws DatabaseException;
}
