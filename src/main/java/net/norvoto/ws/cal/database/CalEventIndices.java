/*
 * Creates separate indices on the START_TIME and END_TIME columns of CAL_EVENT, the two columns
 * compared by the range query that loads events for a period.
 */
package net.norvoto.ws.cal.database;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.query.DatabaseQueryExecutor;

/**
 * Database indices of the table CAL_EVENT
 *
 */
public class CalEventIndices {

    private CalEventIndices() {}

    /**
     * Install the indices
     */
    public static void install() {
        DatabaseQueryExecutor queryExecutor = Database.getInstance().getQueryExecutor();
        queryExecutor.executeUpdate("CREATE INDEX CAL_EVENT_START_INDEX ON CAL_EVENT (START_TIME)");
        queryExecutor.executeUpdate("CREATE INDEX CAL_EVENT_END_INDEX ON CAL_EVENT (END_TIME)");
    }
}
