/*
 * Defines named privileges that users and user groups can hold, with a fixed set of system
 * privileges built as static constants from bundle strings and icons. Each constant carries a
 * group, an internal name, a display name, a logo and a defaultActive flag; equality and hashing
 * use the name, while sorting uses group and display name. Serialization writes only a version,
 * the name and the display name, so after reading, group and logo are null and defaultActive is
 * true. The static addDefaultPrivileges methods grant privileges to every loaded group and every
 * user.
 */
package net.norvoto.ws.database.authorization;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.swing.Icon;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.database.user.UserGroup;

/**
 * Identity is the name alone: equals and hashCode ignore group, public name, logo and
 * defaultActive.
 */
public class Privilege implements Externalizable, Comparable<Privilege> {

    /**
     * Externalizable classes still have this UID checked at class level; the field layout inside
     * the stream is governed by FIRST_VERSION instead.
     */
    private static final long serialVersionUID = -9173626596041342810L;
    /**
     * Written first by writeExternal; readExternal refuses any stream carrying a larger number.
     */
    private static final int FIRST_VERSION = 0;
    private String name;
    private String publicName;
    private String group;
    private Icon logo;
    /**
     * Starts true and only the five-argument constructor can turn it off; UNLOCK_RECORDS,
     * MANAGE_USERS, IMPORT and MASS_OPERATION pass false, so the Privilege form of
     * addDefaultPrivileges skips them.
     */
    private boolean defaultActive = true;
    /**
     * ROOT is not in PRIVILEGES, so iterating that set never offers root as an ordinary grant.
     */
    public static final String SYSTEM_GROUP = DatabaseBundle.getString("GLOBAL");
    /**
     * Static fields initialize in declaration order, so SYSTEM_GROUP must stay above these
     * constants or their group would be null.
     */
    public static final Privilege ROOT = new Privilege(SYSTEM_GROUP, "system.root", DatabaseBundle.getString("DB_PRIVILEGE_ROOT"), OnebitIcon.get("onebit_53", 32));
    public static final Privilege UNLOCK_RECORDS = new Privilege(SYSTEM_GROUP, "system.unlockRecord", DatabaseBundle.getString("DB_PRIVILEGE_UNLOCK_RECORDS"), TangoIcon.get("apps/gpg", 32), false);
    public static final Privilege MANAGE_USERS = new Privilege(SYSTEM_GROUP, "system.manageUsers", DatabaseBundle.getString("DB_PRIVILEGE_MANAGE_USERS"), OnebitIcon.get("onebit_17", 32), false);
    public static final Privilege DELETE_DATA = new Privilege(SYSTEM_GROUP, "system.deleteData", DatabaseBundle.getString("DB_PRIVILEGE_DELETE_DATA"), OnebitIcon.get("onebit_33", 32));
    public static final Privilege EDIT_DATA = new Privilege(SYSTEM_GROUP, "system.editData", DatabaseBundle.getString("DB_PRIVILEGE_EDIT_DATA"), OnebitIcon.get("onebit_20", 32));
    public static final Privilege INSERT_DATA = new Privilege(SYSTEM_GROUP, "system.insertData", DatabaseBundle.getString("DB_PRIVILEGE_INSERT_DATA"), TangoIcon.get("actions/list-add", 32));
    public static final Privilege CHANGE_SETTINGS = new Privilege(SYSTEM_GROUP, "system.changeSettings", DatabaseBundle.getString("DB_PRIVILEGE_CHANGE_SETTINGS"), TangoIcon.get("emblems/emblem-system", 32));
    public static final Privilege IMPORT = new Privilege(SYSTEM_GROUP, "system.import", DatabaseBundle.getString("IMPORT"), TangoIcon.get("actions/database-import", 32), false);
    public static final Privilege MASS_OPERATION = new Privilege(SYSTEM_GROUP, "system.massOperation", DatabaseBundle.getString("MASS_OPERATION"), TangoIcon.get("devices/media-floppy", 32), false);
    /**
     * The name string is what addDefaultPrivileges passes to setPrivilege, and it alone decides
     * equality, so two constants must never share one.
     */
    public static final Privilege VIEW_OTHERS_RECORDS = new Privilege(SYSTEM_GROUP, "system.viewOthers", DatabaseBundle.getString("VIEW_OTHERS_RECORDS"), TangoIcon.get("devices/media-floppy", 32));
    /**
     * PRIVILEGES is a mutable HashSet, so its iteration order is not declaration order.
     */
    public static final Set<Privilege> PRIVILEGES = new HashSet<>(Arrays.asList(
            MANAGE_USERS, UNLOCK_RECORDS, DELETE_DATA, EDIT_DATA, INSERT_DATA, CHANGE_SETTINGS, IMPORT, MASS_OPERATION, VIEW_OTHERS_RECORDS
    ));

