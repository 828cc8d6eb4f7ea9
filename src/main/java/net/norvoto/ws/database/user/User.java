/*
 * Represents an application user: a name, a display (public) name, a hashed password, an optional
 * hashed one-time code, a group id, an email flag and a local privilege set. Privilege checks ask
 * the shared database engine when it is running, idle and not in embedded mode, and otherwise fall
 * back to the local set. The static properties helpers round-trip users through a UTF-8 properties
 * file, with the password hash encrypted under a fixed key, while load() and store() read and
 * update the USERS.USER_DATA row by id. The change, create and delete methods run modal dialogs in
 * retry loops and pass the edited user to the multi-engine together with the logged-in user.
 */
package net.norvoto.ws.database.user;

import icon.onebit.OnebitIcon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.SecureRandom;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.crypto.spec.SecretKeySpec;
import javax.swing.Icon;

import net.norvoto.commons.Tools;
import net.norvoto.commons.code.Base64Coder;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.DatabaseManagerInterface;
import net.norvoto.ws.database.DatabaseMultiEngineInterface;
import net.norvoto.ws.database.authentication.LoginData;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.authorization.PrivilegeSettingsDialog;
import net.norvoto.ws.database.error.DatabaseException;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

/**
 * Equality and hashing use only the name, ignoring case, while compareTo and toString use the
 * public name, so two equal users can still sort apart.
 */
