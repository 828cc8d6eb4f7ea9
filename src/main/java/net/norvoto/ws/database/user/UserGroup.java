/*
 * A user group row in USER_GROUP, together with its privilege links in USER_GROUP_PRIVILEGE. The
 * annotated UserGroupEntityHandler fills and stores the id and name. loadList, delete and the
 * privilege methods run their own SQL through the shared Database instance, and the reads go
 * through queryWithRetry. equals, hashCode and compareTo look only at the name, so two rows with
 * different ids but the same name count as equal. Privilege methods do nothing for an unsaved
 * group, that is, one whose id is null.
 */
package net.norvoto.ws.database.user;

import icon.onebit.OnebitIcon;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.swing.Icon;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.system.Log;

@Entity(tableName = "USER_GROUP", handler = UserGroupEntityHandler.class)
public class UserGroup extends AbstractDatabaseObject<UserGroup> implements Comparable<UserGroup> {
    /**
     * Names longer than this are cut to this length by the entity handler's store.
     */
    public static final int NAME_LENGTH = 128;

    private String name;

    /**
     * loadList appends an optional WHERE clause to this.
     */
    private static final String SELECT_STATEMENT
            ="SELECT * FROM "
            + "USER_GROUP ";

    public UserGroup() {
        super("USER_GROUP");
    }
    
    public static Icon getIcon(int size) {
        return OnebitIcon.get("onebit_17", size);
    }

    public String getObjectName() {
        return "Felhasználócsoport";
    }

    @Override
    public Icon getObjectIcon(int size) {
        return getIcon(size);
    }

    /**
     * store refuses groups for which this is true.
     */
    public boolean isEmpty() {
        return name == null || name.isEmpty();
    }

    /**
     * A null or blank condition loads every row. Otherwise the condition is added as a raw SQL
     * fragment after WHERE, e.g. "NAME = 'x'" gives SELECT * FROM USER_GROUP  WHERE NAME = 'x'.
     * Each row is filled by the entity handler.
     */
    public static ArrayList<UserGroup> loadList(final String condition) {
        ArrayList<UserGroup> result = Database.getInstance().queryWithRetry("Load user groups from table.", () -> {
            ArrayList<UserGroup> list = new ArrayList<>();
            
            try (Statement st = Database.getInstance().createStatement()) {
                try (ResultSet r = st.executeQuery(SELECT_STATEMENT + (condition != null && condition.trim().length() > 0 ? " WHERE " + condition : "" ))) {
                    while (r.next()) {
                        UserGroup g = new UserGroup();
                        Database.getInstance().getEntityHandler().load(r, g);
                        list.add(g);
                    }
                }
            }

            return list;
        });

        // A null result from the retry wrapper becomes an empty list, so callers never get null.
        return result != null ? result : new ArrayList<>();
    }
    
    public boolean delete() {
        // Unsaved groups have no row, so nothing is executed.
        if (id == null) {
            return false;
        }
        // Only the USER_GROUP row is deleted here, and the executor's result is passed back.
        return Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM USER_GROUP WHERE USER_GROUP_ID = " + id);
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name == null ? "" : name;
    }

    @Override
    public boolean equals(Object obj) {
        // The class must match exactly and only the names are compared, so ids play no part in
        // equality.
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final UserGroup other = (UserGroup)obj;
        if (!Objects.equals(name, other.name)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Built from the name alone, which keeps it consistent with equals.
        hash = 67 * hash + Objects.hashCode(name);
        return hash;
    }

    @Override
    public int compareTo(UserGroup o) {
        // Non-null groups sort before a null argument, and groups with a null name sort after
        // named ones. For example, "A" compared with a null-named group gives -1.
        if (o == null) {
            return -1;
        }
        if (name == null && o.getName() == null) {
            return 0;
        } else if (name == null) {
            return 1;
        } else if (o.getName() == null) {
            return -1;
        }

        // String.compareTo is case-sensitive and goes by character code, so "Z" sorts before "a".
        return name.compareTo(o.getName());
    }
    
    public Set<Privilege> getPrivileges() {
        // Nyilvánvalóan, ha nem létezik a csoport, ezernyi jogosultsága sincs... :)
        if (id == null) {
            return new HashSet<>();
        }

        Set<Privilege> results = Database.getInstance().queryWithRetry("Load privileges.", () -> {
            Set<Privilege> privileges = new HashSet<>();

            try (Statement st = Database.getInstance().createStatement()) {
                try (ResultSet r = st.executeQuery("SELECT PRIVILEGE_NAME FROM USER_GROUP_PRIVILEGE WHERE USER_GROUP_ID = " + id)) {
                    while (r.next()) {
                        String p = r.getString(1);
                        // Names that the multi-engine does not know give null and are dropped from
                        // the set.
                        Privilege privilege = Database.getInstance().getMultiEngine().getPrivilege(p);
                        if (privilege != null) {
                            privileges.add(privilege);
                        }
                    }
                    
                    return privileges;
                }
            }
        });

        return results != null ? results : new HashSet<>();
    }
    
    public void addPrivilege(Privilege p) {
        addPrivilege(p.getName());
    }
    
    public void addPrivilege(String p) {
        try {
            // Nyilvánvalóan, ha nem létezik a csoport, nem csinálunk semmit.
            if (id == null) {
                return;
            }
            // Rekordhiány esetén szúrjuk be a rekordot.
            if (0 < Database.getInstance().getRecordCount("USER_GROUP_PRIVILEGE", "USER_GROUP_ID = " + id + " AND PRIVILEGE_NAME='" + p + "'")) {
                return;
            }
            Database.getInstance().getQueryExecutor().executeUpdate("INSERT INTO USER_GROUP_PRIVILEGE (USER_GROUP_ID, PRIVILEGE_NAME)VALUES (" + id + ", '" + p + "')");
        } catch (Exception e) {
            Log.error("Add privilege.", e);
        }
    }
}
