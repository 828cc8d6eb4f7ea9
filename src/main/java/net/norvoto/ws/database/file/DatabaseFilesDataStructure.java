/*
 * Declares the schema for file storage: one FILE table with an identity id, a unique key of up to
 * 32 characters and a BLOB column of up to 16M. The structure framework identifies it by KEY and
 * VERSION. Before a repair it drops a table named FILES if one is present.
 */
package net.norvoto.ws.database.file;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.system.Log;

public final class DatabaseFilesDataStructure extends AbstractDataStructure {

    /** Max file size. */
    private static final int MAX_FILE_SIZE = 16;

    /** Key in data structure. */
    public static final String KEY = "database.files";

    /** Version. */
    public static final BigDecimal VERSION = new BigDecimal("1.0");

    @Override
    public void build() {

                addTable(new Table("FILE", null, DatabaseBundle.getString("FILE_GENERAL")) {

                    @Override
                    public void initialize() {

                        Field field;

                        field = new Field("FILE_ID", "INTEGER",
                            "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY");
                        addField(field);

                        field = new Field("FILE_KEY", "VARCHAR(32)",
                            "NOT NULL UNIQUE");
                        addField(field);

                        field = new Field("BYTES", "BLOB(16M)");
                        addField(field);

                    }

                });

    }

    @Override
    public void beforeRepair(final Connection connection) throws Exception {

                try (Statement s = connection.createStatement()) {
                    // COUNT(*) returns exactly one row whenever the table exists, so the drop runs
                    // whenever this query succeeds.
                    try (ResultSet r = s.executeQuery("SELECT COUNT(*) FROM FILES")) {
                        if (r.next()) {
                            s.executeUpdate("DROP TABLE FILES");
                        }
                    } catch (SQLException e) {
                        // A failure with SQL state 42X05 passes silently, and any other failure of
                        // the probe or the drop is logged.
                        if (!e.getSQLState().equals("42X05")) {
                            Log.error("Drop file table.", e);
                        }
                    }

                } catch (Exception e) {
                    // Errors are logged and not rethrown, so beforeRepair returns normally even
                    // when this cleanup fails.
                    Log.error("Repair file table.", e);
                }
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