public final class User
implements Comparable<User>{
    /**
     * Cipher algorithm name for the key spec that encrypts password bytes written to properties
     * files.
     */
    public static final String PASSWORD_KEY_ALGORITHM = "DESede";

    /**
     * Local privilege copy read by the offline checks and returned by getPrivileges as its
     * fallback; being final, set(), clone() and the loaders refill it in place.
     */
    private final Set<Privilege> privileges = new HashSet<>();
    private Integer id;
    private String name;
    private String publicName;
    /**
     * Holds hashed bytes; the constructors and setPassword hash before storing, and only
     * setHashedPassword stores raw input.
     */
    private byte[] password;
    private byte[] otp;
    private Integer groupId;
    private boolean email;

    /**
     * Appended to the input before the first stage of every hash round.
     */
    private static final byte[] CONSTANT_SALT = new byte[]{ 0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] CONSTANT_KEY = new byte[]{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Shared by storeUser and loadUser to encrypt and decrypt the password value in a properties
     * file; entries written under one key spec only load back under the same spec.
     */
    private static final SecretKeySpec CONSTANT_KEY_SPEC = new SecretKeySpec(CONSTANT_KEY, PASSWORD_KEY_ALGORITHM);
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The password goes through setPassword, so it is hashed 500 rounds before being kept.
     */
    public User(String name, String publicName, byte[] password){
        setName(name);
        setPublicName(publicName);
        setPassword(password);
    }

    public User(String name, byte[] password){
        setName(name);
        setPublicName(name);
        setPassword(password);
    }

    public User(String name, String publicName){
        setName(name);
        setPublicName(publicName);
    }

    /**
     * Leaves the password null, so getPassword returns null until one is set.
     */
    public User(String name){
        setName(name);
        setPublicName(name);
    }

    public User(){
    }

    /**
     * The Privilege overload returns true when authentication is disabled, so that case always
     * gives the first icon; otherwise root wins over manage-users, and any other user gets the
     * third icon.
     */
    public Icon getIcon(int iconSize){
        if (hasOfflinePrivilege(Privilege.ROOT))
            return OnebitIcon.get("onebit_53", iconSize);
        if (hasOfflinePrivilege(Privilege.MANAGE_USERS))
            return OnebitIcon.get("onebit_54", iconSize);

        return OnebitIcon.get("onebit_18", iconSize);
    }

    /**
     * Check uses privileges without database engine check.
     */
    public final boolean hasOfflinePrivilege(String privilege){
        if (privileges.contains(Privilege.ROOT))
            return true;
        for (Privilege p : privileges)
            if (p.getName().equals(privilege))
                return true;
        return false;
    }

    /**
     * Order: a null name or disabled authentication allows; in a non-embedded mode with a running,
     * idle engine the engine's answer is final; in embedded mode, or when the engine is stopped or
     * busy, the local set decides. Any exception denies.
     */
    public final boolean hasPrivilege(String privilegeName){
        try {
            if (privilegeName == null)
                return true;

            if (!DatabaseConfiguration.isAuthenticationEnabled())
                return true;

            // check online
            if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE){
                DatabaseManagerInterface db = Database.getInstance();
                if (db.isRunning()){
                    if (!db.isBusy())
                        return db.getMultiEngine().checkUserPrivilege(this, privilegeName);
                }
            }
        }
        catch (Exception e){
            Log.error("Check privilege.", e);
            return false;
        }

        // check in the user data
        return hasOfflinePrivilege(privilegeName);
    }

    /**
     * Check uses privileges without database engine check.
     */
    public final boolean hasOfflinePrivilege(Privilege privilege){
        if (privilege == null)
            return true;

        if (!DatabaseConfiguration.isAuthenticationEnabled())
            return true;

        return privileges.contains(Privilege.ROOT) || privileges.contains(privilege);
    }

    /**
     * Same resolution order as the name-based overload, with the engine asked by Privilege object
     * instead of name.
     */
    public final boolean hasPrivilege(Privilege privilege){
        try {
            if (privilege == null)
                return true;

            if (!DatabaseConfiguration.isAuthenticationEnabled())
                return true;

            // check online
            if (Database.getInstance().getMode() != DatabaseMode.EMBEDDED_MODE){
                DatabaseManagerInterface db = Database.getInstance();
                if (db.isRunning()){
                    if (!db.isBusy())
                        return db.getMultiEngine().checkUserPrivilege(this, privilege);
                }
            }
        }
        catch (Exception e){
            Log.error("Check privilege.", e);
            return false;
        }

        // check in the user data
        return hasOfflinePrivilege(privilege);
    }

    /**
     * Replaces the whole local set by copying the elements in, so later changes to the passed
     * collection do not reach this user.
     */
    public final void setPrivileges(Collection<Privilege> p){
        privileges.clear();
        privileges.addAll(p);
    }

    /**
     * A null privilege is only logged and changes nothing.
     */
    public final void setPrivilege(Privilege privilege, boolean allowed){
        if (privilege != null){
            if (allowed)
                privileges.add(privilege);
            else
                privileges.remove(privilege);
        }
        else
            Log.error("Modify wrong permisison.");
    }

    public final void grantPrivilege(Privilege privilege){
        if (privilege != null)
            privileges.add(privilege);
        else
            Log.error("Set wrong permisison.");
    }

    /**
     * Removes the privilege from the local set only; the engine is not told.
     */
    public final void awakePrivilege(Privilege privilege){
        if (privilege != null)
            privileges.remove(privilege);
        else
            Log.error("Delete permisison.");
    }

    /**
     * Unlike hasPrivilege, this does not check the database mode, so a running, idle embedded
     * engine is asked too. When the engine is stopped, busy or failing, it returns the internal
     * set itself, not a copy, so caller edits change this user.
     */
    public Set<Privilege> getPrivileges() {
        try {
            DatabaseManagerInterface db = Database.getInstance();
            if (db.isRunning()){
                if (!db.isBusy())
                    return db.getMultiEngine().getUserPrivileges(this);
            }
        }
        catch (Exception e){
            Log.error("Get privileges.", e);
            return privileges;
        }

        return privileges;
    }

    /**
     * Returns the internal set without consulting the engine; modifications write through to this
     * user.
     */
    public Set<Privilege> getOfflinePrivileges() {
        return privileges;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    /**
     * Returns the stored hash put through another 500 rounds, not the stored bytes themselves.
     */
    public final byte[] getPassword() {
        if (password == null)
            return null;
        return hashPassword(password, 500);
    }

    public final byte[] getOtp() {
        if (otp == null)
            return null;
        return hashPassword(otp, 500);
    }

    /**
     * Hashes the given bytes 500 rounds; use setHashedPassword to keep bytes exactly as given.
     */
    public final void setPassword(byte[] pw) {
        this.password = hashPassword(pw, 500);
    }

    /**
     * Uses the platform default charset; a null code throws inside the try, is logged, and leaves
     * the previous value in place.
     */
    public final void setOtp(String otp){
        try {
            this.otp = hashPassword(otp.getBytes(), 500);
        }
        catch (Exception ex){
            Log.error("Set user OTP.", ex);
        }
    }

    /**
     * Stores the array as given, with no hashing and no copy, so later changes to the caller's
     * array show up here.
     */
    public final void setHashedPassword(byte[] pw){
        this.password = pw;
    }

    public final  void setName(String name) {
        this.name = name;
    }

    public String getPublicName() {
        return publicName;
    }

    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }

    /**
     * Keeps the current length when a password exists, otherwise allocates 16 bytes. Each byte is
     * a random whole number in 0..253 narrowed to byte, so 200 becomes -56, and the byte values -2
     * and -1 never occur.
     */
    public final void randomizePassword() {

        if (this.password == null){
            this.password = new byte[16];
        }
        // randomize
        for (int i=0; i<password.length; i++){
            password[i] = (byte)(RANDOM.nextDouble()*254);
        }
    }

    /**
     * Nulls the name, empties privileges and overwrites the password bytes in place; id, public
     * name, otp and group id are kept.
     */
    public final void clear(){
        name = null;
        privileges.clear();
        randomizePassword();
    }

    /**
     * One round: an ELF-style hash of password plus salt, a BKDR-style hash of those bytes, then
     * an SDBM-style hash of the second result, concatenated in that order with fixed two-byte
     * separators between them. Any exception is swallowed, and the round returns null.
     */
    private static byte [] hashPassword(byte [] password){
        byte [] hash = null;

        try {
            byte [] elf = Tools.convertLongToByteArray(ELFHash(Tools.concatenateByteArrays(password, CONSTANT_SALT)));
            byte [] bkd = Tools.convertLongToByteArray(BKDRHash(elf));
            byte [] sdb = Tools.convertLongToByteArray(SDBMHash(bkd));

            hash = Tools.concatenateByteArrays(elf, new byte[]{ 0x77, (byte)0xFF});
            hash = Tools.concatenateByteArrays(hash, bkd);
            hash = Tools.concatenateByteArrays(hash, new byte[]{ 0x43, (byte)0xF1});
            hash = Tools.concatenateByteArrays(hash, sdb);
        }
        catch (Exception e){
        }

        return hash;
    }

    /**
     * Feeds each round's output into the next; an iteration count of 0 returns the input array
     * itself.
     */
    private static byte [] hashPassword(byte [] password, int iteration){
        byte [] p = password;
        for (int i=0; i<iteration; i++){
            p = hashPassword(p);
        }
        return p;
    }

    /**
     * Each byte is added after shifting the hash four bits left; if any of bits 28-31 become set,
     * they are folded down by 24 and then cleared. Bytes are signed, so a byte of -1 subtracts
     * one. Example {1, 2}: 1, then (1<<4)+2 = 18.
     */
    private static long ELFHash(byte [] bytes){
        long hash = 0;
        long x = 0;

        for (int i=0; i<bytes.length; i++){
            hash = (hash << 4) + bytes[i];
            if ((x = hash & 0xF0000000L) != 0){
                hash ^= (x >> 24);
            }
            hash &= ~x;
        }
        return hash;
    }

    /**
     * Multiply-by-131 accumulation over signed bytes, with long overflow wrapping silently.
     * Example {1, 2}: 0*131+1 = 1, then 1*131+2 = 133.
     */
    private static long BKDRHash(byte [] bytes){
        long seed = 131;
        long hash = 0;

        for (int i=0; i<bytes.length; i++){
            hash = (hash * seed) + bytes[i];
        }
        return hash;
    }

    /**
     * Each step adds the byte to hash*65599, computed with shifts as (hash<<6)+(hash<<16)-hash.
     * Example {1, 2}: 1, then 2+64+65536-1 = 65601.
     */
    private static long SDBMHash(byte [] bytes){
        long hash = 0;

        for (int i=0; i<bytes.length; i++){
            hash = bytes[i] + (hash << 6) + (hash << 16) - hash;
        }
        return hash;
    }

    @Override
    public Object clone(){
        User u = new User();
        u.id = this.id;
        u.name = this.name;
        u.publicName = this.publicName;
        u.email = this.email;

        if (this.password != null)
            u.password = Arrays.copyOf(this.password, this.password.length);

        u.privileges.addAll(this.privileges);
        return u;
    }

    @Override
    public String toString(){
        // Gives an empty string for a missing public name, so compareTo and list displays never
        // see null.
        return publicName == null ? "" : publicName;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final User other = (User) obj;
        if ((this.name == null) ? (other.name != null) : !this.name.equalsIgnoreCase(other.name)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 41 * hash + (this.name != null ? name.toLowerCase().hashCode() : 0);
        return hash;
    }

    /**
     * Reads the file as UTF-8 and merges it into p; a failed read is only logged, and p keeps
     * whatever it held before.
     */
    private static void loadProperties(Properties p, File f){
        try (FileInputStream fis = new FileInputStream(f);
                InputStreamReader in = new InputStreamReader(fis, "UTF8")) {
            p.load(in);
        }
        catch (Exception ex){
            Log.error("Faild to load.", ex);
        }
    }

    /**
     * Writes all of p as UTF-8, replacing the file's content; failures are only logged.
     */
    private static void storeProperties(Properties p, File f){
        try {
            FileOutputStream fout = new FileOutputStream(f);

            OutputStreamWriter out = new OutputStreamWriter(fout, "UTF8");
            p.store(out, "");
            out.close();
            fout.close();
        }
        catch (Exception ex){
            Log.error("Faild to load.", ex);
        }
    }

    /**
     * Writes four keys prefixed by the exact name: ".n" name, ".pn" public name, ".privileges"
     * serialized set, ".p" password hash encrypted with the fixed key spec and then
     * Base64-encoded. User bob gives bob.n, bob.pn, bob.privileges and bob.p. Keys set before a
     * failing step stay set.
     */
    public static void storeUser(Properties p, User u){
        try {
            p.setProperty(u.name + ".n", u.name);
            p.setProperty(u.name + ".pn", u.publicName);
            p.setProperty(u.name + ".privileges", Tools.toString(u.privileges));

            // password
            byte[] r = Tools.encriptBytes(u.password, CONSTANT_KEY_SPEC, "DESede/ECB/PKCS5Padding");
            p.setProperty(u.name + ".p", new String(Base64Coder.encode(r)));
        }
        catch (Exception ex){
            Log.error("Faild to store user.", ex);
        }
    }

    /**
     * Creates an empty file when absent so later reads find one; a creation failure is only
     * logged, and the File is returned anyway.
     */
    private static File createFile(String f) {
        // file
        File file = new File(f);
        try {
            if (!file.exists()){
                file.createNewFile();
            }
        } catch (IOException ex) {
            Log.error("Create users file.");
        }
        return file;
    }

    /**
     * Read-modify-write: loads the whole file, replaces only this user's keys and writes
     * everything back, so other users in the file are kept.
     */
    public void store(String f){
        try {
            File file = createFile(f);

            Properties p = new Properties();
            loadProperties(p, file);
            storeUser(p, this);
            storeProperties(p, file);
        }
        catch (Exception ex){
            Log.error("Faild to store.", ex);
        }
    }

    /**
     * Same read-modify-write as store(String), dropping this user's four keys instead.
     */
    public void remove(String f){
        try {
            File file = createFile(f);

            Properties p = new Properties();
            loadProperties(p, file);
            removeUser(p, this);
            storeProperties(p, file);
        }
        catch (Exception ex){
            Log.error("Faild to store.", ex);
        }
    }

    /**
     * Acts only when ".pn" holds a non-empty value; otherwise the user is left untouched. It
     * replaces privileges, Base64-decodes the password and decrypts it back to the hash storeUser
     * encrypted. Any failure is logged, and the user's keys are removed from p.
     */
    private static void loadUser(Properties p, User u){
        try {
            String n = p.getProperty(u.name + ".pn");
            if (n != null && n.length() > 0){
                u.publicName = n;

                u.privileges.clear();
                Set<Privilege> privs = (Set<Privilege>)Tools.fromString(p.getProperty(u.name + ".privileges"));
                if (privs != null)
                    u.privileges.addAll(privs);

                u.password = Base64Coder.decode(p.getProperty(u.name + ".p"));
                // An empty decoded value stays an empty array instead of being decrypted.
                if (u.password != null && u.password.length > 0)
                    u.password = Tools.decriptBytes(u.password, CONSTANT_KEY_SPEC, "DESede/ECB/PKCS5Padding");
            }
        }
        catch (Exception ex){
            Log.error("Faild to load user.", ex);
            removeUser(p, u);
        }
    }

    /**
     * Removes keys from the given Properties only; the file changes only when a caller stores p
     * afterwards.
     */
    private static void removeUser(Properties p, User u){
        try {
            p.remove(u.name + ".pn");
            p.remove(u.name + ".n");
            p.remove(u.name + ".privileges");
            p.remove(u.name + ".p");
        }
        catch (Exception ex){
            Log.error("Faild to remove user.", ex);
        }
    }

    /**
     * Clears password and privileges before reading, so a user missing from the file ends with
     * neither but keeps the name and public name. Keys loadUser removes on failure are not written
     * back, because p is never stored here.
     */
    public void load(String f){
        try {
            File file = createFile(f);

            password = null;
            privileges.clear();

            Properties p = new Properties();
            loadProperties(p, file);
            loadUser(p, this);
        }
        catch (Exception ex){
            Log.error("Faild to load.", ex);
        }
    }

    /**
     * Each key ending in ".n" whose prefix equals its value, ignoring case, becomes one user;
     * "bob.n=bob" creates user bob. It iterates a copy of the entries because loadUser may remove
     * keys from p on failure. A user with an empty ".pn" is still returned with only a name, and
     * names equal ignoring case collapse into one set entry.
     */
    public static Set<User> loadAll(Properties p){
        Set<User> users = new HashSet<>();
        for (Map.Entry e : new HashSet<>(p.entrySet())){
            if (e.getKey() instanceof String && e.getValue() instanceof String){
                String s = (String)e.getKey();
                if (s.endsWith(".n")){
                    String n = s.substring(0, s.length() - 2);
                    if (n.equalsIgnoreCase((String)e.getValue())){
                        User u = new User(n);
                        loadUser(p, u);
                        users.add(u);
                    }
                }
            }
        }

        return users;
    }

    public static Set<User> loadAll(String f){
        File file = createFile(f);
        Properties p = new Properties();
        loadProperties(p, file);
        return loadAll(p);
    }

    /**
     * Loads once, removes every listed user's keys and writes once; users not in the file are
     * ignored.
     */
    public static void removeAll(Collection<User> users, String f){
        File file = createFile(f);

        Properties p = new Properties();
        loadProperties(p, file);
        for (User u : users)
            User.removeUser(p, u);

        storeProperties(p, file);
    }

    /**
     * Adds the users' keys to p; keys of other users already in p stay.
     */
    public static void storeAll(Collection<User> users, Properties p){
        for (User u : users)
            User.storeUser(p, u);
    }

    /**
     * Starts from empty Properties, so the file ends up holding exactly the given users, unlike
     * store(String), which keeps the others.
     */
    public static void storeAll(Collection<User> users, String f){
        Properties p = new Properties();
        storeAll(users, p);
        File file = createFile(f);
        storeProperties(p, file);
    }

    @Override
    public int compareTo(User o) {
        if (o == null)
            return -1;

        Collator c = Collator.getInstance();
        return c.compare(toString(), o.toString());
    }

    /**
     * Copies the same fields clone() copies into this object, with its own password array; a null
     * argument changes nothing.
     */
    public void set(User u) {
        if (u != null){
            this.id = u.id;
            this.name = u.name;
            this.password = u.password != null ? Arrays.copyOf(u.password, u.password.length) : null;
            this.privileges.clear();
            this.privileges.addAll(u.privileges);
            this.publicName = u.publicName;
            this.email = u.email;
        }
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public boolean hasEmail() {
        return this.email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    /**
     * Without an id, returns false and runs no query. A matching row sets the name and group id (a
     * SQL NULL group id becomes null); no row returns false and leaves the fields alone; a null
     * result from the retry helper also counts as false. Public name and privileges are not
     * touched.
     */
    public boolean load() {
        if (id == null)
            return false;

        Boolean result = Database.getInstance().queryWithRetry("Load user data.", () -> {
            try (Statement s = Database.getInstance().createStatement();
                    ResultSet r = s.executeQuery("SELECT NAME, GROUP_ID FROM USERS.USER_DATA WHERE USER_ID=" + id)){
                if (r.next()){
                    name = r.getString(1);
                    groupId = (Integer)r.getObject("GROUP_ID");
                    return true;
                }
            }
            return false;
        });

        return result != null ? result : false;
    }

    /**
     * Updates only the group id of this id's row; a null group id is concatenated as the word
     * null, which SQL reads as NULL. Returns the executor's result.
     */
    public boolean store() {
        if (id == null)
            return false;

        return Database.getInstance().getQueryExecutor().executeUpdate("UPDATE USERS.USER_DATA SET GROUP_ID="
                + groupId
                + " WHERE USER_ID=" + id);
    }

    /**
     * When this user is not the engine's current user and lacks ROOT, the first dialog's user is
     * sent with the logged-in user; otherwise the second dialog's new and old user objects are
     * sent. An authentication error reopens the dialog, and any other error is logged and ends the
     * loop.
     */
    public void changePassword(){
        boolean tryIt = true;
        while (tryIt){
            try {
                User changedUser = null;
                DatabaseMultiEngineInterface database = Database.getInstance().getMultiEngine();
                if (!this.equals(database.getUser()) && !hasPrivilege(Privilege.ROOT)){
                    ChangeUserPasswordDialog d = new ChangeUserPasswordDialog();
                    d.setUserList(Database.getInstance().getUserHandler().getUsers());
                    d.setUser(this);
                    Database.getInstance().getUserHandler().getUser();
                    SuperDialog sd = new SuperDialog(d);
                    if (sd.showDialog()){
                        database.setUserPassword(changedUser = d.getUser(),
                                Database.getInstance().getUserHandler().getUser());
                        StatusBar.getInstance().setInfoMessage(DatabaseBundle.getString("DB_USER_PASSWORD_SUCCESSFULLY_CHANGED"));
                    }
                }
                else {
                    ChangePasswordDialog d = new ChangePasswordDialog();
                    d.setUserList(Database.getInstance().getUserHandler().getUsers());
                    d.setUser(this);
                    SuperDialog sd = new SuperDialog(d);
                    if (sd.showDialog()){
                        database.setUserPassword(changedUser = d.getNewUser(), d.getUser());
                        StatusBar.getInstance().setInfoMessage(DatabaseBundle.getString("DB_USER_PASSWORD_SUCCESSFULLY_CHANGED"));
                    }
                }

                // If saved login data keeps a password for the user just changed, it is replaced
                // with the changed user so the saved login matches the new credentials.
                LoginData data = new LoginData();
                data.load();
                // check if login data stored, if so then we should change the password there
                if (data.isStorePasswordSelected()
                        && data.getUser().equals(changedUser)){
                    data.setUser(changedUser);
                    data.store();
                }
                tryIt = false;
            }
            catch (Exception e){
                // code 6: illegal user password
                if (e instanceof DatabaseException && ((DatabaseException)e).getCode() == DatabaseException.AUTHENTICATION_ERROR)
                    continue;

                Log.error("Change user password.", e);
                break;
            }
        }
    }

    /**
     * Refuses for the root user with a warning. Each pass builds a fresh dialog, and after an
     * authentication error the dialog reopens with the wrong-password message. Other errors are
     * shown and end the loop, skipping deinitialize.
     */
    public void changePrivileges(){
        DatabaseMultiEngineInterface database = Database.getInstance().getMultiEngine();
        if (database.getRoot().equals(this)){
            Io.showWarningMessage(DatabaseBundle.getString("DB_CHANGE_USER_PRIVILEGE"),
                    DatabaseBundle.getString("DB_CHANGE_ADMIN_PRIVILEGE_IS_DISABLED"));
            return;
        }

        boolean tryIt = true;
        String message = "";
        while (tryIt){
            try {
                PrivilegeSettingsDialog d = new PrivilegeSettingsDialog();
                d.initialize();
                d.setUser(this);
                d.setMessage(message);
                SuperDialog sd = new SuperDialog(d);
                if (sd.showDialog()){
                    User u = d.getUser();
                    // Saves the group id before the engine call; privileges go through
                    // setUserPrivileges below.
                    u.store();
                    User accepter = Database.getInstance().getUserHandler().getUser();
                    // The logged-in user cannot drop their own manage-users right: it is granted
                    // back before the engine call so the saved set keeps it. With authentication
                    // disabled, the offline check is already true, so nothing is added.
                    if (u.equals(accepter) && !u.hasOfflinePrivilege(Privilege.MANAGE_USERS)){
                        u.grantPrivilege(Privilege.MANAGE_USERS);
                        Io.showWarningMessage(DatabaseBundle.getString("DB_CHANGE_USER_PRIVILEGE"), DatabaseBundle.getString("OWN_USER_MANAGER_PRIVILEGE_CANNOT_REMOVED"));
                    }
                    database.setUserPrivileges(u, accepter);
                    StatusBar.getInstance().setInfoMessage(DatabaseBundle.getString("DB_USER_PRIVILEGES_SUCCESSFULLY_CHANGED"));

                    // Refreshes this object, not u, from its USER_DATA row.
                    load();
                }
                d.deinitialize();
                tryIt = false;
            }
            catch (Exception e){
                // code 6: illegal user password
                if (e instanceof DatabaseException && ((DatabaseException)e).getCode() == DatabaseException.AUTHENTICATION_ERROR){
                    message = DatabaseBundle.getString("DB_WRONG_PASSWORD");
                    continue;
                }

                // other than illegal password error
                Log.error("Set user privileges.", e);
                Io.showErrorMessage(DatabaseBundle.getString("DB_CHANGE_USER_PRIVILEGE"),
                        DatabaseBundle.getString("DB_ERROR_DURING_CHANGE_USER_PRIVILEGE"));
                break;
            }
        }
    }

    /**
     * Root cannot be renamed. Every exception is logged and reopens the dialog; the loop ends only
     * when the dialog closes without an error, whether accepted or cancelled.
     */
    public void changeName(){
        DatabaseMultiEngineInterface database = Database.getInstance().getMultiEngine();
        if (database.getRoot().equals(this)){
            Io.showWarningMessage(DatabaseBundle.getString("DB_CHANGE_USER_NAME"),
                    DatabaseBundle.getString("DB_ADMIN_NAME_CAN_NOT_BE_CHANGED"));
            return;
        }

        boolean tryIt = true;
        while (tryIt){
            try {
                ChangeUserNameDialog d = new ChangeUserNameDialog();
                d.setUserList(Database.getInstance().getUserHandler().getUsers());
                d.setUser(this);

                SuperDialog sd = new SuperDialog(d);
                if (sd.showDialog()){
                    // Renames this user to the dialog's user on behalf of the logged-in user;
                    // load() then rereads the name from the row with this id.
                    database.renameUser(this, d.getUser(), Database.getInstance().getUserHandler().getUser());
                    StatusBar.getInstance().setInfoMessage(DatabaseBundle.getString("DB_USER_NAME_SUCCESSFULLY_CHANGED"));
                    load();
                }
                tryIt = false;
            }
            catch (Exception e){
                Log.error("Change user name.", e);
            }
        }
    }

    /**
     * Union of users holding any of the named privileges; each single name resolves to the
     * List-returning overload because a non-varargs match is preferred. Users equal by name,
     * ignoring case, merge.
     */
    public static Set<User> getUsers(String ... list){
        Set<User> map = new HashSet<>();
        for (String s : list)
            map.addAll(getUsers(s));
        return map;
    }

    /**
     * Same union as the String version, using each privilege's name.
     */
    public static Set<User> getUsers(Privilege ... list){
        Set<User> map = new HashSet<>();
        for (Privilege p : list)
            map.addAll(getUsers(p.getName()));
        return map;
    }

    /**
     * Calls hasPrivilege per user, so the engine may be queried once for each user; a null user
     * set gives an empty list, and a null privilege name lists every user.
     */
    public static List<User> getUsers(String privilege){
        List<User> filteredUsers = new ArrayList<>();

        Set<User> u = Database.getInstance().getUserHandler().getUsers();
        if (u != null){
            for (User user : u){
                if (user.hasPrivilege(privilege))
                    filteredUsers.add(user);
            }
        }
        return filteredUsers;
    }

    /**
     * Any exception reopens the dialog. On accept, the engine creates the user on behalf of the
     * logged-in user, and the new User is returned without deinitializing the dialog; cancelling
     * deinitializes it and returns null.
     */
    public static User create(){
        boolean tryIt = true;
        while (tryIt){
            try {
                CreateUserDialog d = new CreateUserDialog();
                d.setUserList(Database.getInstance().getUserHandler().getUsers());
                d.setUser(null);
                d.initialize();
                SuperDialog sd = new SuperDialog(d);
                if (sd.showDialog()){
                    User u = d.getUser();
                    Database.getInstance().getMultiEngine().createUser(u, Database.getInstance().getUserHandler().getUser());
                    StatusBar.getInstance().setInfoMessage(DatabaseBundle.getString("DB_USER_SUCCESSFULLY_CREATED"));

                    return u;
                }
                else
                    d.deinitialize();

                tryIt = false;
            }
            catch (Exception e){
                Log.error("Create user.", e);
            }
        }
        return null;
    }

    /**
     * Refuses for the root user. An authentication error reopens the dialog with the
     * wrong-password message; other errors are shown and end the loop, and cancelling ends it with
     * no change.
     */
    public void deleteUser(){
        DatabaseMultiEngineInterface database = Database.getInstance().getMultiEngine();
        if (database.getRoot().equals(this)){
            Io.showWarningMessage(DatabaseBundle.getString("DB_DELETE_USER"),
                    DatabaseBundle.getString("DB_ADMIN_CAN_NOT_BE_DELETED"));
            return;
        }

        boolean tryIt = true;

        String message = "";
        while (tryIt){
            try {
                DeleteUserDialog d = new DeleteUserDialog();
                d.setUser(this);
                Database.getInstance().getUserHandler().getUser();
                d.setMessage(message);
                SuperDialog sd = new SuperDialog(d);
                if (sd.showDialog()){
                    User usr = d.getUser();
                    database.deleteUser(usr, Database.getInstance().getUserHandler().getUser());
                    StatusBar.getInstance().setInfoMessage(DatabaseBundle.getString("DB_USER_SUCCESSFULLY_DELETED"));
                }
                tryIt = false;
            }
            catch (Exception e){
                // code 6: illegal user password
                if (e instanceof DatabaseException && ((DatabaseException)e).getCode() == DatabaseException.AUTHENTICATION_ERROR){
                    message = DatabaseBundle.getString("DB_WRONG_PASSWORD");
                    continue;
                }

                // other than illegal password error
                Log.error("Delete user.", e);
                Io.showErrorMessage(DatabaseBundle.getString("DB_DELETE_USER"),
                        DatabaseBundle.getString("DB_ERROR_DURING_DELETE_USER"));
                break;
            }
        }
    }
}