    /**
     * Public no-argument constructor needed by Externalizable; readExternal then fills only name
     * and publicName.
     */
    public Privilege() {
    }

    /**
     * Leaves defaultActive at its initial true.
     */
    public Privilege(String group, String name, String publicName, Icon logo) {
        this.group = group;
        this.name = name;
        this.publicName = publicName;
        this.logo = logo;
    }

    public Privilege(String group, String name, String publicName, Icon logo, boolean defaultActive) {
        this(group, name, publicName, logo);
        this.defaultActive = defaultActive;
    }

    public String getName() {
        return name;
    }

    public String getPublicName() {
        return publicName;
    }

    public String getGroup() {
        return group;
    }

    public Icon getLogo() {
        return logo;
    }

    @Override
    public String toString() {
        // Never returns null, which lets compareTo collate display names without a null check.
        return publicName == null ? "" : publicName;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so a subclass instance is never equal to a Privilege with the
        // same name.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Privilege other = (Privilege) obj;
        if (!Objects.equals(this.name, other.name)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // A null name gives 89 * 7 = 623; any other name mixes in its String hash.
        hash = 89 * hash + (this.name != null ? this.name.hashCode() : 0);
        return hash;
    }

    /**
     * Writes the object to a given ObjectOutput.
     *
     * @param out ObjectOutput to write to.
     * @throws IOException
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // Group, logo and defaultActive are not written, so a read-back copy has them as null,
        // null and true.
        out.writeInt(FIRST_VERSION);
        out.writeObject(name);
        out.writeObject(publicName);
    }

    /**
     * Reads the object from a given ObjectInput.
     *
     * @param in ObjectInput to read from.
     * @throws IOException
     * @throws ClassNotFoundException
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Rejects negative versions and any version newer than FIRST_VERSION.
        int oldVersion = in.readInt();
        if (oldVersion < 0) {
            throw new IOException("Corrupt data stream.");
        } else if (oldVersion > FIRST_VERSION) {
            throw new IOException("Can't deserialize from the future.");
        }
        // Both values are cast to String; a stream holding another type throws ClassCastException
        // here.
        name = (String) in.readObject();
        publicName = (String) in.readObject();
    }

    /**
     * Sorts by group, then by public name, using the default locale Collator. A null argument
     * sorts after this one.
     */
    @Override
    public int compareTo(Privilege o) {
        if (o == null) {
            return -1;
        }
        // compareTo can return 0 for two privileges with different names when their group and
        // display name match, so it does not agree with equals.
        Collator c = Collator.getInstance();
        // A null group, as after readExternal, compares as the empty string.
        int i = c.compare(Objects.toString(group, ""), Objects.toString(o.getGroup(), ""));
        if (i == 0) {
            return c.compare(toString(), o.toString());
        } else {
            return i;
        }
    }

    public boolean isDefaultActive() {
        return defaultActive;
    }

    /**
     * Grants only privileges marked defaultActive, to every saved group and every user, with the
     * current user as the grantor.
     */
    public static void addDefaultPrivileges(Privilege... newPrivileges) throws Exception, UnsupportedEncodingException {
        // Groups are updated before users; an exception from loading or granting propagates and
        // stops the remaining grants.
        ArrayList<UserGroup> groups = UserGroup.loadList(null);
        for (UserGroup g : groups) {
            for (Privilege p : newPrivileges) {
                if (p.isDefaultActive()) {
                    g.addPrivilege(p);
                }
            }
        }
        Set<User> users = Database.getInstance().getUserHandler().getUsers();
        for (User u : users) {
            for (Privilege p : newPrivileges) {
                if (p.isDefaultActive()) {
                    // The grantor passed to the engine is the user currently held by the user
                    // handler, and the privilege travels by name.
                    Database.getInstance().getMultiEngine().setPrivilege(u, Database.getInstance().getUserHandler().getUser(), p.getName(), true);
                }
            }
        }
    }

    /**
     * The String form grants every name given, with no defaultActive filter.
     */
    public static void addDefaultPrivileges(String... newPrivileges) throws Exception, UnsupportedEncodingException {
        ArrayList<UserGroup> groups = UserGroup.loadList(null);
        for (UserGroup g : groups) {
            for (String p : newPrivileges) {
                // Uses the String overload of addPrivilege, so names need not match any declared
                // constant.
                g.addPrivilege(p);
            }
        }
        Set<User> users = Database.getInstance().getUserHandler().getUsers();
        for (User u : users) {
            for (String p : newPrivileges) {
                Database.getInstance().getMultiEngine().setPrivilege(u, Database.getInstance().getUserHandler().getUser(), p, true);
            }
        }
    }

}
