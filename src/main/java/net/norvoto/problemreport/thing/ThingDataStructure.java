/*
 * Describes the database schema for things. build registers the attachment sub-structure and the
 * THING table, which has an identity key, an optional customer id, a 64-character name and notes.
 * afterRepair adds ascending and descending indexes on the customer id and the name. getKey and
 * getVersion identify the structure as thing at version 3.0.
 */
package net.norvoto.problemreport.thing;

import java.math.BigDecimal;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.query.DatabaseQueryExecutor;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;

/**
 * A tárgyak adatstruktúrája.
 */
public final class ThingDataStructure extends AbstractDataStructure {

    public static final BigDecimal VERSION = new BigDecimal("3.0");

    public void build() {
        registerSubStructure(ThingAttachementDataStructure.class);

        addTable(new Table("THING", null, "Tárgy") {
            public void initialize() {
                addField(new Field("THING_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
                addField(new Field("CUSTOMER_ID", "INTEGER"));
                addField(new Field("NAME", "VARCHAR(64)"));
                addField(new Field("NOTES", "VARCHAR(2048)"));
            }
        });

    }

    @Override
    public void afterRepair() throws Exception {
        final DatabaseQueryExecutor s = Database.getInstance().getQueryExecutor();
        // Each index is created by its own executeUpdate. A failure leaves afterRepair through its
        // throws clause, so the indexes after it are not created.
        s.executeUpdate("CREATE INDEX THING_CUSTOMER_INDEX ON THING (CUSTOMER_ID)");
        s.executeUpdate("CREATE INDEX THING_CUSTOMER_INDEX_DESC ON THING (CUSTOMER_ID DESC)");
        s.executeUpdate("CREATE INDEX THING_NAME_INDEX ON THING (NAME)");
        s.executeUpdate("CREATE INDEX THING_NAME_INDEX_DESC ON THING (NAME DESC)");
    }

    public String getKey() {
        return "thing";
    }

    public BigDecimal getVersion() {
        return ThingDataStructure.VERSION;
    }
}
