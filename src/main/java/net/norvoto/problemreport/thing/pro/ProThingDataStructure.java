/*
 * Declares version 3.1 of the PRO_THING table schema together with its attachment substructure,
 * and adds indexes on the customer and name columns after a repair.
 */
package net.norvoto.problemreport.thing.pro;

import java.math.BigDecimal;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.query.DatabaseQueryExecutor;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;

public final class ProThingDataStructure extends AbstractDataStructure
{
    public static final BigDecimal VERSION = new BigDecimal("3.1");

    public void build()
    {
        //Mellékletek
        registerSubStructure(ProThingAttachementDataStructure.class);

        //PRO_THING tábla
        addTable(new Table("PRO_THING",null,"Tárgy")
        {
            public void initialize()
            {
                // The database generates the key, which is why a new ProThing has a null id until
                // it is stored.
                addField(new Field("PRO_THING_ID","INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
                addField(new Field("CUSTOMER_ID","INTEGER"));
                // These sizes must stay in step with NAME_LENGTH, DATA_LENGTH and NOTES_LENGTH in
                // ProThing.
                addField(new Field("NAME", "VARCHAR(64)"));
                addField(new Field("DATA", "VARCHAR(16384)"));
                addField(new Field("NOTES", "VARCHAR(2048)"));
            }
        });

    }

    public void afterRepair() throws Exception
    {
        //Indexek létrehozása.
        DatabaseQueryExecutor executor = Database.getInstance().getQueryExecutor();
        // Each indexed column gets both an ascending and a descending index, covering sorts in
        // either direction.
        executor.executeUpdate("CREATE INDEX PRO_THING_CUSTOMER_INDEX ON PRO_THING (CUSTOMER_ID)");
        executor.executeUpdate("CREATE INDEX PRO_THING_CUSTOMER_INDEX_DESC ON PRO_THING (CUSTOMER_ID DESC)");

        executor.executeUpdate("CREATE INDEX PRO_THING_NAME_INDEX ON PRO_THING (NAME)");
        executor.executeUpdate("CREATE INDEX PRO_THING_NAME_INDEX_DESC ON PRO_THING (NAME DESC)");
    }

    public String getKey()
    {
        return "thing";
    }

    public BigDecimal getVersion()
    {
        return VERSION;
    }

}
