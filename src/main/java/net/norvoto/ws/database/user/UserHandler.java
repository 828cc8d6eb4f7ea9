/*
 * Wraps user operations of a multi-user database engine: the logged-in user, lookups by id and by
 * privilege, and saving users to a properties file under the settings path. The lookups and
 * storeUsers work only when the engine given to the constructor is a DatabaseMultiEngineInterface;
 * otherwise they return null or empty sets or do nothing. storeAllUsersEnabled chooses whether
 * storeUsers rewrites all users or only the current one.
 */
package net.norvoto.ws.database.user;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.norvoto.ws.database.DatabaseEngineInterface;
import net.norvoto.ws.database.DatabaseMultiEngineInterface;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;

public class UserHandler {
    private static final String USER_PROPERTIES_FILE_NAME = "Users.properties";
    private DatabaseMultiEngineInterface database;
    private boolean storeAllUsersEnabled = true;

    /**
     * Any other engine type leaves database null, which turns the lookups and storeUsers into
     * no-ops.
     */
    public UserHandler(DatabaseEngineInterface database) {
        if(database instanceof DatabaseMultiEngineInterface){
            this.database = (DatabaseMultiEngineInterface) database;
        }
    }

    /**
     * Returns null when there is no multi-user engine or the engine throws, the failure being
     * logged.
     */
    public User getUser(){
        if(database!=null){
            try {
                return database.getUser();
            } catch (Exception ex) {
                Log.error("Get user.", ex);
                return null;
            }
        }
        return null;
    }

    /**
     * Linear scan of the engine's users by id; a null id or no match gives null. It reads the
     * engine directly, without the login check getUsers makes.
     */
    public User getUser(Integer id) {
        if(database!=null && id!=null){
            Set<User> users = database.getUsers();
            for(User u : users){
                if(u.getId().equals(id)){
                    return u;
                }
            }
        }
        return null;
    }

    /**
     * Returns the engine's users, or an empty set when there is no multi-user engine or no one is
     * logged in. While logged in, a failing read is logged and an empty set is returned.
     */
    public Set<User> getUsers() {
        Set<User> users = null;
        if(database!=null && database.isLoggedIn()){
            // Read the user list; give up with an empty set when it fails
            boolean tryIt = true;
            while(tryIt){
                try {
                    users = database.getUsers();
                    tryIt = false;
                } catch (Exception e) {
                    Log.error("Get users.", e);
                    users = new HashSet<>();
                    tryIt = false;
                }
            }
        } else {
            users = new HashSet<>();
        }
        return users;
    }

    /**
     * Filters getUsers() by privilege name; the result is never null and is empty when nobody is
     * logged in.
     */
    public List<User> getUsers(final String privilege){
        List<User> filteredUsers = new ArrayList<>();
        Set<User> users = getUsers();
        if(users!=null){
            for(User u : users){
                if(u.hasPrivilege(privilege)){
                    filteredUsers.add(u);
                }
            }
        }
        return filteredUsers;
    }

    /**
     * The union is a Set, so a user holding several of the listed privileges is kept once, as far
     * as User equality allows.
     */
    public Set<User> getUsers(String ... list){
        Set<User> map = new HashSet<>();
        for(String p: list){
            map.addAll(getUsers(p));
        }
        return map;
    }

    public Set<User> getUsers(Privilege ... list){
        Set<User> map = new HashSet<>();
        for(Privilege p: list){
            map.addAll(getUsers(p.getName()));
        }
        return map;
    }

    /**
     * In full mode the users previously saved in the file, minus root, are removed from it, which
     * clears out users no longer present. The engine's current users are then written, leaving
     * root out only if root had been in the file. Otherwise only the logged-in user is written.
     * Failures are logged, not thrown.
     */
    public void storeUsers(){
        if(database !=null){
            // Save all
            if(storeAllUsersEnabled){
                try{
                    // Clean users properties from removed users
                    Set<User> users = User.loadAll(getUsersFilePath());
                    // Remove root
                    boolean hasRoot = users.contains(database.getRoot());
                    users.remove(database.getRoot());
                    User.removeAll(users, getUsersFilePath());
                    // Save all users to properties file
                    users = database.getUsers();
                    if(hasRoot){
                        users.remove(database.getRoot());
                    }
                    User.storeAll(users, getUsersFilePath());
                } catch (Exception e){
                    Log.error("Store user list", e);
                }
            } else { // Save only current user
                try{
                    User.storeAll(Arrays.asList(database.getUser()), getUsersFilePath());
                } catch (Exception e){
                    Log.error("Store user list", e);
                }
            }
        }
    }

    /**
     * The name is appended by plain concatenation, so any separator must already end the settings
     * path.
     */
    public String getUsersFilePath(){
        return Info.getInstance().getSettingsPath()+USER_PROPERTIES_FILE_NAME;
    }

    public void setStoreAllUsersEnabled(boolean storeAllUsersEnabled){
        this.storeAllUsersEnabled = storeAllUsersEnabled;
    }

    /**
     * Unlike getUser(), engine failures propagate to the caller here instead of being logged.
     */
    public void updateUserOnStatusBar() throws Exception {
        if(database !=null){
            User u = database.getUser();
            StatusBar.getInstance().setUser(u.getPublicName(), u.getIcon(16));
        }
    }
}
