/*
 * Declares the SYSTEM_PROPERTY table that holds the settings rows, and upgrades databases written
 * under older schema versions. build() defines the columns. afterRepair() rebuilds the index on
 * UPDATED, the column the settings poller filters on. convert() runs each step whose threshold is
 * above the stored version, in ascending order, and runs none of them when the stored version is
 * zero or less. Most steps log a failure and set the result to false but let later steps run; the
 * 3.116 step instead returns false at once if it cannot read the old rows, so the table is not
 * dropped.
 */
package net.norvoto.ws.database.settings;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.DatabaseUtils;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.query.DatabaseQueryExecutor;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.system.Log;

public final class DatabaseSettingsDataStructure extends AbstractDataStructure {

    public static final String KEY = "database.settings";
    /**
     * Equals the threshold of the last convert() step, so a database already at 3.116 runs no
     * steps.
     */
    public static final BigDecimal VERSION = new BigDecimal("3.116");

    /**
     * Used both as the PROPERTY column length and as the limit passed to maximizeString when
     * convert() rewrites values.
     */
    public static final int DATABASE_PROPERTY_LENGTH = 32672;

    @Override
    public void build() {
        addTable(new Table("SYSTEM_PROPERTY", null, DatabaseBundle.getString("SYSTEM_PROPERTY")) {
            @Override
            public void initialize() {
                addField(new Field("PROPERTY_KEY", "VARCHAR(256)", "NOT NULL PRIMARY KEY"));
                addField(new Field("PROPERTY", "VARCHAR(" + DATABASE_PROPERTY_LENGTH + ")"));
                // The default stamps rows inserted without an UPDATED value, which is how
                // DatabaseSettings inserts them.
                addField(new Field("UPDATED", "TIMESTAMP", "NOT NULL DEFAULT CURRENT TIMESTAMP"));
                // convert() orders rows by PART when it joins the pieces of one key; rows inserted
                // by DatabaseSettings leave it at the default 0.
                addField(new Field("PART", "INTEGER", "NOT NULL DEFAULT 0"));
            }
        });
    }

    @Override
    public void afterRepair() throws Exception {
        DatabaseQueryExecutor executor = Database.getInstance().getQueryExecutor();

        // The index is dropped and recreated after each repair; on a new database the drop finds
        // no index and logs an error, and the creation still runs.
        executor.executeUpdate("DROP INDEX SYSTEM_PROPERTY_UPDATED");
        executor.executeUpdate("CREATE INDEX SYSTEM_PROPERTY_UPDATED ON SYSTEM_PROPERTY (UPDATED)");
    }

