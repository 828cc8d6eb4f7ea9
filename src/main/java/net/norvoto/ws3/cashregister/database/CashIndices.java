/*
 * Creates secondary indexes on the CASH_CERTIFICATE and CASH_TITLE tables, pairing an ascending
 * and a descending index per searchable column and adding one composite index on connection key
 * and id. The single static create method does all of this, and the cash register data structure
 * calls it after a repair.
 */
package net.norvoto.ws3.cashregister.database;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.query.DatabaseQueryExecutor;

public class CashIndices {

    public static void create() {
        // Every statement goes through the shared query executor in the listed order, and the
        // tables and columns named here must already exist when this runs.
        DatabaseQueryExecutor executor = Database.getInstance().getQueryExecutor();

        executor.executeUpdate("CREATE INDEX CASH_CERTIFICATE_TYPE_INDEX ON CASH_CERTIFICATE (TYPE)");
        executor.executeUpdate("CREATE INDEX CASH_CERTIFICATE_TYPE_INDEX_DESC ON CASH_CERTIFICATE (TYPE DESC)");
        executor.executeUpdate("CREATE INDEX CASH_CERTIFICATE_STATE_INDEX ON CASH_CERTIFICATE (STATE)");
        executor.executeUpdate("CREATE INDEX CASH_CERTIFICATE_STATE_INDEX_DESC ON CASH_CERTIFICATE (STATE DESC)");
        executor.executeUpdate("CREATE INDEX CASH_CERTIFICATE_CONNECTION_ID_INDEX ON CASH_CERTIFICATE (CONNECTION_ID)");
        executor.executeUpdate(
                "CREATE INDEX CASH_CERTIFICATE_CONNECTION_ID_INDEX_DESC ON CASH_CERTIFICATE (CONNECTION_ID DESC)");
        executor.executeUpdate(
                "CREATE INDEX CASH_CERTIFICATE_CONNECTION_KEY_INDEX ON CASH_CERTIFICATE (CONNECTION_KEY)");
        executor.executeUpdate(
                "CREATE INDEX CASH_CERTIFICATE_CONNECTION_KEY_INDEX_DESC ON CASH_CERTIFICATE (CONNECTION_KEY DESC)");
        // The composite index leads with CONNECTION_KEY, so it serves lookups that filter on the
        // key alone or on the key and id together.
        executor.executeUpdate(
                "CREATE INDEX CASH_CERTIFICATE_CONNECTION_KEY_ID_INDEX ON CASH_CERTIFICATE (CONNECTION_KEY, CONNECTION_ID)");
        executor.executeUpdate("CREATE INDEX CASH_CERTIFICATE_CUSTOMER_ID_INDEX ON CASH_CERTIFICATE (CUSTOMER_ID)");
        executor.executeUpdate(
                "CREATE INDEX CASH_CERTIFICATE_CUSTOMER_ID_INDEX_DESC ON CASH_CERTIFICATE (CUSTOMER_ID DESC)");
        executor.executeUpdate("CREATE INDEX CASH_CERTIFICATE_CUSTOMER_NAME_INDEX ON CASH_CERTIFICATE (CUSTOMER_NAME)");
        executor.executeUpdate(
                "CREATE INDEX CASH_CERTIFICATE_CUSTOMER_NAME_INDEX_DESC ON CASH_CERTIFICATE (CUSTOMER_NAME DESC)");

        // The title indexes follow the same ascending and descending pairing; the ascending one on
        // TITLE_TYPE is named without the TITLE_ prefix that its descending twin repeats.
        executor.executeUpdate("CREATE INDEX CASH_TITLE_TYPE_INDEX ON CASH_TITLE (TITLE_TYPE)");
        executor.executeUpdate("CREATE INDEX CASH_TITLE_TITLE_TYPE_INDEX_DESC ON CASH_TITLE (TITLE_TYPE DESC)");
        executor.executeUpdate("CREATE INDEX CASH_TITLE_DESCRIPTION_INDEX ON CASH_TITLE (DESCRIPTION)");
        executor.executeUpdate("CREATE INDEX CASH_TITLE_DESCRIPTION_INDEX_DESC ON CASH_TITLE (DESCRIPTION DESC)");
    }
}
