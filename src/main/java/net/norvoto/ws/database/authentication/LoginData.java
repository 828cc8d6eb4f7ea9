/*
 * Keeps the remembered login user and two flags in a properties file in the settings directory.
 * load resets every field, then reads the flags from the file and the user via User.loadAll on the
 * same path. store deletes the file and writes a fresh one from the current fields. Failures in
 * either method are logged and swallowed, so after a failed load the fields hold whatever had been
 * set from the cleared state before the error.
 */
package net.norvoto.ws.database.authentication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Properties;
import java.util.Set;

import net.norvoto.ws.database.user.User;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;

/**
 * Use for store and load data for auto-login function.
 */
public class LoginData {

    private static final String AUTO_LOGIN_DATA_FILE_NAME = "Login.properties"; //NOI18N

    private User user;

    private boolean storePasswordSelected;
    private boolean autoLoginSelected;

    /**
     * The settings path and file name are joined by plain concatenation, with no separator added
     * here.
     */
    private String getLoginFilePath() {
        return Info.getInstance().getSettingsPath() + AUTO_LOGIN_DATA_FILE_NAME;
    }

    public void clear() {
        user = null;
        storePasswordSelected = false;
        autoLoginSelected = false;
    }

    public void load() {
        try {
            // Clearing first means a missing file yields no user and both flags false.
            clear();
            File f = new File(getLoginFilePath());
            if (f.exists()) {
                Properties p = new Properties();
                try (FileInputStream fis = new FileInputStream(f);
                    InputStreamReader in = new InputStreamReader(fis, "UTF8")) {
                    p.load(in);
                    Set<User> users = User.loadAll(getLoginFilePath());
                    if (users.size() > 0) {
                        // If several users are read, only the first one the set's iterator returns
                        // is kept.
                        user = users.iterator().next();
                    }
                    // Only the exact string "1" counts as selected. An absent key or any other
                    // value reads as false.
                    storePasswordSelected = "1".equals(p.getProperty("storePassword")); //NOI18N
                    autoLoginSelected = "1".equals(p.getProperty("autoLogin")); //NOI18N
                }
            }
        } catch (Exception e) {
            Log.error("Load login data.", e); //NOI18N
        }
    }

    public void store() {
        try {
            File f = new File(getLoginFilePath());
            // Deleting first leaves nothing of the previous content, and the result of delete is
            // ignored.
            f.delete(); // delete and create new
            Properties p = new Properties();
            try (FileOutputStream fout = new FileOutputStream(f);
                 OutputStreamWriter out = new OutputStreamWriter(fout, "UTF8")) {
                if (user != null) {
                    // With store password off, a clone with a randomized password is written. The
                    // user entry is still saved, but not the real password.
                    if (storePasswordSelected) {
                        User.storeUser(p, user);
                    } else {
                        User u = (User) user.clone();
                        u.randomizePassword();
                        User.storeUser(p, u);
                    }
                }
                // Flags are written as "1" or "0", the form load tests for.
                p.setProperty("storePassword", storePasswordSelected ? "1" : "0"); //NOI18N
                p.setProperty("autoLogin", autoLoginSelected ? "1" : "0"); //NOI18N
                // Properties.store adds the "Login data" header and a timestamp comment before the
                // key-value lines.
                p.store(out, "Login data"); //NOI18N
            }
        } catch (Exception e) {
            Log.error("Store login data.", e); //NOI18N
        }
    }

    /**
     * @return the user
     */
    public User getUser() {
        return user;
    }

    /**
     * @param user the user to set
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * @return the storePasswordSelected
     */
    public boolean isStorePasswordSelected() {
        return storePasswordSelected;
    }

    /**
     * @param storePasswordSelected the storePasswordSelected to set
     */
    public void setStorePasswordSelected(boolean storePasswordSelected) {
        this.storePasswordSelected = storePasswordSelected;
    }

    /**
     * @return the autoLoginSelected
     */
    public boolean isAutoLoginSelected() {
        return autoLoginSelected;
    }

    /**
     * @param isAutoLoginSelected the autoLoginSelected to set
     */
    public void setAutoLogin(boolean isAutoLoginSelected) {
        this.autoLoginSelected = isAutoLoginSelected;
    }

}
