/*
 * Describes the PROBLEM table, its indexes, a data cleanup for older stored versions, the default
 * list problems and the removal of transactional rows. build registers the column definitions, and
 * afterRepair adds secondary indexes on six of those columns. convert works on an open JDBC
 * connection and receives the stored version. installSampleData and clearTransactionalData go
 * through the shared Database instance. getKey and getVersion identify the structure and its
 * current version.
 */
package net.norvoto.ws2.problem;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.query.DatabaseQueryExecutor;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;

public final class ProblemDataStructure extends AbstractDataStructure {
    
    /**
     * Returned by getVersion and passed to logError as the target version when the cleanup in
     * convert fails.
     */
    public static final BigDecimal VERSION = new BigDecimal("3.12");

    public void build() {

        addTable(new Table(Problem.TABLE_NAME, null, ProblemBundle.getString("PROBLEM")) {
            public void initialize() {
                // Because the identity is generated always, inserts cannot supply a key; each
                // stored row takes its id from the database.
                addField(new Field("PROBLEM_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
                addField(new Field("LIST_PROBLEM_ID", "INTEGER"));
                addField(new Field("TYPE", "SMALLINT"));
                addField(new Field("STATE", "SMALLINT"));
                addField(new Field("SOLUTION_TIME", "TIMESTAMP"));
                // CONNECTION_ID and CONNECTION_KEY together hold a problem's record connection,
                // which the connected delete and state updates filter on.
                addField(new Field("CONNECTION_ID", "INTEGER"));
                addField(new Field("CONNECTION_KEY", "VARCHAR(64)"));
                // The width follows Problem.NAME_LENGTH, so the column is VARCHAR(128).
                addField(new Field("NAME", "VARCHAR(" + Problem.NAME_LENGTH + ")"));
            }
        });
    }

    /**
     * Each column gets an ascending and a descending index. An exception from any statement
     * propagates and the remaining indexes are not created.
     */
    public void afterRepair() throws Exception {
        DatabaseQueryExecutor s = Database.getInstance().getQueryExecutor();

        s.executeUpdate("CREATE INDEX PROBLEM_LIST_INDEX ON PROBLEM (LIST_PROBLEM_ID)");
        s.executeUpdate("CREATE INDEX PROBLEM_LIST_INDEX_DESC ON PROBLEM (LIST_PROBLEM_ID DESC)");

        s.executeUpdate("CREATE INDEX PROBLEM_CONNECTION_ID_INDEX ON PROBLEM (CONNECTION_ID)");
        s.executeUpdate("CREATE INDEX PROBLEM_CONNECTION_ID_INDEX_DESC ON PROBLEM (CONNECTION_ID DESC)");

        s.executeUpdate("CREATE INDEX PROBLEM_CONNECTION_KEY_INDEX ON PROBLEM (CONNECTION_KEY)");
        s.executeUpdate("CREATE INDEX PROBLEM_CONNECTION_KEY_INDEX_DESC ON PROBLEM (CONNECTION_KEY DESC)");

        s.executeUpdate("CREATE INDEX PROBLEM_STATE_INDEX ON PROBLEM (STATE)");
        s.executeUpdate("CREATE INDEX PROBLEM_STATE_INDEX_DESC ON PROBLEM (STATE DESC)");

        s.executeUpdate("CREATE INDEX PROBLEM_TYPE_INDEX ON PROBLEM (TYPE)");
        s.executeUpdate("CREATE INDEX PROBLEM_TYPE_INDEX_DESC ON PROBLEM (TYPE DESC)");

        s.executeUpdate("CREATE INDEX PROBLEM_NAME_INDEX ON PROBLEM (NAME)");
        s.executeUpdate("CREATE INDEX PROBLEM_NAME_INDEX_DESC ON PROBLEM (NAME DESC)");
    }

    public boolean convert(Connection connection, BigDecimal version) {
        boolean result = true;
        // A version of zero is treated as a fresh install with nothing to convert.
        if (version.compareTo(BigDecimal.ZERO) != 0) {
            // The threshold is built from a string so that it is exactly 3.01 and a stored
            // version of exactly 3.01 is included in this cleanup.
            if (version.compareTo(new BigDecimal("3.01")) <= 0) {
                try {
                    Statement statement = connection.createStatement();

                    // If the first delete throws, the second is skipped and convert returns false.
                    statement.executeUpdate("DELETE FROM PROBLEM WHERE STATE=1");
                    statement.executeUpdate("DELETE FROM PROBLEM WHERE STATE=2 AND CONNECTION_KEY='INVOICE'");
                } catch (Exception e) {
                    // Both the stored version and VERSION are logged, so the failed step can be
                    // traced to the upgrade it belonged to.
                    logError(e, version, VERSION, "Delete specific problems.");
                    result = false;
                }
            }
        }
        return result;
    }

    public void installSampleData() throws Exception {

        // Default problems
        Problem p = new Problem();
        // Type and state are set once and shared by all four default rows.
        p.setType(ProblemType.LIST);
        p.setState(ProblemState.NORMAL);

        // 1.
        p.setDenomination(ProblemBundle.getString("PROBLEM_DEFAULT_1"));
        // The same object is reused for all four rows; clearing the id before each store makes
        // each one a new row.
        p.setId(null);
        Database.getInstance().getEntityHandler().store(p);
        // 2.
        p.setDenomination(ProblemBundle.getString("PROBLEM_DEFAULT_2"));
        p.setId(null);
        Database.getInstance().getEntityHandler().store(p);
        // 3.
        p.setDenomination(ProblemBundle.getString("PROBLEM_DEFAULT_3"));
        p.setId(null);
        Database.getInstance().getEntityHandler().store(p);
        // 4.
        p.setDenomination(ProblemBundle.getString("PROBLEM_DEFAULT_4"));
        p.setId(null);
        Database.getInstance().getEntityHandler().store(p);
    }

    public String getKey() {
        return "problem";
    }

    public BigDecimal getVersion() {
        return VERSION;
    }

    /**
     * The condition is wrapped in parentheses so an OR inside it cannot escape the type filter;
     * for example "A=1 OR B=2" becomes TYPE<>(list id) AND (A=1 OR B=2).
     */
    public void clearTransactionalData(String condition) throws Exception {
        // Deletes every non-list problem matching the condition
        Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM PROBLEM WHERE TYPE<>" + ProblemType.LIST.getId() + " AND (" + condition + ")");
    }
}