    @Override
    public boolean convert(Connection connection, BigDecimal version) {
        boolean r = true;

        // Each step runs only for versions strictly between 0 and its threshold; a database stored
        // at 3.112 skips the 3.11 and 3.111 steps and runs the 3.113 to 3.116 steps.
        if (version.compareTo(BigDecimal.ZERO) > 0 && version.compareTo(new BigDecimal("3.11")) < 0) {
            try (Statement s = connection.createStatement()) {
                s.executeUpdate("ALTER TABLE SYSTEM_PROPERTY ALTER COLUMN PROPERTY SET DATA TYPE VARCHAR(32672)");
            } catch (Exception e) {
                logError(e, version, VERSION, "Update system property data type..");
                r = false;
            }
        }

        if (version.compareTo(BigDecimal.ZERO) > 0 && version.compareTo(new BigDecimal("3.111")) < 0) {
            try {
                for (User user : Database.getInstance().getUserHandler().getUsers()) {
                    user.grantPrivilege(Privilege.MASS_OPERATION);
                }
            } catch (Exception e) {
                logError(e, version, VERSION, "Add mass export privilege to users.");
                r = false;
            }
        }

        if (version.compareTo(BigDecimal.ZERO) > 0 && version.compareTo(new BigDecimal("3.113")) < 0) {
            try {
                DatabaseUtils.copyLocalSettingsToGlobal();
            } catch (Exception e) {
                logError(e, version, VERSION, "Copy local settings to database.");
                r = false;
            }
        }

        if (version.compareTo(BigDecimal.ZERO) > 0 && version.compareTo(new BigDecimal("3.114")) < 0) {
            try {
                if (DatabaseConfiguration.isAuthenticationEnabled()) {
                    try (Statement s = Database.getInstance().createStatement()) {
                        for (AbstractDataStructure d : Database.getInstance().getMultiEngine().getDataStructures()) {
                            try {
                                for (Table t : d.getTables()) {
                                    // Deletes rows flagged SYSTEM_TRASH=1 in every table; a
                                    // failure logs a warning and skips the remaining tables of
                                    // that data structure only.
                                    s.executeUpdate("DELETE FROM " + t.getName() + " WHERE SYSTEM_TRASH=1");
                                }
                            } catch (Exception e) {
                                Log.warning("Empty recycle bin for datastructure with key: " + d.getKey(), e);
                            }
                        }
                    } catch (Exception e) {
                        // Errors caught here are logged but leave r true.
                        Log.error("Empty recycle bins.", e);
                    }
                }
            } catch (Exception e) {
                logError(e, version, VERSION, "Delete all trash.");
                r = false;
            }
        }

        if (version.compareTo(BigDecimal.ZERO) > 0 && version.compareTo(new BigDecimal("3.115")) < 0) {
            try {
                if (DatabaseConfiguration.isAuthenticationEnabled()) {
                    Database.getInstance().getMultiEngine().setPrivilegeForAll(Privilege.VIEW_OTHERS_RECORDS);
                }
            } catch (Exception e) {
                logError(e, version, VERSION, "Grant view others privilege for all.");
                r = false;
            }
        }

        // Joins the split rows of each key in PART order; a key with parts 0 "xy" and 1 "z"
        // becomes "xyz" and keeps the UPDATED stamp of the last row read.
        if (version.compareTo(BigDecimal.ZERO) > 0 && version.compareTo(new BigDecimal("3.116")) < 0) {
            Map<String, String> values = new HashMap<>();
            Map<String, Timestamp> updates = new HashMap<>();

            try (Statement s = Database.getInstance().createStatement()) {
                ResultSet result = s.executeQuery("SELECT PROPERTY_KEY,PROPERTY,UPDATED FROM SYSTEM_PROPERTY ORDER BY PART");

                while (result.next()) {
                    String key = result.getString(1);
                    String property = result.getString(2);
                    Timestamp updated = result.getTimestamp(3);

                    String value = values.get(key);

                    updates.put(key, updated);

                    if (value == null) {
                        values.put(key, property);
                    } else {
                        values.put(key, value + property);
                    }
                }
            } catch (Exception e) {
                logError(e, version, VERSION, "Convert settings (1).");
                return false;
            }

            try (Statement s = Database.getInstance().createStatement()) {
                // Dropped only after the read above has succeeded.
                s.executeUpdate("DROP TABLE SYSTEM_PROPERTY");
            } catch (Exception e) {
                logError(e, version, VERSION, "Convert settings (2).");
                r = false;
            }

            try {
                // Runs between the drop and the inserts below, which write into SYSTEM_PROPERTY
                // again.
                Database.getInstance().getEngine().repair();
            } catch (Exception e) {
                logError(e, version, VERSION, "Convert settings (3).");
                r = false;
            }

            Exception ex = null;

            // Every key is tried even after a failure, and only the last failure is kept for
            // logging.
            for (String key : values.keySet()) {
                try (PreparedStatement s = Database.getInstance().prepareStatement("INSERT INTO SYSTEM_PROPERTY (PROPERTY_KEY,PROPERTY,UPDATED) VALUES (?,?,?)")) {
                    s.setString(1, key);
                    s.setString(2, StringUtils.maximizeString(values.get(key), DATABASE_PROPERTY_LENGTH, true));
                    s.setTimestamp(3, updates.get(key));
                    s.executeUpdate();
                } catch (SQLException e) {
                    // SQLState 23505 is a unique-constraint violation: the key is already present,
                    // for example because the drop failed, so it is not counted as an error.
                    if (!"23505".equals(e.getSQLState())) {
                        ex = e;
                    }
                } catch (Exception e) {
                    ex = e;
                }
            }

            if (ex != null) {
                logError(ex, version, VERSION, "Convert settings (4).");
                r = false;
            }
        }

        return r;
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public BigDecimal getVersion() {
        return VERSION;
    }

}
